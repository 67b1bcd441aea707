package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action behavior for popping a branch page.
 */
class PopBranchPageBehavior extends ItemBehavior implements ActionListener {
	
	/**
	 * Constructor
	 */
	public PopBranchPageBehavior() {
		// This class adds no state of its own beyond what ItemBehavior holds.
		super();
	}
	
	/**
	 * Pop branch page behavior; currently does nothing.
	 */
	public void actionPerformed(ActionEvent e) {
	}
}
