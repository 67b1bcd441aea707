/*
 * Fades a text item's colour from a start colour, taken from its background, to a final text
 * colour by rewriting its text with a colour code at each step. The first paint outside a UI lock
 * resets the colour, lets the subclass pick a shared fade task and restarts it. That task then
 * calls animate after each pause, which steps the colour, rebuilds the text and repaints until all
 * three channels reach their targets. setTextColor must come before setBackground, because the
 * latter computes the per-step increments from the final colour.
 */
package com.zenvinor.awt;

import com.zenvinor.io.TextParser;
import com.zenvinor.io.coursestats.Util;
import com.zenvinor.util.SSProperties;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

public abstract class FadeText extends TextItem implements IAnimate {
  /**
   * Three shared tasks, each created at most once by startFadeThread, with a 40 ms pause between
   * steps.
   */
  protected static FadeTextThread fadeTask = null;
  protected static FadeTextThread fadeTask2 = null;
  protected static FadeTextThread fadeTask3 = null;
  private static Thread fadeThread = null;
  private static Thread fadeThread2 = null;
  private static Thread fadeThread3 = null;	

  protected FadeTextThread localFadeTask;
  /**
   * Current colour channels, written as hex into the text on every step.
   */
  int R;
  int G;
  int B;
  /**
   * Per-step change of each channel, set by setChangeFactor; its sign decides which way the clamp
   * checks in changeColors work.
   */
  double dr;
  double dg;
  double db;
  int rinit;
  int ginit;
  int binit;  
  int rfinal;
  int gfinal;
  int bfinal;
  Color bgColor;
  boolean animating; 
  boolean animationComplete;
  /**
   * True once every channel has reached its final value; changeColors then reports completion
   * without stepping.
   */
  boolean maxxed = false;
  String strippedText;
  String origText = null;
  boolean painted = false;

  public FadeText() {
    super();
  }

  public FadeText( Rectangle bounds, com.zenvinor.io.course.PageItem pi ) throws IOException {
    super( bounds, pi );
  }
  
  public FadeText( Rectangle bounds, String text, boolean bold, boolean graphic ) throws IOException {
    super( bounds, text, bold, graphic );
  }
  
  public void init() {
    animating = false;
    animationComplete = false;
    painted = false;
  }
  
  public static void startFadeThread() {
    if (fadeTask == null) {
      fadeTask = new FadeTextThread();
      fadeThread = FadePaintThread.createThreadTask( 40, "__FADE_TASK", Thread.NORM_PRIORITY, fadeTask );        
    }
    
    if (fadeTask2 == null) {
      fadeTask2 = new FadeTextThread();
      fadeThread2 = FadePaintThread.createThreadTask( 40, "__FADE_TASK2", Thread.NORM_PRIORITY, fadeTask2 );        
    }
    
    if (fadeTask3 == null) {
      fadeTask3 = new FadeTextThread();
      fadeThread3 = FadePaintThread.createThreadTask( 40, "__FADE_TASK3", Thread.NORM_PRIORITY, fadeTask3 );        
    }    
  }
  
  protected String getStrippedText(){
    // Both values are cached on the first call, and createText calls this before its setText runs,
    // so origText holds the text from before any colour code was added.
    if (origText == null) {
      origText = getText();
    }
    if (strippedText == null) {
      strippedText = TextParser.stripFormatting(origText);
    }
    return strippedText;
  }

  /**
   * createColorString
   *
   * Creates a string containing the current color values
   *
   */
  protected String createColorString() {
    // Each channel is padded to two hex digits, so R=10, G=255, B=0 gives "0aff00".
    String R_value = Integer.toHexString(R);
    if ( R_value.length() == 1 ) {
      R_value = "0" + R_value;
    }
    String G_value = Integer.toHexString(G);
    if ( G_value.length() == 1 ) {
      G_value = "0" + G_value;
    } 
    String B_value = Integer.toHexString(B);	  
    if ( B_value.length() == 1 ) {
      B_value = "0" + B_value;
    }   
    return R_value+G_value+B_value;
  }
  
  public abstract String getFormatString();

  public void paint(Graphics g){
    // Animation starts only on the first paint with the UI unlocked and animation enabled; later
    // paints just draw the current text.
    if ( !BufferPanel.LOCK_UI && !SSProperties.getProps().isEnabled("DISABLE_ANIMATION") ) {
      if ( !animating && !animationComplete ) {
        initStartColor();
        super.paint(g);
        // startAnimation restarts localFadeTask, so requestFadeTask must leave it non-null.
        requestFadeTask();
        startAnimation();
      } else {
        super.paint(g);
      }
    } else {
      super.paint(g);
    }	
  }

  /** 
   * Sets the text and then clears the flag marking the string as changed.
   */
  protected void internalSetText(String text) {
    super.internalSetText( text );
    strHasChanged = false;
  }

  public boolean animate() {
    boolean releaseThread = false;
    if ( !BufferPanel.LOCK_UI ) {
      // Returns true while channels still move; under a UI lock it returns false without stepping,
      // which lets the task halt if no other object reports more work.
      releaseThread = changeColors() == 1 ? true : false; 
      createText();
      clippedPaint();
    }
    return releaseThread;
  }
  
  protected void createText(){
    // The colour code sits between the format string and the plain text, as in format + " |c
    // 0aff00 " + text.
    setText( getFormatString() + " |c " + createColorString() + " " +  getStrippedText() );       
  }

