/*
 * Carries course results between the simulation and a SCORM LMS through a hidden HTML frame. Each
 * LMS call becomes a text query such as "getValue&cmi.core.student_name"; the inner Lock hands it
 * to the page and waits until the page answers through putReturnValue. getValue and setValue run
 * initialise on first use, which loads the page, sends "init" and probes which CMI elements the
 * LMS lists. fillResultsBucket reads the learner's stored state and keeps a copy in initialAICC;
 * writeResults later writes time, location, status, score, objectives and suspend data, commits,
 * and may call finalise. finalise and the disabled-results path clear the shared instance, so the
 * next getInstance builds a new one.
 */
package com.zenvinor.io.coursestats;

import com.zenvinor.data.AttributeDataObj;
import com.zenvinor.data.InfluencerDataObj;
import com.zenvinor.sim.PageManager;
import com.zenvinor.sim.ScoreManager;
import com.zenvinor.sim.SimAppletContext;
import com.zenvinor.sim.SimContext;
import com.zenvinor.sim.SimController;
import com.zenvinor.sim.util.SPProperties;
import com.zenvinor.sim.util.SimBookmark;
import com.zenvinor.sim.util.SimLocatorID;
import com.zenvinor.sim.util.SimUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SimTransportSCORM implements ISimTransport
{
	/**
	 * Shared instance; set to null by finalise and by writeResults when results are disabled, so a
	 * later getInstance constructs a fresh transport.
	 */
	private static SimTransportSCORM ts = null;
	private boolean initialised = false;
	/**
	 * Starts true so that finalise does nothing until initialise has succeeded and set it to
	 * false.
	 */
	private boolean finalised = true;
    private String baseURLString ;
	protected String courseID = null;
	/**
	 * Read once when the instance is built; later changes to LMS_DEBUG only take effect on a new
	 * instance.
	 */
	boolean debug = SPProperties.getProps().isEnabled("LMS_DEBUG");
	private int scormTimeoutSeconds;
	private static final int DEFAULT_SCORM_TIMEOUT_SECONDS = 5;
	boolean sendscore = false;
	boolean sendAiccExit = false;
	URL url;
    private Lock lock = null;
    private SimCMICBT initialAICC;
    /**
     * Parallel to childrenToCheck: entry i is a CMI group whose "._children" list should contain
     * every name in childrenToCheck[i].
     */
    private String [] childrenChecks = { "cmi.core", "cmi.objectives", "cmi.objectives.0.score" };
    private String [][] childrenToCheck= {{"lesson_location", "lesson_status", "session_time"},
                                          {"id", "status", "score" }, 
                                          {"raw" }};
    private String scormVersion = null;

	/**
	 * Returns the shared transport, building it on first use or after it was cleared.
	 */
	public static SimTransportSCORM getInstance()
	{
		if (ts == null)
		{
			ts = new SimTransportSCORM();
		}			
		return ts;

	}
	protected SimTransportSCORM()
	{
		// The page URL is the applet code base with the SCORM_HTML property appended as plain
		// text.
		baseURLString = (SimAppletContext.getInstance(null).getCodeBase())+((String)SPProperties.getProps().get("SCORM_HTML"));
		courseID = SimAppletContext.getInstance(null).getSimName();
		scormTimeoutSeconds = SPProperties.getProps().getIntProp("SCORM_TIMEOUT_SECONDS", DEFAULT_SCORM_TIMEOUT_SECONDS);
		// Zero or negative timeouts fall back to 5 seconds, so Lock.getResult never waits for zero
		// or less.
		if (scormTimeoutSeconds <= 0)
		{
			if (debug)
			{
				System.out.println("SimTransportSCORM(): WARNING - SCORM_TIMEOUT_SECONDS in PagePlayer.properties file is set to " + scormTimeoutSeconds + ", using default (" + DEFAULT_SCORM_TIMEOUT_SECONDS + ")");
			}
			scormTimeoutSeconds = DEFAULT_SCORM_TIMEOUT_SECONDS;
		}
		// The version decides two rules later: error 301 from getValue is tolerated only outside
		// 1.2, and empty scores are written only for 1.2.
		scormVersion = SimContext.getInstance().getParameter("scormVersion");
		if(scormVersion == null || scormVersion.equals(""))
		{
			System.out.println("WARNING: no scormVersion applet parameter configured, defaulting to version 1.2");
			scormVersion = "1.2";
		}
		if(debug)
		{
			System.out.println("----------------------------------------");
			System.out.println("     SCORM Version is: " + scormVersion);
			System.out.println("----------------------------------------");
		}
	}
	/**
	 * Called by the page with the answer to the last query; the return value is the next query for
	 * the page to run, or null when none is pending or no Lock exists yet.
	 */
	public String putReturnValue(String in)
	{
		if (lock != null)
		{
 			if (debug && lock.query != null)
			{
				System.out.println("SimTransportSCORM received response for SCORM request [" + lock.query + "]: " + in );
			} 
			return lock.setResult(in);
		}
		else
		{
			return null;
		}
	}
	/**
	 * Until initialisation succeeds, every call replaces the Lock and reloads the page into the
	 * hidden frame, so the query waits for the freshly loaded page to call putReturnValue.
	 */
	private String callSCORMAPI(String query)
	{
		String retVal = null;
		if(!initialised)
		{
			URL uwaDocUrl=null;
			String currentUrl = baseURLString;
			try
			{
				uwaDocUrl=new URL(currentUrl);
			}
			catch( MalformedURLException mue )
			{
				if (debug)
				{ 
					System.out.println("SimTransportSCORM.callSCORMAPI(): Caught MalformedURLException");
					System.out.println("URL String is: " + currentUrl);
				}
			}
			lock = new Lock();
	
			System.out.println("Loading SCORM API...");
			SimAppletContext.getInstance(null).showDocument(uwaDocUrl,"SCORMHiddenFrame");
		}
		// Blocks until the page answers or the timeout passes; null means no answer arrived.
		return lock.getResult(query);
	}
	private void initialise()
	{
		if(initialised)
		{
			return;
		}
		
		if(debug)
		{
			System.out.println("SimTransportSCORM.initialize(): requesting initialization...");
		}
		
		// Only the exact answer "true" counts as success; null (timeout) or anything else leaves
		// initialised false, so the next getValue or setValue retries.
		String doLMSInitializeReturnValue = callSCORMAPI("init");
		if(doLMSInitializeReturnValue == null || !doLMSInitializeReturnValue.equals("true"))
		{
			if(debug)
			{
				System.out.println("SimTransportSCORM.initialise(): doLMSInitialize failed - returned \"" +  doLMSInitializeReturnValue + "\"");
			}
			if (SPProperties.getProps().isEnabled("LMS_ERROR_DIALOG"))
			{
				SimContext.getInstance().showMessage(SimContext.getResourceString("LMSConnectionError"));
			}
		}
		else
		{
			if (debug)
			{
				System.out.println("SimTransportSCORM.initialise(): doLMSInitialize called successfully.");
			}
			// Both flags must change before cmiModelSupportCheck, because it calls getValue, which
			// would re-enter initialise and send "init" again if initialised were still false.
			initialised = true;
			finalised = false;
			cmiModelSupportCheck();
		}	
	}
	/**
	 * Asks the LMS for each group's "._children" list and collects the expected children it does
	 * not report; the result is only printed in debug mode and changes nothing else.
	 */
	private void cmiModelSupportCheck()
	{
		Vector unsupported = new Vector();
		for(int i = 0; i < childrenChecks.length; i++)
		{
			String list_children_result = null;
			try
			{
				list_children_result = getValue(childrenChecks[i] + "._children");
			}				
			catch(SCORMException e)
			{
				if(debug)
				{
					System.out.println("SimTransportSCORM.cmiModelSupportCheck(): SCORMException occurred.");
					System.out.println(e.getMessage());
				}			
			}
			// A failed or empty answer marks every expected child of that group as unsupported,
			// e.g. all three of lesson_location, lesson_status and session_time for cmi.core.
			if(list_children_result == null || list_children_result.equals(""))
			{
				for(int j = 0; j < childrenToCheck[i].length; j++)
				{
					unsupported.addElement(childrenChecks[i]+"."+childrenToCheck[i][j]);
				}
			}
			else
			{
				for(int j = 0; j < childrenToCheck[i].length; j++)
				{
					// A plain substring test: if cmi.core._children returns
					// "student_id,lesson_location,lesson_status", only cmi.core.session_time is
					// added.
					if(list_children_result.indexOf(childrenToCheck[i][j]) == -1)
					{
						unsupported.addElement(childrenChecks[i]+"."+childrenToCheck[i][j]);
					}	
				}
			}	
		}
		if(!unsupported.isEmpty())
		{
			if(debug)
			{
				System.out.println("SimTransportSCORM.cmiModelSupportCheck(): The LMS does not support the following list of cmi model elements");
				Enumeration e = unsupported.elements();
				while(e.hasMoreElements())
				{
					System.out.println("\t"+(String)e.nextElement());
				}
			}	
		}
	}			
	/**
	 * Returns "" both on timeout and when the LMS reports an empty value with error code "0";
	 * throws SCORMException for other error codes.
	 */
	public String getValue(String param) throws SCORMException
	{
		if (!initialised)
		{
			initialise();
		}
		String value = callSCORMAPI("getValue&" + param);
		// A null answer means Lock.getResult timed out; it is turned into "" without asking for an
		// error code.
		if(value == null)
		{
			if(debug)
			{
				System.out.println("SimTransportSCORM.getValue(): result is null for parameter: " + param + ", SCORM TIMEOUT occurred.");
			}
			value = "";
		}
		else
		{
			// An empty answer is ambiguous, so the LMS error code decides whether it is a real
			// empty value or a failure.
			if(value.equals(""))
			{
				String errCode = getLastError();
				if(errCode == null)
				{
					if(debug)
					{
						System.out.println("SimTransportSCORM.getValue(): getLastError() call returned null");
					}
				}
				else if(!errCode.equals("0"))
				{
					boolean throwSCORMException = true;
					// For any version other than "1.2", error 301 on a read is logged as not
					// initialised and the empty value is returned instead of throwing.
					if(scormVersion.equals("1.2") == false
						&& errCode.equals("301"))
					{
						throwSCORMException = false;
						if(debug)
						{
							System.out.println("TransportSCORM.getValue(): " + "parameter: " + param + " returned result: [Not Initialized (Implied)]");
						}
					}
					
					if(throwSCORMException)
					{
						throw new SCORMException("getValue", param, errCode, getErrorString(errCode), getDiagnostic(errCode));			
					}
				}
			}
			else
			{
				if(debug)
				{
					System.out.println("SimTransportSCORM.getValue(): " + "parameter: " + param + " returned result: " + value);
				}
			}
		}
		return value;
	}	

	/**
	 * Only "true" counts as success; a timeout is always printed, not just in debug mode, and does
	 * not throw; a non-zero error code throws SCORMException with the LMS error text and
	 * diagnostic.
	 */
	public void setValue(String param, String value) throws SCORMException
	{
		if (!initialised)
		{
			initialise();
		}
		String doLMSSetValueReturnValue = callSCORMAPI("putValue&" + param + "&" + value);
		if(doLMSSetValueReturnValue == null)
		{
			doLMSSetValueReturnValue = "";
			System.out.println("SimTransportSCORM.setValue(): result is null for parameter: " + param + ", value: " + value + ", SCORM TIMEOUT occurred.");
		}
		else if(doLMSSetValueReturnValue.equals("true"))
		{
			if(debug)
			{
				System.out.println("SimTransportSCORM.setValue(): parameter: " + param + ", value: " + value + " returned result: " + doLMSSetValueReturnValue);
			}
		}
		else
		{
			String errCode = getLastError();
			if(errCode == null)
			{
				if(debug)
				{
					System.out.println("SimTransportSCORM.setValue(): getLastError() call returned null");
				}
			}
			else if(!errCode.equals("0"))
			{
				throw new SCORMException("setValue", param + "," + value, errCode, getErrorString(errCode), getDiagnostic(errCode));
			}
			else
			{
				if(debug)
				{
					System.out.println("SimTransportSCORM.setValue(): parameter: " + param + ", value: " + value + ", returned \"\" but errCode was 0");
				}					
			}
		}
	}
	
	/**
	 * These three helpers send their own queries through the same Lock and return null when the
	 * page does not answer in time.
	 */
	private String getLastError()
	{
		String retVal = callSCORMAPI("getLastError");
		return retVal;
	}
	private String getErrorString(String errCode)
	{
		String errorStringValue = callSCORMAPI("getErrorString&" + errCode);
		return errorStringValue;
	}		

	private String getDiagnostic(String errCode)
	{
		String diagnosticValue = callSCORMAPI("getDiagnostic&" + errCode);
		return diagnosticValue;
	}
	
	/**
	 * Sends "finish" once per successful initialise; on failure finalised stays false so a later
	 * call can try again.
	 */
	public void finalise()
	{
		if(finalised)
		{
			return;
		}		
		String doLMSFinishReturnValue = callSCORMAPI("finish");
		if(doLMSFinishReturnValue == null || doLMSFinishReturnValue.equals("true") == false)
		{
			if(debug)
			{
				System.out.println("SimTransportSCORM.finalise(): doLMSFinalize failed - returned \"" +  doLMSFinishReturnValue + "\"");
			}
		}
		else
		{
			finalised = true;
			if (debug)
			{
				System.out.println("SimTransportSCORM.finalise(): doLMSFinalize called successfully.");
			}			
		}
		// The shared instance is dropped whether or not "finish" succeeded.
		ts = null;
	}
	public void setUrl(URL u)
	{
		url = u;
	}

	/**
	 * Fills a results bucket from the LMS data read by getSCORMData and stores the learner's
	 * parsed name in SimController's static firstName and lastName fields.
	 */
	public SimResultsBucket fillResultsBucket()
	{
		SimResultsBucket bucket = new SimResultsBucket();
		boolean resultPresent = false;
		SimCMICBT SCORMData = getSCORMData();
		
		// Fill in objects that may be null
		bucket.bookmark = SCORMData.bookmark;
		if(SCORMData.bookmark != null)
		{
			bucket.courseTitle = SCORMData.bookmark.getCourseID();
		}
		if(SCORMData.AttributeObjects != null)
		{
			bucket.setAttributeObjects(SCORMData.AttributeObjects);
		}		  
		if(SCORMData.InfluencerObjects != null)
		{
			bucket.setInfluencerStates(SCORMData.InfluencerObjects);
		}		  
		if(SCORMData.StudentName != null)
		{
			// Parse name into first and last name
			char delim = ' ';
			// A comma anywhere in the name takes priority over a space as the separator.
			if(SCORMData.StudentName.indexOf(',') != -1) delim = ',';
			
			String firstName = null;
			String lastName = null;
			if(SCORMData.StudentName.indexOf(delim) != -1)
			{
				// The text before the first separator is the first token; with no separator the
				// whole name is used.
				firstName = SCORMData.StudentName.substring(0, SCORMData.StudentName.indexOf(delim));
			}
			else
			{
				firstName = SCORMData.StudentName;
			}
			// The first letter of each token is upper-cased; an empty token becomes null and
			// leaves the SimController field unchanged.
			if(firstName != null && firstName.length() >= 1)
			{
				char firstChar = Character.toUpperCase(firstName.toCharArray()[0]);
				if(firstName.length() > 1)
				{
					firstName = firstChar + firstName.substring(1, firstName.length());
				}
				else
				{
					firstName = new Character(firstChar).toString();
				}
			}
			else
			{
				firstName = null;
			}
			// A second token exists only when the separator occurs; otherwise lastName stays null.
			if(SCORMData.StudentName.indexOf(delim) != -1)
			{
				lastName = SCORMData.StudentName.substring(SCORMData.StudentName.indexOf(delim) + 1, SCORMData.StudentName.length());
				if(lastName != null && lastName.length() >= 1)
				{
					char lastChar = Character.toUpperCase(lastName.toCharArray()[0]);
					if(lastName.length() > 1)
					{
						lastName = lastChar + lastName.substring(1, lastName.length());
					}
					else
					{
						lastName = new Character(lastChar).toString();
					}
				}
				else
				{
					lastName = null;
				}
			}
			// With a comma the tokens are taken as "last,first": "smith,john" sets firstName
			// "John" and lastName "Smith"; "john smith" gives firstName "John" and lastName
			// "Smith" without swapping.
			if(delim == ',')
			{
				if(lastName != null)
				{
					SimController.firstName = lastName.trim();
				}				
				if(firstName != null)
				{
					SimController.lastName = firstName.trim();
				}
			}
			else
			{
				if(firstName != null)
				{
					SimController.firstName = firstName.trim();
				}
				if(lastName != null)
				{
					SimController.lastName = lastName.trim();
				}
			} 
		}

		return bucket;
	}

	/** for fillResultsBucket() */
	private SimCMICBT getSCORMData()
	{
		// Reads fields one at a time; a SCORMException from any read outside the score block stops
		// the remaining reads, and the fields already read are kept.
		SimCMICBT tmp = new SimCMICBT(true);
		try
		{
            if(debug)
            {
                System.out.println("Retrieving Scorm data...");
            }
			String temp = "";

			// version
			tmp.setVersion(getValue("cmi._version") );

			// lesson location
			tmp.LessonLocation = getValue("cmi.core.lesson_location");

			// score
			// check for valid score
			temp = "";
			// The score read has its own catch so that a missing score does not stop the student
			// id and name from being read.
			try
			{
				temp = getValue("cmi.core.score.raw");
			}				
			catch(SCORMException e)
			{
				if(debug)
				{
					System.out.println("TransportSCORM.getSCORMData(): SCORMException occurred.");
					System.out.println(e.getMessage());
				}			
			}

			// An empty score marks the data as having no previous score; writeResults then writes
			// "" for third-party LMS pages that are not the final summary.
			if(temp == null || temp.equalsIgnoreCase(""))
			{
				// No prev score 
				tmp.isValidPrevScore = false;
			}
			else
			{
				// Prev score exists
				tmp.Score = Double.valueOf(temp).doubleValue();
				tmp.isValidPrevScore = true;
				
				// lesson_status is only read when a previous score exists.
				tmp.LessonStatus = getValue("cmi.core.lesson_status");
			}

			// student id
			tmp.StudentID = getValue("cmi.core.student_id");

			// student name
			tmp.StudentName = getValue("cmi.core.student_name");

            // Whether to use the CMI suspend data or not.
            if(SPProperties.getProps().isEnabled("SCORM_CMI_SUSPEND_DATA_FOR_RESULTS"))
			{
                // Read and parse CMI suspend data.
				String tempCmiSuspendData = getValue("cmi.suspend_data");
				// The suspend data is URL-decoded before parsing, matching the URLEncoder step in
				// writeResults unless LMS_RESULTS_NOT_ENCODED is set.
				String cmi_suspend_data = SimUtils.urlDecode(tempCmiSuspendData);
				if(debug)
				{
					System.out.println("Decoded cmi suspend data: "+cmi_suspend_data);
				}                
				tmp.parse(cmi_suspend_data);
            }
		}
		catch(SCORMException e)
		{
			if(debug)
			{
				System.out.println("SimTransportSCORM.getSCORMData(): SCORMException occurred.");
				System.out.println(e.getMessage());
			}			
		}
		catch(SimAICCParserException spe)
		{
			if(debug)
			{
				System.out.println("SimTransportSCORM.getSCORMData(): SimAiccParserException occurred.");
				System.out.println(spe.getMessage());
			}
		}
		
		try
		{
			// Cleared first so that a failed clone leaves null rather than the copy from an
			// earlier read; writeResults reads the previous score from this copy.
			initialAICC = null;
			initialAICC = (SimCMICBT)tmp.clone();
		}
		catch(java.lang.CloneNotSupportedException cnse)
		{
			System.out.println(cnse.getMessage());
		}
		return tmp;
	}

	/**
	 * Writes one batch of results in a fixed order: session time, lesson status, location, status
	 * again, score, objectives, suspend data, then "commit"; any SCORMException skips the rest of
	 * the batch.
	 */
	public void writeResults(SimResultsBucket bucket, boolean finalComplete, boolean updateScore)
	{
		System.out.println("SimTransportSCORM->writeResults()");

		// With results disabled nothing is sent and the instance is dropped at once; this return
		// is outside the try, so the finally block below does not run.
		if (SPProperties.getProps().isEnabled("RESULTS_DISABLED"))
		{
            finalised = true;
    		ts = null;
            return;
        }
		
		try
		{
			String temp = "";

			String time = "00:00:00";
			String bookmark = "";
			// Without a clock the time stays "00:00:00" and the location is the bookmark built
			// from "0", "0" and 1.
			if(bucket != null && bucket.getClock() != null)
			{
				time = duration(bucket.getClock().getTotalElapsedTime());
				bookmark = bucket.getBookmark().toString();
			}
			else
			{
				SimBookmark nullBookmark = new SimBookmark("0", "0", 1);
				bookmark = nullBookmark.toString();
			}
			
			// Session time
			setValue("cmi.core.session_time", time);

			// score		
			String score = "";
			
			
			// Score cases: explore mode gives ""; the default ZENVINOR vendor, no summary page or
			// the final summary gives the score when passed and updateScore is true, otherwise
			// "0"; a third-party LMS on any other summary page leaves "".
			if(PageManager.isExploreMode())// Do not write scores if we're in Explore Mode
			{
				score = "";
			}
			else if(SPProperties.getProps().getProperty("LMS_VENDOR", "ZENVINOR").equalsIgnoreCase("ZENVINOR") 
				|| PageManager.getSummaryPage() == null || PageManager.getSummaryPage().isFinalSummary())
			{
				// ZENVINOR LMS, or 3rd Party LMS without a summary page or on the final one
				if(ScoreManager.getPass() && updateScore)
				{
					score = new Integer(ScoreManager.getScore()).toString();
				} 
				else
				{
					score = "0";
				}
			}

			// lesson status
			boolean isComplete = false;
			try
			{
				// For ZENVINOR or explore mode the status is written at once as "incomplete" and
				// isComplete stays false.
				if(SPProperties.getProps().getProperty("LMS_VENDOR", "ZENVINOR").equalsIgnoreCase("ZENVINOR") || PageManager.isExploreMode())
				{
					setValue("cmi.core.lesson_status", "incomplete");
				}
				else
				{
					if(PageManager.getSummaryPage() != null && PageManager.getSummaryPage().isFinalSummary())// course end
					{
						// With threshold 0 completion follows the pass flag; with threshold 80 a
						// score of 85 completes and 79 does not.
						int completionThreshold = SPProperties.getProps().getIntProp("LMS_COMPLETION_THRESHOLD", 0);
						if((completionThreshold == 0 && ScoreManager.getPass()) 
							|| (completionThreshold > 0 && ScoreManager.getScore() >= completionThreshold))
						{
							isComplete = true;
						}
						if (debug)
							System.out.println("Course complete state has been set for 3rd Party LMS");
					}		
				}
			}
			catch(NullPointerException npe)
			{
				if(debug)
				{
					System.out.println("Exit Page hit ... SummaryPageView no longer exists");  
				}  			
			}
			
			// bookmark
			if(isComplete)
			{
				// A completed course is written with an empty lesson location.
				bookmark = "";
			}
			setValue("cmi.core.lesson_location", bookmark); // SCORM Where am I		
				
			// set lesson_status and score
			String lessonStatusToWrite = null;
			if(isComplete)
			{
				lessonStatusToWrite = "completed";
			}
			else
			{
				lessonStatusToWrite = "incomplete";
			}	
			
			try
			{
				// For a third-party LMS away from the final summary, the score from getSCORMData
				// is sent again, truncated to an int (e.g. 87.6 becomes "87"), or "" when none
				// existed; initialAICC is only set by getSCORMData, so fillResultsBucket must have
				// run first.
				if(!SPProperties.getProps().getProperty("LMS_VENDOR", "ZENVINOR").equalsIgnoreCase("ZENVINOR") &&	(PageManager.isExploreMode() || PageManager.getSummaryPage() == null || !PageManager.getSummaryPage().isFinalSummary()))
				{
					// Third party LMS in explore mode or not on the final summary page
					if(initialAICC.isValidPrevScore)
					{
						score = String.valueOf((int)initialAICC.Score);
					}
					else
					{
						score = "";
					}
				}
				
				setValue("cmi.core.lesson_status", lessonStatusToWrite);
				boolean suppressWriteCoreScore = false;
				// For versions other than "1.2" an empty or null score is not written; for 1.2 an
				// empty score is still written.
				if((score != null && score.equals("")) && !scormVersion.equalsIgnoreCase("1.2"))
				{
					suppressWriteCoreScore = true;
				}
				else if(score == null && !scormVersion.equalsIgnoreCase("1.2"))
				{
					suppressWriteCoreScore = true;
				}
				
				// before writing cmi.core.score, check SUPPRESS_AICC_FIELD_WRITE=(the field name to suppress)
				if(SPProperties.getProps().getProperty("SUPPRESS_AICC_FIELD_WRITE", "none").equalsIgnoreCase("cmi.core.score")){
					suppressWriteCoreScore = true;
				}
				if(!suppressWriteCoreScore){
					setValue("cmi.core.score.raw", score); // send score even if not available
				}
			}
			catch(NullPointerException npe)
			{
				if (SPProperties.getProps().isEnabled("LMS_DEBUG"))
				{
					System.out.println("Exit Page hit ... SummaryPageView no longer exists");  
				}
			}
			// The suspend data is AICC-style text: a [Core_Lesson] section holding "2", then
			// [Core_Vendor] with persisted attributes followed by influencer states.
			String newAiccData = "[Core_Lesson]\r\n";
			newAiccData += "2" + "\r\n";

			// lesson data
			newAiccData += "[Core_Vendor]\r\n";
			// top level attributes
			String attributeString = "";
			Enumeration e;
			for (e = ScoreManager.getAttributesToPersist().elements(); e.hasMoreElements();) 
			{	  
				SimlmsAttributeObject tmpObject = (SimlmsAttributeObject)e.nextElement();
				attributeString += tmpObject.toString();
			}	
			// Influencers are numbered from 1 in the Hashtable's enumeration order, so the
			// numbering follows that order, not any fixed key order.
			int count = 1;
			Hashtable influencerVector = PageManager.getSimObject().getInfluencers();
			for(Enumeration ee = influencerVector.elements(); ee.hasMoreElements();)
			{
				InfluencerDataObj obj = (InfluencerDataObj)ee.nextElement();
				SimlmsInfluencerObject temporary_Influencer = new SimlmsInfluencerObject(count++);
				String score_value = new Integer(obj.getState()).toString();
				temporary_Influencer.j_score(score_value);
				attributeString += temporary_Influencer.toString();
			}
			String objectiveString = "";
			// Build list of objectives
			// objectives
			if(updateScore && !PageManager.isExploreMode())
			{
				// Objectives are built only when updateScore is true and not in explore mode;
				// otherwise objectiveString stays empty.
				Vector objectives = new Vector();
				count = 0;
				int topic_id = 0;
				for (e = PageManager.getSimObject().getAttributes().elements(); e.hasMoreElements();) 
				{	
					AttributeDataObj ado = (AttributeDataObj)e.nextElement();
					SimAiccObjective o = new SimAiccObjective(topic_id++); 
					String status = "c";
					String objectiveScore = "100";	

					// When passed, a passed attribute gives status "c" and score 100, a failed one
					// "c" and 0, any other "n" with score 100; when not passed, every objective is
					// "c" with score 0.
					if(ScoreManager.getPass())
					{
						if(ScoreManager.listOfPassedAttributes().contains(ado.getAttributeStr()))
						{
							objectiveScore = "100";
						}
						else if(ScoreManager.listOfFailedAttributes().contains(ado.getAttributeStr()))
						{
							objectiveScore = "0";
						}
						else
						{
							status="n";
						}
					}
					else
					{
						objectiveScore = "0";
					}
					
					// The objective id is a bookmark for topic number count, counting from 0 in
					// attribute enumeration order.
					SimBookmark bm = new SimBookmark(SimLocatorID.encodePage(SimLocatorID.encodeTopic(SimContext.getCourseID(), 1,count, 0), 0));
					o.j_id(bm.toString());
					o.j_score(objectiveScore);
					o.j_status(status);
					
					objectives.addElement(o);
					count++;
				}
				
				objectiveString = "[Objectives_status]\r\n";
				for (e = objectives.elements(); e.hasMoreElements();) 
				{	  
					SimAiccObjective tmpObjective = (SimAiccObjective)e.nextElement();
                    // Objectives go either into the suspend data as AICC text or into separate
                    // cmi.objectives.N elements, never both.
                    if(SPProperties.getProps().isEnabled("SCORM_CMI_SUSPEND_DATA_FOR_RESULTS"))
                    {
                        objectiveString += tmpObjective.toString();
                    }
                    else
                    {
                        SimSCORMObjective scormObjective = new SimSCORMObjective(tmpObjective);
						// Each element write has its own catch, so one rejected element does not
						// stop the id, status or score writes that follow.
						try
						{
						    setValue("cmi.objectives." + scormObjective.getIndex() + ".id", scormObjective.getID());
						}				
						catch(SCORMException ex)
						{
							if(debug)
							{
								System.out.println("TransportSCORM.writeResults(): SCORMException occurred.");
								System.out.println(ex.getMessage());
							}			
						}
						if(scormObjective.getStatus() != null)
						{
							try
							{
								setValue("cmi.objectives." + scormObjective.getIndex() + ".status", scormObjective.getStatus());
							}				
							catch(SCORMException ex)
							{
								if(debug)
								{
									System.out.println("TransportSCORM.writeResults(): SCORMException occurred.");
									System.out.println(ex.getMessage());
								}			
							}						
						}
						// A score of -1 is treated as no score and the score.raw element is not
						// written.
						if(scormObjective.getScore() != -1)
						{
							try
							{
								setValue("cmi.objectives." + scormObjective.getIndex() + ".score.raw", "" + scormObjective.getScore());
							}				
							catch(SCORMException ex)
							{
								if(debug)
								{
									System.out.println("TransportSCORM.writeResults(): SCORMException occurred.");
									System.out.println(ex.getMessage());
								}			
							}						
						}
                    }
				}
			}
            String stringToWrite = newAiccData + attributeString;
            if(SPProperties.getProps().isEnabled("SCORM_CMI_SUSPEND_DATA_FOR_RESULTS"))
            {
                stringToWrite += objectiveString;
            }
			if(debug)
			{
				System.out.println("Writing out to cmi.suspend_data : "+ stringToWrite);
			}
            // URLEncoder.encode(String) uses the platform's default character encoding.
            if(!SPProperties.getProps().isEnabled("LMS_RESULTS_NOT_ENCODED"))
            {
                stringToWrite = URLEncoder.encode(stringToWrite);
            }
			setValue("cmi.suspend_data", stringToWrite);

			String doLMSCommitReturnValue = callSCORMAPI("commit");
			// A failed or timed-out commit is only logged; no exception is raised.
			if(doLMSCommitReturnValue == null || !doLMSCommitReturnValue.equals("true"))
			{
				if(debug)
				{
					System.out.println("SimTransportSCORM.writeResults(): commit failed - returned \"" +  doLMSCommitReturnValue + "\""); 
				}
			}
			else
			{
				if (debug)
				{
					System.out.println("SimTransportSCORM.writeResults(): commit successful");
				}
			}	
		}
		catch(SCORMException e)
		{
			if(debug)
			{
				System.out.println("SimTransportSCORM.writeResults(): SCORMException occurred.");
				System.out.println(e.getMessage());
			}			
		}
		finally
		{
			// Runs after both normal completion and a SCORMException, so finalComplete still sends
			// "finish" even if some writes failed.
			if (finalComplete)
			{
				finalise();
			}
		}
	}
	/**
	 * Always reports true.
	 */
	public boolean captureChangesOnly()
	{
		boolean retVal = true;
		return retVal;
	}
	/**
	 * Formats the hour, minute and second fields of the Date, in the default time zone, as
	 * two-digit parts: 1 h 5 min 9 s gives "01:05:09"; hours of 10 or more are written as they
	 * are; null gives "00:00:00".
	 */
	private String duration(Date executionTime)
	{
	    String sHour = "00";
	    String sMin = "00";
	    String sSec = "00";
	    
	    if (executionTime != null)
	    {
	        Integer hMin = new Integer(Math.abs(executionTime.getMinutes()));
	        Integer hSec = new Integer(Math.abs(executionTime.getSeconds()));
	        int hr = executionTime.getHours();
	        
	        sMin = hMin.toString();
	        sSec = hSec.toString();
	        
	        if (hr == 0)
	            sHour = "00";
	        else if (hr <= 9)
	            sHour = "0" + (new Integer(hr)).toString();
	        else
	            sHour = (new Integer(hr)).toString();
	            
	        if (hMin.intValue() <= 9)
	            sMin = "0" + sMin;
	        if (hSec.intValue() <= 9)
	            sSec = "0" + sSec;
	        
	    }
	    
	    return sHour + ":" + sMin + ":" + sSec;
	}

    /** Ignored */
    public void close(){}

    public void setSendScore(boolean sendscore)
    {}

    public String launchOfflineCourse(String coursewareFullDirectoryPath)
    {
        return null;
    }
    /**
     * Hands one query at a time between the thread calling callSCORMAPI and the page calling
     * putReturnValue, using this object's monitor.
     */
    public class Lock
	{
		String query = null;
		String result = null;
		boolean jscriptReady = false;
		public synchronized String getResult(String in)
		{
			// Blocks with no time limit until the page has called setResult once; jscriptReady is
			// never reset, so only the first query on each new Lock waits here.
			while(!jscriptReady)
			{
				try
				{
					wait();
				}
				catch(InterruptedException iex)
				{
				}
			}
			// Cleared so that the answer that marked the page ready, or an earlier answer, is not
			// returned as the answer to this query.
			result = null;
			this.query = in;
			notifyAll();
			try
			{
				// If setResult does not arrive within scormTimeoutSeconds, result is still null
				// and callers treat that as a timeout.
				wait(scormTimeoutSeconds * 1000); // wait, but timeout after a time.
			}
			catch(InterruptedException iex)
			{
			}
			
			// Null out query, underlying JS is now safe to return.
			this.query = null;
			
			return result;
		}
		/**
		 * Stores the page's answer, marks the page ready and wakes a waiting getResult.
		 */
		public synchronized String setResult(String in)
		{
			this.result = in;
			jscriptReady = true;
			notifyAll();
			try
			{
				// The 200 ms pause lets a waiting getResult run first: on the first call it posts
				// its query, later it takes the answer and clears query.
				wait(200);
			}
			catch(InterruptedException iex)
			{
			}
			// Gives the page the query then pending, or null when there is none.
			return query;
		}
		
	}
}
