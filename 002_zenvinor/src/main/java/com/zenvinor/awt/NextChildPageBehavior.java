/*
 * Handles a click on a Next graphic by wrapping this behavior in a LockUITask and starting it; the
 * task's run step then calls pibHandler.NextChildPage.
 */
package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * This is the default behavior for <tt>Next</tt> graphics
 **/

class NextChildPageBehavior extends ItemBehavior implements Runnable, ActionListener {

	public NextChildPageBehavior() {
	}

	public void actionPerformed( ActionEvent aev ) {
		Runnable runnable = this;
		com.zenvinor.awt.LockUITask.createLockUITask( runnable ).start();
	}
        
	public void run() {
		pibHandler.NextChildPage();
	}
	
}
