/*
 * Lets the user move a PopupItem with the mouse or the arrow keys. A press inside the enabled item
 * arms a drag. The first drag event attaches the item's drag copy to the same parent, hides the
 * original, stops popup animation and disables its behaviors; later drag events move the copy. On
 * release the copy is removed, and the original moves to the clamped release point, becomes
 * visible and gets its behaviors back. adjustX and adjustY clamp every position to the parent's
 * bounds.
 */
package com.zenvinor.awt;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class DragPopupItemListener extends ItemActionListenerAdaptor
{
	PopupItem orig;
	TextItem drag;
	/**
	 * inDrag is true from the first drag event until release, while dragStarted only means that a
	 * press armed a drag.
	 */
	boolean inDrag;
	boolean dragStarted;
	static Cursor customCursor = null;
	int dragCount; // number of drag events since the drag started

	//===================================================================================================

	public DragPopupItemListener(PopupItem item)
	{
		drag = item.getDragItem();
		orig = item;
		inDrag = false;
	}

	//===================================================================================================


    public void mousePressed(MouseEvent me)
    {
		dragStarted = false;
		// Every press resets dragStarted, so a press outside the item or on a disabled item
		// cancels any armed drag.
		if (orig.getBounds().contains(me.getX(), me.getY()))
		{
			if (orig.isEnabled())
			{
				dragStarted = true;
				dragCount = 0;
			}
		}
    }

	//===================================================================================================

	public void mouseDragged(MouseEvent me )
	{
		if (dragStarted && !inDrag)
		{
			// The drag copy is attached once, keeps its parent across later drags, and starts at
			// the original's bounds.
			if (drag.getParent() == null)
			{
				orig.getParent().add(drag);
				drag.setBounds(orig.getBounds());
			}

			// hide the item that was picked up
			orig.hideForDrag();

			PopupItem.stopAnimation();

			// disable the item's behaviors while it is dragged
			orig.setItemBehaviorsEnabled( false );

			drag.setVisible(true);
		}

		if (dragStarted)
		{
			inDrag = true;
			dragCount++;

			// only move the drag item on every third drag event
			if (dragCount%3 == 1)
			{
				// dragCount is incremented before the test, so moves happen on events 1, 4, 7 and
				// so on, and the first drag event moves the copy at once.
				dragTo(adjustX(me.getX(),drag), adjustY(me.getY(), drag));
			}
		}
	}

	//===================================================================================================


	private int adjustX(int x, Component c)
	{
		// Prevent from dragging off right side of screen
		if (x + c.getBounds().width > c.getParent().getBounds().width)
		{
			// Example with parent width 500 and item width 100: x of 450 gives 450+100 > 500, so x
			// becomes 500-100-2 = 398. An x of 0 or less becomes 3, and any other x is kept.
			x = c.getParent().getBounds().width - c.getBounds().width - 2;
		}
		// prevent from dragging off left side of screen
		else if (x <= 0)
		{
			x = 3;
		}
		return x;
	}

	//===================================================================================================

	private int adjustY(int y, Component c)
	{
		// prevent from dragging off bottom of screen
		if (y + c.getBounds().height > c.getParent().getBounds().height)
		{
			// Same rule vertically: with parent height 300 and item height 50, y of 280 becomes
			// 248, and y of 0 or less becomes 3.
			y = c.getParent().getBounds().height - c.getBounds().height - 2;
		}
		// Prevent from dragging off top of screen
		else if (y <= 0)
		{
			y = 3;
		}

		return y;
	}

	//===================================================================================================

	/** Moves this item to the given location */
	private void dragTo(int x, int y)
	{
		// Hiding before the move and showing after makes the copy redraw at its new place.
		drag.setVisible(false);
		drag.setLocation(x, y);
		drag.setVisible(true);
	}

	//===================================================================================================

	public void mouseReleased(MouseEvent me)
	{
		// Only a release that followed at least one drag event restores the original; a click
		// without dragging changes nothing.
		if (orig.isEnabled() && inDrag)
		{
			drag.setVisible(false);
			drag.getParent().remove(drag);
			// The original's new position is the release point, clamped by the original's own
			// size, not the copy's.
			orig.setLocation(adjustX(me.getX(), orig), adjustY(me.getY(), orig));

			//Make the original item visible
			orig.showForDrag();
			orig.setItemBehaviorsEnabled(true);

			inDrag = false;
			dragStarted = false;
		}
	}

	//===================================================================================================

	public void mouseIsOver(boolean in, Component comp)
    {
		// Sets the cursor only when it differs, so repeated move events do not reset it each time.
		if (in && comp.getCursor().getType() != Cursor.MOVE_CURSOR)
		{
			comp.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		}
		else if (!in && comp.getCursor().getType() != Cursor.DEFAULT_CURSOR)
		{
			comp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	//===================================================================================================

	public void mouseMoved(MouseEvent me)
	{
		if (orig.isVisible() && orig.isEnabled())
		{
			if (orig.getBounds().contains(me.getX(), me.getY()))
			{
				// The cursor is set on the event's source component, showing the move cursor while
				// the pointer is over the item.
				mouseIsOver(true, (Component) me.getSource());
			}
			else
			{
				mouseIsOver(false, (Component) me.getSource());
			}
		}
	}

	//===================================================================================================

	public void keyPressed(KeyEvent e)
	{
		if (!isMoveKey(e))
		{
			return;
		}

		Rectangle rect = orig.getBounds();

		// Each arrow key nudges the item 5 pixels, clamped: at y of 3, Up gives -2, which adjustY
		// turns back into 3.
		switch(e.getKeyCode())
		{
			case KeyEvent.VK_LEFT:
				int x = adjustX(rect.x -5, orig);
				orig.setBounds(x, rect.y, rect.width, rect.height);
				break;
			case KeyEvent.VK_UP:
				int y = adjustY(rect.y - 5, orig);
				orig.setBounds(rect.x, y, rect.width, rect.height);
				break;
			case KeyEvent.VK_RIGHT:
				x = adjustX(rect.x +5, orig);
				orig.setBounds(x, rect.y, rect.width, rect.height);
				break;
			case KeyEvent.VK_DOWN:
				y = adjustY(rect.y +5, orig);
				orig.setBounds(rect.x, y, rect.width, rect.height);
				break;
		}
	}

	private boolean isMoveKey(KeyEvent e)
	{
		return (e.getKeyCode() == KeyEvent.VK_UP ||
			e.getKeyCode() == KeyEvent.VK_DOWN ||
			e.getKeyCode() == KeyEvent.VK_RIGHT ||
			e.getKeyCode() == KeyEvent.VK_LEFT);
	}
}
