package com.zenvinor.awt;

import com.zenvinor.io.StyleSheets;
import com.zenvinor.io.course.Lesson;
import com.zenvinor.player.NavigationState;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Text item that keeps track of the lesson name.
 */
public class LessonStatusTextItem extends TextItem
{
	/**
	 * Constructs a lesson text item.
	 * @param r The rectangle of the item.
	 */
	public LessonStatusTextItem(Rectangle r)
	{
		super(r, "" , true, false);
	}
	
	/**
	 * @see TextItem#update
	 */
	public void update(NavigationState n, int accLev)
	{
		// In engine state 3 the item is hidden and nothing else is updated.
		if (NavigationState.getPlaybackEngineState() == 3)
		{
			if (isVisible())
				setVisible(false);
			return;
		}
		
		// Below level 3 the item keeps its current visibility and text.
		if (accLev < 3) return;
		
		if (!isVisible()) setVisible(true);
		
		Lesson lesson = n.getLesson();
		
		if (lesson != null)
		{
			setText(StyleSheets.format(8, lesson.getName()));
			// The tag holds the plain lesson name, without style formatting.
			winRunnerTag = lesson.getName();
		}
	}
	
	/*
	 * @return the number of lines in the name of the lesson. currently fixed at two.
	 */
	public int calcNumLines(Graphics g, Font f)
	{
		return 2;
	}
}
