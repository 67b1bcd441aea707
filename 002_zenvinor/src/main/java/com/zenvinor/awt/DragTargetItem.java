/*
 * A drop-target button that shows the images of the source last dropped on it. While a drag is
 * over it, its button state is 2, and when the drag leaves, the state goes back to 0. A drop
 * arrives through dropOn, which passes it to a parent that is itself a DragTargetListener, or else
 * records the source's ID and images here.
 */
package com.zenvinor.awt;

import com.zenvinor.io.PlayerAssetLoader;
import com.zenvinor.io.course.IOConstants;
import com.zenvinor.player.CourseConstants;
import com.zenvinor.player.PlayerConstants;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;

public class DragTargetItem 
  extends ButtonFilteredItem 
	implements PlayerConstants, CourseConstants, IOConstants, DragTargetListener {

  /**
   * Value of droppedID while nothing has been dropped, and again after reset.
   */
  public static final int DROPPED_NONE = -1;   

  private int droppedID = DROPPED_NONE; 
  private Rectangle captionLocation;                         	
	private ImageObj[] dropImages;

  /**
	 * Loads the button images and registers the drop key listener.
	 */
  public void init() throws IOException {
		image = PlayerAssetLoader.getButtonImageFilteredObj( 2, 1, ".jpg" );   		
	  image.loadFrames(getBounds().height,getBounds().width);
	  captionLocation = getBounds();
    addKeyListener( new KeyAdapter() {
      public void keyReleased( KeyEvent e ){ handleDropKey( e ); }
    }
    );
  }
    
  final void handleDropKey( KeyEvent e ) {
		// Only key releases that DragManager.isDropEvent accepts finish the drag, with this item
		// as the target.
		if ( DragManager.isDropEvent( e ) ) {
			DragManager.instance().finishDrag( this );
		}    	 
  }
  
  public void paint(Graphics g) {    
  	// Until something is dropped, the superclass draws the button; after that, the dropped image
  	// for the current button state is drawn across the item's full size.
  	if ( dropImages == null ) {
  		super.paint( g );
  	}  
		else if ( isVisible() ) {
     	dropImages[ buttonState ].paint(g, new Rectangle(0,0,getBounds().width, getBounds().height));
    }
  }
  
  public void dropOn(DragSourceItem item) {
  	// A parent that is a drop target takes the drop, so this item's state changes only if that
  	// parent calls handleDrop.
  	if ( getParent() instanceof DragTargetListener ) {
  		((DragTargetListener)getParent()).dropOn( item );
  	}
  	else {
  		handleDrop( item );
  	}
  }
  
  public void handleDrop(DragSourceItem item) {
  	// paint indexes dropImages by buttonState, so the source's array must cover states 0, 1 and 2
  	// used here.
  	droppedID = item.getSourceID();
  	dropImages = item.getImages();
  	setButtonState( -1 );
    setButtonStateAndDraw( 1 ); // reset selected graphic
  }

  public void dragOn() {
  	setButtonStateAndDraw( 2 );  
  }
  
  public void dragOff() {
  	setButtonStateAndDraw( 0 );
  }
  
  public void freeAwtResources() {
    super.freeAwtResources();
  	captionLocation = null;
    images = null;
    dropImages = null;     
  }  

	public int getDroppedID() { 
		return droppedID; 
	} 

  public void reset() {
  	this.droppedID = DROPPED_NONE; 
  	dropImages = null;
  }    
}
