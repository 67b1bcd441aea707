/*
 * Action listener that highlights item targetID within assessment assessmentID through pibHandler.
 * While a screen reader is enabled, each event is ignored. assessmentID starts at 0 until its
 * setter is called.
 */
package com.zenvinor.awt;

import com.zenvinor.util.SSProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class HighlightAssessmentItemClickOnBehavior extends ItemBehavior
   implements ActionListener
{
   int assessmentID = 0;

   //----- Implement ActionListener Interface -----

   public void actionPerformed( ActionEvent ae )
   {
      if ( SSProperties.getProps().isScreenReaderEnabled() )
         return;
      pibHandler.highlightAssessmentItem(assessmentID, targetID);
   }

   public int getAssessmentID()
   {
      return assessmentID;
   }

   public void setAssessmentID(int assessmentID)
   {
      this.assessmentID = assessmentID;
   }
}
