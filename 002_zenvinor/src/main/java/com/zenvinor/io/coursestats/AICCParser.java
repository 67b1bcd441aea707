package com.zenvinor.io.coursestats;

import com.zenvinor.io.course.Bookmark;
import com.zenvinor.util.SSProperties;

import java.util.StringTokenizer;

/**
 * Class parses the AICC Data String into the current CMICBT object.
 */
 public class AICCParser implements Constants
 {
	 // Internal
	 private CMICBT m_oCMICBT;				// reference to current CMICBT object
	 /**
	  * Null until set by the constructor or stringToParse; parseAICCData tokenizes it without a
	  * null check.
	  */
	 private String m_sToParse;				// the string to parse
	 /**
	  * Look-ahead token. A token starting with "[" is kept here for the next pass instead of
	  * reading a new one, so a header read after an empty block is still seen as a block.
	  */
	 private String AICCToken = "";			// the token returned
	 /**
	  * Shared state for the set* handlers, which read these fields instead of taking parameters.
	  * Key holds the block name until a key=value line overwrites it.
	  */
	 private String key, value, block;		// data for current token
	 /**
	  * Empty means not yet known; getCourseID fills it on first use.
	  */
	 private String courseID = "";			// initialize the courseid here
	private boolean useObjectivesStatusOverride = false;
	/**
	 * Once true, later [Objectives_Status] entries are ignored. Never reset, so it carries over to
	 * later parses with this instance.
	 */
	private boolean objectivesPopulatedFromCoreLesson = false;


	 // Java utils
	 private StringTokenizer AICCTokens,	// StringTokenizer to parse data string
									KeyValueTokens;	// StringTokenizer to parse (key,value) pair

	/**
	 * State of the current objective group. A j_score or j_status only applies to the objective
	 * chosen by the latest j_id.
	 */
	private String objectiveID = "";
	private boolean isLessonItem = false;
	private Bookmark bookmark = null;
	private LessonSummaryItem lessonSummary = null;
	private AiccObjective objective = null;


	 // Constants
	 static final String NEWLINE = "\r\n";
	 public static final String EQUAL_SIGN = "=";
	 private static final String TIME_SEPARATOR = ":";
	 private static final String EMPTY_STRING = "";

	 /**
		*	AICC Tokens
		*/
	 // HACP HEADER Information
	 private static final String COMMAND = "Command";
	 private static final String VERSION = "Version";
	 private static final String SESSION_ID = "Session_ID";
	 private static final String AU_PASSWORD = "AU_Password";
	 private static final String ERROR = "Error";
	 private static final String ERROR_TEXT = "Error_Text";

	 // [CORE]
	 private static final String CORE = "[Core]";
	 private static final String STUDENT_ID = "Student_ID";
	 private static final String STUDENT_NAME = "Student_Name";
	 private static final String OUTPUT_FILE = "Output_File";
	 private static final String CREDIT = "Credit";
	 private static final String LESSON_LOCATION = "Lesson_Location";
	 private static final String LESSON_STATUS = "Lesson_Status";
	 private static final String PATH = "Path";
	 private static final String SCORE = "Score";
	 private static final String TIME = "Time";
	 private static final String LESSON_MODE = "Lesson_Mode";

	 // [CORE_LESSON]
	 public static final String CORE_LESSON = "[Core_Lesson]";
	 public static final String OBJECTIVES_COUNT = "objectives_count";
	 public static final String CORE_LESSON_COURSE_ID = "courseid";

	 // [CORE_VENDOR]
	 private static final String CORE_VENDOR = "[Core_Vendor]";

	 // [COMMENTS]
	 private static final String COMMENTS = "[Comments]";

	 // [EVALUATION]
	 private static final String EVALUATION = "[Evaluation]";
	 private static final String COURSE_ID = "Course_ID";
	 private static final String COMMENTS_FILE = "Comments_File";
	 private static final String INTERACTIONS_FILE = "Interactions_File";
	 private static final String OBJECTIVES_STATUS_FILE = "Objectives_Status_File";
	 private static final String PATH_FILE = "Path_File";
	 private static final String PERFORMANCE_FILE = "Performance_File";

// [OBJECTIVES_STATUS]
	 private static final String OBJECTIVES_STATUS = "[Objectives_Status]";
	 public static final String J_ID = "j_id.";
	 public static final String J_SCORE = "j_score.";
	 public static final String J_STATUS = "j_status.";

	 // [STUDENT_DATA]
	 private static final String STUDENT_DATA = "[Student_Data]";
	 private static final String ATTEMPT_NUMBER = "Attempt_Number";
	 private static final String MASTERY_SCORE = "Mastery_Score";
	 private static final String MAX_TIME_ALLOWED = "Max_Time_Allowed";
	 private static final String TIME_LIMIT_ACTION = "Time_Limit_Action";
	 private static final String LESSON_STATUS_N = "Lesson_Status.";
	 private static final String SCORE_N = "Score.";

	 // [STUDENT_DEMOGRAPHICS]
	 private static final String STUDENT_DEMOGRAPHICS = "[Student_Demographics]";
	 private static final String CITY = "City";
	 private static final String CLASS = "Class";
	 private static final String COMPANY = "Company";
	 private static final String COUNTRY = "Country";
	 private static final String EXPERIENCE = "Experience";
	 private static final String FAMILIAR_NAME = "Familiar_Name";
	 private static final String INSTRUCTOR_NAME = "Instructor_Name";
	 private static final String JOB_TITLE = "Job_Title";
	 private static final String NATIVE_LANGUAGE = "Native_Language";
	 private static final String STATE = "State";
	 private static final String STREET_ADDRESS = "Street_Address";
	 private static final String TELEPHONE = "Telephone";
	 private static final String YEARS_EXPERIENCE = "Years_Experience";

	 // [STUDENT_PREFERENCES]
	 private static final String STUDENT_PREFERENCES = "[Student_Preferences]";
	 private static final String AUDIO = "Audio";
	 private static final String LANGUAGE = "Language";
	 private static final String LESSON_TYPE = "Lesson_Type";
	 private static final String SPEED = "Speed";
	 private static final String TEXT = "Text";
	 private static final String TEXT_COLOR = "Text_Color";
	 private static final String TEXT_LOCATION = "Text_Location";
	 private static final String TEXT_SIZE = "Text_Size";
	 private static final String VIDEO = "Video";
	 private static final String WINDOW_N = "Window.";

	/**
	* Constructor: Performs no parsing.
	*
	* @param CMICBT - an initialized CMICBT object
	* @param String - the string to parse
	*/

	 AICCParser(CMICBT oCMICBT, String sToParse)
	 {
		 m_oCMICBT = oCMICBT;
		 m_sToParse = sToParse; // string to parse
	 }


	/**
	 * Constructor: Performs no parsing.
	 *
	 * @param CMICBT - an initialized CMICBT object
	 */
	AICCParser(CMICBT oCMICBT)
	{
		// stringToParse must be called before parseAICCData.
		m_oCMICBT = oCMICBT;
	}


	/**
	* Sets the string to be parsed.
	*
	* @param String - the string to parse
	*/

	 void stringToParse(String str)
	 {
		 // Parser state such as the course ID, look-ahead token and core-lesson flag is not reset,
		 // so a reused instance keeps it.
		 m_sToParse = str;
	 }

	 /**
		* Parses the AICC data string within m_sToParse.
		*
		* @exception AICCParserException - If m_oCMICBT is null
		*/

	 void parseAICCData() throws AICCParserException
	 {
		 if (m_oCMICBT == null)
		 {
			 throw new AICCParserException("Unitialized CMICBT object");
		 }

		 // The delimiter is a set of characters, so a lone \r or \n also splits lines, and runs of
		 // them yield no empty tokens.
		 AICCTokens = new StringTokenizer(m_sToParse, NEWLINE);

		while (AICCTokens.hasMoreTokens())
		{
			if (!AICCToken.startsWith("["))		   // if not start of block,
				AICCToken = AICCTokens.nextToken().trim();	//get the next token


			// A whitespace-only line trims to "".
			if (AICCToken.equals(""))	   // ignore empty tokens
				continue;

			else if (AICCToken.startsWith("["))
			{
				// Key also gets the block name, so that free-text lines right after a header can
				// be matched by block in the Core_Lesson, Core_Vendor and Comments handlers.
				key = block = AICCToken;		// store block name

				// A header as the last token ends the parse and stays in AICCToken.
				if (AICCTokens.hasMoreTokens() == false)
					break;
				else
					AICCToken = AICCTokens.nextToken().trim();   // get the next token
			}

			if (AICCToken.indexOf(EQUAL_SIGN) == -1)

			{			//if does not contain and not start of new block or available token, no value

				// A read-ahead header is not content; it is handled as a block on the next pass.
				if (!AICCToken.startsWith("[") && !AICCToken.equals(""))	 // check lesson_tag and vendor_tag
				{
					value = AICCToken;


					// Only the first handler that returns true runs; the results are otherwise
					// unused.
					if ((setAICCCoreLesson() == true) || (setAICCCoreVendor() == true) ||
						(setAICCComments() == true));
				}
			}
			else	// '=' is found - then tokenize pairs of variables separated by '='
			{
				// Only the first two pieces are used, so "a=b=c" gives value "b". A leading '=' is
				// skipped, so "=x" gives key "x" and no value.
				KeyValueTokens = new StringTokenizer(AICCToken,EQUAL_SIGN);

				if (KeyValueTokens.hasMoreTokens())
					key = KeyValueTokens.nextToken().trim();
				else
					key = EMPTY_STRING;


				if (KeyValueTokens.hasMoreTokens())
					value = KeyValueTokens.nextToken().trim();

				else
					value = EMPTY_STRING;

				// Empty values reach the handlers as null, so each handler must accept null.
				if (value.equals(EMPTY_STRING))
					value = null;

				// Keys are matched whatever the current block is, and order decides ties. For
				// example, Core keys are tried before the catch-all of the Core_Lesson block.
				if ((setAICCHACPHeaderInformation() == true) ||
					(setAICCCore() == true) ||
					(setAICCCoreLesson() == true) ||
					(setAICCEvaluation() == true) ||
					(setAICCObjectivesStatus() == true) ||
					(setAICCStudentData() == true) ||
					(setAICCStudentDemographics() == true) ||
					(setAICCStudentPreferences() == true));
			}
		}
	}

	 /**
		* Sets the HACP HEADER information token value.
		*/

	 private boolean setAICCHACPHeaderInformation() throws AICCParserException
	 {
		 if (key.equalsIgnoreCase(COMMAND))
		 {
			 m_oCMICBT.Command = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(VERSION))
		 {
			 m_oCMICBT.setVersion(value);
			 return true;
		 }
		 else if (key.equalsIgnoreCase(SESSION_ID))
		 {
			 m_oCMICBT.SessionID = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(AU_PASSWORD))
		 {
			 m_oCMICBT.AUPassword = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(ERROR))
		 {
			 m_oCMICBT.Error = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(ERROR_TEXT))
		 {
			 m_oCMICBT.ErrorText = value;
			 return true;
		 }
		 else
			 return false;
	 }

	 /**
		* Sets the CORE token value.
		*/

	 private boolean setAICCCore() throws AICCParserException

	 {
		 if (key.equalsIgnoreCase(STUDENT_ID))
		 {
			 m_oCMICBT.StudentID = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(STUDENT_NAME))
		 {
			 m_oCMICBT.StudentName = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(OUTPUT_FILE))
		 {
			 m_oCMICBT.OutputFile = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(LESSON_LOCATION))
		 {
			m_oCMICBT.LessonLocation = value;

			// "0" or an empty location gives no bookmark. The method then returns false, but
			// LessonLocation is already set.
			if (value != null && !value.equals("") && !value.equals("0"))
			{
				m_oCMICBT.bookmark = new Bookmark(value);
				return true;
			}
		}

		else if (key.equalsIgnoreCase(CREDIT))
		{
			m_oCMICBT.Credit = value;
			return true;
		}

		else if (key.equalsIgnoreCase(LESSON_STATUS))
		{
			m_oCMICBT.LessonStatus = value;
			return true;
		}
		else if (key.equalsIgnoreCase(PATH))
		{
			m_oCMICBT.Path = value;
			return true;
		}
		else if (key.equalsIgnoreCase(SCORE))
		{
			if (value != null)
			{
				int pos;

				// In V3 format the score is a comma separated list; only the first value is used
				if (m_oCMICBT.isV3())
				{
					// "85,100,0" becomes "85".
					pos = value.indexOf(",");

					if (pos != -1)
					 value = value.substring(0, pos).trim();   // return first value
				}

				// A non-numeric score throws NumberFormatException, which is unchecked and escapes
				// parseAICCData.
				m_oCMICBT.Score = Double.valueOf(value);
				return true;
			}
		}
		else if (key.equalsIgnoreCase(TIME))
		{
			double dDuration = 0;
			if (value != null && !value.equals(EMPTY_STRING))
			{

				StringTokenizer st = new StringTokenizer(value, TIME_SEPARATOR);
				while (st.hasMoreTokens())
				{
					// Base-60 fold, so "01:30:15" gives ((1*60)+30)*60+15 = 5415, and "1:30" gives
					// 90. The cast drops fractions.
					dDuration = (dDuration * 60) + Double.valueOf(st.nextToken().trim()).doubleValue();
				}

				m_oCMICBT.duration = (long) dDuration;

				return true;
			}
		}

		return false;
	}


	/**
		* Sets the [CORE_LESSON] information
		*/
	private boolean setAICCCoreLesson() throws AICCParserException

 	{

	 	 if (isUseCoreLessonForResults() == true)
	 	 {	// start if
	 	 	 // Substring match, so any key containing objectives_count counts.
	 	 	 if (key.toLowerCase().indexOf(OBJECTIVES_COUNT.toLowerCase()) != -1)
			 {
				 // Cleared so the free-text lines that follow, routed with this stale key, fall
				 // through to the block check instead of matching again.
				 key = "";  // null the key
				 return setCMICBTCoreLesson();
			 }
			 else if (key.toLowerCase().indexOf(CORE_LESSON_COURSE_ID.toLowerCase()) != -1)
			 {
			 	// Cleared for the same reason, so later lines in the block are decompressed.
			 	key = "";
			 	setCourseID(value);
			 	return true;
			 }
			 else if (block != null && block.equalsIgnoreCase(CORE_LESSON))
			 {
			 	// Every unmatched line inside [Core_Lesson] is decompressed. It counts as handled
			 	// even if no course ID was found.
			 	decompressCoreLessonObjectives(value);
			 	return true;
			 }
	 	 } // end if
	 	 else
	 	 { // start else

			 // the objectives_count or the [Core_Lesson] block itself is stored as coreLesson in CMICBT.
			if (key.toLowerCase().indexOf(OBJECTIVES_COUNT.toLowerCase()) != -1)
			{
				// Cleared so later free-text lines do not overwrite CoreLesson with the count's
				// neighbours; they are dropped instead.
				key = "";  // null the key
				return setCMICBTCoreLesson();
			}
			else if (key.equalsIgnoreCase(CORE_LESSON))
			{
				// Each free-text line directly under the header overwrites CoreLesson, so only the
				// last one survives.
				return setCMICBTCoreLesson();
			}
		} // end else

		return false;
	}

	/**
	 * determine if the processing of the objectives status / lesson status
	 * information should be processed.   This is a configurational option that
	 * allows the objectives status to be populated from either the Objectives_Status
	 * block or from the Core_Lesson block
	 */

	 private boolean isUseCoreLessonForResults()
	 {
		 // The override wins over the configured property, which is read again on every call.
		 if (useObjectivesStatusOverride)
		 	return false;
		 else
		 	return SSProperties.getProps().isUseCoreLessonForResults();
	 }


	 /**
	 * When set, the results are not read from the Core_Lesson block,
	 * regardless of the configured option.
	 */
	 public void setUseObjectivesStatusOverride(boolean useObjectivesStatusOverride)
	 {
	 	// Read on every Core_Lesson line, so set it before parseAICCData.
	 	this.useObjectivesStatusOverride = useObjectivesStatusOverride;
	 }


	private boolean setCMICBTCoreLesson()
	{

		 // CoreLesson holds whichever came last, the objectives count or the free text.
		 m_oCMICBT.CoreLesson = value;
		 return true;

	 }



	/**
	 * The Core_Lesson block consists of a group of decompressable fields
	 * which encapsulate the bookmarks, scores and statuses for each location.
	 * The entry is decompressed into j_ID, j_SCORE, and j_STATUS elements
	 * which are then stored in the Objective Items object.
	 * @param coreLessonValue value of the Core Lesson entry which is to be decompressed
	 */
	 private void decompressCoreLessonObjectives(String coreLessonValue)
	 throws AICCParserException

	 {	// start method

	 	// need the course id to parse the objective id in core lesson.
	 	String courseID = getCourseID();
	 	// Without a course ID the line is skipped silently.
	 	if (courseID.equals(""))
	 	{
	 		return;
	 	}


		String objectiveJScore = ObjectivesCompression.getAICCCoreLessonObjectiveJ_SCOREValue(coreLessonValue);
		String objectiveJStatus = ObjectivesCompression.getAICCCoreLessonObjectiveJ_STATUSValue(coreLessonValue);
		String objectiveNum = ObjectivesCompression.getAICCCoreLessonObjectiveNumber(coreLessonValue);
		// Synthetic keys go through the same path as [Objectives_Status] entries. The j_id must go
		// first, since score and status attach to the objective ID it selects.
		key = new StringBuffer("j_id.").append(objectiveNum).toString();
		value = ObjectivesCompression.getAICCCoreLessonObjectiveJ_IDValue(coreLessonValue, courseID);

		setAICCObjectivesStatus();

		if (!objectiveJScore.equals(""))
		{
			key = new StringBuffer("j_score.").append(objectiveNum).toString();
			value = objectiveJScore;
			setAICCObjectivesStatus();
		}
		if (!objectiveJStatus.equals(""))
		{
			key = new StringBuffer("j_status.").append(objectiveNum).toString();
			value = objectiveJStatus;
			setAICCObjectivesStatus();
		}

		// Only [Objectives_Status] entries that come after this point are skipped. If that block
		// comes first, both sources are applied.
		objectivesPopulatedFromCoreLesson = true;

	 } 	// end method

 	/**
 	 *	Get the stored course id value.  If not set, it is parsed from the
 	 *	string to parse.
 	 */
	private String getCourseID()
	{
		// Filled lazily from the raw text when no courseid line has been handled yet.
		if (courseID == null || courseID.equals(""))
		{
			// Case-sensitive and unanchored, unlike handler matching, so the first "courseid"
			// anywhere in the text is used.
			if (m_sToParse.indexOf(CORE_LESSON_COURSE_ID) != -1)
			{
				// Skips one separator character and takes the text up to the end of the line, so
				// "courseid=abc\r\n" gives "abc". The last line may end without a line break.
				int start = m_sToParse.indexOf(CORE_LESSON_COURSE_ID) + CORE_LESSON_COURSE_ID.length() + 1;
				int end = m_sToParse.indexOf('\n', start);
				if (end == -1)
					end = m_sToParse.length();
				if (end > start && m_sToParse.charAt(end - 1) == '\r')
					end--;
				courseID = m_sToParse.substring(start, end);
			}
			else
			{	// this shouldn't happen
				System.out.println("ERROR - Could not get the course ID from [Core_Lesson]. Results");
			    System.out.println("ERROR - will not be read from the [Core_Lesson] block.");
			}
		}

		return courseID;
	}

	/**
	 *	Set the course id value.
	 */
	 private void setCourseID(String id)
	 {
	 	courseID = id;
	 }

	/**
	* Sets the CORE_VENDOR token value
	*/

	 private boolean setAICCCoreVendor() throws AICCParserException
	 {
		 if (key.equalsIgnoreCase(CORE_VENDOR))
		 {
			 m_oCMICBT.CoreVendor = value;
			 return true;
		 }
		 else
			 return false;
	 }

	/**
	  * Sets the COMMENTS value
	  */

	 private boolean setAICCComments() throws AICCParserException
	 {
		 if (key.equalsIgnoreCase(COMMENTS))
		 {
			 m_oCMICBT.Comment = value;
			 return true;
		 }

		 return false;
	 }


	/**
	* Sets the OBJECTIVES_STATUS tokens (j_id, j_score, j_status).
	*/
	private boolean setAICCObjectivesStatus() throws AICCParserException
	{
		// skip the [objectives_status] items if objectives where updated via [core_lesson]
		if (block != null && block.equalsIgnoreCase(OBJECTIVES_STATUS) &&
			objectivesPopulatedFromCoreLesson == true)
		{
			return false;
		}

		String s = "";

		// go from left to right beyond the J_ID, J_SCORE, and J_STATUS (i.e. to the first period)
		// if there was not at least one period, formatted string doesn't exist.
		int iPeriod = key.indexOf(".");
		// Keys without a '.' never belong here, so they fall through to the later handlers.
		if (iPeriod == -1) return false;

		// "J_Score.3" gives "J_Score.", compared ignoring case.
		String sBookmarkType = key.substring(0,iPeriod+1);
		if (sBookmarkType.equalsIgnoreCase(J_ID))
		{
			processJID();
			return true;
		}

		if (sBookmarkType.equalsIgnoreCase(J_SCORE))
		{
			processJScore();
			return true;
		}

		if (sBookmarkType.equalsIgnoreCase(J_STATUS))
		{
			processJStatus();
			return true;
		}

		return false;
	}

	private void processJID()
	{
		// Reset so a previous lesson-summary j_id does not carry over.
		isLessonItem = false;

		// "j_id.3" gives "3". This relies on a matched prefix having the length of J_ID.
		objectiveID = key.substring(J_ID.length());

		boolean isDebugMode = SSProperties.getProps().isLMSDebugHigh();
		if (isDebugMode)
			System.out.println("AICCParser.setAICCObjectiveStatus() processing J_ID = " + objectiveID + "*********************");

		// is this a LessonSummaryItem?
		if (value.startsWith("lessonSummaryItem"))
		{
			isLessonItem = true;
			// A non-integer suffix throws NumberFormatException.
			lessonSummary = new LessonSummaryItem(Integer.parseInt(objectiveID), value);
			// The lesson's bookmark becomes the key used later in lessonInfo.
			bookmark = lessonSummary.lessonMark;
		}
		else
		{
			bookmark = new Bookmark(value);
			if (isDebugMode)
				System.out.println("AICCParser.setAICCObjectiveStatus() value = " + value);
			if (isDebugMode)
				System.out.println("AICCParser.setAICCObjectiveStatus() bookmark = " + bookmark);

			// A duplicate is only reported; the put below replaces it.
			if (m_oCMICBT.objectiveItems.get(bookmark) != null)
				System.out.println("AICCParser.setAICCObjectiveStatus() BAD objective; already exists");

			objective = new AiccObjective(Integer.parseInt(objectiveID), bookmark);
			objective.j_id(bookmark.toString());

			if (isDebugMode)
				System.out.println("AICCParser.setAICCObjectiveStatus() objective with J_ID = " + objective);

			// note key on bookmark for accessing AiccObjective, for storage in CMICBT
			m_oCMICBT.objectiveItems.put(bookmark, objective);
		}
	}

	private void processJScore()
	{
		// Ignored unless it names the latest j_id, so a score must follow its j_id before the next
		// one.
		if (objectiveID.equals(key.substring(J_SCORE.length())))   // handle everything for given objective
		{
			// alternate between Lesson_Summary and Bookmark
			if (isLessonItem)
			{
				// Cleared so the summary is stored once per j_id.
				isLessonItem = false;
				lessonSummary.parseAICCString(value, m_oCMICBT.isV3());
				m_oCMICBT.lessonInfo.put(bookmark, lessonSummary);	// add a new structure to hashmap
			}

			else if (objective != null)
			{
				// Reads back the entry stored under the current bookmark.
				objective = (AiccObjective) m_oCMICBT.objectiveItems.get(bookmark);
				objective.parseAICCscore(value, m_oCMICBT.isV3());
			}
		}
	}

	// J_STATUS for already-assigned objective
	private void processJStatus()
	{
		boolean isDebugMode = SSProperties.getProps().isLMSDebugHigh();
		if (isDebugMode)
			System.out.println("AICCParser.setAICCObjectiveStatus() processing J_STATUS*****");

		// Applies only to the latest j_id.
		if (objectiveID.equals(key.substring(J_STATUS.length())) && objective != null)
		{
			if (isDebugMode)
				System.out.println("AICCParser.setAICCObjectiveStatus() bookmark = " + bookmark);
			objective = (AiccObjective) m_oCMICBT.objectiveItems.get(bookmark);
			if (isDebugMode)
				System.out.println("AICCParser.setAICCObjectiveStatus() objective from CMICBT = " + objective);

			if (isDebugMode)
				System.out.println("AICCParser.setAICCObjectiveStatus() value = " + value);

			if (objective != null)
				objective.parseAICCstatus(value);

			if (isDebugMode)
				System.out.println("AICCParser.setAICCObjectiveStatus() objective after parseAICCstatus( value ) = " + objective);
		}
	}

	/**
	 * Sets the EVALUATION token value
	 */

	 private boolean setAICCEvaluation() throws AICCParserException
	 {
		 if (key.equalsIgnoreCase(COURSE_ID))
		 {
			 m_oCMICBT.CourseID = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(COMMENTS_FILE))
		 {
			 m_oCMICBT.CommentsFile = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(INTERACTIONS_FILE))
		 {
			 m_oCMICBT.InteractionsFile = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(OBJECTIVES_STATUS_FILE))
		 {
			 m_oCMICBT.ObjectivesStatusFile = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(PATH_FILE))
		 {
			 m_oCMICBT.PathFile = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(PERFORMANCE_FILE))
		 {
			 m_oCMICBT.PerformanceFile = value;
			 return true;
		 }
		 else
			 return false;
	 }

	 /**
		* Sets the STUDENT_DATA token value
		*/
	 private boolean setAICCStudentData() throws AICCParserException
	 {
		 // No '.' means a plain key; otherwise it is an indexed key such as "Lesson_Status.2".
		 int iPeriod = key.indexOf(".");   // go from left to right till we find a '.'
		 if (iPeriod == -1)
		 {
			 if (key.equalsIgnoreCase(ATTEMPT_NUMBER))
			 {
				 m_oCMICBT.AttemptNumber = value;
				 return true;
			 }
			 else if (key.equalsIgnoreCase(MASTERY_SCORE))
			 {
				 m_oCMICBT.MasteryScore = value;
				 return true;
			 }
			 else if (key.equalsIgnoreCase(MAX_TIME_ALLOWED))
			 {
				 m_oCMICBT.MaxTimeAllowed = value;
				 return true;
			 }
			 else if (key.equalsIgnoreCase(TIME_LIMIT_ACTION))
			 {
				 m_oCMICBT.TimeLimitAction = value;
				 return true;
			 }
		 }
		 else
		 {
			 // Null values of indexed keys are not stored, while plain keys are set to null.
			 if (value != null)
			 {
				 // "Score.2" gives type "Score." and entry "2".
				 String sBookmarkType = key.substring(0,iPeriod+1);
				 String sEntry = key.substring(iPeriod+1);

				 if (sBookmarkType.equalsIgnoreCase(LESSON_STATUS_N))
				 {
					m_oCMICBT.LessonStatusN.put(sEntry,value);
					return true;
				 }
				 else if (sBookmarkType.equalsIgnoreCase(SCORE_N))
				{
					m_oCMICBT.ScoreN.put(sEntry,value);
					return true;
				}
			 }
		 }

		 return false;
	 }

	 /**
		* Sets the STUDENT_DEMOGRAPHICS token value
		*/

	 private boolean setAICCStudentDemographics()
	 {
		 if (key.equalsIgnoreCase(CITY))
		 {
			 m_oCMICBT.City = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(CLASS))
		 {
			 m_oCMICBT.Class = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(COMPANY))
		 {
			 m_oCMICBT.Company = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(COUNTRY))
		 {
			 m_oCMICBT.Country = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(EXPERIENCE))
		 {
			 m_oCMICBT.Experience = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(FAMILIAR_NAME))
		 {
			 m_oCMICBT.FamiliarName = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(INSTRUCTOR_NAME))
		 {
			 m_oCMICBT.InstructorName = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(JOB_TITLE))
		 {
			 m_oCMICBT.JobTitle = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(NATIVE_LANGUAGE))
		 {
			 m_oCMICBT.NativeLanguage = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(STATE))
		 {
			 m_oCMICBT.State = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(STREET_ADDRESS))
		 {
			 m_oCMICBT.StreetAddress = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(TELEPHONE))
		 {
			 m_oCMICBT.Telephone = value;
			 return true;
		 }
		 else if (key.equalsIgnoreCase(YEARS_EXPERIENCE))
		 {
			 m_oCMICBT.YearsExperience = value;
			 return true;
		 }
		 else
			 return false;
	 }

	/**
		* Sets the STUDENT_PREFERENCE token value
		*/

	 private boolean setAICCStudentPreferences() throws AICCParserException
	 {
		 int iPeriod = key.indexOf(".");
		 if (iPeriod == -1)
		 {
			 if (key.equalsIgnoreCase(AUDIO))
			 {
				 m_oCMICBT.Audio = value;
				 return true;
			 }
			 else if (key.equalsIgnoreCase(LANGUAGE))
			 {
				 m_oCMICBT.Language = value;
				 return true;
			 }
			 else if (key.equalsIgnoreCase(LESSON_TYPE))
			 {
				 m_oCMICBT.LessonType = value;
				 return true;
			 }
			 else if (key.equalsIgnoreCase(SPEED))
			 {
				 m_oCMICBT.Speed = value;
				 return true;
			 }
			 else if (key.equalsIgnoreCase(TEXT))
			 {
				 m_oCMICBT.Text = value;
				 return true;
			 }
			 else if (key.equalsIgnoreCase(TEXT_COLOR))
			 {
				 m_oCMICBT.TextColor = value;
				 return true;
			 }
			 else if (key.equalsIgnoreCase(TEXT_LOCATION))
			 {
				 m_oCMICBT.TextLocation = value;
				 return true;
			 }
			 else if (key.equalsIgnoreCase(TEXT_SIZE))
			 {
				 m_oCMICBT.TextSize = value;
				 return true;
			 }
			 else if (key.equalsIgnoreCase(VIDEO))
			 {
				 m_oCMICBT.Video = value;
				 return true;
			 }
		 }
		 else
		 {
			 if (value != null)
			 {
				 // "Window.1" gives entry "1" in WindowN.
				 String sPartialKey = key.substring(0,iPeriod+1);
				 String sEntry = key.substring(iPeriod+1);

				 if (sPartialKey.equalsIgnoreCase(WINDOW_N))
				 {
					m_oCMICBT.WindowN.put(sEntry,value);
					return true;
				 }
			 }
		 }

		 return false;
	 }

 }
