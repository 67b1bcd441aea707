package com.zenvinor.io.coursestats;

import com.zenvinor.io.course.Bookmark;
import com.zenvinor.player.PlayerAppletContext;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.SSProperties;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Sends learner data to an LMS through the SCORM page in a hidden browser frame, one query at a
 * time through a Lock. A single instance is shared through getInstance until finalise or an
 * unloaded player page clears it.
 */
public class TransportSCORM extends ITransport
{
	/**
	 * Cached scores per objective. NaN means no score was recorded. objectiveIndex stays -1 until
	 * the objective is mapped to a slot in cmi.objectives.
	 */
	private class BestPreScores {
		public double best = Double.NaN;
		public double pre = Double.NaN;
		public int objectiveIndex = -1;
	}

	// static reference to this instance of TransportSCORM
	private static TransportSCORM ts = null;

	// indicates whether session has been initialised and finalised
	private boolean initialised = false;
	/**
	 * Starts true so that finalise does nothing before a successful init. initialise sets it to
	 * false.
	 */
	private boolean finalised = true;

	// URL of SCORM.html
	private String baseURLString = null;

	// objectives Hashtable - key is the objective LMS ID, value is the BestPreScores for that objective
	private Hashtable objectivesToBestPreScoresH = null;

	// course ID String
	private String courseID = null;

	// current number of objectives that are in the LMS
	private int objectivesCount = 0;

	// number of objectives in LMS at initialisation
	private int initialObjectivesCount = 0;

	// debug flag
	boolean debug = false;

	// embedded lock object for communication between SCORM.js and TransportSCORM.java
	private Lock lock;

	// number of seconds we will wait for a response from the SCORM API if none is forthcoming, we will
	// treat the return value as null because something is amiss if a value is not returned in this timeframe
	private int scormTimeoutSeconds;

	// default number of seconds to wait for a SCORM API response
	private static final int DEFAULT_SCORM_TIMEOUT_SECONDS = 5;

	// cmi model elements to check validity against (ouch)
	private String[] childrenChecks = { "cmi.core", "cmi.objectives", "cmi.objectives.0.score" };
	/**
	 * Each row belongs to the childrenChecks entry at the same position, so both arrays must keep
	 * the same length and order.
	 */
	private String[][] childrenToCheck = {	{ "lesson_location", "lesson_status", "session_time" },
						{ "id", "status", "score" },
						{  "raw" } };

	// have already showed the user a message that there is a communication error with the LMS
	private boolean flaggedConnectionError = false;

	/*
	 * Method: getInstance
	*/
	public synchronized static TransportSCORM getInstance()
	{
		// After finalise clears ts, the next call builds a fresh instance that rereads the
		// properties and starts with an empty score cache.
		if ( ts == null ) ts = new TransportSCORM();

		return ts;
	} // getInstance


	/*
	 * Method: putReturnValue
	 *
	 * Called from JavaScript to hand back the result of the last query.  Returns the
	 * next query JavaScript should execute, or null if there is none.
	*/
	public String putReturnValue(String result)
	{
		String query = null;

		// Before the first callSCORMAPI there is no lock, so a call from the page gets null and no
		// query.
		if ( lock != null )
			query = lock.setResult(result);

		return query;
	} // putReturnValue


	/*
	 * Method: callSCORMAPI
	 *
	 * Briefly, JavaScript/Java communication is done as follows:
	 *
	 * 1. Java calls lock.getResult()  (non-return, so lock remains locked)
	 * 2. JS calls callSCORMAPI() (knocks on the frame's door)
	 * 3. Java passes query to JS frame, keeps lock locked (passes query)
	 * 4. JS makes the call to the SCORM object given the query (goes and talks to the LMS)
	 * 5. JS calls putReturnValue() to pass result back to Java, (answers the door and hands over the result)
	 * 6. Java sets result and waits (Java check's the result on the doorstep, taps door, and says arrivderci)
	 * 7. JS wakes up (JS takes result back into the bowels of the site)
	 * 8. JS returns result as callback value
	 * 9. Java releases lock and goes on its way (Java returns result to next place function is called from)
	 */
	private String callSCORMAPI(String cmd)
	{
	 	String ret = null;

		// Until init succeeds, every call replaces the lock and reloads the SCORM page in the
		// hidden frame. The first putReturnValue from the freshly loaded page marks the new lock
		// ready. A failed init is therefore retried, with a new page, on the next getValue or
		// setValue.
		if (!initialised)
		{
			URL urlObject = null;
		 	String url = baseURLString;

		 	try {
		 		urlObject = new URL(url);
			} catch (MalformedURLException mue) {
				if ( debug )
				{
					System.out.println("TransportSCORM.callSCORMAPI(): Caught MalformedURLException");
					System.out.println("URL String is: " + url);
				}
			}

			// see Java docs for Object.wait and wait/notify mechanism in general
			lock = new Lock();
			// open SCORM.html page in the hidden frame, it passes its results back through putReturnValue
			PlayerAppletContext.getInstance(null).showDocument(urlObject, "SCORMHiddenFrame");
		}

		// This waits up to scormTimeoutSeconds for the page to report in, then up to
		// scormTimeoutSeconds for the answer. It returns null on timeout.
		ret = lock.getResult(cmd);

		return ret;
	} // callSCORMAPI


