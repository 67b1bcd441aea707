package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action behavior that asks the PibHandler to push a branch page
 */
class PushBranchPageBehavior extends ItemBehavior implements Runnable, ActionListener {
	
	/**
	 * Constructor
	 */
	public PushBranchPageBehavior() {
		super();
	}
	
	public void actionPerformed(ActionEvent e) {
		// run() is invoked through LockUITask instead of directly from the event.
		LockUITask.createLockUITask(this).start();
	}

	/**
	 * Performs the pushBranchPage behavior
	 */
	public void run() {
		pibHandler.pushBranchPage(targetID);
	}
}
