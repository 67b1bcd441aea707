package com.zenvinor.awt;

import java.awt.Rectangle;

/**
* This class holds the TEXT and SIZE information for a single tooltip window displayed
* throughout the course.
* The intention is for there to be a singleton instance of this in order to show
* tooltips for Item classes.
*
* @see Item
*/

public class ToolTipHolder extends TextItem
{
  ////////////////////////////////////////////////////
  /////////static methods and variables
  ////////////////////////////////////////////
  private static ToolTipHolder instance = null;
  /**
   * Last item that showed a tip, so hideToolTip from any other item leaves the tip alone.
   */
  private Item mCurrentOwner = null;

  public static void setInstance(ToolTipHolder instance)
  {
    ToolTipHolder.instance = instance;
  }//setInstance()

  /**
   * This is null until setInstance is called, so callers must check for null.
   */
  public static ToolTipHolder instance()
  {
    return instance;
  }//instance()

  ///////////////////////////////////////////////////
  //////////end static
  ///////////////////////////////////////////////////

  public ToolTipHolder(Rectangle bndsRect)
  {
    // The tip starts with empty text.
    super(bndsRect, "", false, false);
    setVisible(true);
    setFontAutomatically();  //reset the font size

  }//constructor()


  /**
   * Call this to set the text for the tool tip
   */
  public void showToolTip(Item owner, String tipText)
  {
    //tips are showing and are to be hidden if no text is coming in
    mCurrentOwner = owner;
    // A null tip text is ignored, though the owner is still updated. Empty text only repaints when
    // a tip is showing, so hiding an empty tip does nothing.
    if (tipText != null && ( tipText.length() > 0 || getText().length() > 0 ))
    {
      setText(tipText);

      //force a repaint so the background image is redrawn
      repaint( );
    }
  }//showToolTip()


  /**
   * Call this to clear the tool tip if it belongs to the given owner
   */
  public void hideToolTip(Item owner)
  {
    // Owners are compared by reference.
    if (mCurrentOwner == owner)
    {
      showToolTip(owner, "");
    }
  }//hideToolTip()


}//class ToolTipHolder()
