/*
 * Multi-choice page variant with class code 12; building its AWT view first marks it vertically
 * adjustable.
 */
package com.zenvinor.io.course;

import com.zenvinor.player.TopicDisplayHandler;

public class ChecklistPage extends MultiChoicePage
{
	public ChecklistPage()
	{
		super();
	}

	public byte getClassCode()
	{
		return 12;
	}

	public com.zenvinor.awt.Page asAWTObject(TopicDisplayHandler tdh)
	{
		setAdjustable();
		return new com.zenvinor.awt.assess.MultiChoicePage(tdh, this);
	}
}
