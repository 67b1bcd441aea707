package com.zenvinor.awt;

import com.zenvinor.sim.SimContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

/**
 *  Opens a new broswer window that contains simulation help content
 *
 */
class HelpItemListener implements ActionListener {

   /**
    * General constructor
    *
    */
   public HelpItemListener() {
   }

   /**
    * Open new browser window w/ help content
    *
    * @param event
    */
   public void actionPerformed(ActionEvent event) {
      // The menu is hidden before the browser is asked to open the help page.
      try {
         // make sure the menu is hidden
         BufferPanel.setMenuShow(false);

         // Pop up the browser
         SimContext.getInstance().showDocument(new URL(SimContext.getInstance().getCodeBase() + "assets/sim/help/SimPlayer_Help.htm"), "Help");
      } catch(MalformedURLException excp) {
         // A malformed URL is only logged; the menu is already hidden.
         System.out.println("Error creating URL ");
      }
   }
}
