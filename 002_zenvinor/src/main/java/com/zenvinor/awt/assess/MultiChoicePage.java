package com.zenvinor.awt.assess;

import com.zenvinor.player.PlayerContext;
import com.zenvinor.player.TopicDisplayHandler;

public class MultiChoicePage extends AssessmentPage
{

  public MultiChoicePage(TopicDisplayHandler he,com.zenvinor.io.course.AssessmentPage p) 
  {
    super(he, p);
  }
  /**
   * Rating pages keep their answers in design order.
   */
  public boolean isReordered()
  {
    if (data instanceof com.zenvinor.io.course.RatingPage )
        return false;
    return true;
  }

  protected boolean addExtraText()
  {
      if (isExclusive()) return false;
      else return true;
  }
  
  protected String getScreenReaderHint()
  {
      PlayerContext pc = PlayerContext.getInstance();
      if (isExclusive()) return pc.getString("M_MultiChoiceExclusiveScreenHint");
      else return pc.getString("M_MultiChoiceScreenHint");
  }

  /**
   * Exactly one answer that earns credit when selected makes the set exclusive. Zero, two or more,
   * or no items give false.
   */
  boolean calcExclusive()
  {
    int correct = 0;
    
    // see how many right answers, if 1 then exclusive 
    if (assessmentItems != null)
    {
      for (int j = 0; j < assessmentItems.length; j++)
      {
	if (((MultiChoiceItem)assessmentItems[j]).isCorrectWhenSelected())
	  correct++;
      }
    }

    return correct == 1;
  }
 protected boolean usePartialCredit()
  {
    // Partial credit applies only when several answers are correct.
    return !calcExclusive();
  }

  /**
   * In exclusive mode a selected answer cannot be cleared by clicking it again. Selecting another
   * answer turns off all the rest, so at most one stays selected.
   */
  void ToggleItem(MultiChoiceItem item)
  {
      // Exclusive answers cannot be unselected once selected.
  	if(isExclusive() && item.isSelected())
  		return;
      
      // toggle the button selected state
      item.toggle();
      
      // If this is an exclusive answer set, then toggle off any other gets.
      if (isExclusive())
      {
	  // Search thru all targets
	  for (int i = 0; i < assessmentItems.length; i++)
	  {
	      if (assessmentItems[i] != item)
	      {
		  MultiChoiceItem mitem = (MultiChoiceItem)assessmentItems[i];
		  mitem.toggleOff();
	      }
	  }
      }
  }

  public void setShowMode(boolean show)
  {
      for(int x=0; x < assessmentItems.length; x++)
      {
          MultiChoiceItem i = (MultiChoiceItem) assessmentItems[x];
          i.setToggleItemBehaviorsEnabled(show);
      }

  }
}
