package com.zenvinor.awt.assess;

import com.zenvinor.awt.AssessmentFeedbackTextItemSpeakFocusListener;
import com.zenvinor.awt.ButtonItem;
import com.zenvinor.awt.ButtonItemListener;
import com.zenvinor.awt.ImageItem;
import com.zenvinor.awt.Item;
import com.zenvinor.awt.PageItem;
import com.zenvinor.awt.TextItem;
import com.zenvinor.awt.ToggleInterface;
import com.zenvinor.util.SSProperties;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MultiChoiceItem extends AssessmentItem
{
  /**
   * Whether or not the button was selected by the user.
   */
  protected boolean isButtonSelected;
  
  /**
   * Whether the associated button will give credit when selected and enabled.
   */
  private boolean correctWhenSelected;
    
  /**
   * The toggle button for this answer, could be anything that implements
   * the ToggleInterface
   */
  private ButtonItem toggleButton;
  
  /**
   * Constructor for this MultiChoiceItem.  Do not create one, they are defined
   * in the course. 
   * @param item The object data belonging to this item
   * @param page The page this item and it's data lives on
   * @param posAndSize The positions and sizes of this item on the page
   * @param buttons The index of the toggle button among this item's components
   * @param whenSelectedIsCorrect Whether the button will give credit.
   */
  public MultiChoiceItem(com.zenvinor.io.course.AssessmentItem item,
      AssessmentPage page, Rectangle[] posAndSize, int buttons,
      boolean whenSelectedIsCorrect)
  {
    super(item, page, posAndSize);
    correctWhenSelected = whenSelectedIsCorrect;
    // buttons is a component index. That component must be a ButtonItem, and toggle also requires
    // it to implement ToggleInterface.
    toggleButton = (ButtonItem)getComponent(buttons);
    makeListeners();
  }

  public void setWinRunnerTag(String tag)
  {
      toggleButton.winRunnerTag = tag;
  }
  /**
   * Does this item give credit when selected?
   *
   */
  boolean isCorrectWhenSelected()
  {
    return correctWhenSelected;
  }
 /**
   * Looks at design data to determine if this answer is determined
   * to be correct.
   * @return True if the answer is correct, false otherwise
  */
  boolean isCorrect()
  {
    // Credit needs the selection to match the design. A selected correct answer and an unselected
    // wrong answer both count as correct.
    return correctWhenSelected == isButtonSelected;
  }
  /**
   * Moves this item into graded mode and updates the spoken text state.
   */
  void enterGradedMode(boolean pShowMode)
  {
    super.enterGradedMode(pShowMode);
    setTextState();
  }
  /**
   * Moves this item into test mode and turns the button off.
   */
  void enterTestMode()
  {
    super.enterTestMode();
    // Forced off, so the button and spoken text are resynced even if the item already reads as
    // unselected.
    toggle(false, true);
  }

  /**
   * Creates listeners for this item.
   */
  void makeListeners()
  {
    // The page must be a MultiChoicePage, or this cast fails.
    MultiChoiceListener av = new MultiChoiceListener((MultiChoicePage)page);
    toggleButton.addActionListener(av);
    addMouseListener(new ButtonItemListener(toggleButton));

    addActionListener(new AssessmentItemActionForwarder(toggleButton, page));
    addSpeakFocusListenerTo(toggleButton);
    setTextItemFeedbackTextEvents(toggleButton);
  }

  /**
   * Toggles the button that the user has selected.
   */
  void toggle()
  {
    toggle(!isButtonSelected, false);
  }

  /**
   * Turns this item off
   */
  void toggleOff()
  {
    toggle(false, false);
  }

  private void toggle(boolean on, boolean test)
  {
      // Nothing happens on an inactive item. Normally the state changes only when it differs, but
      // test forces the button and spoken text to be rewritten even when unchanged.
      if (isActive() && (on != isButtonSelected || test))
	{
	  isButtonSelected = on; 
	  ((ToggleInterface)toggleButton).setSelected(isButtonSelected);
	  setTextState();
	}
  }

  private void setTextState()
  {
      if (originalFeedbackText == null) return;

      if (SSProperties.getProps().isScreenReaderEnabled())
      {
          // The text is rebuilt from the original feedback every time, so the suffixes never pile
          // up. The correct/incorrect suffix is added only while answers are shown.
          StringBuffer t = new StringBuffer(originalFeedbackText);

          if (isButtonSelected) t.append(checkedStr);
          else t.append(uncheckedStr);
          
          if (showingAnswers)
          {
              if (isCorrect()) t.append(correctStr);
              else t.append(incorrectStr);
          }

          setFeedbackText(t.toString());
      }
  }
  
  public boolean isSelected()
  {
    return isButtonSelected;
  }

  public int getAttribute()
  {
    return ((com.zenvinor.io.course.MultiChoiceItem)data).getAttribute();
  }

  public int getScoreIncrement()
  {
    return ((com.zenvinor.io.course.MultiChoiceItem)data).getScoreIncrement();
  }

  public int getResponse()
  {
    return ((com.zenvinor.io.course.MultiChoiceItem)data).getResponse();
  }
  
  public int getRating()
  {
    return ((com.zenvinor.io.course.MultiChoiceItem)data).getRating();
  }

  private class MultiChoiceListener implements ActionListener
  {
    MultiChoicePage page;

    MultiChoiceListener(MultiChoicePage page)
    { this.page = page; }

    /**
     * Clicks go through the page, so exclusive single-selection rules apply. Any click also leaves
     * show mode.
     */
    public void actionPerformed(ActionEvent e)
    {
      page.ToggleItem(MultiChoiceItem.this);
      if (page.showMode)
	page.resetShowMode();
      page.enableAction();
    }
  }

  public void freeResources()
  {
    super.freeResources();

    // After freeing, no method that uses toggleButton or page may be called.
    toggleButton = null;
    page = null;
  }

/**
  * Releases the java awt based resources and marks this component disposable.
  */
  public void freeAwtResources()
  {

    super.freeAwtResources();
    
    toggleButton = null;
    page = null;
   
  }  
  
  void setToggleItemBehaviorsEnabled(boolean enableTabs)
  {
      toggleButton.setItemBehaviorsEnabled(enableTabs);
  }
  
  

  protected void setTextItemFeedbackTextEvents(Item i)
  {
      for(int x=0; x < getComponentCount(); x++)
      {
          Component c = getComponent(x);
          if(c instanceof TextItem || c instanceof ImageItem)
          {
             // Text and image parts with feedback behaviour forward clicks to the button and are
             // taken out of focus traversal, so keyboard focus lands only on the button.
             if(page.hasAssessmentFeedbackText() && ((PageItem)c).hasAssessmentFeedbackBehavior())
             {
                 ((PageItem)c).addActionListener(new AssessmentItemActionForwarder(i, page));
                 c.addMouseListener(new ButtonItemListener((ButtonItem)i));
                 ((PageItem)c).setFocusTraversable(false);
             }

          }          
      }
      
  }

  void addSpeakFocusListenerTo(java.awt.Component i)
  {
      // Nothing is added unless the screen reader is enabled and a feedback item exists.
      if (SSProperties.getProps().isScreenReaderEnabled()) {}
      else return; // nothing to do if it isn't enabled
      
      if(  feedbackItem != null )
      {
         AssessmentFeedbackTextItemSpeakFocusListener lst = new AssessmentFeedbackTextItemSpeakFocusListener(feedbackItem, page);
         i.addFocusListener(lst);
      }       
  }
}
