/*
 * Action listener that starts a LockUITask on itself; run sends pibHandler to the page whose ID is
 * in targetID.
 */
package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GotoPageBehavior extends ItemBehavior implements Runnable, ActionListener
{
   public GotoPageBehavior() {;}

   public void actionPerformed(ActionEvent ae)
   {
      LockUITask task = LockUITask.createLockUITask(this);
      task.start();
   }

   public void run() { pibHandler.gotoPage(targetID); }
}
