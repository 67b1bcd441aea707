package com.zenvinor.awt;

import com.zenvinor.io.StyleSheets;
import com.zenvinor.player.NavigationState;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.SSProperties;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Text item that contains the location (i.e. "5 of 30") of the page. 
 */
public class LocationTextItem extends TextItem
{
	/**
	 * Constructs a location text item.
	 * @param r The rectangle of the item.
	 */
	public LocationTextItem(Rectangle r)
	{
		super(r, "" , true, false);
	}

	/**
	 * @see TextItem#update
	 */
	public void update(NavigationState n, int accLev)
	{
		if (NavigationState.getPlaybackEngineState() == 3)
		{
			if (isVisible())
				setVisible(false);
			return;
		}
		
		// Below level 1 the item keeps its current visibility and text.
		if (accLev < 1) return;

		if (!isVisible()) setVisible(true);
		
		// Arbitrary pages show their own location text instead of the page count.
		if (n.isShowingArbitraryPage())
		{
			setText(StyleSheets.format(9, formatLocationTextString(n.getCurrentArbitraryPageLocationText())));
			winRunnerTag = n.getCurrentArbitraryPageLocationText();
		}
		else setLocationTextString(n.getCurrentPageNumber() + 1, n.getNumberOfPages());
	}

	/*
	 * Sets the text string.
	 * @param A The current page number.
	 * @param T The total number of pages in the course.
	 */
	private void setLocationTextString(int A, int T)
	{
		// The page number is shown 1-based. A=5 and T=30 give "5 of 30" with the localized "of",
		// and the tag "5 30".
		StringBuffer S = new StringBuffer(A + " ");
		PlayerContext.getInstance();
		S.append(PlayerContext.resbundle.getString("M_of") + " " + T);

		setText(StyleSheets.format(9, formatLocationTextString(S.toString())));
		winRunnerTag = new StringBuffer().append(A).append(" ").append(T).toString();
	}

	/**
	 * Formats the string with whatever markup language the format code is using.
	 * @param s The string to format
	 */
	private String formatLocationTextString(String s)
	{
		SSProperties props = SSProperties.getProps();
		// With a screen reader on, the markup prefix is placed before the text.
		if (props.isScreenReaderEnabled())
			return " |c 000099 " + s;
		else
			return s;
	}

	/*
	 * @return the number of lines in the location text.  Currently fixed at two.
	 */
	public int calcNumLines(Graphics g, Font f)
	{
		return 2;
	}
}
