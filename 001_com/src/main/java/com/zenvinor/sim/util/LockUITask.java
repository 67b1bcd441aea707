package com.zenvinor.sim.util;

import com.zenvinor.audio.SimAudio;
import com.zenvinor.awt.BufferPanel;
import com.zenvinor.awt.IAnimate;
import com.zenvinor.awt.IComponent;
import com.zenvinor.awt.Wip;
import com.zenvinor.sim.AudioManager;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class responsible for locking the UI, and queuing requests for the duration
 * of the lockdown.  Requests are flushed after when the UI lock is released.
 *
 */
public class LockUITask extends Task implements Runnable {


  /**
   * One task and thread are shared by all callers. freeResources nulls them, so the next
   * createLockUITask starts a fresh pair.
   */
  private static LockUITask task = null;
  private static Thread		  thread = null;
  private static Vector	    audioRequestQueue;
  private static Vector     animationQueue;
  private static BufferPanel lastPanel;

  private static boolean enabled;

  public final static int NOT_QUEUED = 0x0,
                          QUEUED_REQUEST = 0x01;


/**
 * The following creates a static, singular LockUITask to
 * handle UI locking.
 * e.g. LockUITask.createLockUITask(runnable)
 * 
 */
  public static LockUITask createLockUITask (Runnable runnable) {

	  if(task == null) {
      audioRequestQueue = new Vector();
      animationQueue    =  new Vector();
  		enabled = false;
  		task = new LockUITask();
  		thread = new Thread(task, "__LOCK_UI_TASK");
  		thread.start();
	  }
	// Every call replaces the runnable, whether the task is new or existing.
	task.setRunnable(runnable);

	return (task);

  }

  /**
   * Tell the thread to stop
   */
  public static void freeResources() {
    if(thread != null && thread.isAlive())
      task.halt();

    enabled = false;
    thread = null;
    task = null;

    if (audioRequestQueue != null) {
      audioRequestQueue.removeAllElements();
    }
    audioRequestQueue = null;

    if (animationQueue != null) {
     animationQueue.removeAllElements();
   }
   animationQueue = null;

   lastPanel = null;

  }


  /**
   * Lock the UI and start queuing requests
   */
  protected void prologue() {

	super.prologue();

    // Order matters: stop audio, lock the UI, then open the queue, so requests that arrive while
    // locked are queued instead of acted on.
    SimAudio.StopCurrentAudioStat();

    // while we are updating, not queuing requests, this prevents re-entry
	BufferPanel.LOCK_UI = true;

    // now start queuing pending requests
    enableRequestQueue();

	// start the indicator
	Wip.startIndicatorThread();

  }

  /**
   * Unlock the UI and flush the queued requests
   */
  protected void epilogue() {

    super.epilogue();

    // UPDATING stays true through the flushes and repaint below and is cleared last.
    BufferPanel.UPDATING = true;

    flushAudioRequests(audioRequestQueue);

    //stop the indicator, turn off the request queue
    // and turn off the UI locking
    Wip.stopIndicatorThread();
    enabled = false;
    BufferPanel.LOCK_UI = false;

    // Animations start only after LOCK_UI is cleared and queuing is off.
    flushAnimationRequests(animationQueue);

    if(lastPanel != null) {
      lastPanel.repaint();
      lastPanel = null;
    }

    // Now let the UI receive requests
    BufferPanel.UPDATING = false;

  }

  /**
   * Returns QUEUED_REQUEST when the caller should not act now. This happens only while enabled:
   * audio and animations are stored, a BufferPanel replaces the remembered panel, and an
   * IComponent inside a BufferPanel is only marked queued. Anything else returns NOT_QUEUED.
   */
  public static int queueRequest(Object component) {
	int rval = NOT_QUEUED;

  if(enabled) {

    if (component instanceof SimAudio) {
        rval = QUEUED_REQUEST;
        audioRequestQueue.addElement(component);
    }
    else if (component instanceof BufferPanel) {
         // remember the panel so it is repainted once the UI is unlocked
         lastPanel = (BufferPanel)component;
         rval = QUEUED_REQUEST;
    }
    else if (component instanceof IAnimate) {

         rval = QUEUED_REQUEST;

         animationQueue.addElement(component);
    }
    else if (component instanceof IComponent &&
             ((Component)component).getParent() instanceof BufferPanel)
    {
        rval = QUEUED_REQUEST;
    }
  }

    return rval;
  }


  static private void enableRequestQueue() {
    enabled = true;
  }

  /**
   * Flush the audio requests in the passed queue
   * @param queue an audio request queue
   */
  private static void flushAudioRequests(Vector queue) {
    
    // All queued clips are dropped except the last, which plays only when audio is enabled. The
    // queue is emptied either way.
    SimAudio lastAudio = null;

    LockUITask.enabled = false;

    if (queue == null) {
      return;
    }

	Object component;

    for (Enumeration e = queue.elements(); e.hasMoreElements() ;) {
	component = e.nextElement();
        if (component instanceof SimAudio) {
            lastAudio = (SimAudio)component;
        }
	}

    //only play the last queued audio
    if (lastAudio != null && AudioManager.isAudioEnabled()) {

        lastAudio.play();
    }

    //flush the queue
    queue.removeAllElements();
  }

  private static void flushAnimationRequests(Vector queue) {

     IAnimate theAnimation;

     if (queue == null) {
       return;
     }

 	// now start the queued up animation requests
	for (Enumeration e = queue.elements();
             e.hasMoreElements(); ) {
        // Every entry must be an IAnimate; they run in queue order.
        theAnimation = (IAnimate)e.nextElement();
		theAnimation.animate();
	}

    //flush the queue
    queue.removeAllElements();

  }

}
