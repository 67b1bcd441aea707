package com.zenvinor.awt;

import java.awt.Color;

/**
* Class to notify all group members that a toggle button in a group of toggle
* buttons has been activated.
*
*
* @see Item
*/
class ToggleGroup {

  private ButtonFilteredItem[] toggleItems;
  private boolean[] toggleSelected;	//Selected toggleItems


  //label color for the unselected items
  private Color tabColor = new Color( 225, 213, 150 );

  public ToggleGroup() {
  }


  /**
   * Initialize ToggleGroup class members.
   *
   * @param toggleItems the toggleItems in the group
   */
  public void init(ButtonFilteredItem[] toggleItems)
  {
    this.toggleItems = toggleItems;
    // One flag per item, all starting unselected. init must run before clickedOn or freeResources,
    // which both read toggleItems.
    toggleSelected = new boolean[toggleItems.length];
    for (int i = 0; i < toggleItems.length; i++)
    {
      toggleSelected[i] = false;
    }
  }//init()

  //free up the resources of the items
  public void freeResources()
  {
	  for(int i=0; i<toggleItems.length; i++)
	  {
	    if(toggleItems[i] != null)
	    {
        	toggleItems[i].freeResources();
        	// Entries are nulled after being freed, so clickedOn must not be called after this.
        	toggleItems[i] = null;
    	}
	  }
  }

  /**
   * Inform the group that a certain toggleItem has been activated
   *
   * @param selToggleItem Relative position of selected Item toggleItem
   * This must range from 0..(quantityOfToggleItems - 1)
   */
  public void clickedOn( int selToggleItem )
  {
    // selToggleItem must be in 0..length-1, or the array access throws. Nothing changes while its
    // flag is true.
    if ( !toggleSelected[selToggleItem] )
    {
      for ( int i = 0; i < toggleItems.length; i++ )
      {
        // Disabled items keep their label colour. The clicked item is skipped here and highlighted
        // below.
        if ( toggleItems[i].isEnabled() && i != selToggleItem )
        {
          toggleItems[i].normalLabelColor = tabColor;
          // The font is rebuilt with the same name and size, so only the label colour changes.
          toggleItems[i].setFont( toggleItems[i].buttonFont.getName(), toggleItems[i].normalLabelColor, toggleItems[i].buttonFont.getSize(), true, false, true );

          toggleSelected[i] = false;
        }
      }//for

      // The clicked item is shown in white, even if it is disabled.
      toggleItems[selToggleItem].normalLabelColor = Color.white;
      toggleItems[selToggleItem].setFont( toggleItems[selToggleItem].buttonFont.getName(), Color.white, toggleItems[selToggleItem].buttonFont.getSize(), true, false, true );
    }//if
  }//clickedOn()

}//ToggleGroup
