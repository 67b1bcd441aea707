package com.zenvinor.io.coursestats;

import com.zenvinor.io.course.Bookmark;
import com.zenvinor.player.PlayerAppletContext;
import com.zenvinor.util.SSProperties;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * ITransport implementation that stores results in a browser cookie.
 */
public class TransportCookie extends ITransport
{
	/**
	 * Did we write to a cookie?
	 */
	protected boolean cookieWritten;
	/**
	 * result string read from the cookie (on open)
 	 */
	protected String cookieRead;
	/**
	 * name of the course, stripped from the bookmarks stored in the cookie
 	 */
	protected String courseName;
	/**
	 * Result string to be written to cookie
 	 */
	protected String cookieString;
	/**
	 * Score item delimiter.  For example, the standard delimiter is '+' (10:50+20:80 etc).
	 * @see #setScoreItemDelim(String)
 	 */
	protected String SCORE_ITEM_DELIM = "+";

	public void setUrl(URL url)
	{
	}
	
	public void close()
	{
	}
	
	protected void waitForPageLoad()
	{
		// Starting at 1, the loop gives up after one 500 ms sleep, and the cookie is read anyway.
		int maxWait = 1;   // half-second polls before we stop waiting for the page
		PlayerAppletContext ctx = (PlayerAppletContext) PlayerAppletContext.getInstance();
		while (!ctx.pageLoaded)
		{
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e) {}
			--maxWait;
			if (maxWait == 0)
			{
				System.out.println("TransportCookie.waitForPageLoad(): Timed out waiting for cookie results");
				break;
			}
		}
	}
	
/**
 * Fill a ResultsBucket with data from the cookie.
 */
	public ResultsBucket fillResultsBucket()
	{
		// With results disabled no cookie is read, so the parse yields a fresh bucket flagged
		// newTransport.
		if (SSProperties.getProps().isEnabled("RESULTS_DISABLED"))
			cookieRead = null;
		else
		{
			waitForPageLoad();
			PlayerAppletContext ctx = (PlayerAppletContext) PlayerAppletContext.getInstance();
			cookieRead = ctx.getCookieString();
		}
		return parseCookieString();
	}
/**
 * Parse the cookieString into a ResultsBucket.
 * @param _cookieRead The cookie read from the browser.
 * @param _courseName The name of the course - used when extracting bookmarks.
 * @return A parsed cookie in the form of a ResultsBucket.
 * @see #fillResultsBucket()
 */
	public ResultsBucket parseCookieString(String _cookieRead, String _courseName)
	{
		cookieRead = _cookieRead;
		courseName = _courseName;
		return parseCookieString();
	}