	/*
	 * Method: initialise
	*/
	private void initialise()
	{
	 	// make sure we don't call doLMSInitialize() twice
	 	if ( initialised )
	 		return;

	 	// call the doLMSInitialize() method
	 	String ret = callSCORMAPI("init");

	 	// Only the exact string "true" counts as success. Null (a timeout) and any other text
	 	// leave the session uninitialised.
	 	if ( ret != null && ret.equals("true") )
	 	{
			initialised = true;
			finalised = false;

			if ( debug )
				System.out.println("TransportSCORM.initialise(): doLMSInitialize called successfully.");

			// This runs after initialised is set, so the getValue calls inside it do not recurse
			// into initialise.
			cmiModelSupportCheck();
		}
		else
		{
			if ( debug )
				System.out.println("TransportSCORM.initialise(): doLMSInitialize failed - returned \"" + ret + "\"");

			// The connection error message is shown at most once per instance, whichever of the
			// checks fails first.
			if ( !flaggedConnectionError ) {
				PlayerContext.getInstance().showMessage(PlayerContext.resbundle.getString("M_LMSConnectionError"));
				flaggedConnectionError = true;
			}
		}
	} // initialise


	/**
	 * Lists every required cmi element the LMS does not report in the matching _children value. If
	 * any are missing, it shows the connection error message.
	 */
	private void cmiModelSupportCheck()
	{
		Vector notSupported = new Vector();

		for ( int i = 0; i < childrenChecks.length; i++ )
		{
			String children = null;

			try {
				children = getValue(childrenChecks[i] + "._children");
			} catch ( SCORMException se ) {
				if ( debug )
				{
					System.out.println("TransportSCORM.cmiModelSupportCheck(): SCORMException occurred.");
					System.out.println(se.getMessage());
				}
			}

			// An empty or missing _children value marks every element of that group as
			// unsupported.
			if ( children == null || children.equals("") )
			{
				for ( int j = 0; j < childrenToCheck[i].length; j++ )
				{
					notSupported.addElement(childrenChecks[i] + "." + childrenToCheck[i][j]);
				}
			}
			else
			{
				for ( int j = 0; j < childrenToCheck[i].length; j++ )
				{
					// Names are matched as substrings of the comma list, not as whole entries.
					if ( children.indexOf(childrenToCheck[i][j]) == -1 )
						notSupported.addElement(childrenChecks[i] + "." + childrenToCheck[i][j]);
				}
			}
		}

		// check if there is anything in the Vector
		if ( !notSupported.isEmpty() )
		{
			if ( debug )
			{
				System.out.println("TransportSCORM.cmiModelSupportCheck(): The LMS does not support the following list of cmi model elements");
				Enumeration e = notSupported.elements();
				while ( e.hasMoreElements() )
					System.out.println("\t" + (String)e.nextElement());
			}

			if ( !flaggedConnectionError ) {
				PlayerContext.getInstance().showMessage(PlayerContext.resbundle.getString("M_LMSConnectionError"));
				flaggedConnectionError = true;
			}
		}
	} // cmiModelSupportCheck


	/*
	 * Method: getValue
	*/
	public String getValue(String element) throws SCORMException
	{
		String result = null;

		// make sure the session has been initialized
		if ( !initialised )
			initialise();

		result = callSCORMAPI("getValue&" + element);

		// check if there was a communication problem
		if ( result == null )
		{
			// timed out waiting for SCORM API to return
			if ( debug )
				System.out.println("TransportSCORM.getValue(): result is null for parameter: " + element + ", SCORM TIMEOUT occurred.");

			if ( !flaggedConnectionError ) {
				PlayerContext.getInstance().showMessage(PlayerContext.resbundle.getString("M_LMSConnectionError"));
				flaggedConnectionError = true;
			}

			// A timeout is returned as "" rather than null, so callers can compare the result
			// without a null check.
			result = "";
		}
		else
		{
			// "" is also a valid stored value, so only a nonzero error code from getLastError
			// turns it into a SCORMException.
			if  ( result.equals("") )
			{
				// check for error
				String errCode = getLastError();

				if ( errCode == null )
				{
					if ( debug )
						System.out.println("TransportSCORM.getValue(): getLastError() call returned null");
				}
				else
				{
					// Error code "0" means the empty string really is the stored value.
					if ( !errCode.equals("0") )
						throw new SCORMException("getValue", element, errCode, getErrorString(errCode), getDiagnostic(errCode));
				}
			}
			else
			{
				if ( debug )
					System.out.println("TransportSCORM.getValue(): parameter: " + element + " returned result: " + result);
			}
		}

		return result;
	} // getValue


