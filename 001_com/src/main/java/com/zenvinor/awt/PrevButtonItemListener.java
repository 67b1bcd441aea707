package com.zenvinor.awt;

import com.zenvinor.awt.image.ButtonImageItemListener;
import com.zenvinor.sim.PageManager;
import com.zenvinor.sim.util.LockUITask;

import java.awt.event.MouseEvent;

/**
 * MouseListener for the Prev Button
 *
 */
public class PrevButtonItemListener extends ButtonImageItemListener implements Runnable {
	/**
	 * Constructs a PrevButtonItemListener around the active image
	 * @param newActiveImageItem ButtonImageItem to listen to
	 */
	public PrevButtonItemListener(IActiveImage newActiveImageItem) {
		super(newActiveImageItem);
	}

	/**
	 * handle the mouseReleased event when the user clicks on the button to 
	 * go to the previous page
	 * @param evt Java mouse event 
	 */
	public void mouseReleased(MouseEvent evt) {
		//ignore the release while the button is disabled or the UI is locked
		if (item != null && item.isEnabled() & !BufferPanel.LOCK_UI) {
			// Switches the button to image 1 before the page change starts.
			item.showNewImage(1);
			//start the show page thread
			LockUITask task = LockUITask.createLockUITask(this);
			task.start();
		} 
	}

	/**
	 * call ShowPreviousPage thru the PageManager
	 */
	public void run(){
		// Called from the LockUITask started in mouseReleased.
		PageManager.showPrevPage();
	}
}
