/*
 * Focus listener for a page item: gaining focus repaints the item clipped when speech is on, or
 * draws its focus box when it is off; losing focus always clears the box.
 */
package com.zenvinor.awt;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class SpeakAndBoxFocusListener implements FocusListener
{
	private PageItem mItem;
	private static boolean speechEnabled = true;
	
	public static void setSpeechEnabled(boolean enabled)
	{
		speechEnabled = enabled;
	}
	
	public SpeakAndBoxFocusListener(PageItem item) 
	{
		mItem = item;
	}

	public void focusGained(FocusEvent evt) 
	{
		if (speechEnabled) {
			mItem.clippedPaint();
		}
		else {
			mItem.paintFocusBox(true);
		}
	}
	
	public void focusLost(FocusEvent evt) 
	{
		mItem.paintFocusBox(false);
	}
}
