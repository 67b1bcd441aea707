package com.zenvinor.awt;

import com.zenvinor.io.PlayerAssetLoader;

import java.awt.Rectangle;
import java.io.IOException;

/**
* Class to represent a toggled button Item using ImageObjFiltered
*
*
* @see ButtonItem
* @see ToggleButtonFilteredItem
*/
public class ToggleButtonFilteredItem extends ButtonFilteredItem implements ToggleInterface {

  /* images for the unselected and selected states of the toggle button */
  protected ImageObjFiltered normalTileImage;
  protected ImageObjFiltered selectedTileImage;

  public ToggleButtonFilteredItem() {
    super();
  }//constructor()

  public void init() throws IOException
  {
    // The media id must be an Integer, or the cast throws ClassCastException. This image is the
    // unselected state.
    image = PlayerAssetLoader.getButtonImageFilteredObj(2, ((Integer)data.getMedia()).intValue(), ".jpg");
    // Keep the unselected image in its own field so setSelectedNoDraw(false) can put it back after
    // image has been swapped.
    normalTileImage = image;

    //the next media id holds the image for the selected state
    selectedTileImage = PlayerAssetLoader.getButtonImageFilteredObj(2, ((Integer)data.getMedia()).intValue()+1, ".jpg");

    //only size the button and frames when bounds are set
    if ( getBounds() != null )
    {
      //size the button to match the height of the image
      setSize(getBounds().width, image.getImageHeight());

      // Both state images are cut into frames of the same bounds, so either can be shown without
      // resizing the button.
      normalTileImage.loadFrames(getBounds().height, getBounds().width);
      selectedTileImage.loadFrames(getBounds().height, getBounds().width);
    }

  }


  /**
   * Initialize a toggle item to a particular set of bitmaps for selected and
   * unselected states.
   */
  public ToggleButtonFilteredItem(Rectangle bndsRect, ImageObjFiltered normalTileImage, ImageObjFiltered selectedTileImage, boolean enabled)
  {
    // Only the normal image goes to the superclass; the selected image is kept here and framed
    // below.
    super(bndsRect, normalTileImage, enabled);  //inits button with the normalTileImage
    this.image = normalTileImage;
    this.normalTileImage = normalTileImage;
    this.selectedTileImage = selectedTileImage;

    if ( getBounds() != null )
    {
      this.selectedTileImage.loadFrames(getBounds().height, getBounds().width);
    }

  }//constructor()


  /**
   *  Constructs a toggle item from the button images at buttonIndex and buttonIndex + 1.
   */
  public ToggleButtonFilteredItem(Rectangle bndsRect, int badge, int buttonIndex, boolean enabled, String defaultExtension)
  {
    // The selected image is always the next index, e.g. buttonIndex 4 loads 4 as normal and 5 as
    // selected.
    this(bndsRect,
         PlayerAssetLoader.getButtonImageFilteredObj(badge, buttonIndex, defaultExtension),
         PlayerAssetLoader.getButtonImageFilteredObj(badge, buttonIndex + 1, defaultExtension),
         enabled);
  }

  /**
   * Also pass in a string to display.
   */
  public ToggleButtonFilteredItem(Rectangle bndsRect,
                                  int badge, int buttonIndex,
                                  boolean enabled, String defaultExtension,
                                  String buttonText)
  {
    // The label is set only after both images are loaded by the other constructor.
    this(bndsRect, badge, buttonIndex, enabled, defaultExtension);
    setLabelText(buttonText);
  }//constructor()


  /**
   * Either selects or unselects a togglebutton Item and changes its bitmap
   * to reflect the state
   */
  public void setSelected(boolean bSel)
  {
    // Remember the current image so a redraw happens only when the reference changes; selecting an
    // already selected button does not redraw.
    ImageObjFiltered nextImage = image;
    setSelectedNoDraw(bSel);
    if ( nextImage != image )
      drawOrRepaint();
  }//setSelected()


  /**
   * Either selects or unselects a toggle item and changes its bitmap
   * to reflect the state but doesn't redraw immediately.
   */
  public void setSelectedNoDraw(boolean bSel)
  {
    if ( bSel )
    {
      image = selectedTileImage;
    }
    else
    {
      image = normalTileImage;
    }
  }//setSelectedNoDraw()

  /**
   * Subclasses can override this to draw differently on a state change; here it only asks for a
   * repaint.
   */
  protected void drawOrRepaint()
  {
    repaint();
  }


}//class ToggleButtonFilteredItem
