package com.zenvinor.awt;

import com.zenvinor.io.PlayerAssetLoader;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

/**
* Class to represent a toggled button Item.
*
*
* @see ButtonItem
* @see ToggleButtonItem
*/
public class ToggleButtonItem extends ButtonItem implements ToggleInterface {

  /* images for the unselected and selected states of the toggle button */
  protected ImageObj[] normalImages;
  protected ImageObj[] selectedImages;

  private boolean painted = false;

  public ToggleButtonItem() {
    super();
  }//constructor()

  public void init() throws IOException
  {
    // The media id must be an Integer. The selected images come from the next media id.
    normalImages = PlayerAssetLoader.getButtonImageObj(2, (Integer)data.getMedia());

    //the next media id holds the images for the selected state
    selectedImages = PlayerAssetLoader.getButtonImageObj(2, ((Integer)data.getMedia()).intValue()+1);
    // The button always starts in the unselected state.
    images = normalImages;
  }

  /**
   * Initialize a toggle item to a particular set of bitmaps for selected and
   * unselected states.
   */
  public ToggleButtonItem(Rectangle bndsRect, ImageObj[] normalImages, ImageObj[] selectedImages, boolean enabled)
  {
    super(bndsRect, normalImages, enabled);  //inits button with the normalImages
    this.normalImages = normalImages;
    this.selectedImages = selectedImages;

  }//constructor()


  /**
   * Either selects or unselects a togglebutton Item and changes its bitmap
   * to reflect the state
   */
  public void setSelected(boolean bSel)
  {
    // Repaint only when the image array actually changes, so setting the same state twice costs
    // nothing.
    ImageObj[] nextImages = images;
    setSelectedNoDraw(bSel);
    if ( nextImages != images )
    {
      repaint();
    }
  }//setSelected()


  /**
   * Either selects or unselects a toggle item and changes its bitmap
   * to reflect the state but doesn't redraw immediately.
   */
  public void setSelectedNoDraw(boolean bSel)
  {
    ImageObj[] nextImages = images;
    if ( bSel )
    {
      images = selectedImages;
    }
    else
    {
      images = normalImages;
    }
  }//setSelectedNoDraw()

  public void paint(Graphics g)
  {
    // buttonState indexes the current array, so both normal and selected arrays need an entry for
    // every buttonState value.
    images[buttonState].paint(g,0,0);
  }
  
}//class ToggleButtonItem
