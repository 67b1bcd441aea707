/*
 * Action listener that asks pibHandler to hide the assessment items on each event, using no target
 * or state.
 */
package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideAssessItems extends ItemBehavior
   implements ActionListener
{
   public HideAssessItems()
   {
   }

   //----- Implement ActionListener Interface -----

   public void actionPerformed( ActionEvent ae )
   {
      pibHandler.hideAssessItems();
   }

}
