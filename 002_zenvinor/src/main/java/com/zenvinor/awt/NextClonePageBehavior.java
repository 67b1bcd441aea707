package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * This is the behavior for <tt>Next</tt> clone graphics
 **/

class NextClonePageBehavior extends ItemBehavior implements ActionListener {

	/**
	 * Unlike the child-page behavior, navigation runs directly inside the listener.
	 */
	public NextClonePageBehavior() {
	}

	public void actionPerformed( ActionEvent aev ) {
		pibHandler.NextClonePage();
	}
	
}
