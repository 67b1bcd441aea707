/*
 * Drives a ButtonItem's image state from mouse, keyboard and focus events, setting normal (0),
 * rollover (1) or pressed (2). Every mouse and key handler acts only while the button is enabled
 * and BufferPanel.LOCK_UI is false. The focus handlers still record state under the lock but skip
 * drawing. Focus gives the rollover look, so when the mouse enters the button it requests focus
 * instead of drawing rollover directly.
 */
package com.zenvinor.awt;

import com.zenvinor.player.PlayerConstants;
import com.zenvinor.util.SSProperties;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class ButtonItemListener extends ItemActionListenerAdaptor implements PlayerConstants, FocusListener
{
	ButtonItem button;

	//===========================================================================================

	public ButtonItemListener(ButtonItem button)
	{
		this.button = button;
	}

	//===========================================================================================

	public void mouseReleased(MouseEvent me)
	{
		log("mouseReleased");

		if (!BufferPanel.LOCK_UI)
		{
			if (button.isEnabled())
			{
				// A release counts as rollover only if it lands inside the button while the button
				// still holds focus; otherwise the button returns to normal.
				if (button.contains(me.getX(), me.getY()) && button.hasFocus())
				{
					button.setButtonStateAndDraw(1);
				}
				else
				{
					button.setButtonStateAndDraw(0);
				}
			}
		}
	}

	//===========================================================================================

	public void mousePressed(MouseEvent me)
	{
		log("mousePressed");

		if (!BufferPanel.LOCK_UI)
		{
			if (button.isEnabled())
			{
				button.setButtonStateAndDraw(2);
			}
		}
	}

	//===========================================================================================

	public void mouseExited(MouseEvent me)
	{
		log("mouseExited");

		if (!BufferPanel.LOCK_UI)
		{
			if (button.isEnabled())
			{
				button.setButtonStateAndDraw(0);
			}
		}
	}

	//===========================================================================================

	public void mouseEntered(MouseEvent me)
	{
		log("mouseEntered");

		if (!BufferPanel.LOCK_UI)
		{
			if (button.isEnabled())
			{
				if (button.hasFocus())
				{
					button.setButtonStateAndDraw(1);
				}
				else
				{
					// focusGained then draws the rollover state, so it is not set here.
					button.requestFocus();
				}
			}
		}
	}

	//===========================================================================================

	public void mouseDragged(MouseEvent me)
	{
		log("mouseDragged");

		if (!BufferPanel.LOCK_UI)
		{
			if (button.isEnabled())
			{
				// Dragging out of the button shows normal, and dragging back in shows pressed
				// again.
				if (button.contains(me.getX(), me.getY()))
				{
					button.setButtonStateAndDraw(2);
				}
				else
				{
					button.setButtonStateAndDraw(0);
				}
			}
		}
	}

	// Enter or Space shows the pressed state
	public void keyPressed(KeyEvent ke)
	{
		if (button.isEnabled() && !BufferPanel.LOCK_UI)
		{
			// Only Enter or Space count, and when a screen reader is enabled these keys leave the
			// image alone.
			if (((ke.getKeyChar() == '\n') || ke.getKeyChar() == ' ') && !SSProperties.getProps().isScreenReaderEnabled())
			{
				button.setButtonStateAndDraw(2);
			}
		}
	}

	//===========================================================================================

	// Releasing Enter or Space returns to the rollover state
	public void keyReleased(KeyEvent ke)
	{
		if (button.isEnabled() && !BufferPanel.LOCK_UI)
		{
			if (((ke.getKeyChar() == '\n') || ke.getKeyChar() == ' ') && !SSProperties.getProps().isScreenReaderEnabled())
			{
				button.setButtonStateAndDraw(1);
			}
		}
	}

	//===========================================================================================

	public void focusGained(FocusEvent fe)
	{
		log("focusGained");

		if (button.isEnabled() && button.isFocusHighlightEnabled())
		{
			// Under the UI lock, or while pressed, the state is stored without drawing. A pressed
			// state is kept, so gaining focus does not cancel the press.
			if (BufferPanel.LOCK_UI || button.getButtonState() == 2)
			{
				if (button.getButtonState() != 2)
				{
					button.setButtonState(1);
				}
			}
			else
			{
				button.setButtonStateAndDraw(1);
			}
		}
	}

	//===========================================================================================

	public void focusLost(FocusEvent fe)
	{
		log("focusLost");

		// Under the lock an enabled button quietly returns to normal, while a disabled button
		// keeps state 3.
		if (BufferPanel.LOCK_UI || !button.isEnabled())
		{
			if (button.isEnabled())
			{
				button.setButtonState(0);
			}
		}
		else
		{
			button.setButtonStateAndDraw(0);
		}
		// Turning the highlight off lasts one focus cycle, because it is switched back on at every
		// focus loss.
		button.setFocusHighlightEnabled(true);
	}

	//===========================================================================================

	public void freeResources()
	{
		button = null;
	}

	//===========================================================================================

	// Debug logging hook; currently does nothing.
	private void log( String text )
	{
	}

	// end of class ButtonItemListener

}
