package com.zenvinor.awt;

import com.zenvinor.player.PlayerController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* Listener for a toggle button that switches the player to a new mode.
*
*
* @see Item
*/
class ToggleListener implements ActionListener, Runnable {

  private int toggleItemIndex;  	//Index of toggleItem to be changed
  private ToggleGroup toggleGroup;
  private int mode;			//new mode of player
  PlayerController player;

  public ToggleListener(int toggleItemIndex, ToggleGroup toggleGroup, int mode, PlayerController player) {
    this.toggleItemIndex = toggleItemIndex;
    this.toggleGroup = toggleGroup;
    this.mode = mode;
    this.player = player;
  }

  /**
   * Clicking hands this Runnable to a LockUITask, so the mode change runs in run() rather than
   * inside the event handler. Every click starts a new task.
   */
  public void actionPerformed(ActionEvent e)
  {
    //starts the execution in asynchronous mode
    LockUITask.createLockUITask(this).start();

  }

  // run method used for the asynchronous execution, sets the new mode of the player
  public void run()
  {
      // Only the mode is applied here. The item index and group are not used.
      player.setMode(mode);
  }

}//ToggleListener
