package com.zenvinor.awt.assess;

import com.zenvinor.awt.DragSourceItem;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.player.TopicDisplayHandler;

import java.awt.Component;

public class SequencePage extends MatchingPage
{
	public SequencePage(TopicDisplayHandler tdh, com.zenvinor.io.course.AssessmentPage _pd)
	{
		super(tdh,_pd);
		
		// Set after super, so the base constructor ran with the default value.
		isSequence = true;
	}
    
    /**
     * setup controls for screen reader in this page.
     */     
    protected void setupForScreenReader() 
    {
        // loops over all the Drag Items
        Component[] comps = this.getComponents();
        for (int i =0; i < comps.length; i++)
        {
            if(comps[i] instanceof DragSourceItem)
            {
                // Only drag items that have feedback text are paired. Items with null text are
                // skipped.
                final DragSourceItem item = (DragSourceItem)comps[i]; 
                final String label = ((DragSourceItem)item).getFeedbackText();
                if (label != null)
                    matchQuestionToAnswer(item,label);
            }
        }
    }    
    
  /**
   * This page will return a screen specific hint for screen readers.
   */
  protected String getScreenReaderHint()
  {
    return PlayerContext.getInstance().getString("M_SequencePageScreenHint");
  }
  
}
