package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * This is the behavior for <tt>Next</tt> graphics that go to a target page
 **/

class NextOverrideBehavior extends ItemBehavior implements Runnable, ActionListener {

	public NextOverrideBehavior() {
	}

	/**
	 * Navigation to targetID runs on a started LockUITask instead of inside the listener.
	 */
	public void actionPerformed( ActionEvent aev ) {
		Runnable runnable = this;
		com.zenvinor.awt.LockUITask.createLockUITask( runnable ).start();
	}
        
	public void run() {
		tdHandler.getNavigationLogic().nextPage( targetID );
	}
	
}
