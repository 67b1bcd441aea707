/*
 * Holds one AICC message as public fields, grouped by the message's sections, plus a flag for
 * whether it is treated as version 2 or version 3 data. The constructors that take a data string
 * chain to the four-argument one, which builds an AICCParser bound to this object and parses the
 * string so the parser can fill the fields. CMICBT(boolean) creates no parser, so parseAICCData
 * needs an instance built by one of the other constructors. setVersion reads the version string
 * and, only when version-header checking is on, may change the V3 flag to match the data.
 */
package com.zenvinor.io.coursestats;

import com.zenvinor.io.course.Bookmark;

import java.util.Hashtable;

public class CMICBT
{
    //int's representing commands passed by an LMS
    public static final int intNA = -99999;
    public static final char chNA = ' ';
    /**
     * Command codes for a message: PUTPARAM, GETPARAM and EXITAU take the values 1 to 3.
     */
    public static final int PUTPARAM = 1;
    public static final int GETPARAM = 2;
    public static final int EXITAU = 3;

	private int m_CmdType;

    private String m_UserID;
    private String m_ContentID;
    private boolean m_isV3;
    /**
     * When true, setVersion lets the version found in the data replace the V2 or V3 choice made by
     * the caller.
     */
    private boolean m_checkVersionHeader = false;

    /**
     * Bound to this object. It stays null for an instance built with CMICBT(boolean).
     */
    AICCParser m_Parser;

/* fields for the Heading section */
    public String Command;
    public String Version;
    public String SessionID;
    public String AUPassword;
    public String Error;
    public String ErrorText;

/* fields for the Core section */
    public String StudentID;
    public String StudentName;
    public String OutputFile;
    public String LessonLocation;
    public String Credit;
    public String LessonStatus;
    public String Path;
    /**
     * Starts as NaN so an unset score differs from a score of 0. Because NaN never equals itself,
     * test it with Double.isNaN, not ==.
     */
    public double Score = Double.NaN;
    public long   duration;

    public Bookmark bookmark;

/* fields for the Core_Vendor section */
    public String CoreVendor;

/* fields for the Core_Lesson section */
    public String CoreLesson;

/* fields for the Comments section */
    public String Comment;

/* fields for the Evaluation section */
    public String CourseID;
    public String CommentsFile;
    public String InteractionsFile;
    public String ObjectivesStatusFile;
    public String PathFile;
    public String PerformanceFile;

/* fields for the Objectives_Status section */
    public Hashtable lessonInfo;
    public Hashtable objectiveItems;

/* fields for the Student_Data section */
    public String AttemptNumber;
    public Hashtable LessonStatusN;
    public String MasteryScore;
    public String MaxTimeAllowed;
    public Hashtable ScoreN;
    public String TimeLimitAction;

/* fields for the Student_Demographics section */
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

/* fields for the Student_Preferences section */
    public String Audio;
    public String Language;
    public String LessonType;
    public String Speed;
    public String Text;
    public String TextColor;
    public String TextLocation;
    public String TextSize;
    public String Video;
    public Hashtable WindowN;

    public boolean
    isV3()
	  {
		  return m_isV3;
	  }
    public
    CMICBT
    (String aiccData, boolean isV3)
    throws AICCParserException
	{
      // Delegates with version-header checking and the objectives-status override both off.
      this(aiccData, isV3, false, false);
	}
    public
    CMICBT
    (String aiccData, boolean isV3, boolean checkVersionHeader)
    throws AICCParserException
	{
      this(aiccData, isV3, checkVersionHeader, false);
	}
    public
    CMICBT
    (String aiccData, boolean isV3, boolean checkVersionHeader, boolean overrideObjectivesStatus)
    throws AICCParserException
	{
		// Stored before parseAICCData runs, so any version check made during parsing sees the
		// caller's setting.
		m_checkVersionHeader = checkVersionHeader;

		// Try to set version based on isV3 property
		m_isV3 = isV3;

        this.Command = "";
        this.lessonInfo  = new Hashtable();
        this.objectiveItems = new Hashtable();
        this.LessonStatusN = new Hashtable();
        this.ScoreN = new Hashtable();
        this.WindowN = new Hashtable();
        this.duration = 0;

        // Created only after every table exists, so the parser never sees a null table.
        m_Parser =  new AICCParser(this);

        // Set override property
        m_Parser.setUseObjectivesStatusOverride(overrideObjectivesStatus);

		// Any AICCParserException propagates out of the constructor, so the caller never receives
		// a half-filled object.
		parseAICCData(aiccData);
    }

