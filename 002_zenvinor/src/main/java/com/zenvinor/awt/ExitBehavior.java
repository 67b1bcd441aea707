/*
 * On any action event, asks the navigation logic to exit; its Runnable run does nothing.
 */
package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitBehavior extends ItemBehavior implements Runnable, ActionListener {
	
	public ExitBehavior() {
		super();
	}
	
	public void actionPerformed( ActionEvent ae ) { 						
		tdHandler.getNavigationLogic().exit();
	}

	public void run() { }
}
