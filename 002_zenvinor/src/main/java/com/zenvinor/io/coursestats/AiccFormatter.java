package com.zenvinor.io.coursestats;

import com.zenvinor.io.course.Bookmark;
import com.zenvinor.util.SSProperties;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Converts between AICC objective data and a ResultsBucket. Objective status bits are 1 mastered,
 * 2 incomplete, 4 complete and 8 not attempted, as labelled in AiccObjective.
 */
public class AiccFormatter
{
	/**
	 * Fills the bucket from one CMI request. The objectives table is emptied along the way,
	 * because fillLists hands it to consolidation and lesson summarising, which remove entries.
	 */
	public static void fillResultsBucket(ResultsBucket bucket, CMICBT coursePiece)
	{
		if (SSProperties.getProps().isEnabled("LMS_AICC_V2_POST"))
		{
			bucket.loggedAssessmentItems = fillScores(coursePiece.objectiveItems);
		}

		Hashtable topicStatusItems = new Hashtable(); // Collection of TopicStatusItems
		Hashtable lessonSummaryItems = new Hashtable(); // Collection of LessonSummaryItems

		// Standby means the request carried no objectives at all.
		boolean requestIsStandby = !fillLists(coursePiece.objectiveItems, topicStatusItems, lessonSummaryItems);

		if (SSProperties.getProps().lmsVendorIs("LRN"))
		{
			bucket.lessonSummaryItems = coursePiece.lessonInfo;
		}
		else
		{
			bucket.lessonSummaryItems = lessonSummaryItems;
		}
		bucket.topicStatusItems = topicStatusItems;

		if (!Double.isNaN(coursePiece.Score))
			bucket.setPercentComplete(coursePiece.Score);
		if (coursePiece.CoreLesson != null)
			bucket.setAssessmentTotal(Integer.parseInt(coursePiece.CoreLesson.trim()));
		if (coursePiece.CoreVendor != null)
		{
			// The first comma-separated field is the last access time and the second is the course
			// title. A title containing a comma keeps only the text before that comma.
			StringTokenizer toke = new StringTokenizer(coursePiece.CoreVendor, ",");
			if (toke.hasMoreTokens())
			{
				String temp = toke.nextToken();
				temp = temp.trim();
				try
				{
					bucket.setLastAccessTime(new Date(temp));
				}
				catch (Exception e)
				{
					// An unparseable date falls back to the current time rather than leaving the
					// field unset.
					bucket.setLastAccessTime(new Date());
				}
			}
			if (toke.hasMoreTokens())
			{
				bucket.setFullCourseTitle(toke.nextToken());
			}
		}

		bucket.bookmark = coursePiece.bookmark;

		if (coursePiece.bookmark != null)
			bucket.courseTitle = coursePiece.bookmark.getCourseID();

		// A new transport is flagged only when there are no objectives and no bookmark.
		if (requestIsStandby && coursePiece.bookmark == null)
		{
			bucket.newTransport = true;
		}
	}

	/**
	 * 
	 * @return Vector vector of AssessmentItems containing the score data for every objective 
	 */

	public static Vector fillScores(Hashtable objectives)
	{
		Vector assessmentItems = new Vector();

		if (objectives == null)
			return assessmentItems;

		for (Enumeration e = objectives.elements(); e.hasMoreElements();)
		{
			AiccObjective objective = (AiccObjective) e.nextElement();
			Vector thisAssessItemList = objective.getAssessmentList();

			if (thisAssessItemList == null)
				continue;

			Enumeration ae = thisAssessItemList.elements();
			while(ae.hasMoreElements())
			{
				// Inserting at index 0 reverses the order in which items are enumerated.
				assessmentItems.insertElementAt((AssessmentItem) ae.nextElement(), 0);
			}
		}

		return assessmentItems;
	}

	/**
	 * Build lists of TopicStatusItems and lesson summary items based on
	 * information contained in AiccObjectives.
	 * 
	 * Returns false if there are no objectives.
	 */
	private static boolean fillLists(Hashtable objectives,
			Hashtable topicStatusItems, Hashtable lessonSummaryItems)
	{
		// Keep track of whether there are any objectives at all.
		boolean hasRealObjectives = (objectives.size() > 0);

		// This must run before consolidation. Consolidation drops scoreless objectives from this
		// same table and rewrites topic bookmarks, which would lose their topic statuses.
		createTopicStatusItems(objectives, topicStatusItems);

		objectives = consolidateTopicsAndObjectives(objectives);
		createLessonSummaryItems(objectives, lessonSummaryItems);

		return hasRealObjectives;
	}
	
