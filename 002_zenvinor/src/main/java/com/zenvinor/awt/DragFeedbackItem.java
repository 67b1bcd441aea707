/*
 * An image item marked to display on top, showing where a dragged source currently is. It moves by
 * hiding, repainting, relocating and showing again.
 */
package com.zenvinor.awt;

import com.zenvinor.io.course.IOConstants;
import com.zenvinor.player.CourseConstants;
import com.zenvinor.player.PlayerConstants;

import java.awt.Rectangle;

public class DragFeedbackItem extends ImageItem
	implements PlayerConstants, IOConstants, CourseConstants
{
	public DragFeedbackItem(Rectangle bounds, ImageObj image)
	{
		super(bounds, image, true);
		displayOnTop = true;
	}

	/** Moves this item to the given location */
	void dragTo(int x, int y)
	{
		setVisible(false);
		// Repainting while hidden clears the old position.
		clippedPaint();
		setLocation(x, y);
		setVisible(true);
	}

	public void resetVisibility()
	{
		setVisible(false);
	}
}
