/*
 * Action listener that starts a LockUITask on itself for each event; run restores the bookmark
 * through tdHandler's navigation logic, passing false.
 */
package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GotoBookmarkBehavior extends ItemBehavior
   implements Runnable, ActionListener
{
   public GotoBookmarkBehavior()
   {
   }

   public void actionPerformed(ActionEvent ae)
   {
      LockUITask task = LockUITask.createLockUITask(this);
      task.start();
   }

   public void run()
   {
      tdHandler.getNavigationLogic().restoreBookmark(false);
   }
}