	/*
	 * Method: setValue
	*/
	public void setValue(String element, String value) throws SCORMException
	{
		String result = null;

		// make sure the session has been initialized
		if ( !initialised )
			initialise();

		result = callSCORMAPI("putValue&" + element + "&" + value);

		// check if there was a communication problem
		if ( result == null )
		{
			// timed out waiting for SCORM API to return
			System.out.println("TransportSCORM.setValue(): result is null for parameter: " + element + ", value: " + value + ", SCORM TIMEOUT occurred.");

			if ( !flaggedConnectionError ) {
				PlayerContext.getInstance().showMessage(PlayerContext.resbundle.getString("M_LMSConnectionError"));
				flaggedConnectionError = true;
			}

			// Any answer other than "true" is checked against getLastError. An error code of "0"
			// lets the write count as done.
			result = "";
		}
		else if ( !result.equals("true") )
		{
			// check for error
			String errCode = getLastError();

			if ( errCode == null )
			{
				if ( debug )
					System.out.println("TransportSCORM.setValue(): getLastError() call returned null");
			}
			else
			{
				if ( !errCode.equals("0") )
					throw new SCORMException("setValue", element + "," + value, errCode, getErrorString(errCode), getDiagnostic(errCode));
				else
					if ( debug )
						System.out.println("TransportSCORM.setValue(): parameter: " + element + ", returned \"\" but errCode was 0");
			}
		}
		else
		{
			if ( debug )
				System.out.println("TransportSCORM.setValue(): parameter: " + element + ", value: " + value + " returned result: " + result);
		}
	} // setValue


	/*
	 * Method: getLastError
	*/
	private String getLastError()
	{
		return callSCORMAPI("getLastError");
	} // getLastError


	/*
	 * Method: getErrorString
	*/
	private String getErrorString(String errCode)
	{
		return callSCORMAPI("getErrorString&" + errCode);
	} // getErrorString


	/*
	 * Method: getDiagnostic
	*/
	private String getDiagnostic(String errCode)
	{
		return callSCORMAPI("getDiagnostic&" + errCode);
	} // getDiagnostic


	/*
	 * Method: writeSuspendData
	*/
	private void writeSuspendData()
	{
		StringBuffer toWrite = new StringBuffer();
		Enumeration e = objectivesToBestPreScoresH.keys();
		// Stored keys lose their first courseID.length() characters, and getSCORMData prepends
		// courseID when reading them back. Example: courseID "C1" and key "C1OBJ" with best 80 and
		// no pre score are written as "OBJ,80.0,NaN".
		int courseIDLength = courseID.length();

		// compose string: LMS-OBJ-1,100,0;LMS-OBJ-2,200,0
		while ( e.hasMoreElements() )
		{
			String objective = (String)e.nextElement();
			BestPreScores bps = (BestPreScores)objectivesToBestPreScoresH.get(objective);

			// dump objective name without prefix - we will re-add the prefix when reading the string
			if ( !Double.isNaN(bps.best) || !Double.isNaN(bps.pre) )
			{
				toWrite.append(objective.substring(courseIDLength));
				toWrite.append(",");
				toWrite.append(bps.best);
				toWrite.append(",");
				toWrite.append(bps.pre);

				if ( e.hasMoreElements() )
					toWrite.append(";");
			}
		}

		if ( debug )
		{
			System.out.println("TransportSCORM.writeSuspendData(): cmi.suspend_data string is: " + toWrite.toString());
			System.out.println("TransportSCORM.writeSuspendData(): cmi.suspend_data string size is: " + toWrite.length());
		}

		try {
			setValue("cmi.suspend_data", toWrite.toString());
		} catch ( SCORMException se ) {
			if ( debug )
			{
				System.out.println("TransportSCORM.writeSuspendData(): SCORMException occurred.");
				System.out.println(se.getMessage());
			}
		}
	} // writeSuspendData


	/**
	 * The finish call is sent at most once after a successful init. The singleton reference is
	 * dropped even if the LMS does not answer "true".
	 */
	public void finalise()
	{
		// make sure we don't call doLMSFinish() twice
		if ( finalised )
			return;

		// check if the player page has been unloaded
		if ( !PlayerContext.getInstance().getPlayerApplet().isActive() )
		{
			// short-circuit a session because we cannot talk to the LMS
			finalised = true;

			// clear static reference
			ts = null;

			return;
		}

		// call the doLMSFinish() method
		String ret = callSCORMAPI("finish");

		if ( ret != null && ret.equals("true") )
		{
			finalised = true;

			if ( debug )
				System.out.println("TransportSCORM.finalise(): doLMSFinalize called successfully.");
		}
		else
		{
			if ( debug )
				System.out.println("TransportSCORM.finalise(): doLMSFinalize failed - returned \"" + ret + "\"");
		}

		// clear static reference
		ts = null;
	} // finalise


