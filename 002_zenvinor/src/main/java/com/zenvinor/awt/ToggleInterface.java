package com.zenvinor.awt;

import java.awt.Graphics;

/**
* Interface representing a Toggle button
* that can be set as pushed or just plain button.
*
* @see ToggleButtonItem
* @see ToggleButtonFilteredItem
* @see Item
*/
public interface ToggleInterface {


  /**
   * Sets this toggle button to pushed or just plain button and redraw the buttons
   * to reflect the pushed state
   */
  public void setSelected(boolean bSel);


  /**
   * Sets this toggle button to pushed or just plain button without redrawing it.
   * Since the button is not redrawn the draw code must explicitly redraw the object
   */
  public void setSelectedNoDraw(boolean bSel);
  
  /**
   * setSelectedNoDraw leaves the redraw to the caller, so paint must draw the image for the
   * current selection.
   */
  public void paint(Graphics g);

}//ToggleInterface