	/**
	 * Consolidate all objective-tier bookmarks into topic bookmarks. This
	 * makes lesson summary items easier to create if they are based on topic
	 * status items.
	 * 
	 */
	public static void createTopicStatusItems(Hashtable objectives,
			Hashtable topicStatusItems)
	{
		Hashtable objectiveTopicStatusItems = null;

		for (Enumeration en = objectives.elements(); en.hasMoreElements();)
		{
			AiccObjective objective = (AiccObjective) en.nextElement();

			// Topic-tier objectives map straight to a status item. Objective-tier ones are folded
			// into their topic first.
			if (!objective.bookmark().isObjective())
			{
				/*
				 * Don't need to check for other instances; there can be only be
				 * one status for a given topic bookmark
				 */
				TopicStatusItem tsItem = new TopicStatusItem(objective);
				topicStatusItems.put(objective.bookmark(), tsItem);
			}
			else
			{
				// this objective is part of a topic
				if (objectiveTopicStatusItems == null)
				{
					objectiveTopicStatusItems = new Hashtable();
				}

				// Any objective within the topic is not mastered, the topic is
				// not mastered
				int thisObjStatusItem = 8; // not attempted
				// Only 1 and 8 are used so that AND keeps bit 1 only when every objective is
				// mastered: 1&1=1, 1&8=0.
				if (objective.isMastered())
				{
					thisObjStatusItem = 1; // mastered
				}

				Bookmark currObjectiveBookmark = objective.bookmark();
				Bookmark topicKey = currObjectiveBookmark.convertToTopic();

				TopicStatusItem tsItem = (TopicStatusItem) objectiveTopicStatusItems
						.get(topicKey);
				if (tsItem == null)
				{
					// initialize
					objectiveTopicStatusItems.put(topicKey, new TopicStatusItem(topicKey, thisObjStatusItem));
				}
				else
				{
					// AND the status of this objective into the topic
					tsItem.status &= thisObjStatusItem;
				}
			}
		}

		// Now we have a list of status items based on objectives: use the AND
		// of all the objective statuses as the mastered state of the topic
		// status item
		if (objectiveTopicStatusItems != null)
		{
			// Enumeration over the list of all topic status items generated
			// from the objectives
			for (Enumeration e = objectiveTopicStatusItems.elements(); e
					.hasMoreElements();)
			{
				TopicStatusItem objectiveTSItem = (TopicStatusItem) e.nextElement();
				TopicStatusItem tsItem = (TopicStatusItem) topicStatusItems
						.get(objectiveTSItem.topicMark);

				if (tsItem == null)
				{
					tsItem = new TopicStatusItem(objectiveTSItem.topicMark);
					topicStatusItems.put(objectiveTSItem.topicMark, tsItem);
				}

				// Replace the mastered bit with the one from the objectives
				tsItem.status = (tsItem.status & ~1)
						+ (objectiveTSItem.status & 1);
			}
		}
	}

	/**
	 * 
	 * @param objectives
	 * @return Hashtable (list) Revised list of AiccObjectives with all
	 * topic-type Bookmark keys re-written as objective-type Bookmark keys, and all
	 * AiccObjectives sharing such a key consolidated.  
	 */
	public static Hashtable consolidateTopicsAndObjectives(Hashtable objectives)
	{
		Hashtable consolidatedObjectives = new Hashtable();

		for (Enumeration en = objectives.elements(); en.hasMoreElements();)
		{
			AiccObjective objective = (AiccObjective) en.nextElement();

			if (!objective.hasScores())
			{
				// Remove any objective which does not have score information.
				objectives.remove(objective.bookmark());
				continue;
			}

			if (!objective.bookmark().isObjective())
			{
				Bookmark topicBookmark = objective.bookmark().convertTopicToObjective();

				// May need to change this object's bookmark, consolidate, or both
				AiccObjective consolidatedObjective = (AiccObjective) objectives.get(topicBookmark);
				// The lookup is in the original table, so a topic merges into an objective-tier
				// entry already keyed by its converted bookmark. That entry is also put under the
				// same key when it is enumerated itself, so no duplicate arises.
				if (consolidatedObjective == null)
				{
					// No objective with this key yet: change this one's
					// bookmark to the converted bookmark
					objective.setBookmark(topicBookmark);
					consolidatedObjectives.put(topicBookmark, objective);
				}
				else
				{
					// An objective with a matching key already exists
					consolidatedObjective.mergeObjective(objective);

					consolidatedObjectives.put(topicBookmark, consolidatedObjective);
				}
			}
			else
				consolidatedObjectives.put(objective.bookmark(), objective);
		}

		return consolidatedObjectives;
	}

