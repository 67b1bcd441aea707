/*
 * Action listener that starts a LockUITask on itself for each event. run first sets the player
 * controller to mode 7 and then restores the bookmark. Subclasses keep this actionPerformed and
 * replace run.
 */
package com.zenvinor.awt;

import com.zenvinor.player.NavigationLogic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class GotoBookmarkItemListenerAdaptor implements ActionListener, Runnable
{
NavigationLogic navigationLogic = null;

   public GotoBookmarkItemListenerAdaptor(NavigationLogic n)
   {
      navigationLogic = n;
   }

   public void actionPerformed(ActionEvent ae)
   {
      LockUITask task = LockUITask.createLockUITask(this);
      task.start();
   }

   public void run()
   {
      navigationLogic.getPlayerController().setMode(7);
      navigationLogic.restoreBookmark(false);
   }
}
