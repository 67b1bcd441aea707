/*
 * Mouse listener for the exit page's OK button. On release, unless the UI is locked, it starts a
 * LockUITask that calls run() and detaches the page view's button listeners. run resets influencer
 * states or retries the scenario, depending on the previous page, and then exits the simulation.
 */
package com.zenvinor.awt;

import com.zenvinor.sim.PageManager;
import com.zenvinor.sim.SimContext;
import com.zenvinor.sim.util.LockUITask;

import java.awt.event.MouseEvent;

class OkButtonListener extends CancelButtonListener {
    protected ExitPageView pageView = null;

    public OkButtonListener(IActiveText btn, ExitPageView pv) {
        super(btn);
        pageView = pv;
    }

    public void mouseReleased(MouseEvent e) {
        if (!BufferPanel.LOCK_UI){
           LockUITask.createLockUITask(this).start();
            // Tidy up event handlers
            pageView.freeButtonMouseListeners();

        }
    }

    public void run() {
        if (PageManager.getSimObject() != null && PageManager.isPreviousPageScenarioLevelEntry()) {
            PageManager.getSimObject().resetInfluencerStates();
        } else if (PageManager.getSimObject()!= null && !PageManager.previousSceneWasScenarioLevelEntry() && !PageManager.isSummaryPageDisplayed()) {
            PageManager.getSimObject().retryScenario();
        }

        SimContext.getInstance().exit();
    }

}
