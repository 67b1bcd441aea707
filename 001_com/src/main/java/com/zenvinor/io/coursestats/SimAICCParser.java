/*
 * Parses AICC HACP response text, which is made of bracketed section headers and key=value lines,
 * into the public fields of a SimCMICBT object. A constructor or stringToParse stores the text,
 * then parseStringToCMICBT splits it into lines. For each line it sets the shared fields
 * variableString and valueString and calls every private handler. Each handler compares
 * variableString with its own keys and writes the fields that match. The one-argument constructor
 * stores no text, so stringToParse must run before parsing.
 */
package com.zenvinor.io.coursestats;

import com.zenvinor.sim.util.SPProperties;
import com.zenvinor.sim.util.SimBookmark;

import java.util.StringTokenizer;

/**
 * CMI AICC parser
 * Parse CMI AICC data as per spec
 *
 */
public class SimAICCParser
{
    /**
     * Used as a StringTokenizer delimiter set, so CR and LF each split on their own and a CRLF
     * pair produces no empty token between them.
     */
    static final String NEWLINE = "\r\n";
    private SimCMICBT m_oCMICBT;          //CMI AICC CBT object
    private int m_iCurPos;                //Current position to continue parsing from
    private int m_iMaxPos;                //String length to parse
    private String m_sToParse;   //String to parse
    /**
     * Holds the current key, or the bracketed section header for free-text lines; it persists
     * across lines, so a header stays current until a key=value line replaces it.
     */
    private String variableString;
    /**
     * The value handed to whichever handler recognises variableString; may be null when a key has
     * nothing after '='.
     */
    private String valueString;
    /* ****** SCORM/AICC CMI NamSimDatas ************** */
    private static final String EQUALITY_SIGN = "=";
    private static final String TIME_SEPARATOR = ":";
    private static final String COMMAND = "Command";
    private static final String VERSION = "Version";
    private static final String SESSION_ID = "Session_ID";
    private static final String AU_PASSWORD = "AU_Password";
    private static final String ERROR = "Error";
    private static final String ERROR_TEXT = "Error_Text";
    private static final String STUDENT_ID = "Student_ID";
    private static final String STUDENT_NAME = "Student_Name";
    private static final String OUTPUT_FILE = "Output_File";
    private static final String LESSON_LOCATION = "Lesson_Location";
    private static final String CREDIT = "Credit";
    private static final String LESSON_STATUS = "Lesson_Status";
    private static final String PATH = "Path";
    private static final String SCORE = "Score";
    private static final String TIME = "Time";
    private static final String CORE_LESSON = "[Core_Lesson]";
    private static final String CORE_VENDOR = "[Core_Vendor]";
    private static final String COMMENTS = "[Comments]";
    private static final String COURSE_ID = "Course_ID";
    private static final String COMMENTS_FILE = "Comments_File";
    private static final String INTERACTIONS_FILE = "Interactions_file";
    private static final String OBJECTIVES_STATUS_FILE = "Objectives_status_file";
    private static final String PATH_FILE = "Path_file";
    private static final String PERFORMANCE_FILE = "Performance_file";

    /**
     * Compared with the part of a key up to and including its first dot, so "a.3" matches and
     * yields index 3.
     */
    private static final String ATTRIBUTE = "a.";
    private static final String INFLUENCER = "i.";


    /**
     * Constructor
     * Remember the AICCCBT object and the string to parse
     *
     * @param oAICCCBT
     * @param sAICCStringToParse
     **/
    public SimAICCParser(SimCMICBT oAICCCBT, String sAICCStringToParse)
    {
        m_oCMICBT = oAICCCBT;                           //Remember CMICBT object
        m_iCurPos = 0;                                    //Start parsing from the beginning
        m_sToParse = sAICCStringToParse;                //Remember string to parse
        // A null string throws NullPointerException here.
        m_iMaxPos = m_sToParse.length();              //Get its length
    }

