package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* Class to represent an Item Behavior object for Try Again assessment buttons in the
* product.
*
*
* @see ItemBehavior
*/
public class TryAgainBehavior extends ItemBehavior implements ActionListener
{

  /**
   * pibHandler comes from ItemBehavior and must be set before the button can be clicked.
   */
  public void actionPerformed(ActionEvent e)
  {
    //let the handler try the page again
    pibHandler.tryAgainPage();
  }//actionPerformed()

}//class TryAgainBehavior()
