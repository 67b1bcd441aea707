/*
 * Moves to the next page on each action event. Normally the move runs through a LockUITask; when
 * the next action exits the player, run is called directly on the calling thread instead.
 */
package com.zenvinor.awt;

import com.zenvinor.player.NavigationLogic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class GotoNextItemListenerAdaptor implements ActionListener, Runnable
{
   NavigationLogic navigationLogic = null;

   public GotoNextItemListenerAdaptor(NavigationLogic n)
   {
      navigationLogic = n;
   }

   public void actionPerformed(ActionEvent ae)
   {
      if(navigationLogic.isNextActionIsExitPlayer())
      {
         run();
      }
      else
      {
         LockUITask task = LockUITask.createLockUITask(this);
         task.start();
      }
   }

   public void run()
   {
      navigationLogic.nextPage();
   }
}