    /**
     * Constructor
     * Remember the AICCCBT object
     *
     * @param oAICCCBT
     */
    public SimAICCParser(SimCMICBT oAICCCBT)
    {
        // m_sToParse stays null, so parseStringToCMICBT fails until stringToParse supplies text.
        m_oCMICBT = oAICCCBT;
        m_iCurPos = 0;
    }

    /**
     * Replaces each CR/LF pair with '#' for single-line debug output.
     */
    public static String aiccDebug(final String s)
	{
		char[] c = s.toCharArray();
		int length = c.length;
		int i = 0;
		int j = 0;
		int k = 0;
		int l = 0;

		// k reads and l writes in the same array; l never passes k, so the copy is done in place.
		// For example "A\r\nB" becomes "A#B" with l ending at 3, while a lone CR or LF is copied
		// unchanged.
		for (k=0, l=0; k<length; k++, l++)
		{
			if (c[k] == '\r' && k+1 < length && c[k+1] == '\n')
			{
				c[l] = '#';
				k++;
			}
			else
				c[l] = c[k];
		}
		return String.copyValueOf(c, 0, l);
	}

    /**
     * string to Parse
     * Remember the string to parse
     *
     * @param sAICCStringToParse
     */
    public void stringToParse(String sAICCStringToParse)
    {
        m_iCurPos = 0;                                      //Start parsing from the beginning
        m_sToParse = sAICCStringToParse;                  //Remember string to parse
        m_iMaxPos = m_sToParse.length();                //Get its length
    }

     /**
     * Parse string
     * Does the parsing for a CMICBT object
     *
     * @throws SimAICCParserException
     */
    public void parseStringToCMICBT() throws SimAICCParserException
    {
	    StringTokenizer stk = new StringTokenizer(m_sToParse,NEWLINE);

	    if(m_oCMICBT == null)
            throw new SimAICCParserException("Unitialized CMICBT object");

        while(stk.hasMoreTokens())
	    {
		    // Trimming turns a line of blanks into "", which the next check skips.
		    String token = stk.nextToken().trim();

			if(token.equals("")) continue;

		    // After a header, the next line is taken in the same pass. If that line is another
		    // header, it contains no '=' and is treated as free text of the first section.
		    if(token.startsWith("["))
		    {
				variableString = token;
			    if(!stk.hasMoreTokens()) break;

			    // Resetting to "" lets the append handlers start from an empty string instead of
			    // keeping an earlier parse's text.
			    if(variableString.equalsIgnoreCase(CORE_LESSON)) m_oCMICBT.CoreLesson = "";
			    if(variableString.equalsIgnoreCase(COMMENTS)) m_oCMICBT.Comment = "";

			    token = stk.nextToken().trim();
		    }

			// A line without '=' counts as free text of the current section. Each such line
			// is appended to the CoreLesson or Comment of that section. If no key has been seen yet,
			// variableString is null and the handlers throw a NullPointerException.
			if(token.indexOf("=") == -1)
			{
				// Both handlers run, and each acts only if variableString is its own section
				// header. After any key=value line inside a section, variableString holds that
				// key, so later free-text lines in the section are ignored.
				valueString = token;
                getAICCCoreLessonData();
                getAICCCommentsData();
			}
			else
			{
				// The value ends at the next '='. "a=b=c" gives key "a" and value "b". "Key="
				// gives a null value, and "=x" gives key "x" with a null value.
				StringTokenizer stk2 = new StringTokenizer(token,"=");

				if(stk2.hasMoreTokens())
                {
				    variableString = stk2.nextToken().trim();
                }
				else
				    variableString = null;

				if(stk2.hasMoreTokens())
                {
				    valueString = stk2.nextToken().trim();
                }
				else
				    valueString = null;

				// All five handlers run for every pair; at most one branch matches, since key
				// comparisons are case-insensitive against distinct names.
				getAICCCoreVendorData();
                getAICCHACPHeaderInformation();
                getAICCCoreData();
                getAICCEvaluationData();
                getAICCObjectivesStatusData();
			}
        }
    }

