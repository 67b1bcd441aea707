package com.zenvinor.awt;

import com.zenvinor.util.SSProperties;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.util.Enumeration;

/**
 * FadeImageItem is a generic image item that when painted, will perform
 * a dissolve effect from an image specified in the course XML data 
 * specifying the image to fade from.
 */
public class FadeImageItem extends ImageItem implements IAnimate  {

  /**
   * One fade task and thread are shared by all instances; startFadeThread creates them once and
   * exitThread discards them.
   */
  protected static FadePaintThread fadeTask = null;
  private static Thread fadeThread = null;
  private static int _defaultNumImages = 20;

  private static int _defaultPause = 200;
	
  boolean animationComplete = false;

  /** pause time to add between dissolves. */
  int pauseInterval;

  /** number of images in dissolve */
  int numImages;
	
  /** reference to fromImage */
  ImageObj fromImageObj;

	/** dissolved images */
  Image[] dissolvedImages;
	
  double percent;
  int index;
	
  boolean animating;

  /** local reference to the  dissolve Thread */
  protected FadePaintThread localFadeTask;

  /**
   * Constructor FadeImageItem.
   */
  public FadeImageItem() {
    super();   
  }
	
	/**
	 * Init
	 * 
	 * @see com.zenvinor.awt.ImageItem#init()
	 */
	public void init() throws IOException{
	  super.init();
		
	  // Ten frames match dissolve's step*0.1: frame i blends i*10% of the target image, from 0% to
	  // 90%.
	  numImages = 10;
	  fromImageObj = 
	    (ImageObj)data.getMedia(((com.zenvinor.io.course.FadeImageItem)data).getFromImage());
	  fromImageObj.isReady();
	}
		

  /**
   * @see com.zenvinor.awt.ImageItem#freeAwtResources()
   */
  public void freeAwtResources() {
    super.freeAwtResources();

    fromImageObj = null;
  }
  
  public boolean isAnimating() {
  	return animating;
  }

  public void setAnimating( boolean b ) {
  	animating = b;
  }
  
  public void setAnimationComplete( boolean b ) {
  	animationComplete = b;
  	if (b) { flushImages(); }
  }

  public void update(Graphics g) {
    paint(g);
  }

  /**
   * Paint the dissolve effect.
   */
  public void paint(Graphics g) {
	
    if (!SSProperties.getProps().isEnabled("DISABLE_ANIMATION")) {
      if ( !BufferPanel.LOCK_UI ) {
        if ( !animationComplete && !animating ) {  
          // Frames are built here if no earlier paint while LOCK_UI was set built them.
          if (dissolvedImages == null) {
            dissolvedImages = createImages();
          }
          g.drawImage(dissolvedImages[index],0,0,null);
          startAnimation();
        } else if ( animating && !animationComplete ) {
          g.drawImage(dissolvedImages[Math.min(index, numImages - 1)],0,0,null);
        } else {
          super.paint(g);
        }
      } else {
        // While the UI is locked, frames are only built, so the dissolve can start from a complete
        // set once unlocked.
        if (dissolvedImages == null) {
          dissolvedImages = createImages();
        }
        super.paint(g);
      }
    } else {
      super.paint(g);
    }

  }

  /** 
   * startAnimation.
   */
  public void startAnimation() {
    // Joins the shared task's list unless already in it; the task is restarted only if it had
    // halted. With no task
    // started, nothing advances the item.
    animating = true; 
		localFadeTask = fadeTask;
		if (localFadeTask != null) {
			if (!localFadeTask.getFadeObjects().contains( this )) {
				localFadeTask.addFadeObject( this );
			}
			if (!animationComplete && localFadeTask.halted) {
				localFadeTask.reStart();
			}
		}
  }

  /**
   * animate.
   */
  public boolean animate() {
    // Returning false tells the fade thread this item is done; the thread halts when no item
    // returns true.
    boolean releaseThread = true;

    if (!BufferPanel.LOCK_UI && index < numImages) {     
      clippedPaint();
      index++;
    }
    // With 10 frames, calls 1-10 paint and advance index, the 10th also raising it to 11; call 11
    // ends the animation, repaints and returns false. While LOCK_UI is set, index does not
    // advance.
    if ( index == numImages ) { // we need one extra iteration
      index++;
    } else if ( index > numImages ) {
      animating = false;         
      setAnimationComplete( true );
      repaint();
      releaseThread = false;
    } 
    return releaseThread;
  }

  /**
   * flushImages.
   */
  public void flushImages() {
    // Frames release their pixel data; index returns to 0 so the next run starts at the first
    // frame.
    if (dissolvedImages != null) {
      for(int i = 0; i < numImages; ++i) {
        if (dissolvedImages[i] != null) {
          dissolvedImages[i].flush();
        }
      }
      dissolvedImages = null;
    }
		index = 0;
  }
    
  /**
   * @see com.zenvinor.awt.ImageItem#setVisible(boolean)
   */
  public void setVisible(boolean b) {
    // Hiding stops the fade thread from advancing this item; showing does not restart it.
    if ( b == false ) {
      animating = false;
    }
    super.setVisible(b);
  }

