package com.zenvinor.awt;

import com.zenvinor.sim.PageManager;

/**
 * Handles the Continue Button in Summary Page
 *
 */
class ContinueButtonListener extends RetryButtonListener {

    /**
     * Overrides only run(); everything else is inherited from RetryButtonListener.
     */
    public ContinueButtonListener(IActiveText tempButton) {
        super(tempButton);
    }

    /**
     * Shows the base page
     */
    public void run() {
        PageManager.showPageView(PageManager.BasePage, false, false);
    }
}
