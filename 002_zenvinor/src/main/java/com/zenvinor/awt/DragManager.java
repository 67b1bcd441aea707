package com.zenvinor.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * This object manages the behaviour of dragging items in a page.  It is a
 * singleton.
 */
public class DragManager
{
	//===========================================================================================

	private final static DragManager sInstance = new DragManager();

	/**
	 * A non-null source marks a drag in progress. drag, mouseReleased and finishDrag do nothing
	 * while it is null.
	 */
	private DragSourceItem mDragSourceItem;
	private DragFeedbackItem mDragFeedbackItem;

	private DragTargetListener mCurrentTarget;
	private Page mContainer;

	//===========================================================================================

	/** Gets the singleton instance of this class */
	public static DragManager instance()
	{
		return sInstance;
	}

	//===========================================================================================

	/** Initiates the given drag source and feedback items */
	public void initDrag(DragSourceItem sourceItem, DragFeedbackItem feedbackItem)
	{
		mDragSourceItem = sourceItem;
		mDragFeedbackItem = feedbackItem;
		mCurrentTarget = null;
		// The page is looked up once per drag, so the source item must have a Page among its
		// ancestors.
		mContainer = getPage(sourceItem);
	}

	//===========================================================================================

	/** Moves the dragger */
	public void drag(MouseEvent e)
	{
		if (mDragSourceItem == null)
		{
			// no drag in progress
			return;
		}

		// Event coordinates are relative to the source item. A source at (100,50) and an event at
		// (10,5) put the feedback at (110,55).
		int newX = mDragSourceItem.getLocation().x + e.getX();
		int newY = mDragSourceItem.getLocation().y + e.getY();

		mDragFeedbackItem.dragTo(newX, newY);

		Component targetItem =
			mContainer.getTargetItem(newX, newY, mDragFeedbackItem);

		// Notify current drag targets
		if (mCurrentTarget != null && mCurrentTarget != targetItem)
		{
			mCurrentTarget.dragOff();
		}

		if (targetItem instanceof DragTargetListener)
		{
			((DragTargetListener) targetItem).dragOn();
			mCurrentTarget = (DragTargetListener) targetItem;
		}
		else
		{
			mCurrentTarget = null;
		}
	}

	//===========================================================================================

	/** Ends a drag operation if the current target is over a drag target */
	public void mouseReleased(MouseEvent e)
	{
		if (mDragSourceItem == null)
		{
			// no drag in progress
			return;
		}

		// See if we're over a drag target
		Component targetItem =
			mContainer.getTargetItem(mDragFeedbackItem.getLocation().x, mDragFeedbackItem.getLocation().y, mDragFeedbackItem);

		if (targetItem instanceof DragTargetListener)
		{
			finishDrag((DragTargetListener) targetItem);
		}
		else
		{
			cleanup();
		}
	}

	//===========================================================================================

	/** Ends the current drag operation */
	public void finishDrag(DragTargetListener dropPoint)
	{
		if (mDragSourceItem == null)
		{
			// no drag in progress
			return;
		}

		dropPoint.dropOn(mDragSourceItem);
		cleanup();
	}

	//===========================================================================================

	/** Cancels a drag operation in progress */
	public void cancelDrag()
	{
		cleanup();
	}

	//===========================================================================================

	/** Cleans up */
	private void cleanup()
	{
		if (mDragFeedbackItem != null)
		{
			mDragFeedbackItem.setVisible(false);
		}
		mDragSourceItem = null;
		mDragFeedbackItem = null;
		mCurrentTarget = null;
	}

	//===========================================================================================

	/** Indicates whether the given key event should initiate drag behaviour */
	public static boolean isPickupEvent(KeyEvent e)
	{
		// The modifiers must equal Control exactly, so Ctrl+Shift+N is not a pickup.
		return (e.getKeyCode() == KeyEvent.VK_N &&
			e.getModifiers() == InputEvent.CTRL_MASK);
	}

	//===========================================================================================

	/** Indicates whether the given key event should drop the current drag item */
	public static boolean isDropEvent(KeyEvent e)
	{
		return (e.getKeyCode() == KeyEvent.VK_D &&
			e.getModifiers() == InputEvent.CTRL_MASK);
	}

	//===========================================================================================

	/** Gets the page of the given source item */
	private static Page getPage(Component sourceItem)
	{
		Container c = sourceItem.getParent(); // immediate container
		// Walks up the parents until it reaches a Page.
		while (!(c instanceof Page))
		{
			c = c.getParent();
		}
		return (Page) c;
	}

	//===========================================================================================

}
