/*
 * Builds and parses locator IDs, each a course ID followed by a 16-character suffix: three decimal
 * triplets (lesson, topic, page), an X separator, and six hex digits holding a type/state byte
 * above a 16-bit revision. The public encoders assemble that suffix through encode and
 * encodeDecimal. The type tests, decoders and derived encoders read it back with decodeBits and
 * decodeTripletString, both keyed on the last X in the string. A static CourseIdMapper, set up
 * once by either init overload, supplies the course language for getCourseLanguage.
 */
package com.zenvinor.util;

import com.zenvinor.courseid.CourseIdMapper;

import java.io.InputStream;
import java.util.Locale;

/**
 * Locator objects which allow course, lesson, and objective
 * identification.
 *
 */


public class LocatorID {
    public static final int INVALID_REVISION_NUMBER = 0;
    /**
     * Revision passed by every hack* builder; it shows up as "8000" in the last four hex digits,
     * which is the version field.
     */
    public static final int PRESNOWBIRD_REVISION_NUMBER = 0x8000;


    // length of the locator suffix that follows the course id
    private static final int NUMBER_LENGTH = 16;
    // version
    private static final int VERSION_FIELD_LENGTH = 4;
    // state field
    private static final int STATE_FIELD_LENGTH = 2;

    /**
     * The six characters after X are parsed as one hexadecimal number.
     */
    private static final int RADIX = 16;
    private static final int REV_FIELD_SIZE = 16;
    private static final int STATE_FIELD_SIZE = STATE_FIELD_LENGTH * 2;
    /**
     * Equals 0xFFFF, the low 16 bits that hold the revision and print as the four-character
     * version field.
     */
    private static final int REV_FIELD_MASK = (1 << REV_FIELD_SIZE) - 1;
    /**
     * Bits 16-23, the two hex characters before the version field; they include both the type bits
     * and page bit 23. The derived encoders shift this byte down and pass it to encode as its
     * first argument, so the type and page flag survive re-encoding.
     */
    private static final int STATE_FIELD_MASK = 0xFF0000;

    // bits 16-22 hold the locator type
    private static final int TYPE_FIELD_MASK = (127) << 16;

    // bit 16  0 = master object, else = lesson
    private static final int LESSON_FIELD_MASK = (0x1) << 16;
    // bit 23  0 = default page, 1 = other page
    private static final int PAGE_FIELD_MASK = (1 << 23);


    /**
     * encode places these codes at bit 16. LESSON (1) sets bit 16, which is what isLessonType
     * tests, while TOPIC (2) sets bit 17 only.
     */
    private static final int COURSE = 0;
    private static final int LESSON = 1;
    private static final int TOPIC = 2;

    /**
     * Written into the TTT slot for lesson mastery and preassessment locators. Although they
     * contain X, the separator is still the last X, because the hex digits after it never include
     * X.
     */
    private static final String TTT_MASTERY = "MXX";
    private static final String TTT_PREASSESSMENT = "PXX";
    
    private static final int DEFAULT_LESSON = 0;
    private static final String DEFAULT_TOPIC = "000";
    private static final int DEFAULT_PAGE = 0;
    
    // separator before the hex bit field
    private static final String X = "X";

    /**
     * Shared by all callers and null until init runs; getCourseLanguage catches the failure this
     * causes and returns "en".
     */
    private static CourseIdMapper courseIdMapper = null;
	
	public static boolean isInitialized = false;

	/**
	 * The first successful init wins; any later call, through either overload, returns at once.
	 */
	public static void init(InputStream is){
	    if ( courseIdMapper != null ) {
		return;
	    }
	    courseIdMapper = new CourseIdMapper();
	    courseIdMapper.setLangFileName(is);
	    verifyInitialization();
	}
	public static void init(String fileName){
	    if ( courseIdMapper != null ) {
		return;
	    }
	    courseIdMapper = new CourseIdMapper();
	    courseIdMapper.setLangFileName(fileName);
	    verifyInitialization();
	}
	