	/**
	 * Populate list of lesson summary items.
	 * 
	 */
	public static void createLessonSummaryItems(Hashtable objectives, Hashtable lessonSummaryItems)
	{
		while (!objectives.isEmpty())
		{
			Enumeration objectiveEnum = objectives.elements();

			double last = 0; // sum of last scores
			double total = 0;
			
			double best = -1;
			double totalbest = 0;
			
			double preTotal = 0;
			double preAvg = 0;
			
			int count = 0;  // number of objectives

			// this holds the attempts and the scores for each attempt group
			// within each lesson
			// [Used to compute 'Best']
			Vector attempts = new Vector();

			Bookmark currBookmark = null;
			boolean firstTime = true;

			while (objectiveEnum.hasMoreElements())
			{
				// Get an AiccObjective, in which is stored
				// a set of attempts in a list
				AiccObjective objective = (AiccObjective) objectiveEnum.nextElement();

				Bookmark objectiveBookmark = objective.bookmark();
				if (firstTime)
				{
					// The lesson to which this AiccObjective applies 
					currBookmark = objectiveBookmark;
					firstTime = false;
				}

				if (currBookmark.getLessonIndex() == objectiveBookmark.getLessonIndex())
				{
					// Get score associated with preassessment objective for
					// this lesson
					double thisPreScore = objective.getPreScore();
					// -1 marks a missing score and sticks. If one objective has no pre score, the
					// lesson's pre becomes -1. Scores are never negative, so a real sum cannot be
					// -1.
					preTotal = maybeAdd(preTotal, thisPreScore);
					
					double thisLast = objective.getLastScore();
					last = maybeAdd(last, thisLast);
	
					double thisBest = objective.getBestScore();
					totalbest = maybeAdd(totalbest, thisBest);				

					// Increment the number of objectives
					if (thisBest != -1 || thisLast != -1 || thisPreScore != -1)
					{
						count++;
					}

					attempts.addElement(objective.getAssessmentList());
					objectives.remove(objective.bookmark());
				}
			}

			if (count != 0)
			{
				// we increment count when preassessment or mastery objective is
				// encountered
				
				Bookmark currKey = currBookmark.convertToLesson();
				LessonSummaryItem lsItem = new LessonSummaryItem(currKey);

				lsItem.last = maybeAverage(last,count);
				lsItem.pre = maybeAverage(preTotal,count);

				// count > 0 means at least one list was added, so firstElement cannot throw here.
				// The attempt count comes from the first objective's list only.
				if (attempts != null && attempts.firstElement() != null)
				{
					lsItem.attempts = ((Vector) attempts.firstElement()).size();
				}

				lsItem.best = calcBest(attempts,count);

				lsItem.numberOfObjectives = count;
				lessonSummaryItems.put(currKey, lsItem);
			}
		}
	}

