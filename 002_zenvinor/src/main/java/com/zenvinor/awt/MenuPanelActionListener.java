package com.zenvinor.awt;

import com.zenvinor.player.PlayerConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// MenuPanelActionListener is a glue class. It glues one of the 
// MenuPanel buttons (specified by the button_code) to an action and 
// to the handler object (the MenuPanel is this case). It uses the 
// service provided by the handler (that service is a function) to get 
// its action done.
public class MenuPanelActionListener implements ActionListener, Runnable, PlayerConstants {

	protected MenuPanel handler;
	protected int menuButtonCode;

	/**
	 * bc is the button's loop index, 0 to 8, from MenuPanel's constructor.
	 */
	MenuPanelActionListener(MenuPanel h, int bc) {
		handler = h;
		menuButtonCode = bc;
	}

	// Some buttons are handled directly on this thread; the others are
	// run in another thread through a LockUITask, which calls run().
	public void actionPerformed(ActionEvent ev) {

	    // Codes 3 to 8 run at once on the calling event thread. The mode changes, 0 to 2, and any
	    // unknown code go through a LockUITask thread instead. handleMessage ignores codes it does
	    // not know.
	    switch(menuButtonCode) {
	    /* references, job aids, skill briefs, print, help and exit
	     * are handled directly by calling run().
	     */
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			run();
			break;
		default:
		    /* course menu, accelerated path and assessments
		     * start a thread using LockUITask, and have it call run().
		     */
		    LockUITask task = LockUITask.createLockUITask(this); 
		    task.start();
		    break;
		}
	
		return;
	}

	/** Don't call directly, actionPerformed calls this via Runnable */
	public void run() {

		handler.handleMessage(menuButtonCode);
	}
}
