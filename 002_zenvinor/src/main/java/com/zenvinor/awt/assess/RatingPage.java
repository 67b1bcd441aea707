/*
 * Shows a rating scale as a single-choice page that keeps its item order and draws an indicator
 * image beneath the selected item, repainting whenever an item is toggled.
 */
package com.zenvinor.awt.assess;

import com.zenvinor.io.PlayerAssetLoader;
import com.zenvinor.player.TopicDisplayHandler;

import java.awt.Graphics;
import java.awt.Image;

public class RatingPage extends MultiChoicePage
{
	private Image indicatorImg = PlayerAssetLoader.getImageObj(2,78).getImage();
	/**
	 * Horizontal centre of the third item; this runs after the superclass constructor, so
	 * assessmentItems must already hold at least three items.
	 */
	private int ratebarMidPoint = assessmentItems[2].getLocation().x + assessmentItems[2].getSize().width / 2; 
	
	public RatingPage(TopicDisplayHandler tdh, com.zenvinor.io.course.AssessmentPage _pd)
	{
		super(tdh,_pd);
	}
	
	protected boolean addExtraText()
	{
		return false;
	}
	
	protected void enterGradedMode(boolean isInitialGrade)
	{
			super.enterGradedMode(false);
	}
	
	public boolean isReordered()
	{
		return false;
	}
	
	boolean calcExclusive()
	{
		return true;
	}
	
	void ToggleItem(MultiChoiceItem item)
	{
		super.ToggleItem(item);
		repaint();
	}
	
	public void paint(Graphics g)
	{
		super.paint(g);
				
		//write the star
		for (int i = 0; i < assessmentItems.length; i ++)
		{
			if (assessmentItems[i].isSelected())
			{
				//record its location
				int starX = ratebarMidPoint + (i - 2) * assessmentItems[i].getSize().width + (i - 2);
				// starX moves one item width plus one pixel per step from the centre item; with
				// width 40, item 4 gives midpoint + 82.
				int starY = assessmentItems[i].getLocation().y + 25;
				g.drawImage(indicatorImg,starX,starY,null,null);
				break;
			}	
		}
	}	

}