	/**
	 * Sums scores by attempt position across objectives and returns the highest positional sum
	 * divided by the objective count. For example, [60,90] and [80,70] give sums [140,160] and a
	 * best of 160/2 = 80. The number of positions is fixed by the first non-empty list. If no list
	 * has items, attArray stays null and the catch returns 0.
	 */
	private static double calcBest(Vector attempts, int numberOfObjs)
	{
		// Summed score per attempt position
		double[] attArray = null;

		double best = 0;
		
		double currBest = 0;
		
		try
		{
			for (Enumeration attemptsList = attempts.elements(); attemptsList.hasMoreElements();)
			{
				Vector att = (Vector) attemptsList.nextElement();
				if (att != null && att.size() > 0)
				{
					if (attArray == null)
					{
						attArray = new double[att.size()];
					}
					Enumeration attemptItems = att.elements();
						
					int scoreIndex = 0;
					while (attemptItems.hasMoreElements())
					{
						// add each score to its attempt position
						AssessmentItem ai = (AssessmentItem) attemptItems.nextElement();
						if (scoreIndex >= attArray.length)
						{
							// Ignore assessment items beyond the number of
							// items in the first list
							break;
						}
						attArray[scoreIndex++] += ai.score;
					}
				}

					
			} // for each attemptsList
				
			for (int i = 0; i < attArray.length; i++)
			{
				if (attArray[i] > best)
				{
					best = attArray[i];
				}
			}
			currBest = Util.maybeTruncateLessonScore(best / numberOfObjs);
		} // try
		catch (Exception e)
		{
			System.out.println("TransportHTTP.calcBest(): Error calculating Best");
			e.printStackTrace();
			currBest = 0;
		}

		return currBest;
	}

	// Propagates -1: if either num is -1 return -1
	private static double maybeAdd(double numA, double numB) {
		if(numA == -1 | numB == -1) {
			return -1;
		}
		else {
			return (numA + numB);
		}
	}
	
	// Propagates -1: if total is -1, return -1, else return the possibly truncated average
	private static double maybeAverage(double total, int num) {
		if (total == -1) {
			return -1;
		}
		else {
			return Util.maybeTruncateLessonScore(total/num);
		}
	}
	
