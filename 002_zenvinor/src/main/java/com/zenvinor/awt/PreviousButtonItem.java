package com.zenvinor.awt;

import com.zenvinor.player.NavigationState;
import com.zenvinor.player.PlayerController;

import java.awt.Rectangle;

/**
 * The class used to represent to Previous Button on the player
 */
public class PreviousButtonItem extends ButtonFilteredItem {

	private PlayerController player;

	/**
	 * Constructor
	 */
	public PreviousButtonItem(Rectangle rect, int xVal, int yVal, PlayerController playerController) {
		super(rect, xVal, yVal, true, ".gif");
		player = playerController;
		winRunnerTag = "Previous Page";
	}


	/**
	 * Sets whether the button is enabled and visible, depending on the given NavigationState
	 */
	public void update(NavigationState navState, int playbackEngineState) {

	    // The state comes from NavigationState, not the playbackEngineState argument. 3 hides the
	    // button, and any other non-zero value disables it.
	    if (NavigationState.getPlaybackEngineState() == 3) {
			setVisible(false);
		} else {
		    setVisible(true);

		    if (NavigationState.getPlaybackEngineState() != 0)
                setEnabled(false);
            else if (navState.isShowingArbitraryPage()) {
				if (navState.isPrevEnabled4CurrentArbitraryPage())
					setEnabled(true);
				else
					setEnabled(false);
            }
		    else if (navState.getCurrentPageNumber() == 0 && navState.getCurrentTopicNumber() == 0 && navState.getCurrentLessonNumber() == 0) {
				setEnabled(false);	//Very first topic case.
			}
			else if (navState.getCurrentPageNumber() == 0 && player.isMasteryReviewEnabled) {
				setEnabled(false);	//Mastery Mistakes-only case.
			}
			else if (navState.getCurrentPageNumber() == 0 && player.isDirectTopicAccessEnabled) {
				setEnabled(false);	//Direct-Topic-Access case.
			}
			else if (navState.getCurrentPageNumber() == 0 && navState.getCurrentTopicNumber() == 0 && player.isDirectLessonAccessEnabled) {
				setEnabled(false);	//Direct-Lesson-Access case.
			}
			else if (!navState.isPrevEnabled4CurrentArbitraryPage()){	//"Prev" disabled for the current page
				setEnabled(false);
			}
			else {
				setEnabled(true);
			}
		}
	}

	/**
	 * Frees the resources used by this class.
	 */
	public void freeResources() {
		super.freeResources();
		player = null;
	}


}