	/*
	 * Constructor: TransportSCORM
	*/
	private TransportSCORM()
	{
		// initialise debug flag
		debug = SSProperties.getProps().isEnabled("LMS_DEBUG");

		// instantiate baseURLString
		baseURLString = PlayerAppletContext.getInstance(null).getCodeBase() + (String) SSProperties.getProps().get("SCORM_HTML");

		// instantiate Hashtable for keeping track of our objectives between calls
		objectivesToBestPreScoresH = new Hashtable();

		// cache the courseID String
		courseID = PlayerAppletContext.getInstance(null).getCourseName();

		// grab value from properties file, possible NumberFormatException, if so set it to default
		try {
			// A zero or negative value falls back to DEFAULT_SCORM_TIMEOUT_SECONDS below.
			scormTimeoutSeconds = SSProperties.getProps().getIntProp("SCORM_TIMEOUT_SECONDS");
		} catch ( NumberFormatException nfe ) {
			scormTimeoutSeconds = DEFAULT_SCORM_TIMEOUT_SECONDS;
		}

		// value zero implies property not set
		if ( scormTimeoutSeconds <= 0 )
		{
			if ( debug )
			{
				if ( scormTimeoutSeconds == 0 )
					System.out.println("TransportSCORM(): WARNING - SCORM_TIMEOUT_SECONDS property not present or contains invalid value, using default (" + DEFAULT_SCORM_TIMEOUT_SECONDS + ")");
				else
					System.out.println("TransportSCORM(): WARNING - SCORM_TIMEOUT_SECONDS in PagePlayer.properties file is set to " + scormTimeoutSeconds + ", using default (" + DEFAULT_SCORM_TIMEOUT_SECONDS + ")");
			}

			scormTimeoutSeconds = DEFAULT_SCORM_TIMEOUT_SECONDS;
		}
	} // TransportSCORM


	/*
	 * Method: setUrl
	*/
	public void setUrl( URL url )
	{
		// nothing to do, the LMS is reached through the SCORM page
	} // setUrl


	/*
	 * Method: fillResultsBucket
	 *
	 * Contacts the LMS and reads info about the current session so far, including
	 * start session set up info as well as session information that was written in a previous
	 * session.  Uses the AICC formatter to populate a CMICBT.
	 *
	 * return: ResultsBucket - the bucket filled with all required data
	*/
	public ResultsBucket fillResultsBucket()
	{
		// Any exception while reading, including an unparsable score, leaves this bucket partly
		// filled rather than failing.
		ResultsBucket response = new ResultsBucket();
		response.logAllItems = true;

		try {
			AiccFormatter.fillResultsBucket(response, getSCORMData());
		} catch (Exception ex) {
			if (debug)
			{
				System.out.println("TransportSCORM.fillResultsBucket: Read problem:" + ex);
				ex.printStackTrace();
			}
		}

		return response;
	} // fillResultsBucket


