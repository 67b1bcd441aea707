package com.zenvinor.io.coursestats;

import com.zenvinor.sim.util.SimBookmark;

import java.util.Hashtable;
import java.util.Vector;

/** 
 * This class is used to store how and where, and if the client has sent us data in 
 * the AICC format to our server then it is stored here.
 */

public class SimCMICBT implements Cloneable{
	
	public static final int intNA = -99999;
	public static final char chNA = ' ';

	public static final int PUTPARAM = 1;
	public static final int GETPARAM = 2;
	public static final int EXITAU = 3;

	private int m_CmdType;
	private String m_UserID;
	private String m_ContentID;
	private boolean m_isV3;
	private boolean m_checkVersionHeader = false;

	SimAICCParser m_Parser; //AICC parser

	public String Command;
    public String Version;
	public String SessionID;
	public String AUPassword;
	public String Error;
   	public String ErrorText;
	public String StudentID;
	public String StudentName;
	public String OutputFile;
   	public String LessonLocation;
	public String Credit;
	public String LessonStatus;
	public char   LessonStatusFlag;
	public String Path;
	public double Score;
	public String Time;
	public long duration;
	public SimBookmark bookmark;
	public String CoreLesson;
   	public String CoreVendor;
   	public String Comment;
	public String CourseID;

	// File-related AICC data
	public String CommentsFile;
	public String InteractionsFile;
	public String ObjectivesStatusFile;
	public String PathFile;
	public String PerformanceFile;

/**
	* 
	* Stores the Student Data as String values:
	*<Table>
	* <tr><td><b>Element Name</b></td><td><b>Description</b></td></tr>
	* <tr><td>City</td><td>The student's home town</td></tr>
	* <tr><td>Class</td><td>The student's course</td></tr>
	* <tr><td>Company</td><td>The company for which this student is an employee</td></tr>
	* <tr><td>Country</td><td>The country from which this student is tracked</td></tr>
	* <tr><td>Experience</td><td>Special AICC Values</td></tr>
	* <tr><td>FamiliarName</td><td>Student's first name</td></tr>
	* <tr><td>InstructorName</td><td>Instructor's name</td></tr>
	* <tr><td>JobTitle</td><td>The student's job title</td></tr>
	* <tr><td>NativeLanguage</td><td>The user's native Language</td></tr>
	* <tr><td>State</td><td>The state from which the student is tracked</td></tr>
	* <tr><td>StreetAddress</td><td>The student's address</td></tr>
	* <tr><td>Telephone</td><td>The student's contact number</td></tr>
	* <tr><td>YearsExperience</td><td>The Current Student's years of experience</td></tr>
	*</Table>
	*
*/
 	public String City;
	public String Class;
	public String Company;
	public String Country;
	public String Experience;
	public String FamiliarName;
	public String InstructorName;
	public String JobTitle;
	public String NativeLanguage;
	public String State;
	public String StreetAddress;
	public String Telephone;
	public String YearsExperience;


/**
	*
	*Stores the Student Preference Data as String values:
	*<Table>
	* <tr><td><b>Element Name</b></td><td><b>Description</b></td></tr>
	* <tr><td>Audio</td><td>Status of Audio switch</td></tr>
	* <tr><td>Language</td><td>The users primary language setting</td></tr>
	* <tr><td>LessonType</td><td>The kind of presentation of the lesson</td></tr>
	* <tr><td>Speed</td><td>Flag-- Is it SLOW or FAST?</td></tr>
	* <tr><td>Text</td><td>Status of text/graphics switch</td></tr>
	* <tr><td>TextColor</td><td>Color of text</td></tr>
	* <tr><td>TextLocation</td><td>Position of text </td></tr>
	* <tr><td>TextSize</td><td>Size of font</td></tr>
	* <tr><td>Video</td><td>Status of video switch</td></tr>
	*</Table>
	*
*/
 	public String Audio;
 	public String Language;
	public String LessonType;
	public String Speed;
 	public String Text;
	public String TextColor;
	public String TextLocation;
	public String TextSize;
	public String Video;
	
/** Number of times the student has individually launched the lesson */	
	public String AttemptNumber;

	public boolean isV3()
	{
		return m_isV3;
	}
	
	public Hashtable lessonInfo;
	
	public Vector AttributeObjects; //Vector of SimCourseObject's

	public Vector InfluencerObjects; //Vector of SimCourseObject's
	
	/** Lesson status from the previous request in this LMS session, if any */
	public String LessonStatusN = "";
	/** Mastery score sent to AICC servers */
	public String MasteryScore;
	/** the max time allowed for this lesson in this LMS session */
	public String MaxTimeAllowed;
	/** Score from the previous request in this LMS session, if any */
	public String ScoreN = "";
	/** Tells the LMS what it should do upon a timeout. */
	public String TimeLimitAction;
	/** Contains the window dimensions for the player being instantiated*/
	public String WindowN = "";

	public boolean isValidPrevScore = false;

	public SimCMICBT(String AICCStr, boolean isV3) throws SimTrackingException
	{
		this(AICCStr, isV3, false);
	}

	public SimCMICBT(String AICCStr, boolean isV3, boolean checkHeader) throws SimTrackingException
	{
		m_isV3 = isV3;

		Command = null;
		lessonInfo = new Hashtable();
    	duration = 0;//default value 
		AttributeObjects = new Vector();
		InfluencerObjects = new Vector();
		
		m_Parser = new SimAICCParser(this, AICCStr);
		m_Parser.parseStringToCMICBT();
		
		m_checkVersionHeader = checkHeader;
	}

	public SimCMICBT(boolean isV3) 
	{ 
		m_isV3 = isV3;
		Command = null;
		lessonInfo = new Hashtable();
    	AttributeObjects = new Vector();
		InfluencerObjects = new Vector();
    	duration = 0;//default value 
		m_Parser = new SimAICCParser(this); 
	}	
	
	public SimCMICBT() throws SimTrackingException
	{
		Command = null;
		lessonInfo = new Hashtable();
    	duration = 0;//default value
    
		m_Parser = new SimAICCParser(this);		
	}

	public void parse(String inputStr) throws SimAICCParserException
	{
		if ( m_Parser == null ) 
			m_Parser = new SimAICCParser(this);
		m_Parser.stringToParse(inputStr);
		m_Parser.parseStringToCMICBT();	
	}
	
	public void setVersion(String version) {
		this.Version = version;
	}
	
	public void freeResources() {
		
	}
	
	public Object clone() throws CloneNotSupportedException {
		SimCMICBT a = (SimCMICBT) super.clone();
		return a;
	}
	
}
