package com.zenvinor.io.coursestats;

import com.zenvinor.io.course.Bookmark;

/**
 * AICC status values for an objective.  Incorporates the bookmark and status of the objective.
 */
public class TopicStatusItem implements Constants
{
	/**Return the Bookmark. */		protected Bookmark topicMark;
/** Return the AICC status. */		protected int status;

	public Bookmark getBookmark()
	{
		return topicMark;
	}
	public int getStatus()
	{
		return status;
	}
	
/**
 * Construct a TopicStatusItem from the incoming AiccObjective.  A mastered objective
 * with scores is also flagged as passed.
 * @param newObj The AiccObjective to wrap in the TopicStatusItem.
 * @see com.zenvinor.io.coursestats.AiccObjective
 */
	public TopicStatusItem(AiccObjective newObj)
	{
		// Bit 1 is the passed flag and is added on top of the player status. toDebugString() shows
		// it as ",p".
		this(newObj.bookmark(), newObj.getPlayerStatus());
		if (newObj.hasScores() && newObj.isMastered())
			status |= 1;		
	}

	public TopicStatusItem(Bookmark bmark)
	{
		// 8 sets neither bit 2 nor bit 4, so toAICCString() reports "n".
		this(bmark, 8);
	}

/**
 * Construct a TopicStatusItem from the incoming Bookmark and status.
 */
	public TopicStatusItem(Bookmark bmark, int stat)
	{
		topicMark = bmark;
		status = stat;
	}

	public String toString()
	{
		return topicMark.toString();
	}
	public String toDebugString()
	{
		String S = toAICCString();
		if ((status & 1) == 1)
			S += ",p";
		return topicMark.toString() + '|' + S;
	}
	public String toAICCString()
	{
		String status = "n";
		// Bit 2 is tested first, so a status of 6 yields "i". Bit 1 never shows here.
		if ((this.status & 2) == 2) 
			status = "i";
		else if ((this.status & 4) == 4) 
			status =  "c";
		return status;
	}
}
