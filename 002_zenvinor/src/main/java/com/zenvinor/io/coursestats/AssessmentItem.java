package com.zenvinor.io.coursestats;

import com.zenvinor.io.course.Bookmark;

/**
 * AssessmentItem stores:
 * <UL>
 * <LI>the scaled score received for a topic assessment
 * <LI>the index of the topic assessment
 * <LI>a boolean indication if the assessment item is a pre-assessment or not
 *</UL>
 *
 */

public class AssessmentItem
{
	protected Bookmark lessonTopic;
    protected int question;
    protected double score;
    protected boolean preAssessment; 
     
	public double getScore(){return score;}
	
	public String toAICCString()
	{
		String aiccString = "";
		
		// A pre-assessment score has one added and a leading minus, so a score of 100 becomes "-"
		// followed by the formatted 101.
		if (preAssessment)
		{
			double dscore = score + 1;
			aiccString += "-" + Util.formatDouble(dscore);
		}
		else
			aiccString += Util.formatDouble(score);
		
		return aiccString;
	}
}
