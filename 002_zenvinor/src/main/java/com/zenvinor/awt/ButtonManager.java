package com.zenvinor.awt;

import com.zenvinor.util.SSProperties;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

/**
 * Sends key events first to button mnemonics and then to the global hotkeys. The singleton is
 * created on first use, and getInstance is not synchronized.
 */
public class ButtonManager
{

	//===================================================================================================

	private static ButtonManager innerInstance;
	/**
	 * The container that F5 repaints. While it is null, F5 is not handled.
	 */
	private static Container repaintContainer;

	//===================================================================================================

	/** Singleton pattern invocation method. */
	public static ButtonManager getInstance()
	{
		if (ButtonManager.innerInstance == null)
		{
			ButtonManager.innerInstance  = new ButtonManager();
		}

		return ButtonManager.innerInstance;
	}

	//===================================================================================================

	/** Private constructor */
	private ButtonManager()
	{
		// Nothing here
	}

	//===================================================================================================

	public static void setRepaintContainer(Container cont)
	{
		repaintContainer = cont;
	}

	//===================================================================================================

	/** Forwards keyPressed events to the button mnemonics and global hotkeys.
	 */
	public boolean handleKeyPressed(KeyEvent ke)
	{
		// A key press shows the matching button as pressed (state 2).
		return
			handleMnemonic(ke, 2);
	}

	//===================================================================================================

	/** Forwards keyReleased events to the button mnemonics and global hotkeys.
	 */
	public boolean handleKeyReleased(KeyEvent ke)
	{
		// A key release sets state 0, which is the only state that fires a button's action.
		return
			handleMnemonic(ke, 0);
	}

	//===================================================================================================

	/** if connected ButtonItem handles mnemonic then stop here, else check for
	 * global hotkeys in the player
	 */
	public boolean handleMnemonic(KeyEvent ke, int buttonState)
	{
		// While the UI is locked, every key is reported as handled, so no later handler sees it.
		if (BufferPanel.LOCK_UI)
		{
			return true;
		}

		if (com.zenvinor.awt.ButtonItem.handleMnemonic(ke, buttonState))
		{
			return true;
		}

		return handleGlobalHotKeys(ke, buttonState);
	}

	//===================================================================================================

	/** Handles the global hotkeys Ctrl+Y and F5 on key release
	 */
	private boolean handleGlobalHotKeys(KeyEvent	ke, int buttonState)
	{
		// Hotkeys act only on key release. Presses always return false here.
		if (buttonState != 0)
		{
			return false;
		}

		// This is to toggle debugging
		if (ke.getKeyCode() == KeyEvent.VK_Y && ke.isControlDown())
		{
			if (SSProperties.getProps().isEnabled("DEBUG"))
			{
				SSProperties.getProps().put("DEBUG", "false");
				Toolkit.getDefaultToolkit().beep();
			}
			else
			{
				SSProperties.getProps().put("DEBUG", "true");
				// One beep means debug was turned off, two beeps mean it was turned on. The sleep
				// blocks the calling thread for 300 ms.
				Toolkit.getDefaultToolkit().beep();
				try
				{
					Thread.sleep(300);
				}
				catch (InterruptedException e) {}
				Toolkit.getDefaultToolkit().beep();
			}

			return true;
		}

		// F5 repaints the repaint container
		else if (ke.getKeyCode() == KeyEvent.VK_F5 && repaintContainer != null)
		{
			repaintContainer.repaint();
			return true;
		}

		return false;
	}

	//===================================================================================================

	// end of class ButtonManager

}
