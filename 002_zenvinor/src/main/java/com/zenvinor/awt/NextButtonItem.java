package com.zenvinor.awt;

import com.zenvinor.awt.assess.MultiPathSummaryPage;
import com.zenvinor.player.NavigationState;

import java.awt.Rectangle;

/**
 *  Forward button used as navigation link in the navigation bar.
 */
public class NextButtonItem extends ButtonFilteredItem {

    /**
     *
     *@param  bounds   The bounds of the button
     *@param  row      The image row
     *@param  column   The image column
     */
    public NextButtonItem(Rectangle bounds, int row, int column) {
        // Images are loaded with a ".gif" suffix from the given row and column.
        super(bounds, row, column, true, ".gif");
        this.winRunnerTag = "Next Page";
    }

    /**
     *  Activates and deactivates the next button.
     *
     *@param  navigationState     The navigation state
     *@param  theViewRestriction  The current view restriction
     */
    public void update(NavigationState navigationState, int theViewRestriction) {

        // Playback engine state 3 both hides and disables the button. Every other state makes it
        // visible.
        if (NavigationState.getPlaybackEngineState() == 3) {
            setEnabled(false);
            setVisible(false);
        } else {
            this.setVisible(true);
            if (((NavigationState.getPlaybackEngineState() == 2)) || ((NavigationState.getPlaybackEngineState() == 1))) {
                // A multi-path summary page decides for itself, and the return skips the
                // child-page rule.
                if (navigationState.getCurrentPage() instanceof MultiPathSummaryPage) {
                    if (navigationState.getCurrentPage().isNextButtonEnabled()) {
                        this.setEnabled(true);
                    } else {
                        this.setEnabled(false);
                    }
                    return;
                }
                // In states 1 and 2, Next is enabled only on a child page that is not the last
                // child, so top-level pages disable it.
                if (navigationState.getCurrentPage().isChildPage() && !(navigationState.getCurrentPage().isLastChild())) {
                    this.setEnabled(true);
                } else {
                    this.setEnabled(false);
                }
            } else {

                // Any engine state other than 1, 2 or 3 ends here.
                if (navigationState.isShowingArbitraryPage()) {
                    if (navigationState.isNextEnabled4CurrentArbitraryPage()) {
                        this.setEnabled(true);
                    } else {
                        this.setEnabled(false);
                    }
                } else {
                    // Disabled when the current lesson number equals the lesson count. For
                    // example, with 5 lessons, lesson 5 disables Next and lesson 4 enables it.
                    if (navigationState.getCourse().lessons.length == navigationState.getCurrentLessonNumber()) {
                        this.setEnabled(false);
                    } else {
                        this.setEnabled(true);
                    }
                }
            }
        }
    }
}