/**
 * Parse the cookieString into a ResultsBucket.
 * @return A parsed cookie in the form of a ResultsBucket.
 * @see #fillResultsBucket()
 */
	public ResultsBucket parseCookieString()
	{
		ResultsBucket rBucket = new ResultsBucket();
		// Five characters or fewer counts as no stored data.
		if (cookieRead != null && cookieRead.length() > 5)
		{
			// When a player context exists, its course name replaces the one passed to
			// parseCookieString(String, String).
			if (PlayerAppletContext.getInstance() != null)
				courseName = PlayerAppletContext.getInstance().getCourseName();
			if (SSProperties.getProps().isEnabled("DEBUG"))
				System.out.println("TransportCookie parsing " + cookieRead);
			if (!cookieRead.substring(0,2).equals("@1"))       // is this an old cookie?
				rBucket = Util.decodeOldCookie(cookieRead);
			else
			{
				// The fields after "@1" are split on "@": "t<title>", a time stamp, "b<bookmark>",
				// "l<lesson items>" and "s<topic items>". substring(1) drops each leading letter.
				cookieRead = cookieRead.substring(2);
				try
				{
					StringTokenizer cookieParser = new StringTokenizer(cookieRead, "@");
					String token = cookieParser.nextToken();
					if (!token.equals("t"))
						rBucket.courseTitle = token.substring(1);
					else
						rBucket.courseTitle = "";

					token = cookieParser.nextToken();      // pull last time stamp - usually a date
					try
					{
						// A bad date is only logged, and the rest of the cookie is still read.
						long lastTimeStamp = Date.parse(token);
						rBucket.setLastAccessTime(new Date(lastTimeStamp));
					}
					catch (java.lang.Exception e)
					{
						System.out.println ("TransportCookie.parseCookieString(): Error parsing the date stored in the cookie:" + token);
					}

					// Bookmarks are stored without the course name, so it is put back in front
					// before parsing.
					token = courseName + cookieParser.nextToken().substring(1);
					try
					{
						rBucket.bookmark = new Bookmark(token);
					}
					catch (java.lang.Exception e)
					{
						System.out.println("TransportCookie.parseCookieString(): Failed to parse the bookmark: " + token);
					}

					// pull summary items 1 by 1, splitting with individual item delimiter
					token = cookieParser.nextToken().substring(1);
					try
					{
						// Each item is "<mark>:<pre>,<best>,<last>". Items parsed before an error
						// stay in the bucket, and later ones are lost.
						StringTokenizer itemParser = new StringTokenizer(token, SCORE_ITEM_DELIM);
						while (itemParser.hasMoreTokens())
						{
							StringTokenizer itemPartParser = new StringTokenizer(itemParser.nextToken(), ":,");
							LessonSummaryItem newItem = new LessonSummaryItem(new Bookmark(courseName + itemPartParser.nextToken()));
							newItem.pre = Double.valueOf(itemPartParser.nextToken());
							newItem.best = Double.valueOf(itemPartParser.nextToken());
							newItem.last = Double.valueOf(itemPartParser.nextToken());
							rBucket.lessonSummaryItems.put(newItem.lessonMark, newItem);
						}
					}
					catch (java.lang.Exception e)
					{
						System.out.println("TransportCookie.parseCookieString(): Error parsing the lesson summary items: " + e.toString());
						System.out.println(token);
					}

					// pull topic status items 1 by 1, splitting with individual item delimiter
					token = cookieParser.nextToken().substring(1);
					try
					{
						StringTokenizer itemParser = new StringTokenizer (token, SCORE_ITEM_DELIM);
						if (itemParser != null)
						{
							while(itemParser.hasMoreTokens())
							{
								// Each topic item is "<mark>:<status>", where status is
								// TopicStatusItem's integer bit set.
								StringTokenizer tempParser = new StringTokenizer(itemParser.nextToken(), ":");
								TopicStatusItem newItem = new TopicStatusItem(new Bookmark(courseName + tempParser.nextToken()));
								newItem.status = Integer.parseInt(tempParser.nextToken());
								rBucket.topicStatusItems.put(newItem.topicMark, newItem);
							}
						}
					}
					catch (java.lang.Exception e)
					{
						System.out.println("TransportCookie.parseCookieString(): Error parsing topic status items: " + e.toString());
						System.out.println(token);
					}
				}
				catch (java.lang.Exception e)
				{
					// A missing field throws out to here. The partly filled bucket is discarded
					// and replaced by a fresh one flagged newTransport.
					System.out.println("TransportCookie.parseCookieString(): Parse error reading cookie results - resetting");
					rBucket = new ResultsBucket();
					rBucket.newTransport = true;
				}
			}
		}
		else
			rBucket.newTransport = true;	// no data in cookie, so fresh results
		rBucket.resultsStream = null;
		return rBucket;
	}
	
	protected boolean loadSetResultsPage()
	{
		try
		{
			// The hidden frame goes to noop.htm before the results page, so each call navigates it
			// away from the results URL and back. Only a malformed URL counts as failure.
			URL noop = new URL(PlayerAppletContext.getInstance().getCodeBase(),"assets/noop.htm");
			PlayerAppletContext.getInstance().showDocument(noop, "HiddenFrame");
			URL SR_URL = new URL (PlayerAppletContext.getInstance().getDocumentBase(), (String) SSProperties.getProps().get("SET_RESULTS"));
			PlayerAppletContext.getInstance().showDocument(SR_URL, "HiddenFrame");
			return true;
		}
		catch (MalformedURLException e)
		{
			System.out.println ("TransportCookie.loadSetResultsPage(): Results not written to cookie");
			return false;
		}		
	}
	
