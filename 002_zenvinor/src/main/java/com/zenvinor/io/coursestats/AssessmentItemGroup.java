package com.zenvinor.io.coursestats;

import com.zenvinor.io.course.Bookmark;

import java.util.Date;
import java.util.Vector;

/**
 * AssessmentItemGroup stores:
 * <UL>
 * <LI>timestamp indicating when assessment group was last updated
 * <LI>an indication (boolean) if the group is a pre-assessment
 * <LI>A Bookmark identifying the assessment
 * <LI>a vector of AssessmentItems.
 *</UL>
 *
 */
 
public class AssessmentItemGroup
{
	protected Date  timestamp;
	protected boolean preAssessment;
	protected Bookmark assessmentId;
	
	protected Vector assessmentItems;    // This is a Vector of AssessmentItem.
	
	public AssessmentItemGroup(Bookmark pbookmark, boolean ppreAssessment)
	{
	  assessmentId   = pbookmark;  
	  preAssessment  = ppreAssessment;
	  assessmentItems = new Vector();
	}
	
	public Bookmark getAssessmentId(){return assessmentId;}
	
	public void addAssessmentItem(AssessmentItem assessmentitem)
	{
	  assessmentItems.addElement(assessmentitem);
	  // Each added item refreshes the timestamp, so it holds the time of the latest addition and
	  // stays null until the first one.
	  timestamp = new java.util.Date();
	}
	
	/**
	 * This returns the group's own Vector, so changes made by the caller change this group.
	 */
	public Vector getAssessmentItems(){return assessmentItems;}
	
	protected Object clone()
	{
	  AssessmentItemGroup copy = new AssessmentItemGroup(assessmentId, preAssessment);
	  copy.timestamp = timestamp;
	  copy.assessmentItems = (Vector) assessmentItems.clone();
	  return copy;
	}
}
