/*
 * Double-buffered container: paint draws the background and all children into an offscreen image,
 * then copies that image to the screen in one step. Offscreen images are shared by all panels in a
 * static Hashtable keyed by size, so init must run before the first paint, and freeOffScreen drops
 * the table. The static flags hold UI-wide state that other listeners set and read. Copies to the
 * screen happen only when LockUITask.queueRequest returns 0.
 */
package com.zenvinor.awt;

import com.zenvinor.awt.image.ImageItem;
import com.zenvinor.sim.util.LockUITask;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Hashtable;

public class BufferPanel extends Container {
Image offscreen;
public static boolean UPDATING = false ;
public static boolean LOCK_UI = false ;
public static boolean MENU_SHOW = false;//Popup Menu is showing or not.
ImageItem backgroundImage;
/**
 * Maps "width_height" keys to offscreen images for all panels; it is created by init and dropped
 * by freeOffScreen.
 */
static Hashtable offScreenImages = null ;

public ImageItem getBackgroundImage() {
	return backgroundImage;
}
public void setBackgroundImage(ImageItem image) {
	backgroundImage = image;
}
public static void setMenuShow(boolean value) {
    MENU_SHOW = value;
}
/**
 * Redraws the background and every child, clipped to item's bounds, so overlapping siblings are
 * restored too. The background image must be set here. With clipped true, only that rectangle is
 * copied to the screen.
 */
public void paintComponentWithOverlap(Component item, boolean clipped) {
Graphics carrier = getOffScreenGraphics();
Graphics backgroundG = null;
	if (carrier != null) {
		Rectangle r = item.getBounds();
		Graphics ctxG = carrier.create(r.x, r.y, r.width, r.height);
		backgroundG = carrier.create();
		backgroundG.setClip(r);
		getBackgroundImage().paint(backgroundG);
		super.paint(backgroundG);
		if (clipped)
			copyOffScreen(r);
		backgroundG.dispose();
		ctxG.dispose();
		carrier.dispose();
	}
}
/**
 * getOffScreenGraphics clears the whole buffer first, so only rectangle r holds valid pixels
 * afterwards: the background and item itself, painted in its own coordinates. Only r is ever
 * copied.
 */
public void paintComponent(Component item, boolean clipped) {
Graphics carrier = getOffScreenGraphics();
Graphics backgroundG = null;
	if (carrier != null) {
		Rectangle r = item.getBounds();
		Graphics ctxG = carrier.create(r.x, r.y, r.width, r.height);
		backgroundG = carrier.create();
		backgroundG.setClip(r);
		getBackgroundImage().paint(backgroundG);
		item.paint(ctxG);
		if (clipped)
			copyOffScreen(r);
		backgroundG.dispose();
		ctxG.dispose();
		carrier.dispose();
	}
}
public static void freeOffScreen () {
	if (offScreenImages != null) {
	offScreenImages.clear();
	offScreenImages = null;
	}
	
}
/**
 * The image is looked up again only when the cached one is missing or its size differs; a 400x300
 * panel uses key "400_300" and creates and stores an image if none is present. Any existing image
 * is cleared before it is returned, because another panel of the same size may have drawn into it.
 */
public Image getOffScreen() {
	if (offscreen == null || offscreen.getWidth(this) != getSize().width || offscreen.getHeight(this) != getSize().height) {
		// offscreen images are shared per size, keyed as "width_height"
		offscreen = (Image) offScreenImages.get(  (Integer.toString(getSize().width) + "_" + Integer.toString(getSize().height)) );
		if (offscreen == null)	{
			// Sized to the panel. A later resize looks up or creates an image of the new
			// size.
			offscreen = createImage(getSize().width, getSize().height);
			offScreenImages.put((Integer.toString(getSize().width) + "_" + Integer.toString(getSize().height)), offscreen);	
		}
		else	{
			Graphics g = offscreen.getGraphics();
			if (g != null)	{
				g.clearRect(0,0, getSize().width, getSize().height );
				g.dispose();
			}
		}
	}
	else	{
		Graphics g = offscreen.getGraphics();
			if (g != null)	{
				g.clearRect(0,0, getSize().width, getSize().height );
				g.dispose();
			}
	}
	return offscreen;
}


/**
 * Calls paint directly instead of the default update, so all drawing goes through the buffer.
 */
public void update(Graphics g)  {
    paint(g);
}

/**
 * Rebuilds the whole buffer on each call: getOffScreen clears it, then the background image at 0,0
 * and all children are drawn in before a single copy to saveG.
 */
public void paint(Graphics saveG) {
Graphics g ;
getOffScreen();
    if (offscreen != null) {
   		g = offscreen.getGraphics();
        if (g != null) {
   			g.setClip(0, 0, getSize().width, getSize().height);

    		if (getBackgroundImage() != null) {
   				getBackgroundImage().paint(g, 0, 0);
			}
    		else {
   				saveG.setColor(getBackground());
            	saveG.fillRect(0,0, getSize().width, getSize().height);
            }


    		super.paint(g);
            copyOffScreen(saveG);
       		g.dispose();
        }
    }
}

/**
 * Returns a new Graphics on the freshly cleared buffer, or null when there is no image; callers
 * dispose it.
 */
public Graphics getOffScreenGraphics() {
	getOffScreen();
    if (offscreen != null)
		return offscreen.getGraphics();
	return null;
}

public void copyOffScreen(Graphics g) {
	if((LockUITask.queueRequest(this) == 0) && (offscreen != null)) {
   		g.drawImage(offscreen, 0,0, this);
	}
}

/**
 * Draws through the panel's own on-screen Graphics, clipped to r when r is given.
 */
public void copyOffScreen(Rectangle r) {
Graphics g;
	if( (LockUITask.queueRequest(this) == 0) && (offscreen != null)) {
		g = getGraphics();
    	if (g != null) {
        	if (r != null)
   	            g.setClip(r);
   			g.drawImage(offscreen, 0,0, this);
       		g.dispose();
		}
	}
}

/**
 * The shared table entry remains until freeOffScreen runs.
 */
public void freeResources () {
 if (backgroundImage != null )
   		backgroundImage.freeResources();
 backgroundImage = null ;
 offscreen = null ;
}


/**
 * Resets the static flags and creates the shared table; this must happen before any getOffScreen
 * call.
 */
public static void init() {
	LOCK_UI = false ;
	MENU_SHOW = false;
	UPDATING = false;
	offScreenImages = new Hashtable(5);
}

} // end of BufferPanel class