     /**
     * Parse Core data
     *
     * @throws SimAICCParserException
     */
    private void getAICCCoreData() throws SimAICCParserException
    {
        if(variableString.equalsIgnoreCase(STUDENT_ID))
            m_oCMICBT.StudentID = valueString;
        else if(variableString.equalsIgnoreCase(STUDENT_NAME))
            m_oCMICBT.StudentName = valueString;
        else if(variableString.equalsIgnoreCase(OUTPUT_FILE))
            m_oCMICBT.OutputFile = valueString;
        else if(variableString.equalsIgnoreCase(LESSON_LOCATION))
	    {
		    // An empty location keeps the previous LessonLocation and bookmark rather than
		    // clearing them.
		    if(valueString!=null && !valueString.equalsIgnoreCase(""))
	    	{
        		m_oCMICBT.LessonLocation = valueString;
	        	m_oCMICBT.bookmark = new SimBookmark(valueString);
	    	}
	    }
        else if(variableString.equalsIgnoreCase(CREDIT))
            m_oCMICBT.Credit = valueString;
        else if(variableString.equalsIgnoreCase(LESSON_STATUS))
            m_oCMICBT.LessonStatus = valueString;
        else if(variableString.equalsIgnoreCase(PATH))
            m_oCMICBT.Path = valueString;
        else if(variableString.equalsIgnoreCase(SCORE))
        {
	        if(valueString!=null && !valueString.equalsIgnoreCase(""))
	        {
				// In V3 only the text before the first comma is used, so "85,90" becomes 85.0.
				// Non-numeric text throws NumberFormatException out of the parse.
				if(m_oCMICBT.isV3())
				{
					int icomma = valueString.indexOf(",");
					if(icomma != -1) valueString = valueString.substring(0,icomma).trim();
				}

		        m_oCMICBT.Score = Double.valueOf(valueString);
		        m_oCMICBT.isValidPrevScore = true;
	        }
	        else
	        	m_oCMICBT.isValidPrevScore = false;
        }
        else if(variableString.equalsIgnoreCase(TIME))
	    {
			if(valueString!=null && !valueString.equalsIgnoreCase(""))
			{
				// Fields are read as hours, minutes and seconds in order. "01:02:03.5" gives 3600
				// + 120 + 3 = 3723. Because the tokenizer drops empty fields, "::30" yields one
				// token and is read as 30 hours.
				StringTokenizer stk = new StringTokenizer(valueString,TIME_SEPARATOR);
				long lSeconds = 0L;

				if(stk.hasMoreTokens())
					lSeconds += (3600) * Long.parseLong(stk.nextToken().trim());	//Hours

				if(stk.hasMoreTokens())
					lSeconds += (60) * Long.parseLong(stk.nextToken().trim());	//Minutes

				if(stk.hasMoreTokens())
				{
					String token = stk.nextToken().trim();
					int icomma = token.indexOf(".");
					if(icomma >= 0)
						token = token.substring(0,icomma);
					lSeconds += Long.parseLong(token);	//Seconds (truncate any fractions of seconds)
				}
				m_oCMICBT.duration = lSeconds;
			}
	    }
    }

    /**
     * Parse Core Lesson data
     *
     * @throws SimAICCParserException
     */
    private void getAICCCoreLessonData() throws SimAICCParserException
    {
        if (variableString.equalsIgnoreCase(CORE_LESSON))
        {
			// valueString is already a single trimmed line, so this loop appends at most that
			// line. Lines starting with "j_" are skipped, and lines join with no separator: "abc"
			// then "def" give "abcdef".
			String tmp = m_oCMICBT.CoreLesson;
			StringTokenizer st = new StringTokenizer(valueString,NEWLINE);
			while(st.hasMoreTokens())
			{
				String next = st.nextToken().trim();
				if(next.equals("") || next.startsWith("j_")) continue;
				tmp = tmp + next;
			}
			m_oCMICBT.CoreLesson = tmp;

			if(SPProperties.getProps().isEnabled(
			                "LMS_AICC_V2_POST"))
			{
				getAICCCoreVendorData();
			}
        }
    }