	private static void verifyInitialization(){
		// isInitialized becomes true only when the mapper lists at least one language. An empty
		// list leaves it false, yet the mapper is kept and further init calls are ignored.
		if(!courseIdMapper.listLanguages().isEmpty()){
			isInitialized = true;
		}
	}

    
    //=====================================
    // course locator
    public static String encodeCourse( String courseID, int revisionNumber) {
	// For example, encodeCourse("ABC", 0x8000) gives "ABC000000000X008000": three zero triplets,
	// then type 0 with revision 0x8000.
	return courseID +
	    encode( COURSE, DEFAULT_LESSON,
		    DEFAULT_TOPIC, DEFAULT_PAGE,
		    revisionNumber);
    }
    //=====================================
    // Lessons
    public static String encodeLesson( String courseID,
				       int lessonNumber,
				       int revisionNumber) {
	return courseID +
	    encode( LESSON, lessonNumber,
		    DEFAULT_TOPIC, DEFAULT_PAGE,
		    revisionNumber);
    }

    public static String encodePreassessment(String locator) {
      return encodeLessonTTT(locator,TTT_PREASSESSMENT);
    }
    public static String encodeMastery(String locator) {
      return encodeLessonTTT(locator,TTT_MASTERY);
   }
    
    private static String encodeLessonTTT(String locator,  String TTT){
	// Keeps the source locator's state byte and revision and its lesson triplet, replaces TTT with
	// the marker, and resets the page to 000.
	int bits = decodeBits(locator);
	int topicArg =  (bits & STATE_FIELD_MASK)>> 16 ;
	int pageArg = DEFAULT_PAGE;
	int revision= bits & REV_FIELD_MASK;
	return
	    getCourseID(locator) +
	    encode(topicArg, decodeTriplet(0, locator),
		   TTT, pageArg, revision);

    }
    
    public static String encodeTopic( String courseID,
				       int lessonNumber, int topicNumber,
				       int revisionNumber) {
	return courseID +
	    encode( TOPIC, lessonNumber, encodeDecimal(topicNumber),
		    DEFAULT_PAGE, revisionNumber);
    }
    //=====================================
    // Objectives
    public static String encodePage( String locator, int objectiveNumber) {
	// Page bit 23 is ORed in before the state byte is extracted, so it lands in topicArg and is
	// re-encoded. For example, "C1003012000X020000" with objective 5 gives bits 0x820000 and
	// "C1003012005X820000".
	int bits = decodeBits(locator) | PAGE_FIELD_MASK;
	int topicArg =  (bits & STATE_FIELD_MASK) >> 16 ;
	int pageArg = objectiveNumber;
	int revision= bits & REV_FIELD_MASK;
	return
	    getCourseID(locator) +
	    encode(topicArg, decodeTriplet(0, locator),
		   decodeTripletString(1, locator), pageArg, revision);
    }
    /**
     * Same as encodePage, but the page triplet is left at 000 while the page bit is still set.
     */
    public static String encodeObjectiveFromTopic( String topicLocatorID) {
	int bits = decodeBits(topicLocatorID) | PAGE_FIELD_MASK ;
	int topicArg =  (bits & STATE_FIELD_MASK)>> 16 ;
	int pageArg = DEFAULT_PAGE;
	int revision= bits & REV_FIELD_MASK;
	return getCourseID(topicLocatorID) +
	    encode(topicArg, decodeTriplet(0, topicLocatorID),
		   decodeTripletString(1, topicLocatorID), pageArg, revision);
    }

    public static String encodeTopicFromPage( String objectiveLocatorID) {
	// Clearing bit 23 and forcing page 000 turns a page locator back into its topic locator.
	int bits = decodeBits(objectiveLocatorID) & ~PAGE_FIELD_MASK;
	int topicArg =  (bits & STATE_FIELD_MASK)>> 16 ;
	int pageArg = DEFAULT_PAGE;
	int revision= bits & REV_FIELD_MASK;
	return   getCourseID(objectiveLocatorID) +
	    encode(topicArg, decodeTriplet(0, objectiveLocatorID),
		   decodeTripletString(1, objectiveLocatorID),
		   pageArg, revision);
    }

