/*
 * Action listener that hides the page item whose ID is in targetID, passing the request to
 * pibHandler on each event.
 */
package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideItemClickOnBehavior extends ItemBehavior
   implements ActionListener
{
   public HideItemClickOnBehavior()
   {
   }

   //----- Implement ActionListener Interface -----

   public void actionPerformed( ActionEvent ae )
   {
      pibHandler.hideItemByID(targetID);
   }
}