    /**
     * Parse Core Vendor data
     *
     * @throws SimAICCParserException
     */
    private void getAICCCoreVendorData() throws SimAICCParserException
    {
		int i = 1;
		String tmp = null;
		int icount = variableString.indexOf(".");

		// Keys without a dot, which is most keys, are not vendor data.
		if(icount==-1) return;

		// Splits off the prefix, including its dot. Since a match means the prefix is two
		// characters, substring(2) gives the index, and "a.x" throws NumberFormatException.
		tmp = variableString.substring(0, icount + 1);
		String tmp2 = "";

		if (tmp.equalsIgnoreCase(ATTRIBUTE))
		{
			tmp2 = variableString.substring(2);
			SimlmsAttributeObject a = new SimlmsAttributeObject(Integer.parseInt(tmp2));
			a.parseAttributeString(valueString);
			// Each line appends a new object, so a repeated index adds a second entry rather than
			// replacing the first.
			m_oCMICBT.AttributeObjects.addElement(a);
		}
		else if (tmp.equalsIgnoreCase(INFLUENCER))
		{
			tmp2 = variableString.substring(2);
			SimlmsInfluencerObject inf = new SimlmsInfluencerObject(Integer.parseInt(tmp2));
			inf.parseString(valueString);
			m_oCMICBT.InfluencerObjects.addElement(inf);
		}
    }

    /**
     * Parse comments data
     *
     * @throws SimAICCParserException
     */
    private void getAICCCommentsData() throws SimAICCParserException
    {
        // The first comment line replaces the empty text; later lines join with CRLF, so "hi" then
        // "bye" give "hi\r\nbye". This relies on Comment having been reset to "" by the section
        // header.
        if (variableString.equalsIgnoreCase(COMMENTS))
            m_oCMICBT.Comment = m_oCMICBT.Comment.equals("") ? valueString
                    : m_oCMICBT.Comment + NEWLINE + valueString;
    }

    /**
     * Parse Objectives Status data
     *
     * @throws SimAICCParserException
     */
    private void getAICCObjectivesStatusData() throws SimAICCParserException
    {
    }

    /**
     * Parse Evaluation data
     *
     * @throws SimAICCParserException
     */
    private void getAICCEvaluationData() throws SimAICCParserException
    {
       // Stores the course ID and the names of the related evaluation files, exactly as given.
       if(variableString.equalsIgnoreCase(COURSE_ID))
            m_oCMICBT.CourseID = valueString;
        else if(variableString.equalsIgnoreCase(COMMENTS_FILE))
            m_oCMICBT.CommentsFile = valueString;
        else if(variableString.equalsIgnoreCase(INTERACTIONS_FILE))
            m_oCMICBT.InteractionsFile = valueString;
        else if(variableString.equalsIgnoreCase(OBJECTIVES_STATUS_FILE))
            m_oCMICBT.ObjectivesStatusFile = valueString;
        else if(variableString.equalsIgnoreCase(PATH_FILE))
            m_oCMICBT.PathFile = valueString;
        else if(variableString.equalsIgnoreCase(PERFORMANCE_FILE))
            m_oCMICBT.PerformanceFile = valueString;
    }

    /**
     * Parse HACP Header Information
     * Does the parsing for a CMICBT object
     *
     * @throws SimAICCParserException
     */
    private void getAICCHACPHeaderInformation() throws SimAICCParserException
    {
        // Header fields of the HACP response are stored as raw strings; no numeric check is made
        // on Error here.
        if(variableString.equalsIgnoreCase(COMMAND))
            m_oCMICBT.Command = valueString;
        else if(variableString.equalsIgnoreCase(VERSION))
            m_oCMICBT.Version = valueString;
        else if(variableString.equalsIgnoreCase(SESSION_ID))
            m_oCMICBT.SessionID = valueString;
        else if(variableString.equalsIgnoreCase(AU_PASSWORD))
            m_oCMICBT.AUPassword = valueString;
        else if(variableString.equalsIgnoreCase(ERROR))
            m_oCMICBT.Error = valueString;
        else if(variableString.equalsIgnoreCase(ERROR_TEXT))
            m_oCMICBT.ErrorText = valueString;
    }


}
