/*
 * Keeps the parent's LockUITask dispatch but replaces run with a previous-page step, so no mode 7
 * switch happens.
 */
package com.zenvinor.awt;

import com.zenvinor.player.NavigationLogic;

public class GotoPreviousItemListenerAdaptor extends GotoBookmarkItemListenerAdaptor
                           implements Runnable
{
   public GotoPreviousItemListenerAdaptor(NavigationLogic n)
   {
      super(n);
   }

   public void run()
   {
      navigationLogic.prevPage();
   }
}
