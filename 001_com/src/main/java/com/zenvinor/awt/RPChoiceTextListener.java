package com.zenvinor.awt;

import com.zenvinor.data.TextObj;
import com.zenvinor.sim.util.LockUITask;

import java.awt.event.MouseEvent;

/**
 * MouseListener for RPChoiceTextItem objects
 *
 */
class RPChoiceTextListener extends ActiveTextListener {
    /** create a listener around a specific RPChoiceTextItem
     * @param item RPChoiceTextItem to listen to
     */
    public RPChoiceTextListener(IActiveText item) {
		super(item);
    }

    /** handle the mouseReleased event
     * @param evt Java mouse event 
     */
    public void mouseReleased(MouseEvent evt) {
		// Only an enabled item reacts.
		if (item.isEnabled()) {
			//Update text color to show revisiting color
			item.setForeground(((TextObj) item.getDataObj())
					.getForeground());
			LockUITask task = LockUITask.createLockUITask((RPChoiceTextItem) item);
			task.start();
		}

    }

    /** handle the mouseEntered event */
    public void mouseEntered(MouseEvent evt) {
		// Entering highlights only after a real mouse move since the last page reset.
		if (!BufferPanel.LOCK_UI && PageView.mouseMoved && item.isEnabled()){
			((RPChoiceTextItem) item).mouseEnter();
		}
    }

    /** handle the mouseExited event */
	public void mouseExited(MouseEvent evt) {
		// Exiting does not wait for a mouse move, so a highlight can always be cleared.
		if (!BufferPanel.LOCK_UI && item.isEnabled()) {
			((RPChoiceTextItem) item).mouseExit();
		}
    }

}