/**
 * Returns the ResultsBucket as a cookie-friendly string
 * @param rBucket ResultsBucket to turn into cookie string
 * @return ResultsBucket as a cookie-friendly string
 */
	public String writeResultString(ResultsBucket rBucket)
	{
		// timestamp, bookmark, lesson summary, topic items seperated by 1 character, 
		// individual items seperated by another   
		
		final String DELIM_1 = "@";

		// Written as "@1t<course>". The reader strips "@1" and then the "t".
		String data = "@1t";
		
		// removeCourseId() strips this courseName below, so it must be set before any bookmark is
		// written.
		if (rBucket.courseTitle != null)
			courseName = rBucket.courseTitle;
		else
			courseName = PlayerAppletContext.getInstance().getCourseName();
		data += courseName;
		data += DELIM_1;

		// do the last access time stamp
		data += rBucket.lastTimeStamp;
		data += DELIM_1;

		// do the bookmark
		// tag the b on to indicate bookmark
		data += 'b';  
		if (rBucket.getBookmark() != null)
			data += removeCourseId(rBucket.getBookmark().toString());
		data += DELIM_1;

		// do all the lessonSummaryItems.  
		// tag the l on to indicate lesson summary item 
		data += 'l';
		// With no items, data still ends in "@l", and the length check below stops the trim from
		// cutting anything.
		Enumeration summaryItems = rBucket.getLessonItems();
		while (summaryItems.hasMoreElements())
		{
			LessonSummaryItem item;
			item = (LessonSummaryItem) summaryItems.nextElement();
			data += removeCourseId(item.toCookieString());
			data += SCORE_ITEM_DELIM;
		}
		// remove an extra score item delimiter if there were summary items
		if (data.length()-2 > data.lastIndexOf("@l") && 
		( data.lastIndexOf(SCORE_ITEM_DELIM) == (data.length() -1)))
			data = data.substring(0,data.length()-1);
		data += DELIM_1;
		// do all the topic items
		// tag the s on to indicate topic status item (s in data format)
		data += "s";                                  
		Enumeration topics = rBucket.getTopicItems();
		while (topics.hasMoreElements())
		{
			TopicStatusItem item = (TopicStatusItem) topics.nextElement();
			data += removeCourseId(item.toString());
			data += ":" + item.status + SCORE_ITEM_DELIM;
		}
		// remove an extra score item delimiter 
		if (data.lastIndexOf(SCORE_ITEM_DELIM) == (data.length() -1))
			data = data.substring(0,data.length() -1);
		return data;
	}

	public void writeResults (ResultsBucket rBucket, boolean changesOnly)
	{
		// The string is built before the disabled check, so getAllResults() returns it even when
		// nothing is written.
		cookieString = writeResultString(rBucket);

		if (SSProperties.getProps().isEnabled("RESULTS_DISABLED"))
			return;

		// Load the results page in the hidden frame so the browser can store the cookie,
		// then optionally wait for the write to be confirmed.

		cookieWritten = false;
		// Cleared first. cookieWritten() sets it once the page reports the write.
		if (!loadSetResultsPage())
			return;

		if (PlayerAppletContext.getInstance().exitWait)
		{
			// For example, 30 gives 60. The check comes after the sleep, so there are at most 61
			// sleeps, about 30.5 s.
			int timeout = SSProperties.getProps().getIntProp("HTTP_TIMEOUT_SECS") * 2;   // polled every half second - hence the *2
			while (!cookieWritten)		// wait until the cookie write is reported
			{
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e) {}
				if (timeout <= 0)
					break;
				--timeout;
			}
			if (!cookieWritten)
				System.out.println("TransportCookie.writeResults(): Wait threshold exceeded, results not written to cookie");
			PlayerAppletContext.getInstance().exitWait = false;
		}
	}
	
	/*
	 * Eliminates the course identifier from a string.
	 * @param s String to remove course name from
	 * @return String s with courseName preceeding some point in it removed
	 */
	private String removeCourseId(String s)
	{
		// Drops everything up to and including the first occurrence of courseName, not only a
		// leading one. With courseName "C1", "xC1y" becomes "y".
		int locId = s.indexOf(courseName);
		if (locId != -1)
		{
			return s.substring(locId+courseName.length());
		}
		else
		{
			return s;
		}
	}
	
/**
 * Return the result string last built for the cookie.
 */
	public String getAllResults()
	{
		return cookieString;
	}

/**
 * Informs this transport that the cookie write completed successfully.
 */
	public void cookieWritten()
	{
		cookieWritten = true;
	}
/**
 * Set the internal individual score item delimiter &mdash; score items may be delimited
 * with a '+' character.
 */
	public void setScoreItemDelim(String _SCORE_ITEM_DELIM)
	{
		SCORE_ITEM_DELIM = _SCORE_ITEM_DELIM;
	}

	public boolean captureChangesOnly()
	{
		return false;
	}
}