    // Expands an abbreviated locator ID into the full form
    public static String convertAbbreviatedForm(String locatorID) {
	String abbrvLocatorID;
	// An X found after index 8 is taken to be the suffix separator, so the ID is treated as
	// already full; an X at index 8 or earlier is ignored.
	int lastPosition = locatorID.lastIndexOf(X);
	String courseID, triplets;
	char[] chars;

	// Already a full locator ID
	if (lastPosition != -1 && lastPosition > 8) {
	    // don't do anything
	    abbrvLocatorID= locatorID;
	} else {
	    chars = locatorID.toCharArray();
	    // When the last six characters are LLLTTT, the fifth character from the end is the first
	    // digit of LLL. A non-digit there means the whole string is a plain course ID.
	    if (chars[chars.length-5]!='0' && chars[chars.length-5]!='1' &&
		chars[chars.length-5]!='2' && chars[chars.length-5]!='3' &&
		chars[chars.length-5]!='4' && chars[chars.length-5]!='5' &&
		chars[chars.length-5]!='6' && chars[chars.length-5]!='7' &&
		chars[chars.length-5]!='8' && chars[chars.length-5]!='9') {
		abbrvLocatorID = encodeCourse( locatorID, 0);
	    } else {
		// Presume the last 6 characters are in the LLLTTT triplet format
		courseID = locatorID.substring( 0, locatorID.length() - 6);
		triplets = locatorID.substring( locatorID.length() - 6);
		int lessonNumber = DEFAULT_LESSON;
		try {
		    // If LLL or TTT fails to parse, a message is printed and that number stays 0.
		    lessonNumber = Integer.parseInt( triplets.substring( 0, 3));
		} catch (NumberFormatException nfe) {
		    System.out.println("invalid LLL value in convertAbbreviatedForm");
		}
		int topicNumber = 0;
		try {
		    topicNumber = Integer.parseInt( triplets.substring( 3));
		} catch (NumberFormatException nfe) {
		    System.out.println("invalid TTT value in convertAbbreviatedForm");
		}
		// For example, "ABCD012007" becomes encodeTopic("ABCD", 12, 7, 0), which is
		// "ABCD012007000X020000".
		abbrvLocatorID = encodeTopic( courseID, lessonNumber, topicNumber, 0);
	    }
	}
	return abbrvLocatorID;
    }


    // LMS Master Object Status Bit Functions
    public static boolean isCourseType( String locatorID) {
	// True when bits 16-22 are all zero. A string with no X also decodes to 0 and so counts as a
	// course.
	return  (((decodeBits(locatorID) & TYPE_FIELD_MASK)>> 16) ==
		 COURSE);
    }

    public static boolean isLessonType(String locatorID) {
	// Tests bit 16 alone, so topic locators (type 2) report false.
	return (decodeBits(locatorID) & LESSON_FIELD_MASK) > 0;
    }
    public static boolean isLessonPreassessmentType(String locatorID) {
	return  decodeTripletString(1, locatorID).equals(TTT_PREASSESSMENT);
    }
    public static boolean isLessonMasteryType(String locatorID) {
	return  decodeTripletString(1, locatorID).equals(TTT_MASTERY);
    }

 
    public static boolean isTopicType( String locatorID) {
	return  (((decodeBits(locatorID) & TYPE_FIELD_MASK)>> 16) ==
		 TOPIC);
    }

    public static boolean isPage(String locatorID) {
	// True only when bit 23 is set; a locator with no X decodes to 0 and is therefore a default
	// page.
	return (decodeBits(locatorID) & PAGE_FIELD_MASK) == PAGE_FIELD_MASK;
    }
    public static boolean isObjective(String locatorID) {
	return isPage(locatorID);
    }

    public static boolean isDefaultPage(String locatorID) {
	return (decodeBits(locatorID) & PAGE_FIELD_MASK) == 0;
    }

    // Assuming 8 character limit on course Id
    public static String getCourseID( String locatorID) {
	// Strips the 16-character suffix; strings of 8 characters or fewer are returned unchanged, as
	// a course ID on its own.
	return (locatorID.length() > 8 ) ?
	    // get all of items until last number and X
	    locatorID.substring(0,
				locatorID.length() - NUMBER_LENGTH) :
	    locatorID;
    }

    // Assuming NOT 8 character limit on course Id
    public static String getLongerCourseID( String locatorID) {
	// Course ID followed by the LLL and TTT triplets, i.e. the locator without its page, X and hex
	// fields.
	return getCourseID(locatorID) +
	    decodeTripletString(0, locatorID) +
	    decodeTripletString(1, locatorID);
    }
    // add 6 zeros to a courseID, standing for the LLLTTT digits.
    public static String defaultLongerCourseID(String courseID) {
	return courseID + "000000";
    }

    // Comparison Functions
    public static boolean versionEquals( String locatorID_A,
					   String locatorID_B) {
	return decodeVersionString(locatorID_A).equals(
	    decodeVersionString(locatorID_B));
    }




    // Get particular field of Master Object
    public static int decodeTriplet(int tripletNumber,
				    String locatorID) {
	// Returns -1 when the triplet is not decimal digits, such as "MXX", "PXX" or the "???" written
	// for out-of-range numbers.
	int triplet = -1;

	try {
	    // get triplet and convert to int
	    triplet = Integer.parseInt(
		decodeTripletString(tripletNumber,locatorID));
	} catch (NumberFormatException nfe) {
	}

	return triplet;
    }