	/**
	 * Builds the AICC results text. ID numbers are handed out in order across all objectives
	 * built. An objective-tier topic item uses up an ID even though it is not kept. The bookmark
	 * of every status entry is appended to objectiveBookmarks.
	 */
	public static String toAiccData(ResultsBucket bucket,
			Vector objectiveBookmarks)
	{
		AiccObjective objective = null;
		int ID = 1;
		Hashtable objectives = new Hashtable();
		Vector otherObjectives = new Vector();

		for (Enumeration e = bucket.topicStatusItems.elements(); e.hasMoreElements();)
		{
			TopicStatusItem item = (TopicStatusItem) e.nextElement();

			objective = new AiccObjective(ID++, item.topicMark);
			objective.j_id(item.topicMark.toString());

			if (SSProperties.getProps().lmsVendorIs("LRN"))
			{
				// Flag mastered lesson topics (not pre-assessment or mastery
				// quizzes) with a trailing ",p"
				if ( ((item.status & 1) == 1) && !item.topicMark.isLessonPreassessmentType() && !item.topicMark.isLessonMasteryType() && item.topicMark.getLessonIndex() > 0)
				{
					objective.j_status(item.toAICCString() + ",p");
				}
				else
				{
					objective.j_status(item.toAICCString());
				}
			}
			else
			{
				objective.j_status(item.toAICCString());
			}
			
			if (!item.topicMark.isObjective())
			{
				objectives.put(item.topicMark, objective);
			}
		}
		
		if (SSProperties.getProps().lmsVendorIs("LRN"))
		{
			for (Enumeration e = bucket.lessonSummaryItems.elements(); e.hasMoreElements();)
			{
				LessonSummaryItem item = (LessonSummaryItem) e.nextElement();

				objective = new AiccObjective(ID++, item.lessonMark);
				objective.j_id("lessonSummaryItem," + item.lessonMark.toString() + "," + item.lessonTitle);
				objective.j_score(item.toAICCString());
				objectives.put(item.lessonMark, objective);
			}
		}
		else
		{
			for (Enumeration e = bucket.loggedAssessmentItems.elements(); e.hasMoreElements();)
			{
				AssessmentItem item = (AssessmentItem) e.nextElement();

				if (SSProperties.getProps().isEnabled("LMS_AICC_V2_POST"))
				{
					// Scores join the topic's existing entry where there is one. j_score puts each
					// new score in front of the earlier ones.
					objective = (AiccObjective) objectives.get(item.lessonTopic);
					if (objective == null)
					{
						objective = new AiccObjective(ID++, item.lessonTopic);
						objective.j_id(item.lessonTopic.toString());
						objective.j_score(item.toAICCString());
					}
					else
					{ 
						objective.j_score(item.toAICCString());
					}

					objectives.put(item.lessonTopic, objective);
				}
				else
				{
					if (item.lessonTopic.isObjective())
					{
						objective = new AiccObjective(ID++, item.lessonTopic);
						objective.j_id(item.lessonTopic.toString());
						objective.j_score(item.toAICCString());
						otherObjectives.addElement(objective);
					}
					else
					{
						objective = new AiccObjective(ID++, item.lessonTopic);
						AiccObjective thisObjective = (AiccObjective) objectives.get(item.lessonTopic);
						objective.j_id(item.lessonTopic.toString());
						objective.j_score(item.toAICCString());
						if (thisObjective != null)
						{
							objective.j_status(thisObjective.getJStatus());
						}

						otherObjectives.addElement(objective);
					}
				}
			}
		}

		String coreData = toCore(bucket);
		String coreLesson, coreVendor;
		coreVendor = "[Core_Vendor]\r\n" + bucket.getLastAccessTime().toGMTString() + "," + bucket.getFullCourseTitle() + "\r\n";
		
		String objStatus = "[Objectives_status]\r\n";
		int objectivesWritten = 0;
		// Every entry here has a status or score set, so toString does not return null. Output
		// follows Hashtable order.
		for (Enumeration e = objectives.elements(); e.hasMoreElements();)
		{
			objectivesWritten = 1;
			objective = (AiccObjective) e.nextElement();
			objectiveBookmarks.addElement(objective.bookmark().toString());

			objStatus += objective.toString();
		}

		// Write the remaining objectives, skipping past any whose lesson,
		// topic and page match the previously visited one and coming back to
		// them later.
		if (!SSProperties.getProps().isEnabled("LMS_AICC_V2_POST") && !otherObjectives.isEmpty())
		{
			AiccObjective prev = (AiccObjective) otherObjectives.firstElement();
			int prevpage = prev.bookmark().getPageIndex();
			int prevtopic = prev.bookmark().getTopicIndex();
			int prevlesson = prev.bookmark().getLessonIndex();
			objStatus += prev.toString();
			otherObjectives.removeElement(prev);
			objectivesWritten = 1;
			int i = 0;
			int skipped = 0;
			while (!otherObjectives.isEmpty())
			{
				// Removing an element shifts the next one into slot i, so i advances only when an
				// entry is skipped. It wraps to 0 to revisit the skipped entries.
				objective = (AiccObjective) otherObjectives.elementAt(i);
				if (objective.bookmark().getTopicIndex() != prevtopic 
						|| objective.bookmark().getPageIndex() != prevpage 
						|| objective.bookmark().getLessonIndex() != prevlesson
						|| skipped >= otherObjectives.size())
				{
					objStatus += objective.toString();
					skipped = 0;
					if (otherObjectives.size() == 1)
					{
						otherObjectives.removeAllElements();
					}
					else
					{
						// removeElement matches by equals, and AiccObjective does not override it,
						// so this removes this exact object.
						otherObjectives.removeElement(objective);
					}
				}
				else
				{
					i++;
					skipped++;
				}
				prevpage = objective.bookmark().getPageIndex();
				prevtopic = objective.bookmark().getTopicIndex();
				prevlesson = objective.bookmark().getLessonIndex();
				if (i >= otherObjectives.size())
				{
					i = 0;
				}
			}
		}

		// The compressed objectives block goes into Core_Lesson only when objectives were written
		// and the property is enabled. Otherwise only the assessment total goes there.
		if (objectivesWritten != 0 && SSProperties.getProps().isUseCoreLessonForResults())
		{
			coreLesson = "[Core_Lesson]\r\n" + "objectives_count=" + bucket.getAssessmentTotal() + "\r\n" + ObjectivesCompression.compressAICCObjectives(objStatus);
		}
		else
		{
			coreLesson = "[Core_Lesson]\r\n" + bucket.getAssessmentTotal() + "\r\n";
		}

		String results = coreData + coreLesson;

		if (SSProperties.getProps().lmsVendorIs("ZENVINOR"))
		{
			results = results + coreVendor;
		}

		if (objectivesWritten != 0)
		{
			results = results + objStatus;
		}

		return results;
	}