  /** 
   * startAnimation.
   */
  public void startAnimation() {
    // Does nothing once complete, so a finished fade is not replayed until
    // setAnimationComplete(false).
    if (!animationComplete) { 		
      setAnimating( true );
      localFadeTask.reStart(); 	
    }
  }	
	
  protected abstract void requestFadeTask();
  
  public void resetText() {
    if ( origText != null ) {
      setText( origText );
    }
  }
 
  public boolean isAnimating(){ 
    return animating; 
  }

  /**
   * Blocks until each existing task reports halted, polling every 100 ms; the tasks' object lists
   * are kept.
   */
  public static void stopAnimation() {
    if (fadeTask != null) {
      FadePaintThread.stopThreadTask(fadeTask);
    }
    
    if (fadeTask2 != null) {
  
      FadePaintThread.stopThreadTask(fadeTask2);
    }    
    
    if (fadeTask3 != null) {
      FadePaintThread.stopThreadTask(fadeTask3);
    }   
  }
 
  public static void exitThread() {
    if ( fadeTask != null ) {
      fadeTask.exit();
      fadeTask = null;
      fadeThread = null;
    }
    if ( fadeTask2 != null ) {
      fadeTask2.exit();
      fadeTask2 = null;
      fadeThread = null;		
    }
    if ( fadeTask3 != null ) {
      fadeTask3.exit();
      fadeTask3 = null;
      fadeThread = null;			
    } 				
  }

  
  public void setVisible(boolean b) {
    super.setVisible(b);
    // Hiding the item mid-fade halts the task it runs on and re-enables the item.
    if ( !b && animating && localFadeTask != null ) {
      localFadeTask.halt();
      setAnimating( false );
    }
  }  
  
  public void setBackground(Color bc) {
    if (bc != null) {
      // Sets both the current and the start colour, then recomputes increments for 40 steps; if
      // setTextColor was never called, the final colour stays 0,0,0.
      R = rinit = bc.getRed();
      G = ginit = bc.getGreen();
      B = binit = bc.getBlue();
      setChangeFactor(40);
    }
  }
  
  public void resetVisibility() {
    super.resetVisibility();
    // Rewinds the fade to its start colour and restores the pre-fade text.
    setAnimationComplete( false );
    resetText();
  }
  
  /**
   * setTextColor
   */  		
  public void setTextColor( Color color ) {
    rfinal = color.getRed();	
    gfinal = color.getGreen();    
    bfinal = color.getBlue();    
  }
  
  /**
   * setChangeFactor 
   *
   * @param numSteps - number of intervals between the start and final colors
   */
  protected void setChangeFactor( int numSteps ) {
    // For example, rinit 0 and rfinal 200 over 40 steps give dr = 5.0, so R reaches 200 after 40
    // calls to changeColors.
    dr = (double)(rfinal-(double)rinit)/
      (double)((double)numSteps);
    dg = (double)(gfinal-(double)ginit)/
      (double)((double)numSteps);
    db = (double)(bfinal-(double)binit)/
      (double)((double)numSteps);  	
    dr = Util.roundToInteger(dr);
    dg = Util.roundToInteger(dg);
    db = Util.roundToInteger(db);  
  }

  /**
   * changeColors.
   * change the color of the text for fade effect
	 * returns 0 once the text is done fading, 1 otherwise
   */
  protected int changeColors(){
    int fadeComplete = 1;
    if ( !maxxed ) {
      // R, G and B are ints, so each compound add truncates the sum back to an int.
      R += dr;
      G += dg;
      B += db;

      // A channel that reaches or passes its target, or whose step is zero, is clamped to the
      // target, so a zero increment ends the fade at once.
      if (dr > 0 && R < rfinal || dr < 0 && R > rfinal) {
        ;
      } else {
        R = rfinal;
      }
  		
      if (dg > 0 && G < gfinal || dg < 0 && G > gfinal) {;
      } else {
        G = gfinal;
      }    
  		
      if (db > 0 && B < bfinal || db < 0 && B > bfinal) {;
      } else {
        B = bfinal;
      }
      if ( R == rfinal && G == gfinal && B == bfinal ) {
        fadeComplete = 0;
        maxxed = true;
      }
    } else {
      fadeComplete = 0;
    }
    // Completion snaps the channels to their final values and rebuilds the text.
    if ( fadeComplete == 0 ) {
      setAnimationComplete( true );
    }
    return fadeComplete;
  }
	
  public void setAnimating( boolean b ) {
    animating = b;
    // The item stays disabled for as long as it animates.
    if ( animating ) {
      setEnabled( false );
    } else {
      setEnabled( true );
    }
  }
	
  public boolean isChanged(){
    return false;
  }

	
  /**
   * initStartColor.
   *  Set initial color to initial color value.
   */
  private void initStartColor(){
    R = rinit;
    G = ginit;
    B = binit; 					
  }
  
  public void setAnimationComplete( boolean b ) {
    // false rewinds to the start colour; true stops animating, jumps to the final colour and
    // rewrites the text, which skips the fade.
    animationComplete = b;
    maxxed = b;
    if ( !animationComplete ) {
      initStartColor();
    } else {
      setAnimating( false );
      R = rfinal;
      G = gfinal;
      B = bfinal;
      createText();
    }
  }
  
  public static void resetFade() {
    // The tasks are stopped first, so none is stepping an object while reset clears its flags and
    // empties its list.
    stopAnimation();	
    if ( fadeTask != null ) {
      fadeTask.reset();
    }
    if ( fadeTask2 != null ) {
      fadeTask2.reset();
    }
    if ( fadeTask3 != null ) {
      fadeTask3.reset();
    }       
  }
}
