/*
 * Makes a numbered drag source button whose media value is its source ID. init chooses its image
 * and screen-reader text by whether the handler is a SequencePage. It then creates a hidden
 * DragFeedbackItem on the handler with the normal image, and attaches a DragSourceItemListener for
 * mouse dragging plus a key listener that starts a keyboard drag through DragManager. init reads
 * data and handler, so both must be set before it runs.
 */
package com.zenvinor.awt;

import com.zenvinor.awt.assess.SequencePage;
import com.zenvinor.io.PlayerAssetLoader;
import com.zenvinor.io.course.IOConstants;
import com.zenvinor.player.CourseConstants;
import com.zenvinor.player.PlayerConstants;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.SSProperties;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;

public class DragSourceItem extends ButtonItem
	implements PlayerConstants, IOConstants, CourseConstants
{
	private int sourceID;
	private DragFeedbackItem feedbackItem;
	private String feedbackText;

	//===========================================================================================

	public void init() throws IOException
	{
		super.init();

		// The media object must be an Integer, or this cast fails.
		sourceID = ((Integer) data.getMedia()).intValue();
		int imageIndex;

		// Sequence sources use image 39 plus the ID and other sources use 34 plus the ID, both
		// from button set 2; for example, ID 2 gives 41 or 36.
		if (handler instanceof SequencePage)
		{
			// pick up sequence images, not choices
			imageIndex = 39 + sourceID;

			// set feedback text
			feedbackText = new StringBuffer().append(PlayerContext.getInstance().getString("M_Sequence")).append(" ").append(Integer.toString(sourceID + 1)).toString();
			// Feedback text numbers from 1, so ID 0 reads as the sequence label followed by 1. The
			// tooltip gets the same text only when a screen reader is enabled.
			if (SSProperties.getProps().isScreenReaderEnabled())
			{
				setToolTipTextFormatted(feedbackText);
			}
		}
		else
		{
			imageIndex = 34 + sourceID;
			if (SSProperties.getProps().isScreenReaderEnabled())
			{
				// Choices are lettered from A, so ID 2 gives the choice label followed by C. On
				// this path feedbackText stays unset unless setFeedbackText is called.
				setToolTipTextFormatted(new StringBuffer().append(PlayerContext.getInstance().getString("M_Choice")).append(" ").append((char) ('A' + sourceID)).toString());
			}
		}
		setImages(PlayerAssetLoader.getButtonImageObj(2,
				imageIndex));

		// pressed and disabled states reuse the rollover and normal images
		images[2] = images[1];
		images[3] = images[0];

		// create drag feedback shadow
		feedbackItem = new DragFeedbackItem(getBounds(), images[0]);
		// The feedback item copies this item's bounds and normal image, and it is added to the
		// handler hidden until a drag shows it.
		feedbackItem.setBackground(Color.white);
		handler.add(feedbackItem);
		feedbackItem.setVisible(false);

		DragSourceItemListener dsil = new DragSourceItemListener(this, feedbackItem);
		addMouseMotionListener(dsil);
		addMouseListener(dsil);

		// for drag/drop using keyboard ctrl-n
		addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				// Pickup is checked on key release, and only Ctrl+N with no other modifier starts
				// a drag.
				doPickup(e);
			}
		});
	}

	//===========================================================================================
	
	public boolean isDisplayedOnTop()
	{
		return true;
	}

	//===========================================================================================

	public int getSourceID()
	{
		return sourceID;
	}

	//===========================================================================================

	public void setFeedbackText(String feedbackText)
	{
		this.feedbackText = feedbackText;
	}

	//===========================================================================================

	public String getFeedbackText()
	{
		return feedbackText;
	}

	//===========================================================================================

	public void freeResources()
	{
		super.freeResources();
		feedbackText = null;
	}

	//===========================================================================================

	/** Checks for pickup event. For drag/drop operations using the keyboard */
	final void doPickup(KeyEvent e)
	{
		if (DragManager.isPickupEvent(e))
		{
			// Starts a drag with this item and its own feedback item; DragManager finds the
			// enclosing Page by walking up from this item's parent.
			DragManager.instance().initDrag(this, feedbackItem);
		}
	}

	// end of class DragSourceItem

}
