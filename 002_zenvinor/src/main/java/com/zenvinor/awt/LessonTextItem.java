package com.zenvinor.awt;

import com.zenvinor.io.TextParser;
import com.zenvinor.io.course.Lesson;
import com.zenvinor.player.NavigationState;
import com.zenvinor.player.PlayerContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * The lesson name display in the upper left hand corner of pages. This text item fades out via the FadeTask after
 * a period of time.
 */
public class LessonTextItem extends FadeText
{
	/**
	 * The first paint only sizes the item to its text. resetVisibility clears this flag so the
	 * next display measures again.
	 */
	protected boolean painted;				// True if the item has been painted once before
	protected String lessonText;			// The lesson name

	/**
	 * Constructs a Lesson text item.
	 */
	public LessonTextItem(Rectangle bounds, com.zenvinor.io.course.PageItem data) throws IOException
	{
		super (bounds, data);

		PlayerContext.getInstance();
		setTextColor(TextParser.getColor(PlayerContext.resbundle.getString("M_8x6TitleText")));
		setBackground(new Color(PlayerContext.getInteger("M_LessonHeaderBG_R"), PlayerContext.getInteger("M_LessonHeaderBG_G"), PlayerContext.getInteger("M_LessonHeaderBG_B")));
		painted = false;
	}

	protected void requestFadeTask()
	{
		// If no fade task is available, no fade object is set.
		localFadeTask = fadeTask2;
		if (localFadeTask != null) localFadeTask.setFadeObject(this);
	}

	/**
	 * @return true.
	 */
	public boolean resizeHeight()
	{
		return true;
	}

	/**
	 * @return The format string for the font info.
	 */
	public String getFormatString()
	{
		PlayerContext.getInstance();
		return PlayerContext.resbundle.getString("M_8x6TitleText");
	}

	/**
	 * Makes the item visible again.
	 */
	public void resetVisibility()
	{
		super.resetVisibility();
		lessonText = null;
		painted = false;
	}

	/**
	 * Gets the title of the page, or if none, the lesson name.
	 */
	public String getStrippedText()
	{
		// Once the lesson name is cached in lessonText, it is returned even if the page later has
		// its own title. This lasts until resetVisibility.
		String text = super.getStrippedText();
		if (lessonText == null)
		{
			if (text == null || text.length() == 0)
			{
				NavigationState n = NavigationState.getInstance();
				if (n != null)
				{
					Lesson lesson = n.getLesson();
					if (lesson != null)
					{
						text = lesson.getName();
						if (lessonText != text) lessonText = text;
					}
				}
			}
		}
		else text = lessonText;

		return text;
	}

	/*
	 * @see PageItem#paint
	 */
	public void paint(Graphics g, int ox, int oy)
	{
		if (!painted)
		{
			Font f = TextParser.getFont(getFormatString());
			int w = 0;
			// Measures with this item's Graphics when it has one, otherwise against the parent
			// component.
			Graphics gr = getGraphics();
			if (gr != null)
			{
				try { w = calcTextWidth(f, gr, getStrippedText()); }
				finally { gr.dispose(); }
			}
			else
				w = calcTextWidth(f, getParent(), getStrippedText());
			// The width is the text width plus 3 pixels, and the height is kept. repaint() lets
			// the next paint draw at the new size.
			setBounds(getLocation().x, getLocation().y, w + 3, getBounds().height);
			painted = true;
			repaint();
		}
		else
			super.paint(g, ox, oy);
	}
}
