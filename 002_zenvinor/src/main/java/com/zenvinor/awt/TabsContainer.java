/*
 * Builds a row of three tab buttons above the page client area and ties them together in one
 * toggle group. Tabs 1 and 2 get a listener and are enabled only when the player context turns
 * their features on. setSelected marks a tab from a page value, and freeResources releases the
 * tabs, the group and the player reference.
 */
package com.zenvinor.awt;

import com.zenvinor.player.CourseMapConstants;
import com.zenvinor.player.PlayerConstants;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.player.PlayerController;
import com.zenvinor.util.SSProperties;

import java.awt.Color;
import java.awt.Rectangle;

public class TabsContainer extends ItemContainer implements CourseMapConstants, PlayerConstants
{
	private ButtonFilteredItem[] toggleItems;
	private ToggleGroup toggleGroup;
	protected PlayerController player;
	private Color tabColor = new Color(225, 213, 150);
	/**
	 * Shared by all instances; kTabY is also copied into each tab's yOffset.
	 */
	protected static int kTabHeight = 30;
	protected static int kTabY = 3;
	
	public TabsContainer(Rectangle pageRect, Rectangle clientRect, PlayerController _player)
	{
		int tabFontSize = PlayerContext.getInstance().getResInt("TabItemFontSize");
		String tabFontStyle = PlayerContext.getInstance().getString("M_ButtonItemFontStyle");
		this.setLayout(null);
		
		int kTabWidth = 186;
		int kNumTabs = 3;
		int kSpaceBetween = 16;
	
		// Each tab starts 202 pixels after the last (width 186 plus gap 16), so for pageRect.x 0
		// the tabs start at x 14, 216 and 418.
		int xTab = pageRect.x + 14;
		int yTab = pageRect.y + kTabY;
	
		player = _player;
	
		this.setBounds(clientRect);
	
		toggleItems = new ButtonFilteredItem[kNumTabs];
		toggleGroup = new ToggleGroup();
	
		// tab indices: 0 course menu, 1 accelerated path, 2 assessments
		toggleItems[0] = new ButtonFilteredItem(new Rectangle(xTab, yTab, kTabWidth, kTabHeight), 6, 1, true, PlayerContext.getInstance().resbundle.getString("M_CourseMenu"), tabFontStyle, tabColor, tabFontSize);
		toggleItems[0].yOffset = kTabY;
		// The third ToggleListener arguments 0, 2 and 3 match the values setSelected maps to tabs
		// 0, 1 and 2.
		toggleItems[0].addActionListener(new ToggleListener(0, toggleGroup, 0, player));
		toggleItems[0].winRunnerTag = "COURSE MENU Tab";
	
		toggleItems[1] = new ButtonFilteredItem(new Rectangle(xTab + kTabWidth+kSpaceBetween, yTab, kTabWidth, kTabHeight), 6, 2, true, PlayerContext.getInstance().resbundle.getString("M_AccelPath"), tabFontStyle, tabColor, tabFontSize);
		toggleItems[1].yOffset = kTabY;
		if( !player.playerContext.isAcceleratedPathEnabled() ) 
		{
			toggleItems[1].setEnabled(false);
		} 
		else 
		{
			toggleItems[1].setEnabled(true);
			toggleItems[1].addActionListener(new ToggleListener(1, toggleGroup, 2, player));
		}
		toggleItems[1].winRunnerTag = "Accelerated PATH Tab";
	
		toggleItems[2] = new ButtonFilteredItem(new Rectangle(xTab + (kTabWidth + kSpaceBetween)*2, yTab, kTabWidth, kTabHeight), 6, 0, true, PlayerContext.getInstance().resbundle.getString("M_Assessments"), tabFontStyle, tabColor, tabFontSize);
		toggleItems[2].yOffset = kTabY;
		// The assessments tab stays usable if either pre-assessments or masteries are enabled;
		// only both off disables it.
		if( !player.playerContext.isPreAssessmentsEnabled() && !player.playerContext.isMasteriesEnabled() )
		{
			toggleItems[2].setEnabled(false);
		} 
		else 
		{
			toggleItems[2].setEnabled(true);
			toggleItems[2].addActionListener(new ToggleListener(2, toggleGroup, 3, player));
		}
		toggleItems[2].winRunnerTag = "ASSESSMENTS Tab";
	
		toggleGroup.init(toggleItems);
		ColorBoxItem.addBackgroundItems(this, true);
		this.add(toggleItems[0]);
		this.add(toggleItems[1]);
		this.add(toggleItems[2]);
	}
	
	public void freeResources()
	{
		// toggleGroup ends up null, so setSelected must not run after this.
		for (int i = 0; i < toggleItems.length; i++)
		{
			if (toggleItems[i] != null)
			{
				toggleItems[i].freeResources();
				toggleItems[i] = null;
			}
		}
		toggleGroup.freeResources();
		toggleGroup = null;
		player = null;
	}
	
	public void setSelected(int index)
	{
		// With a screen reader enabled nothing is selected; otherwise only values 0, 2 and 3
		// select a tab, and any other value, such as 1, is ignored.
		if (SSProperties.getProps().isScreenReaderEnabled() == true)
			return;
			
		// maps the assigned page to its tab index
		switch (index) 
		{
			case 0:
				toggleGroup.clickedOn(0);
				break;
			case 2:
				toggleGroup.clickedOn(1);
				break;
			case 3:
				toggleGroup.clickedOn(2);
				break;
		}
	
	}
	
}
