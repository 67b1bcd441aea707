package com.zenvinor.awt;

import com.zenvinor.sim.PageManager;
import com.zenvinor.sim.util.LockUITask;

import java.awt.event.MouseEvent;

/**
 * MouseListener for the Retry Button
 *
 */
class RetryButtonListener extends ActiveTextListener {
	/**
	 * Constructs a RetryButtonListener around the active text
	 * @param newActiveText TextView to listen to
	 */
	public RetryButtonListener(IActiveText newActiveText) {
		super(newActiveText);
	}

	/**
	 * handle the mousePressed event 
	 */
	public void mousePressed(MouseEvent evt) {
	    // A press is forwarded to the superclass mouseClicked, not mousePressed, and only while
	    // the UI is unlocked.
	    if (!BufferPanel.LOCK_UI)
			super.mouseClicked(evt);
	}

	/**
	 * handle the mouseClicked event
	 */
	public void mouseClicked(MouseEvent evt) {
	    if (!BufferPanel.LOCK_UI)
		super.mouseClicked(evt);
	}

	/**
	 * handle the mouseReleased event; only start the retry while the item 
	 * is enabled and the UI is not locked
	 */
	public void mouseReleased(MouseEvent evt) {
	// The superclass handling runs even while the UI is locked. Only the retry itself is gated.
	super.mouseReleased(evt);
	    if (item.isEnabled() && !BufferPanel.LOCK_UI) {
			//start the showpage thread
			LockUITask task = LockUITask.createLockUITask(this);
			task.start();
        }
	}
    
	public void run(){
		PageManager.retryScenario();
	}
}
