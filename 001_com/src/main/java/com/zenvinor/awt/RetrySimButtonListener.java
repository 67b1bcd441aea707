package com.zenvinor.awt;

import com.zenvinor.sim.PageManager;

/**
 * Same gating as RetryButtonListener, but run() restarts the whole simulation instead of the
 * current scenario.
 */
class RetrySimButtonListener extends RetryButtonListener {
	/**
	 * Constructs a RetrySimButtonListener around the active text
	 * @param newActiveText TextView to listen to
	 */
	public RetrySimButtonListener(IActiveText newActiveText) {
		super(newActiveText);
	}

    public void run(){
		PageManager.retrySimulation();
	}
}