  /**
   * createImages.
   */
  private Image[] createImages() {
    // Entries stay null if either image is missing, the sizes differ or an exception occurs.
    Image[] dissolvedImages = new Image[numImages];
    MediaTracker mt = new MediaTracker(this);
    int[] toGrid;
    int[] fromGrid;
    int imageWidth;
    int imageHeight;		
		
    if ( fromImageObj != null && imageObj != null ) {
      try {
	imageWidth = imageObj.getImageWidth();	    		    	
	imageHeight = imageObj.getImageHeight();		
										
	// Pixels are blended index by index, so both images need identical width and height.
	if ( imageHeight != fromImageObj.getImageHeight() || 
	     imageWidth !=  fromImageObj.getImageWidth() ) {
	  System.out.println("Dissolve ERROR: Images need to have identical dimensions");
	  return dissolvedImages;
	}
	
	fromGrid = new int[imageWidth*imageHeight];
	toGrid = new int[imageWidth*imageHeight];	    
	    
	PixelGrabber pg = 
	  new PixelGrabber(fromImageObj.getImage(), 
			   0, 
			   0, 
			   imageWidth,
			   imageHeight, 
			   fromGrid, 
			   0, 
			   imageWidth);

	try {
	  pg.grabPixels();
	} catch (InterruptedException ie) {
	  System.out.println("Interrupted while grabbing image 1 pixels");
	}
		    
	PixelGrabber pg2 = new PixelGrabber(imageObj.getImage(), 0, 0, imageWidth,
				imageHeight, toGrid, 0, imageWidth);
	    
	try {
	  pg2.grabPixels();
	} catch (InterruptedException ie) {
	  System.out.println("Interrupted while grabbing image 1 pixels");
	}
	    

	// Every frame is registered with the MediaTracker so all are fully built before being painted.
	for(int i=0; i<numImages; ++i) {
	  /** Build each intermediate frame of the dissolve */
	  dissolvedImages[i] = dissolve(imageWidth, imageHeight, fromGrid, toGrid, i);
	  mt.addImage(dissolvedImages[i], i);
	}
		  
	try {
	  mt.waitForAll();
	} catch (InterruptedException ie) {	
	}
      } catch (Exception e) {
	System.out.println("Error generating images");
      }
		
    }
    return dissolvedImages;	  
  }	
	
  /**
   * dissolve.
	 * 
	 * Perform dissolve between the two images.
   */
  private Image dissolve(int width, int height, int[] fG, int[] tG, int step) {
    /** dissolved image grid */
    int[] dG = new int[width*height];
		
    // Step 0 gives 100% source; step 5 gives an even blend.
    percent = (double)step * .1;
		
    for(int h = 0; h < height; ++h) {
      for(int w = 0; w < width; ++w) {
        /** determine RGB value for this pixel based upon the
         percent we are through the dissolve */
        dG[h*width+w] = 
          ((int)(((tG[h*width+w]&0xff0000) >> 16)*percent) << 16)
	  +((int)(((tG[h*width+w]&0xff00) >> 8)*percent) << 8)
	  +(int)
	  ((tG[h*width+w]&0xff)*percent)
	  -(1 << 24) /** ffxxxxxx for full alpha */
	  +((int)(((fG[h*width+w]&0xff0000) >> 16)*((double)1 - percent)) << 16)
	  +((int)(((fG[h*width+w]&0xff00) >> 8)*((double)1 - percent)) << 8)
	  +(int)
	  ((fG[h*width+w]&0xff)*((double)1-percent));		
      }
    }

    return createImage(new MemoryImageSource(width, height, dG, 0, width));
  }
    
  /**
   * resets the fade task.
   */
  public static void resetFade(){
    if ( fadeTask != null ) {
	    fadeTask.reset();
    }
  }

  /**
   * stops fade images and flushes images form memory.
   */    
  public static void stopAnimation() {
    // Every object in the task's list must be a FadeImageItem. Each is reset to not animating and
    // not complete and its frames flushed; then the list is emptied and the call waits until the
    // thread halts.
    if (fadeTask != null) {
      IAnimate fadeObj;
      Enumeration fadeObjects  = fadeTask.getFadeObjects().elements();
      while ( fadeObjects.hasMoreElements() ) {
				fadeObj = (IAnimate)fadeObjects.nextElement();
				if (fadeObj != null){
          fadeObj.setAnimating(false);
          fadeObj.setAnimationComplete(false);
          ((FadeImageItem)fadeObj).flushImages();
				}
      }
      fadeTask.clearObjs();
      FadePaintThread.stopThreadTask( fadeTask );
    }
  }
  
  /**
   * exitThread.
   */    
  public static void exitThread() {
    if ( fadeTask != null ) {
      fadeTask.exit();
      fadeTask = null;
      fadeThread = null;
    }
  }  
  
  /**
	 * Start the dissolve Thread.
	 */
  public static void startFadeThread() {
    // Repeat calls do nothing until exitThread clears the task; passes are 50 ms apart.
    if (fadeTask == null) {
      fadeTask = new FadePaintThread();
      fadeThread = FadePaintThread.createThreadTask( 50, "__FADE_IMAGE_TASK", Thread.NORM_PRIORITY, fadeTask );        
    }
  }
}
