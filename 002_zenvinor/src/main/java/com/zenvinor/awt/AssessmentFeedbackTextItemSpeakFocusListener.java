package com.zenvinor.awt;

import com.zenvinor.awt.assess.AssessmentPage;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class AssessmentFeedbackTextItemSpeakFocusListener implements FocusListener {


private PageItem speakItem;


private AssessmentPage assessmentPage;



public AssessmentFeedbackTextItemSpeakFocusListener(PageItem speakItem, AssessmentPage assessmentPage) {

		this.speakItem = speakItem;

		this.assessmentPage = assessmentPage;

}



 /**
  * Invoked when a component gains the keyboard focus.
  */
 public void focusGained(FocusEvent e)
 {

     // Paints when there is feedback text and the answer is wrong, or at any time while tries
     // remain.
     if ((assessmentPage.hasAssessmentFeedbackText() && !assessmentPage.isCorrect) || !assessmentPage.isMaxTriesAttempted())
     	this.speakItem.clippedPaint();

 }

 /**
  * Invoked when a component loses the keyboard focus.
  */
 public void focusLost(FocusEvent e)
 {
 }

}