    //=========================================
    // Locators built with the pre-snowbird revision number
    public static String hackPageLocatorID(
	String courseID, int lessonNumber,
	int topicNumber, int objectiveNumber) {
	return encodePage(
	    hackTopicLocatorID(courseID, lessonNumber, topicNumber),
	    objectiveNumber);
    }
    public static String hackLessonLocatorID(
	String courseID, int lessonNumber) {
	return encodeLesson(courseID, lessonNumber,
			    PRESNOWBIRD_REVISION_NUMBER);
    }
    public static String hackPreassessmentLocatorID(
	String courseID, int lessonNumber) {
	return encodePreassessment(
	    encodeLesson(courseID, lessonNumber, PRESNOWBIRD_REVISION_NUMBER));
    }
    public static String hackMasteryLocatorID(
	String courseID, int lessonNumber) {
	return encodeMastery(
	    encodeLesson(courseID, lessonNumber, PRESNOWBIRD_REVISION_NUMBER));
    }

    public static String hackTopicLocatorID(
	String courseID, int lessonNumber, int topicNumber) {
	return encodeTopic(courseID, lessonNumber,
			   topicNumber, PRESNOWBIRD_REVISION_NUMBER);
    }
    //=========================================



    //=========================================
    //====== Private stuff >>>>>>>>>>>>>>>>>>>>
    //=========================================
    // Returns the given 3-character triplet from the 9 characters before the X
    private static String decodeTripletString(int tripletNumber,
					      String locatorID) {
	// Without an X, every triplet reads as "000".
	int slot = locatorID.lastIndexOf(X);
	if( slot == -1) {
	    return DEFAULT_TOPIC;
	} else {
	    // The nine characters before X are LLLTTTPPP; triplet 0 is the lesson, 1 the topic and 2
	    // the page.
	    String reverse =
		locatorID.substring(slot - 9, slot);
	    return reverse.substring(tripletNumber * 3,
				     tripletNumber * 3 + 3);
	}
    }

    // Parses the hex bit field after the last X
    private static int decodeBits( String locatorID) {
	int lastX = locatorID.lastIndexOf(X);
	if( lastX == -1) {
	    return 0;
	} else {
	    String revNumber = locatorID.substring(lastX + 1).trim();

	    int revisionNumber = 0;
	    try {
		revisionNumber = Integer.parseInt( revNumber, RADIX);
	    } catch( NumberFormatException nfe) {
		// Unparseable hex is printed as a stack trace and the method returns 0.
		nfe.printStackTrace( );
	    }
	    return revisionNumber;
	}
    }


    // For version number comparisons
    private static String decodeVersionString(String locatorID) {
	// get version field from the back
	return locatorID.substring(locatorID.length() -
					VERSION_FIELD_LENGTH);
    }
    // strip the trailing version field
    public static String decodeUpToVersionString(String locatorID) {
	// Drops the four-character revision (version) field.
	return locatorID.substring(0,
					locatorID.length() -
					VERSION_FIELD_LENGTH);
    }

    // strip the trailing state and version fields
    static String decodeUpToStateString(String locatorID) {
	// Drops the two state and four version characters, leaving the string up to and including X;
	// setPageState then appends fresh hex.
	return locatorID.substring(0,
					locatorID.length() -
					(STATE_FIELD_LENGTH +
					 VERSION_FIELD_LENGTH));
    }
    // strip the trailing page, X, state and version fields
    public static String decodeUpToPageString(String locatorID) {
	// Drops 16 - 6 = 10 characters (PPP, X and six hex digits), leaving the course ID plus LLL and
	// TTT.
	return locatorID.substring(0,
				   locatorID.length() -
				   (NUMBER_LENGTH - (STATE_FIELD_LENGTH + VERSION_FIELD_LENGTH)));
    }