	/*
	 * Method: getSCORMData
	 *
	 * reads: version, bookmark, total score, lessonSummaryItems, objectiveItems
	 *
	 * return: CMICBT - the built CMICBT
	*/
	private CMICBT getSCORMData() throws AICCParserException
	{
		SSProperties.getProps().setAiccV3(true);	// force AICC-style parsing

		// instantiate return value
		CMICBT response = new CMICBT(true);

		boolean aLessonSummaryItem = false;
		LessonSummaryItem thisLSI = null;
		AiccObjective thisAiccObjective = null;
		String objective = "";

		// read cmi.suspend_data to restore the cached best/pre scores
		String suspendData = "";

		try {
			suspendData = getValue("cmi.suspend_data");
		} catch ( SCORMException se ) {
			if ( debug )
			{
				System.out.println("TransportSCORM.getSCORMData(): SCORMException occurred.");
				System.out.println(se.getMessage());
			}
		}

		// populate objectivesToBestPreScoresH
		StringTokenizer suspendDataST = new StringTokenizer(suspendData, ";");

		// Each ";" entry is "name,best,pre". Fields after the third are ignored. An entry with
		// only a name is not cached. A number that cannot be parsed stays NaN, and Double.valueOf
		// reads back the "NaN" that writeSuspendData writes.
		while ( suspendDataST.hasMoreTokens() )
		{
			String token = suspendDataST.nextToken();
			StringTokenizer tokenST = new StringTokenizer(token, ",");
			BestPreScores bps = null;
			String objectiveName = null;

			while ( tokenST.hasMoreTokens() )
			{
				if ( objectiveName == null )
					objectiveName = courseID + tokenST.nextToken();
				else if ( bps == null )
				{
					bps = new BestPreScores();
					String tmpStr = tokenST.nextToken();

					try {
						bps.best = Double.valueOf(tmpStr).doubleValue();
					} catch ( NumberFormatException nfe ) {
						if ( debug )
							System.out.println("TransportSCORM.getSCORMData(): NumberFormatException trying to read in best value: " + tmpStr);
					}
				}
				else
				{
					// this should be the pre score
					String tmpStr = tokenST.nextToken();

					try {
						bps.pre = Double.valueOf(tmpStr).doubleValue();
					} catch ( NumberFormatException nfe ) {
						if ( debug )
							System.out.println("TransportSCORM.getSCORMData(): NumberFormatException trying to read in pre value: " + tmpStr);
					}

					break;
				}
			}

			if ( objectiveName != null && bps != null )
				objectivesToBestPreScoresH.put(objectiveName, bps);
		}

		// check the version
		String version = "";

		try {
			version = getValue("cmi._version");

			if ( debug && !version.equals("3.4") )
				System.out.println("TransportSCORM.getSCORMData(): WARNING cmi._version should be 3.4 but is returning " + version);

			response.setVersion(version);
		} catch (SCORMException se) {
			if ( debug )
			{
				System.out.println("TransportSCORM.getSCORMData(): SCORMException occurred.");
				System.out.println(se.getMessage());
			}
		} catch (AICCParserException ape) {
			if ( debug )
			{
				System.out.println("TransportSCORM.getSCORMData(): caught AICCParserException.");
				System.out.println(ape.getMessage());
			}
		}

		try {
			response.LessonLocation = getValue("cmi.core.lesson_location");
		} catch ( SCORMException se ) {
			if ( debug )
			{
				System.out.println("TransportSCORM.getSCORMData(): SCORMException occurred.");
				System.out.println(se.getMessage());
			}
		}

		// A location of "" or "0" means no bookmark.
		if ( response.LessonLocation != null && !response.LessonLocation.equals("") && !response.LessonLocation.equals("0") )
			response.bookmark = new Bookmark(response.LessonLocation);

		String tmpStr = "";
		try {
			tmpStr = getValue("cmi.core.score.raw");
		} catch ( SCORMException se ) {
			if ( debug )
			{
				System.out.println("TransportSCORM.getSCORMData(): SCORMException occurred.");
				System.out.println(se.getMessage());
			}
		}

		// A non-numeric score throws NumberFormatException, which ends this method.
		// fillResultsBucket catches it.
		if ( !tmpStr.equals("") )
			response.Score = Double.valueOf(tmpStr).doubleValue();

		String strObjectives = null;
		try {
			strObjectives = getValue("cmi.objectives._count");
		} catch ( SCORMException se ) {
			if ( debug )
			{
				System.out.println("TransportSCORM.getSCORMData(): SCORMException occurred.");
				System.out.println(se.getMessage());
			}
		}

		// If _count is missing or not a number, both counts keep their earlier values and the
		// objective loop below uses objectivesCount as it stands.
		try {
			// cache initial objectivesCount - we need this for later
			initialObjectivesCount = objectivesCount = Integer.parseInt(strObjectives);
		} catch ( Exception e ) {
			if ( debug )
				System.out.println("TransportSCORM.getSCORMData(): " + e.getMessage());
		}

		// parse through the objectives
		for ( int i = 0; i < objectivesCount; i++ )
		{
			// we need to keep track of each LessonSummaryItem we work on - use aLessonSummaryItem
			aLessonSummaryItem = false;

			// create a place to store the information for each objective or lessonSummaryItem we are creating
			thisLSI = null;
			thisAiccObjective = null;

			// read in the id of the objective
			objective = "";

			try {
				objective = getValue("cmi.objectives." + i + ".id");
			} catch ( SCORMException se ) {
				if ( debug )
				{
					System.out.println("TransportSCORM.getSCORMData(): SCORMException occurred.");
					System.out.println(se.getMessage());
				}
			}

			// create a Bookmark object for our current item
			Bookmark bookmark = null;

			// check if the current value is a lesson summary item
			if ( objective.startsWith("lessonSummaryItem") )
			{
				aLessonSummaryItem = true;

				// create a LessonSummaryItem from the locator ID field
				thisLSI = new LessonSummaryItem(i, objective);

				// grab the bookmark attribute of the lesson summary item for later use in the objectives section
				bookmark = thisLSI.lessonMark;
			}
			else	// it is an actual objective
			{
				// create a bookmark object from the string we read
				bookmark = new Bookmark(objective);

				// check if the objective already exists in the hashtable
				if (response.objectiveItems.get(bookmark) != null)
					if ( debug )
						System.out.println("TransportSCORM.getSCORMData() BAD objective; already exists");

				// create an AiccObjective to shove into our hashtable
				thisAiccObjective = new AiccObjective(i, bookmark);
				thisAiccObjective.j_id(bookmark.toString());

				// add our newly created objective to the objectiveItems hashtable
				response.objectiveItems.put(bookmark, thisAiccObjective);
			}	// end else it is an actual objective

			// grab the score for the objective from cmi.objectives.[i].score.raw
			String scoreRaw = "";

			try {
				scoreRaw = getValue("cmi.objectives." + i + ".score.raw");
			} catch ( SCORMException se ) {
				if ( debug )
				{
					System.out.println("TransportSCORM.getSCORMData(): SCORMException occurred.");
					System.out.println(se.getMessage());
				}
			}

			if ( !scoreRaw.equals("") )
			{
				// convert the score to a double for later use
				double dblScore = Double.valueOf(scoreRaw).doubleValue();

				// create potential AICC score string (score;best;pre), here from the score only
				StringBuffer sb = new StringBuffer();
				// The AICC score string is "score;best;pre", and each cached part is added only if
				// known. Example: raw 75, best 90 and a pre score of 60, stored as -61, give
				// "75.0;90.0;-61.0".
				sb.append("").append(dblScore);

				// grab cached scores from our hashtable and append them to the String
				BestPreScores bps = null;

				if ( aLessonSummaryItem )
					bps = (BestPreScores)objectivesToBestPreScoresH.get(thisLSI.lessonMark.getLocatorID());
				else
					bps = (BestPreScores)objectivesToBestPreScoresH.get(objective);

				// cache the objective index we mapped this existing objective to
				if ( bps != null )
				{
					// append the best and pre score if they are defined
					if ( !Double.isNaN(bps.best) )
						sb.append(";").append(bps.best);

					if ( !Double.isNaN(bps.pre) )
						sb.append(";").append(bps.pre);

					// keep track of the index the objective is at in the LMS
					bps.objectiveIndex = i;
				}

				// assign the score and times attempted by parsing the score string
				if ( aLessonSummaryItem )
				{
					// parse each string to fill in the information
					thisLSI.parseAICCString(sb.toString(), true);

					// add our newly created LessonSummaryItem to the lessonInfo hashtable
					response.lessonInfo.put(bookmark, thisLSI);
				}
				else
					thisAiccObjective.parseAICCscore(sb.toString(), true);
			}	// end of if score is not ""

			// grab the status for the objective from cmi.objectives.[i].status
			String statusRaw = null;

			try {
				statusRaw = getValue("cmi.objectives." + i + ".status");
			} catch ( SCORMException se ) {
				if ( debug )
				{
					System.out.println("TransportSCORM.getSCORMData(): SCORMException occurred.");
					System.out.println(se.getMessage());
				}
			}

			if (!aLessonSummaryItem && statusRaw != null && !statusRaw.equals(""))
			{
				// convert the raw status string from the LMS to the internal format
				thisAiccObjective.parseAICCstatus(statusRaw);

				// cache the objective index we mapped this existing objective to, also for one that
				// suspend_data did not name, so that writeResults gives it the same slot again
				BestPreScores bps = (BestPreScores)objectivesToBestPreScoresH.get(objective);

				if ( bps == null )
					objectivesToBestPreScoresH.put(objective, bps = new BestPreScores());
				bps.objectiveIndex = i;
			}
		}	// end for loop parsing objectives

		return response;
	} // getSCORMData


