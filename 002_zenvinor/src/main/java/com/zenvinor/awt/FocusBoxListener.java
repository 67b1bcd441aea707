/*
 * Calls paintFocusBox on the given item with true when the component gains focus and with false
 * when it loses focus.
 */
package com.zenvinor.awt;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class FocusBoxListener implements FocusListener {
	private Item mItem;
	
	public FocusBoxListener (Item item){
		mItem = item;		
	}
	
  /**
   * @see java.awt.event.FocusListener#focusGained(FocusEvent)
   */
  public void focusGained(FocusEvent e) {
  	mItem.paintFocusBox(true);
  }

  /**
   * @see java.awt.event.FocusListener#focusLost(FocusEvent)
   */
  public void focusLost(FocusEvent e) {
  	mItem.paintFocusBox(false);
  }

}