    // Builds the LLLTTTPPPX suffix followed by the type and revision bits
    // as a 6 digit hex number
    private static StringBuffer encode(int topic, int lessonNumber,
				       String TTT, int objectiveNumber,
				       int revisionNumber) {
	StringBuffer locator = new StringBuffer();

	locator.append(encodeDecimal(lessonNumber));
	locator.append(TTT);
	locator.append(encodeDecimal(objectiveNumber));
	locator.append(X);

	// note, description of revision gets appended
	int rev = (topic << 16) | revisionNumber;

	if( rev == 0) {
	    locator.append("000000" );
	} else {
	    String prefix = "";

	    // Left-pads the hex string to six digits by finding the highest nonzero nibble. For
	    // example, 0x8000 takes "00" and gives "008000", while 0x5 takes "00000" and gives
	    // "000005".
	    if( (rev & (0xFFFFFFFF << 4) ) == 0) {
		prefix = "00000";
	    } else if( (rev & (0xFFFFFFFF << 8) ) == 0) {
		prefix = "0000";
	    } else if( (rev & (0xFFFFFFFF << 12) ) == 0) {
		prefix = "000";
	    } else if( (rev & (0xFFFFFFFF << 16) ) == 0) {
		prefix = "00";
	    } else if( (rev & (0xFFFFFFFF << 20) ) == 0) {
		prefix = "0";
	    }
	    locator.append(prefix);
	    locator.append(Integer.toString(rev,16).toUpperCase(Locale.ENGLISH));
	}

	return locator;
    }

    private static String encodeDecimal(int number) {
	StringBuffer decimal = null;

	// first check for limitation of range
	if( number < 0) {
	    // Numbers outside 0-999 become "???", which decodeTriplet later reads as -1.
	    decimal = new StringBuffer("???");
	}
	else if( number > 999) {
	    decimal = new StringBuffer("???");
	}
	else if( number < 10) {
	    // Zero-pads to three digits, for example 7 gives "007" and 42 gives "042".
	    decimal = new StringBuffer("00");
	    decimal.append(Integer.toString(number));
	} else if( number < 100) {
	    decimal = new StringBuffer("0");
	    decimal.append(Integer.toString(number));
	} else {
	    decimal = new StringBuffer(Integer.toString(number));
	}
	return decimal.toString();
    }



    // Updates the page state (bit 23); true marks a non-default page
    public static String setPageState( String locatorID,
				 boolean otherPageState) {

	// Keeps everything up to and including X; the hex field is rebuilt below.
	StringBuffer locatorIDBuffer =
	    new StringBuffer(decodeUpToStateString(locatorID));

	// get rid of any existing flag
	int rev =
	    decodeBits(locatorID) & 0x7FFFFF;

	// overwrite any existing bit
	if( otherPageState) {
	    // Because bit 23 was masked off above, passing false clears the flag. For example,
	    // "C1003012005X820000" becomes "C1003012005X020000".
	    rev = rev | PAGE_FIELD_MASK;
	}

	// Same six-digit padding as in encode.
	if( rev == 0) {
	    locatorIDBuffer.append("000000" );
	} else {
	    String prefix = "";
	    if( (rev & (0xFFFFFFFF << 4) ) == 0) {
		prefix = "00000";
	    } else if( (rev & (0xFFFFFFFF << 8) ) == 0) {
		prefix = "0000";
	    } else if( (rev & (0xFFFFFFFF << 12) ) == 0) {
		prefix = "000";
	    } else if( (rev & (0xFFFFFFFF << 16) ) == 0) {
		prefix = "00";
	    } else if( (rev & (0xFFFFFFFF << 20) ) == 0) {
		prefix = "0";
	    }
	    locatorIDBuffer.append(prefix);
	    locatorIDBuffer.append(
		Integer.toString(rev, 16).toUpperCase(Locale.ENGLISH));
	}
	return locatorIDBuffer.toString();
    }


    //======  Needed for Wide Character Language support ====//
    public static String getCourseLanguage(String courseId) {
        String lang="en";

        try {
            // The locator is reduced to its course ID before lookup. The catch also covers calls
            // made before init, when the mapper is still null.
            courseIdMapper.setCourseId(getCourseID(courseId));
            lang=courseIdMapper.getLanguageDirectory();
        } catch(Exception e) {
            System.out.println("Unable to determine course language, returning English");
        }
        return lang;
    }

    public static boolean isWideChar(String courseId) {
        boolean wideCharEncode=false;

        // Takes a language code rather than a course ID, and returns true only for the eight codes
        // listed.
        if(courseId.equals("zh") ||
           courseId.equals("zhtw") ||
           courseId.equals("zhyue") ||
           courseId.equals("ko") ||
           courseId.equals("jp") ||
           courseId.equals("pl") ||
           courseId.equals("tr") ||
           courseId.equals("el")) {
            wideCharEncode=true;
        }

        return wideCharEncode;
    }


}
