/*
 * On an action event, asks its behavior handler to play the item with this behavior's target ID.
 */
package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlayItemClickOnBehavior extends ItemBehavior  implements ActionListener {

    public PlayItemClickOnBehavior() {
	super();
    }
    //-----------------------------------------------------------------
    public void actionPerformed(ActionEvent e) {
	pibHandler.play(targetID);
    }
}
