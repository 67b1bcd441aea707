package com.zenvinor.awt;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.KeyEvent;

/**
 * Panel that suppresses updates while the UI is locked and
 * forwards key events to the ButtonManager.
 */
public class LockedUpdatePanel extends Panel
{
	public LockedUpdatePanel()
	{
		// With a null layout, children keep the bounds they are given.
		super(null);

		// enable key events so processKeyEvent receives them
		enableEvents(AWTEvent.KEY_EVENT_MASK);
	}

	public LockedUpdatePanel(LayoutManager layout)
	{
		super(layout);

		// enable key events so processKeyEvent receives them
		enableEvents(AWTEvent.KEY_EVENT_MASK);
	}

	/**
	 * Do not allow update if flagged otherwise.
	 */
	public void update(Graphics g)
	{
		// Repaint requests wait while either flag is set: LockUITask's epilogue paints the collected
		// panels directly, and a request that comes meanwhile (a page change under a screen reader
		// only repaints) is asked again after a pause, as BufferPanel.clippedPaint does.
		if ((!BufferPanel.LOCK_UI) && (!BufferPanel.UPDATE))
			paint(g);
		else
		{
			try
			{
				Thread.sleep(250);
			}
			catch (InterruptedException e) {}
			repaint();
		}
	}

    public void processKeyEvent(KeyEvent e)
    {
        switch (e.getID()) 
        {
            case KeyEvent.KEY_PRESSED:
				ButtonManager.getInstance().handleKeyPressed(e);
                break;
			case KeyEvent.KEY_RELEASED:
				ButtonManager.getInstance().handleKeyReleased(e);
                break;
        }
        // The event is still passed on, so registered KeyListeners get it after ButtonManager.
        super.processKeyEvent(e);
    }
}
