/*
 * Base AWT component for items that can be clicked or take focus. It keeps its own focus flag and
 * a static reference to the focused item, shows and hides a tool tip as focus comes and goes,
 * hands key presses and releases to the ButtonManager singleton, and draws an XOR focus rectangle.
 * Action listeners sit in two multicaster chains. Adding to either chain first attaches
 * ActionBehavior and makes the item focus traversable. fireActionEvent notifies plain listeners
 * before behavior listeners, and reaches the behavior listeners only while item behaviors are
 * enabled.
 */
package com.zenvinor.awt;

import com.zenvinor.io.StyleSheets;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

//	This class is the base class for visual items which accept focus or can be clicked.
//
public class Item extends Component 
	implements ActionBehaviorCallbacks
{
	/**
	 * Set only by processFocusEvent; hasFocus, requestFocus and setToolTipText read this flag
	 * instead of AWT's own focus state.
	 */
	private boolean hasFocus = false;

	protected boolean isItemFocusTraversable = false;
	/**
	 * Shared by all items: the last item to gain focus, cleared only when that same item loses
	 * focus.
	 */
	private static Item currentlyFocusedItem = null;
	protected String toolTipText;
    public String winRunnerTag;
    
	private ActionListener actionListener;
	private ActionListener behaviorActionListener;
	private boolean itemBehaviorsEnabled = true;
	private boolean haveActionBehavior = false;
	
	public String getWinRunnerTag()
	{
		return winRunnerTag;
	}
	
	public Item()
	{
		// Enabling these masks makes AWT deliver focus and key events to the process methods below
		// even when no listener is attached.
		enableEvents(AWTEvent.FOCUS_EVENT_MASK + AWTEvent.KEY_EVENT_MASK);
	}
	
	public void processKeyEvent( KeyEvent ke )
	{
		switch ( ke.getID() )
		{
			case KeyEvent.KEY_PRESSED:
				ButtonManager.getInstance().handleKeyPressed(ke);
				break;
			case KeyEvent.KEY_RELEASED:
				ButtonManager.getInstance().handleKeyReleased(ke);
				break;
		}
		// Calling super after ButtonManager delivers the event to any registered KeyListeners.
		super.processKeyEvent(ke);
	}
		
	public Item(Rectangle itemRect, boolean isVisible )
	{
		this();
		// A null rectangle leaves the component's default bounds in place.
		if (itemRect != null)
		{
			this.setBounds(itemRect);
		}
		this.setVisible(isVisible);
	}

	public Item(Rectangle itemRect)
	{
		this(itemRect, true);
	}

	public void addListener(ItemActionListener listener)
	{
		addMouseListener(listener);
		addMouseMotionListener(listener);
		addKeyListener(listener);

		// ItemActionListener does not extend FocusListener, so focus events are wired only when
		// the listener also implements it.
		if (listener instanceof FocusListener)
		{
			addFocusListener((FocusListener)listener);
		}
	}

	public void setToolTipText(String tip)
	{
		toolTipText= tip;
		// If the item already has focus the new tip is shown at once instead of waiting for the
		// next focus gain.
		if (hasFocus)
		{
			ToolTipHolder.instance().showToolTip(this, toolTipText);
		}
	}
	
	public void setToolTipTextFormatted(String tip)
	{
		setToolTipText(StyleSheets.format(9, tip));
	}
	
	public String getToolTipText()
	{
		return toolTipText;
	}

	public void clearToolTipText()
	{
		toolTipText= null;
		ToolTipHolder.instance().hideToolTip(this);

	}
	
	public void processFocusEvent(FocusEvent foc)
	{
		int fid = foc.getID();

		// Repeated gain or loss events return early without reaching super, so listeners see each
		// change only once.
		if (hasFocus && fid == FocusEvent.FOCUS_GAINED)
			return;

		if (!hasFocus && fid == FocusEvent.FOCUS_LOST)
			return;

		switch( fid )
		{
		case FocusEvent.FOCUS_GAINED:
			hasFocus = true;
			currentlyFocusedItem = this;
			if (toolTipText != null)
			{
				ToolTipHolder.instance().showToolTip(this, toolTipText);
			}
			break;
		case FocusEvent.FOCUS_LOST:
			hasFocus = false; 
			// The static reference is cleared only if it still points here, since another item may
			// have gained focus first.
			if (this == currentlyFocusedItem)
			{
				currentlyFocusedItem = null;
			}
			if (toolTipText != null)
			{
				ToolTipHolder.instance().hideToolTip(this);
			}
			break;
		}
		super.processFocusEvent(foc);
	}
		
	public boolean hasFocus()
	{
		return hasFocus;
	}

	public static Item getCurrentlyFocusedItem()
	{
		return currentlyFocusedItem; 
	}

	public void paintFocusBox(boolean doFocus)
	{
		Graphics g = this.getGraphics();
		try
		{
			paintFocusBox(doFocus, g);
		}
		finally
		{
			if (g != null) g.dispose();
		}
	}

	public void paintFocusBox(boolean doFocus, Graphics g)
	{
		// One is subtracted because drawRect covers width+1 by height+1 pixels; a 50x20 item gets
		// a box from (0,0) to (49,19).
		paintFocusBox(doFocus, g, 0, 0, this.getSize().width-1, this.getSize().height-1);
	}

	public void paintFocusBox(boolean doFocus, Graphics g, int x, int y, int width, int height)
	{
		if (!this.isVisible() || g == null) return;
		if( BufferPanel.LOCK_UI ) return;
		// Drawing on a copy keeps the XOR mode and colour out of the caller's Graphics.
		Graphics graphics = g.create();
		if (graphics != null)
		{
			// In XOR mode, drawing the same rectangle twice restores the pixels underneath.
			graphics.setXORMode(Color.white);
			graphics.setColor(Color.blue);
			graphics.drawRect(x,y,width,height);
			graphics.setPaintMode();
			graphics.dispose();
		}
	}

	public void paintFocusBoxIfFocused(Graphics g)
	{
		if( hasFocus() ) paintFocusBox(true, g);
	}
	
	public void requestFocus()
	{
		// The request is skipped while the item's own flag says it already has focus.
		if (!hasFocus)
		{
			super.requestFocus();
		}
	}

	public void freeResources()
	{
		toolTipText = null;
	}

	public void freeAwtResources()
	{
		toolTipText = null;
	}

	// This method will return true if both enabled and visible.
	public boolean isActive()
	{
		return (this.isEnabled() && this.isVisible() );
	}
	
	public void play()
	{
	}
	
	public void highlight()
	{
	}
	
	public void unhighlight()
	{
	}
	
	public void halt()
	{
	}	

	public void update(Graphics g)
	{
	    paint(g);
	}
	
	public void drawNow()
	{
		// getGraphics returns null when the component is not displayable; only the dispose is
		// guarded against that here.
		Graphics g = getGraphics();
		try
		{
			paint(g);
		}
		finally
		{
			if (g != null) g.dispose();
		}
	}
	
	public boolean isFocusTraversable()
	{
		// A disabled or hidden item leaves traversal without losing its traversable flag, and is
		// back in once it is enabled and visible again.
		if (this.isEnabled() && this.isVisible() && isItemFocusTraversable)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void setFocusTraversable(boolean traversable)
	{
		isItemFocusTraversable = traversable;
	}
	
	public void setItemBehaviorsEnabled(boolean enabled)
	{
	    itemBehaviorsEnabled = enabled;
	}
	
	// Implement the methods for ActionBehaviorCallbacks.
	public void addActionListener(ActionListener listener)
	{
		ensureHaveActionBehavior();
		actionListener = AWTEventMulticaster.add(actionListener, listener);
	}

	public void removeActionListener(ActionListener listener)
	{
		// Removing listeners neither detaches ActionBehavior nor turns traversal off.
		actionListener = AWTEventMulticaster.remove(actionListener, listener);
	}

	public void addItemBehaviorListener(ActionListener listener)
	{
		ensureHaveActionBehavior();
		behaviorActionListener = AWTEventMulticaster.add(behaviorActionListener, listener);
	}
	
	public void removeItemBehaviorListener(ActionListener listener)
	{
		behaviorActionListener = AWTEventMulticaster.remove(behaviorActionListener, listener);
	}
	
	private void ensureHaveActionBehavior()
	{
		// Runs once per item: the first add of either listener kind attaches ActionBehavior and
		// turns on traversal.
		if ( !haveActionBehavior )
		{
			ActionBehavior.addTo(this);
			setFocusTraversable(true);
			haveActionBehavior = true;
		}
	}
	
	public void fireActionEvent(ActionEvent e)
	{
		// First send the event to the plain action listeners.
		// Then to the listeners from item behaviors.
		if ( actionListener != null )
		{
			actionListener.actionPerformed(e);
		}
		
		if ( behaviorActionListener != null && this.itemBehaviorsEnabled )
		{	
			behaviorActionListener.actionPerformed(e);
		}
	}
}