	/*
	 * Method: writeResults
	 *
	 * writes course status, lesson location, session time, and various counts of score information
	*/
	public void writeResults(ResultsBucket src, boolean flagExiting)
	{
		// check if the player page has been unloaded
		if ( !PlayerContext.getInstance().getPlayerApplet().isActive() )
		{
			// short-circuit a session because we cannot talk to the LMS
			finalised = true;

			// clear static reference
			ts = null;

			return;
		}

		Vector topicsToRemove = new Vector();
		Enumeration e = null;

		// these items will be written out to LMS as objectives
		Vector objectivesToWrite = new Vector();

		// update our cmi.core.lesson_status

		boolean complete = false;

		// attempt to read property that says when students pass a course
		int completionThreshold = SSProperties.getProps().getIntProp("LMS_COMPLETION_THRESHOLD");

		// now check if there is a value for the completionThreshold
		if ( completionThreshold > 0 )
		{
			if ( src.checkAllAttempted() )
			{
				double score = src.courseAverage();

				if ( score >= completionThreshold )
					complete = true;
			}
		}
		else	// threshold not used, completion is then judged by percent complete
		{
			if ( src.getPercentComplete() >= 99.99 )
				complete = true;
		}

		try {
			setValue("cmi.core.lesson_status", (complete ? "completed" : "incomplete"));
		} catch ( SCORMException se ) {
			if ( debug )
			{
				System.out.println("TransportSCORM.writeResults(): SCORMException occurred.");
				System.out.println(se.getMessage());
			}
		}

		// update our cmi.core.lesson_location (bookmark)
		try {
			setValue("cmi.core.lesson_location", src.getBookmark().toString());
		} catch ( SCORMException se ) {
			if ( debug )
			{
				System.out.println("TransportSCORM.writeResults(): SCORMException occurred.");
				System.out.println(se.getMessage());
			}
		}

		// update our cmi.core.score.raw
		double score = 0.0;

		if ( SSProperties.getProps().isEnabled("AICC_SCORE_AVERAGE") )
			score = src.courseAverage();
		else
			score = src.getPercentComplete();

		try {
			setValue("cmi.core.score.raw", Double.toString(score));
		} catch ( SCORMException se ) {
			if ( debug )
			{
				System.out.println("TransportSCORM.writeResults(): SCORMException occurred.");
				System.out.println(se.getMessage());
			}
		}

		// update our cmi.core.session_time
		String sessionTime = AiccFormatter.duration(src.getClock().getTotalElapsedTime());

		try {
			setValue("cmi.core.session_time", sessionTime);
		} catch ( SCORMException se ) {
			if ( debug )
			{
				System.out.println("TransportSCORM.writeResults(): SCORMException occurred.");
				System.out.println(se.getMessage());
			}
		}

		// update our hash map for things that just get status
		Hashtable topicObjectives = new Hashtable();

		// grab the course status information from src.topicStatusItems and form objectives from the entries
		e = src.topicStatusItems.elements();

		while ( e.hasMoreElements() )
		{
			TopicStatusItem current = (TopicStatusItem)e.nextElement();

			// look up the LMS objective index already mapped to this topic, if any
			BestPreScores bps = (BestPreScores)objectivesToBestPreScoresH.get(current.topicMark.getLocatorID());

			int objName = 0;

			// Topics not seen before take the next free slot after those already in the LMS. Known
			// topics reuse their recorded slot, so no objective is duplicated.
			if ( bps == null )
			{
				objName = objectivesCount++;

				bps = new BestPreScores();
				bps.objectiveIndex = objName;

				objectivesToBestPreScoresH.put(current.topicMark.getLocatorID(), bps);
			}
			else
				objName = bps.objectiveIndex;

			// first add a new SCORMObjective from the TopicStatusItem with the locator ID as the ID of the objective
			SCORMObjective tempObjective = new SCORMObjective(objName, current.topicMark.getLocatorID());

			// set the status of the objective
			tempObjective.setStatus(current.toAICCString());

			// check if the current TopicStatusItem actually is a topic, not an objective
			if (!current.topicMark.isObjective())
			{
				// add the topic to the Hashtable so its status can be given to the matching assessment items
				topicObjectives.put(current.topicMark, tempObjective);
			}
		}	// end while grabbing information for topic status items

		// start to grab the course score information from src.loggedAssessmentItems
		e = src.loggedAssessmentItems.elements();

		while ( e.hasMoreElements() )
		{
			AssessmentItem current = (AssessmentItem)e.nextElement();

			// look up the cached best/pre scores for this assessment item, if any
			BestPreScores bps = (BestPreScores)objectivesToBestPreScoresH.get(current.lessonTopic.toString());

			int objName = 0;

			// there was no previous assessment for the objective, therefore there was not a preAssessmentScore
			// so set the bestScore to current.score
			if ( bps == null )
			{
				objName = objectivesCount++;

				bps = new BestPreScores();
				bps.objectiveIndex = objName;

				// if we are dealing with a preAssessmentScore, set to the current.score * -1 (mapping 0 *-1 to -1)
				// also, always set the bestScore to the current.score since it is the first Score that the objective has
				if ( current.preAssessment )
				{
					// A pre-assessment score s is stored as -(s + 1): 0 becomes -1 and 60 becomes
					// -61. The stored value stays apart from an unset NaN. The best score is also
					// reset to s.
					bps.pre = -(current.score + 1);
					bps.best = current.score;
				}
				else
					bps.best = current.score;

				objectivesToBestPreScoresH.put(current.lessonTopic.toString(), bps);
			}
			else
			{
				objName = bps.objectiveIndex;

				if ( current.preAssessment )
				{
					// set the preAssessmentScore to the current score * -1 (mapping 0 *-1 to -1)
					bps.pre = -(current.score + 1);
					bps.best = current.score;
				}
				else
				{
					// don't want to update score that is not the best
					if ( Double.isNaN(bps.best) || current.score > bps.best )
						bps.best = current.score;
				}
			}

			// create SCORMObjective to hold our score information
			SCORMObjective tempObjective = new SCORMObjective(objName, current.lessonTopic.toString());

			// set score of current objective to the current score
			tempObjective.setScore(current.score);

			// check if we are dealing with an objective
			if (current.lessonTopic.isObjective())
			{
				// add our SCORMObjective to the objectivesToWrite vector for processing later
				objectivesToWrite.addElement(tempObjective);
			}
			else
			{
				// find the associated main objective and set its status to that
				SCORMObjective temp = (SCORMObjective)topicObjectives.get(current.lessonTopic);

				if (temp != null)
					tempObjective.setStatus(temp.getStatus());

				// add our SCORMObjective to the objectivesToWrite vector for processing later
				objectivesToWrite.addElement(tempObjective);
			}
		}	// end while grabbing information about each assessmentItem

		// append main topic objectives to the objectivesToWrite vector
		e = topicObjectives.elements();

		while ( e.hasMoreElements() )
			objectivesToWrite.addElement(e.nextElement());

		// write out suspend data
		writeSuspendData();

		// sort the objectives in the objectivesToWrite Vector based on the objective index
		qsort(objectivesToWrite, 0, objectivesToWrite.size() - 1);

		// write the objectives to the LMS
		while (!objectivesToWrite.isEmpty())
		{
			SCORMObjective current = (SCORMObjective) objectivesToWrite.firstElement();

			// only write objective ID if it is a new objective
			if ( current.getIndex() >= initialObjectivesCount )
			{
				try {
					setValue("cmi.objectives." + current.getIndex() + ".id", current.getID());
				} catch ( SCORMException se ) {
					if ( debug )
					{
						System.out.println("TransportSCORM.writeResults(): SCORMException occurred.");
						System.out.println(se.getMessage());
					}
				}
			}

			// write status if it was set
			if ( current.getStatus() != null )
			{
				try {
					setValue("cmi.objectives." + current.getIndex() + ".status", current.getStatus());
				} catch ( SCORMException se ) {
					if ( debug )
					{
						System.out.println("TransportSCORM.writeResults(): SCORMException occurred.");
						System.out.println(se.getMessage());
					}
				}
			}

			// write score if it was set
			if ( current.getScore() != -1.0 )
			{
				try {
					setValue("cmi.objectives." + current.getIndex() + ".score.raw", "" + current.getScore());
				} catch ( SCORMException se ) {
					if ( debug )
					{
						System.out.println("TransportSCORM.writeResults(): SCORMException occurred.");
						System.out.println(se.getMessage());
					}
				}
			}

			objectivesToWrite.removeElement(current);
		}

		// set initialObjectivesCount to objectivesCount to mark that all new objectives have been
		// written out to the LMS, so their ID field need not be written again
		initialObjectivesCount = objectivesCount;

		// if we wrote items that were not objectives to the LMS, delete them from the course data
		e = src.topicStatusItems.elements();

		while ( e.hasMoreElements() )
		{
			TopicStatusItem current = (TopicStatusItem)e.nextElement();

			String temp = current.topicMark.toString();

			// check if our temp String is inside the topicsToRemove vector
			if (topicsToRemove.contains(temp))
			{
				// remove the non-objective from the topicStatusItems
				src.topicStatusItems.remove(current.topicMark);

				// remove the non-objective from our topicsToRemove vector
				topicsToRemove.removeElement(temp);
			}
		}	// end method for removing all items that were once stored to LMS though they were non-objectives

		// clear the lessonSummaryItems hashtable
		src.lessonSummaryItems.clear();

		// clear all of the assessmentItems from the loggedAssessmentItems vector
		src.loggedAssessmentItems.removeAllElements();

		// Finishing comes last, after every value has been sent.
		if ( flagExiting )
			finalise();
	} // writeResults


