package com.zenvinor.awt;

import com.zenvinor.sim.PageManager;
import com.zenvinor.sim.util.LockUITask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Handle Exit Menu click.
 *
 */
public class ExitItemListener implements ActionListener, Runnable {

    public void actionPerformed(ActionEvent event) {
        // Clicks are ignored while the UI is locked. Otherwise run() is handed to a LockUITask
        // instead of being called here.
        if (!BufferPanel.LOCK_UI) {
           // make sure the navigation menu is hidden
           BufferPanel.MENU_SHOW = false;
           LockUITask.createLockUITask(this).start();
        }
    }

    /**
     * Shows the exit page
     */
    public void run() {
        PageManager.showPageView(PageManager.ExitPage, false, false);
    }

}