	/**
	 * Builds the [CORE] section. It requires a non-null bookmark for Lesson_Location.
	 */
	public static String toCore(ResultsBucket bucket)
	{
		String core = "[CORE]\r\n";
		String status = "Lesson_Status=";
		String location = "Lesson_Location=";
		String time = "time=";
		String score = "score=";

		String lessonStatus = "";
		String lessonTime = "00:00:00";
		String lessonScore = "";
		// When a completion threshold is set, all assessments must have been
		// attempted and the course average must reach the threshold.
		int threshold = SSProperties.getProps().getIntProp("LMS_COMPLETION_THRESHOLD");

		if (threshold > 0)
		{
			if (bucket.checkAllAttempted() && bucket.courseAverage() >= threshold)
			{
				lessonStatus = "Complete\r\n";
			}
			else
			{
				lessonStatus = "Incomplete\r\n";
			}
		}
		else
		{
			// 99.99 rather than 100 lets a percentage just short of 100 count as complete.
			if (bucket.getPercentComplete() >= 99.99)
			{
				lessonStatus = "Complete\r\n";
			}
			else
			{
				lessonStatus = "Incomplete\r\n";
			}
		}

		if (bucket.getClock() != null)
		{
			if (SSProperties.getProps().lmsVendorIs("LRN")
					|| SSProperties.getProps().isEnabled("LMS_AICC_V2_POST"))
			{
				// Total elapsed time is sent here. The other branch sends only the time since the
				// last request.
				lessonTime = duration(bucket.getClock().getTotalElapsedTime());
			}
			else
			{
				lessonTime = duration(bucket.getClock().getTimeSinceLastRequest(ResultsMgr.getInstance().getSyncMode()));
			}
		}

		if (SSProperties.getProps().isEnabled("AICC_SCORE_AVERAGE"))
		{
			lessonScore = score + Util.formatDouble(bucket.courseAverage());
		}
		else
		{
			lessonScore = score + Util.formatDouble(bucket.getPercentComplete());
		}
		core += status + lessonStatus;
		core += location + bucket.getBookmark().toString() + "\r\n";
		core += lessonScore + "\r\n";
		core += time + lessonTime + "\r\n";

		return core;
	}

	/**
	 * Formats as HH:MM:SS using the Date's hour, minute and second fields, which are read in the
	 * default time zone. A value over 24 hours shows only the hours within the day. For example,
	 * 1h 5m 9s gives "01:05:09". A null Date gives "00:00:00".
	 */
	public static String duration(Date d)
	{
		String lessonDuration = "", hoursDuration = "00", minutesDuration = "00", secondsDuration = "00";
		Integer minutes = null;
		Integer seconds = null;
		if (d != null)
		{
			minutes = new Integer(Math.abs(d.getMinutes()));
			seconds = new Integer(Math.abs(d.getSeconds()));

			minutesDuration = minutes.toString();
			secondsDuration = seconds.toString();

			int hoursInt = d.getHours();
			if (hoursInt == 0)
			{
				hoursDuration = "00";
			}
			else
			{
				if (hoursInt <= 9)
				{
					hoursDuration = "0" + new Integer(hoursInt).toString();
				}
				else
					hoursDuration = new Integer(hoursInt).toString();
			}
			if (minutes.intValue() <= 9)
			{
				minutesDuration = "0" + minutesDuration;
			}
			if (seconds.intValue() <= 9)
			{
				secondsDuration = "0" + secondsDuration;
			}
		}
		lessonDuration = hoursDuration + ":" + minutesDuration + ":"
				+ secondsDuration;
		return lessonDuration;
	}

	private void dumpTopicHash(Hashtable topicStatusItems)
	{
		TopicStatusItem tsItem = null;
		for (Enumeration e1 = topicStatusItems.elements(); e1.hasMoreElements();)
		{
			tsItem = (TopicStatusItem)e1.nextElement();
			System.out.println("TransportHTTP.dumpTopicHash(): tsItem = "
					+ tsItem.toDebugString());
		}
	}
}