	/*
	 * Method: close
	*/
	public void close()
	{
		// we finalise after calling writeResults, therefore no requirement to do anything here
	} // close


	/**
	 * Method: captureChangesOnly
	 *
	 * Indicates that this transport only needs the changes since the last write.
	 */
	public boolean captureChangesOnly()
	{
		return true;
	}	// captureChangesOnly


	// sorts the SCORMObjectives in the Vector by their index
	private void qsort(Vector objectives, int first, int last)
	{
		// Sorts in place by getIndex between first and last inclusive. It partitions around the
		// middle element's index and recurses on both sides. An empty Vector gives last = -1, so
		// nothing is done.
		int loopIterator;
		int loopUpperBound;
		int pivot;

		loopIterator = first;
		loopUpperBound = last;

		if (last > first)
		{
			pivot = ((SCORMObjective)objectives.elementAt((first + last) / 2)).getIndex();

			while (loopIterator <= loopUpperBound)
			{
				while (loopIterator < last && ((SCORMObjective)objectives.elementAt(loopIterator)).getIndex() < pivot)
					loopIterator++;

				while (loopUpperBound > first && ((SCORMObjective)objectives.elementAt(loopUpperBound)).getIndex() > pivot)
					loopUpperBound--;

				if (loopIterator <= loopUpperBound)
				{
					swap(objectives, loopIterator, loopUpperBound);
					loopIterator++;
					loopUpperBound--;
				}
			}

			if (first < loopUpperBound)
				qsort(objectives, first, loopUpperBound);

			if (loopIterator < last)
				qsort(objectives, loopIterator, last);

			return;
		}
	}


