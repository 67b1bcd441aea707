/*
 * Focus listener that repaints its page item through clippedPaint whenever focus arrives and does
 * nothing when focus leaves.
 */
package com.zenvinor.awt;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class SpeakFocusListener implements FocusListener
{
	private PageItem mSpeakItem;

	public SpeakFocusListener(PageItem item) 
	{
		mSpeakItem = item;
	}

	public void focusGained(FocusEvent evt) 
	{
		mSpeakItem.clippedPaint();
	}
	
	public void focusLost(FocusEvent evt) 
	{
	}

}
