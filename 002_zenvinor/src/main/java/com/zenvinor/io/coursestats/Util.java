/*
 * Rounds and formats scores according to the AICC v3 and score-rounding settings in SSProperties,
 * and decodes the old cookie results string into a ResultsBucket. The rounding helpers share one
 * scheme: a negative value is rounded as its positive mirror and then negated, so halves move away
 * from zero. decodeOldCookie fills the bucket's bookmark, assessment items, topic statuses and
 * lesson summaries from the cookie text.
 */
package com.zenvinor.io.coursestats;

import com.zenvinor.io.course.Bookmark;
import com.zenvinor.util.LocatorID;
import com.zenvinor.util.SSProperties;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Util
{
	private Util() {}
	
	private static boolean debug = false;
	
	/**
	 * Under AICC v3 the score keeps two decimals, otherwise it goes to the nearest integer, e.g.
	 * 72.456 gives 72.46 or 72.
	 */
	public static double maybeRound (double d) 
	{	
		double newScore = d;
		if (SSProperties.getProps().isAiccV3()) 
			newScore = roundToTwoDecimals (d);
		else 
			newScore = roundToInteger (d);	
		
		if (debug) System.out.println("maybeRound: " + d + " -> " + newScore);
			
		return newScore;
	}
	
	/**
	 * Unlike maybeRound, a non-v3 score is floored unless score rounding is enabled, so 72.9 gives
	 * 72 rather than 73.
	 */
	public static double roundObjectiveScore (double d) 
	{	
		double newScore = d;
		if (SSProperties.getProps().isAiccV3()) 
			newScore = roundToTwoDecimals (d);
		else if (SSProperties.getProps().isRoundScoresEnabled())
			newScore = roundToInteger (d);
		else
			newScore = Math.floor (d);
		
		if (debug) System.out.println("roundObjectiveScore: " + d + " -> " + newScore);
			
		return newScore;
	}	
	
	/**
	 * Only floors; the value passes unchanged under v3 or when score rounding is enabled.
	 */
	public static double maybeTruncateLessonScore (double d) 
	{	
		double newScore = d;
		if (!SSProperties.getProps().isAiccV3() && !SSProperties.getProps().isRoundScoresEnabled()) 
			newScore = Math.floor (d);
		
		if (debug) System.out.println("maybeTruncateLessonScore: " + d + " -> " + newScore);
		
		return newScore;
	}	
	
	/**
	 * The v3 text comes from Double.toString, so a whole score such as 72.0 is written "72.0",
	 * while non-v3 writes "72".
	 */
	public static String formatDouble (double d) 
	{
		if (SSProperties.getProps().isAiccV3()) return Double.toString (roundToTwoDecimals (d));
		else return Integer.toString ((int) roundToInteger (d));
	}

	public static String formatDoubleOneDecimal (double d) 
	{
		// The non-v3 branch adds 0.5 and casts, and the cast truncates toward zero, so -2.7 gives
		// -2 here but -3 from roundToInteger.
		if (SSProperties.getProps().isAiccV3()) return Double.toString (roundToOneDecimal (d));
		else return Integer.toString ((int) (d + (double) 0.5));
	}
	
	public static double roundToTwoDecimals (double d) 
	{
		// Mirroring negatives makes halves round away from zero, e.g. -0.125 becomes -(floor(12.5
		// + 0.5) / 100) = -0.13.
		if (d < 0.0) return -roundToTwoDecimals (-d);

		return Math.floor (d * 100.0 + 0.5) / 100.0;
	}

	public static double roundToOneDecimal (double d) 
	{
		if (d < 0.0) return -roundToOneDecimal (-d);

		return Math.floor (d * 10.0 + 0.5) / 10.0;
	}
	
	public static double roundToInteger (double d) 
	{
		if (d < 0.0) return -roundToInteger (-d);

		return Math.floor (d + 0.5);
	}
	
	 // Cookie format: header ("title+date+lesson+topic+page") '@' score items separated by '$'
	 public static ResultsBucket decodeOldCookie(String cookie)
	 {
		 ResultsBucket bucket = new ResultsBucket();
		 int topicIntId = -1;
		 int lessonIntId = -1;
		 int priorStatus = -1;
		 int topicStatus = 0;
		 String courseTitle = "";

		 // A missing header field or a missing '@' part throws NoSuchElementException, which is
		 // caught below, so the bucket is returned with whatever was filled before the failure.
		 try {
			 StringTokenizer st = new StringTokenizer(cookie,"@");
			 String headerString = st.nextToken();
			 StringTokenizer headerTokens = new StringTokenizer (headerString, "+");
			 courseTitle = headerTokens.nextToken();
			 if (courseTitle.equals("tmp")) courseTitle = "TEST0101";
			 bucket.courseTitle = courseTitle;
			 String date = headerTokens.nextToken();
			 int bm_lessonIntId = -1;
			 int bm_topicIntId = -1;
			 int bm_pageIntId = 1;
			 // Only a non-numeric bookmark field is caught here; the score section is still read
			 // and the bookmark stays unset.
			 try {
			 	bm_lessonIntId = Integer.parseInt(headerTokens.nextToken());
			 	bm_topicIntId = Integer.parseInt(headerTokens.nextToken());
			 	bm_pageIntId = Integer.parseInt(headerTokens.nextToken());
			 	// Topic 666 marks mastery, 555 preassessment and -1 the lesson itself; otherwise,
			 	// e.g. lesson 2, topic 3, page 4 gives a page locator for lesson 2, topic 2, page
			 	// 4.
			 	if (bm_topicIntId == 666)
					bucket.bookmark = new Bookmark(LocatorID.hackMasteryLocatorID(courseTitle,bm_lessonIntId));
				else if (bm_topicIntId == 555)
					bucket.bookmark = new Bookmark(LocatorID.hackPreassessmentLocatorID(courseTitle,bm_lessonIntId));
				else if (bm_topicIntId == -1)
					bucket.bookmark = new Bookmark(LocatorID.hackLessonLocatorID(courseTitle,bm_lessonIntId));
				else
				{
					int hackedTopicIntId = bm_topicIntId;
					if (bm_lessonIntId > 0 ) hackedTopicIntId--;
			 		bucket.bookmark = new Bookmark(LocatorID.hackPageLocatorID(courseTitle,
						bm_lessonIntId,
						hackedTopicIntId,
						bm_pageIntId));
				}
			 }
			 catch (NumberFormatException nfe) {
				System.out.println("Error reading old bookmark...Continuing");
			 }

			 String scoreString = st.nextToken();
			 StringTokenizer stt = new StringTokenizer(scoreString,"$");
			 int no_attempts = -1;
			 int wins = -1;
			 int scr = -1;
			 String test_flag= "t";
			 String topic_id = "";
			 String status = null;
			 boolean test = true;
			 Hashtable lessonBuckets = new Hashtable();

			 while (stt.hasMoreTokens())
			 {
				 // Each item is score+attempts+wins+t/f+status+id; id "00030005" gives lesson 3
				 // and topic 5, and a bad item is skipped by the catch below without losing the
				 // others.
				 StringTokenizer scrTkn = new StringTokenizer(stt.nextToken(),"+");
				 try
				 {
					scr =  Integer.parseInt(scrTkn.nextToken());
					no_attempts = Integer.parseInt(scrTkn.nextToken());
					wins = Integer.parseInt(scrTkn.nextToken());
					test_flag = scrTkn.nextToken();
					if (test_flag.equals("t")) test = true;
					else test = false;
					status = scrTkn.nextToken();
					topic_id = scrTkn.nextToken();
					lessonIntId = Integer.parseInt(topic_id.substring(0, 4));
					
					if (topic_id.substring(4, 8).equals("00-1"))
						topicIntId = 0;
					else
				 		topicIntId = Integer.parseInt(topic_id.substring(4, 8));
						
					int hackedTopicIntId = topicIntId;
					// Topics 1 to 554 are shifted down by one, so topic 5 becomes 4, while 555 and
					// 666 keep their marker meaning.
					if (topicIntId > 0 && topicIntId < 555) hackedTopicIntId--;

					if (test)
					{
										 		
						// One SumItem is kept per lesson id, created by the first test item of
						// that lesson and updated by later ones.
						SumItem si = (SumItem)lessonBuckets.get(new Integer(lessonIntId));

						if (si == null)
							lessonBuckets.put(new Integer(lessonIntId),
									new SumItem(lessonIntId,no_attempts,wins,scr));
						else
							si.update(no_attempts,wins,scr);

						Bookmark bookmark = null;
						if (hackedTopicIntId == 555) {
							bookmark = new Bookmark(LocatorID.hackPreassessmentLocatorID(courseTitle,lessonIntId));
						}
						else if (hackedTopicIntId == 666) {
							bookmark = new Bookmark(LocatorID.hackMasteryLocatorID(courseTitle,lessonIntId));
						} else {
							bookmark = new Bookmark(LocatorID.hackTopicLocatorID(courseTitle,lessonIntId,hackedTopicIntId));
						}

						AssessmentItem item = new AssessmentItem();
						item.lessonTopic = bookmark;
						// Only scores 100, 0, -101 and -1 set the score and preassessment flag;
						// -101 means 100 as a preassessment, and any other score leaves the item's
						// defaults.
						if (scr == 100)
						{
							item.score = 100d;;
							item.preAssessment = false;
						}

						if (scr == 0)
						{
							item.score = 0d;
							item.preAssessment = false;
						}

						if (scr == -101)
						{
							item.score = 100d;
							item.preAssessment = true;
						}

						if (scr == -1)
						{
							item.score = 0d;
							item.preAssessment = true;
						}
						if (SSProperties.getProps().isEnabled("DEBUG")) System.out.println("Adding assessment item to bucket: "+item);
						bucket.loggedAssessmentItems.addElement(item);
					}

					// An empty status string throws here and drops the item; status 'n' records no
					// topic, and a later item for the same topicMark replaces the earlier one.
					if (status.charAt(0) != 'n') 
					{
						TopicStatusItem ti;
						
						if (hackedTopicIntId == 555) {
							ti = new TopicStatusItem(new Bookmark(LocatorID.hackPreassessmentLocatorID(courseTitle,lessonIntId)));
						}
						else if (hackedTopicIntId == 666) {
							ti = new TopicStatusItem(new Bookmark(LocatorID.hackMasteryLocatorID(courseTitle,lessonIntId)));
						} else {
							ti =  new TopicStatusItem(new Bookmark(LocatorID.hackTopicLocatorID(courseTitle,lessonIntId,hackedTopicIntId)));
						}
						
						if (status.charAt(0) == 'c')
							ti.status = 4;
						else if (status.charAt(0) == 'p')
							ti.status = 1;
						else if (status.charAt(0) == 'i')
							ti.status = 2;

						bucket.topicStatusItems.put (ti.topicMark,ti);
					}

				}
				catch (Exception e )
				{
					System.out.println("Error decoding an old score item...Continuing");
				}
			 }
		 	// Builds one lesson summary per lesson seen in test items, keyed by its lesson
		 	// locator.
		 	if (!lessonBuckets.isEmpty())
			{
				Enumeration e = lessonBuckets.elements();
				while (e.hasMoreElements())
				{
				 	SumItem si = (SumItem) e.nextElement();
					LessonSummaryItem item = new LessonSummaryItem(new Bookmark(LocatorID.hackLessonLocatorID(courseTitle,si.lessonIdx)));
					item.pre = si.getPre();
					item.best = si.getBest();
					item.last = si.getLatest();
					bucket.lessonSummaryItems.put(item.lessonMark,item);
				}
			}
		 }
		 catch (Exception e) {
			System.out.println("Got an exception decoding an old results string: " + e.toString());
	 	}
		
		return bucket;
	 }		
}