	private void swap(Vector objectives, int i, int j)
	{
		Object temp = objectives.elementAt(i);

		objectives.setElementAt(objectives.elementAt(j), i);
		objectives.setElementAt(temp, j);

		return;
	}


	/**
	 * Handoff between the Java caller and the page. The caller posts a query and waits. The page
	 * hands back the previous result through setResult and picks up the next query.
	 */
	public class Lock
	{
		// Who's asking
		String query = null;

		// What to answer
		String result = null;

		// Is Javascript ready yet?
		boolean jscriptReady = false;

		// Has the posted query been handed to Javascript?
		boolean taken = false;

		public synchronized String getResult(String q)
		{
			// wait until the Javascript is ready, but no longer than the query timeout
			long readyDeadline = System.currentTimeMillis() + scormTimeoutSeconds * 1000L;
			while (!jscriptReady)
			{
				long remaining = readyDeadline - System.currentTimeMillis();
				if (remaining <= 0)
					return null;
				try {
					wait(remaining);
				} catch (InterruptedException e) {
					{}
				}
			}

			// clean up after loop
			result = null;

			// pass along the query
			query = q;
			taken = false;

			// tell Javascript to execute
			notifyAll();

			// wait for our result
			try {
				// The timeout is in milliseconds: 5 seconds gives wait(5000). If the page does not
				// answer within that time, result stays null.
				wait(scormTimeoutSeconds * 1000);
			} catch ( InterruptedException e ) {
				{}
			}

			// clean up query now that Javascript has come back.
			query = null;

			// return result what Javascript answered
			return result;
		}

		/**
		 * Called from the page with the answer to the last query. It returns the next query to
		 * run, or null if none is posted within 200 ms.
		 */
		public synchronized String setResult(String res)
		{
			// answer the caller, only if this answers the query that was handed out
			if ( taken )
			{
				result = res;
				taken = false;
			}

			// Javascript is now ready
			jscriptReady = true;

			// wake up anybody waiting on this
			notifyAll();

			// now wait for someone to fill in a new query to ask
			try {
				// This gives a waiting caller up to 200 ms to post its next query so the page can
				// take it in the same call.
				wait(200);
			} catch (InterruptedException e) {}

			// Return what Javascript wants to ask
			if ( query != null )
				taken = true;
			return query;
		}
	} // Lock


} // TransportSCORM
