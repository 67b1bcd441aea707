/*
 * Draws a page button as one of four state images and tracks that state: 0 normal, 1 rollover, 2
 * pressed and 3 disabled, as the listeners and DragSourceItem use them. Each constructor ends in
 * makeListener, which makes the item focusable and attaches a ButtonItemListener that changes the
 * state on mouse, key and focus events. A static table shared by all buttons maps each registered
 * button to an ActionListener. handleMnemonic uses that table to match a key event to a button's
 * mnemonic, show the pressed or normal image, and fire the listener on release. paint chooses the
 * image from the current state.
 */
package com.zenvinor.awt;

import com.zenvinor.io.PlayerAssetLoader;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class ButtonItem extends PageItem
{
	//===================================================================================================

	protected static Hashtable buttonsAndListeners = null;

	//===================================================================================================

	protected int buttonState;
	/**
	 * Indexed by buttonState, so it needs an entry for every state the button can reach; the
	 * single-image constructor fills four slots.
	 */
	protected ImageObj[] images;
	protected String buttonText = "";
	protected Font buttonFont = null;
	protected int stringLocX = 0;
	protected int stringLocY = 0;
	protected int mnemonicInteger;
	protected boolean mnemonicUsesControl;
	protected boolean mnemonicUsesShift;

	private boolean enableFocusHighlight = true;

	//===================================================================================================

	public static void initHash()
	{
		// Replacing the table drops every earlier registration.
		// addButtonAndListenerForKeyAcceleration needs this to have run first, or it finds a null
		// table.
		buttonsAndListeners = new Hashtable();
	}

	//===================================================================================================

	public static void addButtonAndListenerForKeyAcceleration(Object button,
	                                                          Object listener)
	{
		buttonsAndListeners.put(button, listener);
	}

	//===================================================================================================

	public void setImages(ImageObj[] images)
	{
		this.images = images;
	}

	//===================================================================================================

	public ImageObj[] getImages()
	{
		return images;
	}

	//===================================================================================================

	public ButtonItem() {
		makeListener();
	}

	//===================================================================================================

	public void init() throws IOException {
	}

	//===================================================================================================

	public ButtonItem(Rectangle loc, ImageObj[] images, boolean updatesAnswer) {
		super(loc, updatesAnswer);
		this.images = images;

		makeListener();
	}

	//===================================================================================================

	public ButtonItem(Rectangle bounds, ImageObj images, boolean updatesAnswer)
	{
		// Builds a four-slot array and puts the one image in every slot, so all states look the
		// same.
		this(bounds, new ImageObj[4], updatesAnswer);
		for (int i = 0; i < this.images.length ; ++i)
		{
			this.images[i] = images;
		}
	}

	//===================================================================================================

	public ButtonItem(Rectangle bounds, int set, int image, boolean updatesAnswer)
	{
		// The loader result goes to the array constructor, the same way DragSourceItem passes this
		// call to setImages.
		this(bounds, PlayerAssetLoader.getButtonImageObj(set, image), updatesAnswer);
	}

	//===================================================================================================

	public ButtonItem(Rectangle bounds, boolean updatesAnswer)
	{
		// Leaves images null, so setImages must supply them before the button is painted.
		this(bounds, (ImageObj[]) null, updatesAnswer);
	}

	//===================================================================================================

	protected void makeListener() {
		// Focus is needed because focus events drive the rollover state in ButtonItemListener.
		setFocusTraversable(true);
		addListener(new ButtonItemListener(this));
	}


	//===================================================================================================

	/** Sets the mnemonic to be used for keyboard acceleration of this button
	 * without shift down
	 */
	public void setMnemonic(int virtualKeyCode, boolean withControlDown)
	{
		setMnemonic(virtualKeyCode, withControlDown, false);
	}

	//===================================================================================================

	/** Sets the mnemonic to be used for keyboard acceleration of this button.*/
	public void setMnemonic(int virtualKeyCode, boolean withControlDown, boolean withShiftDown)
	{
		// A mnemonic matches only when the key code and both modifier flags equal the event's.
		// Until this is called, the code stays 0 with no modifiers.
		this.mnemonicInteger = virtualKeyCode;
		this.mnemonicUsesControl = withControlDown;
		this.mnemonicUsesShift = withShiftDown;
	}

	//===================================================================================================

	/** Finds the associated button and calls state appropriate method
	 */
	public static boolean handleMnemonic(KeyEvent ke, int buttonState)
	{
		// Without initHash no button can be registered, so no key is claimed.
		if (buttonsAndListeners == null)
		{
			return false;
		}
		Enumeration items = buttonsAndListeners.keys();
		ButtonItem button;

		while (items.hasMoreElements())
		{
			button = (ButtonItem) items.nextElement();
			// Only the first matching button in table order is handled, because the method returns
			// true at once.
			if (button.mnemonicInteger == ke.getKeyCode() &&
			    button.mnemonicUsesControl == ke.isControlDown() &&
			    button.mnemonicUsesShift == ke.isShiftDown())
			{
				try
				{
					// A disabled button (state 3) still claims the key, but it neither changes its
					// image nor fires.
					if (button.getButtonState() != 3)
					{
						button.setButtonStateAndDraw(buttonState);
						// State 0 is the release step. A key press passed as 2 shows the pressed
						// image. The matching release, passed as 0, restores the normal image and
						// fires the button's listener with a null event, so listeners must not
						// read the event.
						if (buttonState == 0)
						{
							ItemContainer.resetIdleItem();
							((ActionListener) buttonsAndListeners.get(button)).actionPerformed(null);
						}
					}
				}
				catch(Exception e)
				{
					// A failing listener is only printed, and the key still counts as handled.
					e.printStackTrace();
				}
				return true;
			}
		}

		return false;
	}

	//===================================================================================================

	void setButtonState(int state) {
		// Sets the state without repainting; listeners use this where drawing should wait.
		buttonState = state;
	}

	//===================================================================================================

	public int getButtonState() {
		return buttonState;
	}

	//===================================================================================================

	public void setButtonStateAndDraw(int state) {
		// Does nothing when the state is unchanged, and paints only once the item is inside a
		// container.
		if (state != buttonState) {
			setButtonState(state);

			if (getParent() != null) {
				clippedPaint();
			}
		}
	}

	//===================================================================================================

	public boolean isActive() {
		// A button in the disabled state is never active, whatever PageItem reports.
		return buttonState != 3 && super.isActive();
	}

	//===================================================================================================

	public void setEnabled(boolean val) {
		// Returning early keeps a repeated call from resetting a pressed or rollover state to
		// normal.
		if (isEnabled() == val)
		{
			// no change
			return;
		}

		super.setEnabled(val);

		if (val)
		{
			setButtonState(0);
		}
		else
		{
			// Hides any tooltip this button is showing before it switches to the disabled image.
			ToolTipHolder.instance().hideToolTip(this);
			setButtonState(3);
		}

		// setButtonState does not draw, so this single repaint covers both branches.
		repaint();
	}

	//===================================================================================================

	public boolean isFocusHighlightEnabled()
	{
		return enableFocusHighlight;
	}

	//===================================================================================================

	public void setFocusHighlightEnabled(boolean tof)
	{
		this.enableFocusHighlight = tof;
	}

	//===================================================================================================

	public void paint(Graphics g)
	{
		if (isVisible())
		{
			// The image fills the item's own area from its origin, sized to its current bounds.
			images[buttonState].paint(g, new Rectangle(0, 0, getBounds().width, getBounds().height));
		}
	}

	//===================================================================================================

	public void freeResources()
	{
		super.freeResources();
		// After this the images array is gone, so the button must not be painted again.
		images = null;
	}
}
