/*
 * Passes mouse events from one transition button to its TransitionPageView. Hovering shows or
 * hides that button's text. Releasing the button plays the matching mode, except type 4, which
 * switches the view back to the explore, score and test buttons.
 */
package com.zenvinor.awt;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The button listeners for the TransitionPageView buttons
 */
class TransitionButtonListener extends MouseAdapter {
    TransitionPageView transitionpv;
    int ButtonType;
    public TransitionButtonListener(TransitionPageView transitionpv, int buttontype) {
	this.transitionpv = transitionpv;
	ButtonType = buttontype;
    }
    public void mouseEntered(MouseEvent e){
	transitionpv.displayText(ButtonType, true);
    }
    public void mouseExited(MouseEvent e){
	transitionpv.displayText(ButtonType, false);
    }
    public void mouseReleased(MouseEvent e) {
	switch (ButtonType){
	case 1: // continue
	    transitionpv.Play(ButtonType);
	    break;
	case 2: // explore
	    transitionpv.Play(ButtonType);
	    break;
	case 3: // score
	    transitionpv.Play(ButtonType);
	    break;
	// Restart does not call Play; it only changes which buttons are visible.
	case 4: // restart
	    transitionpv.showState(TransitionPageView.STATE_EXPLORE_SCORE);
	    break;
	case 5: // test
	    transitionpv.Play(ButtonType);
	    break;
	}
    }
}
