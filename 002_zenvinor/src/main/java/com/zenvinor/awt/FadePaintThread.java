package com.zenvinor.awt;

import com.zenvinor.util.ThreadItem;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Worker that, once restarted, calls animate on each animating object every sleepTime ms until no
 * object asks to continue.
 */
public class FadePaintThread extends ThreadItem {
  Vector animateObjs;
  /**
   * True while the loop is waiting; reStart clears it and the end of each loop sets it again.
   */
  boolean halted = true;
  
  public FadePaintThread() {
    super();
    animateObjs = new Vector();
  }
  
  /**
   * Blocks in waitForThreadStart until the worker signals it has started.
   */
  public static Thread createThreadTask( int pause, String threadName, int priority, FadePaintThread fadeTask ) {
    fadeTask.setSleepTime( pause );
    Thread fadeThread = new Thread ( fadeTask, threadName );
    fadeThread.setPriority( priority );
    fadeThread.start();
    fadeTask.waitForThreadStart();
    return fadeThread;
  }
 
  public void setFadeObject( IAnimate obj ) {
    animateObjs.removeAllElements();
    animateObjs.addElement(obj);
  }
  
  public void addFadeObject( IAnimate obj ) {
    animateObjs.addElement(obj);
  }
  
  public void reset(){
    if ( animateObjs != null ) {
      IAnimate obj;
      Enumeration objects  = animateObjs.elements();
      while ( objects.hasMoreElements() ) {
        obj = (IAnimate)objects.nextElement();
        obj.setAnimationComplete(false);
        obj.setAnimating(false);
      }
    	animateObjs.removeAllElements();		
    }    
  }
  
  public void clearObjs(){
    if ( animateObjs != null ) {
      animateObjs.removeAllElements();
    }
  }    	
  	
	public IAnimate getFadeObject(int i){
  		return (IAnimate)animateObjs.elementAt(i);
	}
  
  public Vector getFadeObjects(){
  		return animateObjs;
  }  
  
  /**
   * animate each animation object
   */
  private void animate() {
    IAnimate obj;
    boolean releaseThread = false;
    if ( animateObjs != null ) {
      Enumeration objects  = ((Vector)animateObjs.clone()).elements();
      while ( objects.hasMoreElements() ) {	
        obj = (IAnimate)objects.nextElement();
        if ( obj.isAnimating() ) {
          if ( obj.animate() ) {
            releaseThread = true;
          } 
        }
      }
      // The loop halts when no object returned true on this pass, including when the list is
      // empty.
      if ( releaseThread  == false ) {
        halt = true;
      }
    }    
  }
  
  /**
   * The monitor is held while each step animates and is given up during the pause between steps,
   * so reStart and isHalted get in after at most one step.
   */
  public synchronized void run() {
    int busyCount = 0;
    halt = false;
    try {
      for( ;; ) {
          started = true;
          wait();
          if ( exitThread ) {
            break;
          }
          while ( !halt ) {
            animate();
            wait( sleepTime );
          }
          // halted is set before halt is cleared, so the polling in stopThreadTask sees the loop
          // end.
          halted = true;
          halt = false;
       }
     } catch( InterruptedException e ) { }
  }
  
  public synchronized void reStart() {
    halted = false;
    super.reStart();
  }
  
  public synchronized boolean isHalted() {
    return halted;
  }
  
  /**
   * Stops task(Thread) by setting halt flag and waiting for process to actually halt. Doesn't return
   * until task gets an opportunity to check flag and end process. If task is blocked for I/O or
   * some other lock this may never end. 
   */
  public static void stopThreadTask( FadePaintThread task ) {
    if ( task != null) {
        task.halt();
        try {
          // Polls every 100 ms; never returns if the loop never reaches its end.
          while (task != null && !task.isHalted()) {
            Thread.sleep(100);
          }
        } catch (InterruptedException e) {}
    }
  }  
}
