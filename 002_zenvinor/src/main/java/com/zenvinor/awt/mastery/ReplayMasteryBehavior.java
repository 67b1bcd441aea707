/*
 * Listener for the try-again button. A click starts a LockUITask around this object. Its run
 * resets the navigation state's loaded pages, shows mastery again for the current lesson,
 * broadcasts the change and then sets player mode 7.
 */
package com.zenvinor.awt.mastery;

import com.zenvinor.awt.LockUITask;
import com.zenvinor.player.NavigationState;
import com.zenvinor.player.PlayerConstants;
import com.zenvinor.player.PlayerController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReplayMasteryBehavior implements ActionListener, PlayerConstants, Runnable
{
    PlayerController player;

    public ReplayMasteryBehavior(PlayerController p) {
      player = p;
    }

    public void actionPerformed(ActionEvent e) {
       LockUITask.createLockUITask(this).start();
    }

   public void run() {
       NavigationState navigationState =player.navigationLogic.getNavigationState();
      navigationState.resetLoadPages();
      navigationState.showMastery( navigationState.getCurrentLessonNumber(), true );
       navigationState.broadcastChange();
       player.setMode(7);
   }


}