    public
    CMICBT
    (boolean isV3)
    {
		// Try to set version based on isV3 property
		m_isV3 = isV3;
        // No parser is made here. Fields are left for the caller to set directly.
        this.Command = "";
        this.lessonInfo  = new Hashtable();
        this.objectiveItems = new Hashtable();
        this.LessonStatusN = new Hashtable();
        this.ScoreN = new Hashtable();
        this.WindowN = new Hashtable();

        this.duration = 0;
    }
    public void
    setCheckVersion
    ( boolean checkVersionHeader )
    {
        m_checkVersionHeader = checkVersionHeader;
    }
    public boolean
    checkVersionHeader()
    {
        return m_checkVersionHeader;
    }
    public void
    parseAICCData
    (String aiccData )
    throws AICCParserException
	{

		// The input must be handed to the parser before parseAICCData is called on it.
		m_Parser.stringToParse( aiccData );
        // build up object with data
        m_Parser.parseAICCData();
	}
    void
    setVersion
    (String version)
    throws AICCParserException
    {
        // Version is stored before it is checked, so an unsupported string is kept in Version even
        // when the exception below is thrown.
        this.Version = version;
        boolean isV3Version = false;

        // Only the first character decides: "2.2" gives V2, "3.5" gives V3, and "4.0" throws. An
        // empty string throws StringIndexOutOfBoundsException instead of AICCParserException.
        char c = version.charAt(0);
        if (c == '2')
        {
            isV3Version = false;
        }
        else if (c == '3')
        {
            isV3Version = true;
        }
        else
        {
            throw new AICCParserException("Unsupported AICC version: " + version );
        }

        // With checking off, a mismatch is ignored: isV3 true with version "2.2" stays V3.
        if ( m_checkVersionHeader && ( isV3Version != m_isV3 ) )
        {
            // There was a mismatch
            System.out.println ("CMICBT: Changing AICC version to match data, new version is " + version);
            this.m_isV3 = isV3Version;
        }
    }

    /**
     * Holds nothing that needs releasing.
     */
    public void freeResources()
    {
    }

    public String toString()
	{
		// Lists every field in section order, for debug output. Unset strings print as "null", an
		// unset Score prints as "NaN", and the tables print through Hashtable.toString.
		String s =
"\nHACP header"  +
"\n\tCommand =              " + this.Command +
"\n\tVersion =              " + this.Version +
"\n\tSessionID =            " + this.SessionID +
"\n\tAUPassword =           " + this.AUPassword +
"\n\tError =                " + this.Error +
"\n\tErrorText =            " + this.ErrorText +
"\n[Core]"  +
"\n\tStudentID =            " + this.StudentID +
"\n\tStudentName =          " + this.StudentName +
"\n\tOutputFile =           " + this.OutputFile +
"\n\tLessonLocation =       " + this.LessonLocation +
"\n\tCredit =               " + this.Credit +
"\n\tLessonStatus =         " + this.LessonStatus +
"\n\tPath =                 " + this.Path +
"\n\tScore =                " + this.Score +
"\n\tduration =             " + this.duration +
"\n\tbookmark =             " + this.bookmark +
"\n[Core_Lesson]" +
"\n\tCoreLesson =           " + this.CoreLesson +
"\n[Core_Vendor]" +
"\n\tCoreVendor =           " + this.CoreVendor +

"\n[Comments]"  +
"\n\tComment =              " + this.Comment +
"\n[Evaluation]"  +
"\n\tCourseID =             " + this.CourseID +
"\n\tCommentsFile =         " + this.CommentsFile +
"\n\tInteractionsFile =     " + this.InteractionsFile +
"\n\tObjectivesStatusFile = " + this.ObjectivesStatusFile +
"\n\tPathFile =             " + this.PathFile +
"\n\tPerformanceFile =      " + this.PerformanceFile +

"\n[Objectives_Status]" +
"\n\tlessonInfo =           " + this.lessonInfo +
"\n\tobjectiveItems =       " + this.objectiveItems +

"\n[Student_Data]"  +
"\n\tAttemptNumber =        " + this.AttemptNumber +
"\n\tLessonStatusN =        " + this.LessonStatusN +
"\n\tMasteryScore =         " + this.MasteryScore +
"\n\tMaxTimeAllowed =       " + this.MaxTimeAllowed +
"\n\tScoreN =               " + this.ScoreN +
"\n\tTimeLimitAction =      " + this.TimeLimitAction +

"\n[Student_Demographics]" +
"\n\tCity =                 " + this.City +
"\n\tClass =                " + this.Class +
"\n\tCompany =              " + this.Company +
"\n\tCountry =              " + this.Country +
"\n\tExperience =           " + this.Experience +
"\n\tFamiliarName =         " + this.FamiliarName +
"\n\tInstructorName =       " + this.InstructorName +
"\n\tJobTitle =             " + this.JobTitle +
"\n\tNativeLanguage =       " + this.NativeLanguage +
"\n\tState =                " + this.State +
"\n\tStreetAddress =        " + this.StreetAddress +
"\n\tTelephone =            " + this.Telephone +
"\n\tYearsExperience =      " + this.YearsExperience +

"\n[Student_Preferences]" +
"\n\tAudio =                " + this.Audio +
"\n\tLanguage =             " + this.Language +
"\n\tLessonType =           " + this.LessonType +
"\n\tSpeed =                " + this.Speed +
"\n\tText =                 " + this.Text +
"\n\tTextColor =            " + this.TextColor +
"\n\tTextLocation =         " + this.TextLocation +
"\n\tTextSize =             " + this.TextSize +
"\n\tVideo =                " + this.Video +
"\n\tWindowN =              " + this.WindowN;

		return s;
    }

}
