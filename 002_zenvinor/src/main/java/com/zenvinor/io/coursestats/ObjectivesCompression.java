package com.zenvinor.io.coursestats;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This compresses and formats a given AiccLessonItem into an lmsTypePrefix + formatted string.
 * This is used for AICC compliant scores.
 *
 * @see AICCObjectivesHashtable
 */

public class ObjectivesCompression {
    /**
     * Separates id.number, score and status in each compressed line. The parsers take the ID from
     * before the first ':' and the status from after the last one, so IDs and statuses must not
     * contain ':'.
     */
    public static final String OBJECTIVES_COMMPRESSION_DELIMITER = ":";

    /**
     * Parses a compressed AICCCoreLesonObjective string representation and extracts
     * the obective's ID and prepends the LMS Type Prefix.
     *
     * @param compressedValues A string that represents the objective's ID, score, and status.
     * @param lmsTypePrefix The lms type prefix that will be prepended to the objectiveID.
     * @return String
     */
    public static String getAICCCoreLessonObjectiveJ_IDValue(String compressedValues, String lmsTypePrefix) {
        String j_IDvalue = "";
        try {
            //compressed string will look like <id>.<number>:<score>:<status>
            int delimiterLoc = compressedValues.indexOf(OBJECTIVES_COMMPRESSION_DELIMITER);
            // Example: "ABCDEFGHIX1.2:47:c" with prefix "P" gives "PABCDEFGHIX1". The ID ends at
            // the first '.'. A missing ':' or '.', or a null input, ends in the catch and yields
            // "".
            String objectiveString = compressedValues.substring(0, delimiterLoc);

            String objectiveNumberString =  objectiveString.substring(0, objectiveString.indexOf("."));
            j_IDvalue = lmsTypePrefix + objectiveNumberString;
        } catch (Exception exception) {
            //if anything goes wrong with this, just return an empty string for the ID.
        }
        return j_IDvalue;
    }
    /**
     * Parses a compressed AICCCoreLesonObjective string representation and extracts
     * the obective's score.
     *
     * @param compressedValues A string that represents the objective's ID, score, and status.
     * @return String
     */
    public static String getAICCCoreLessonObjectiveJ_SCOREValue(String compressedValues) {
        String j_SCOREvalue = "";
        try {
            //compressed string will look like <id>.<number>:<score>:<status>
            int startLoc   = compressedValues.indexOf(OBJECTIVES_COMMPRESSION_DELIMITER) + 1;
            // The score is the text between the first and last ':'. "ABCDEFGHIX1.2:47:c" gives
            // "47", and an empty field as in "ABCDEFGHIX1.2::c" gives "". With fewer than two ':'
            // the indices cross or go negative, and the catch returns "".
            int endLoc     = compressedValues.lastIndexOf(OBJECTIVES_COMMPRESSION_DELIMITER);

            j_SCOREvalue =  compressedValues.substring(startLoc, endLoc);
        } catch (Exception exception) {
            //do nothing. A null (empty string) value will be returned
        }
        return j_SCOREvalue;
    }
    /**
     * Parses a compressed AICCCoreLesonObjective string representation and extracts
     * the obective's status value.
     *
     * @param compressedValues A string that represents the objective's ID, score, and status.
     * @return String
     */
    public static String getAICCCoreLessonObjectiveJ_STATUSValue(String compressedValues) {
        String j_STATUSvalue = "";
        try {
            //compressed string will look like <id>.<number>:<score>:<status>
            int startLoc =  compressedValues.lastIndexOf(OBJECTIVES_COMMPRESSION_DELIMITER) + 1;
            // The status is everything after the last ':', e.g. "c". With no ':', lastIndexOf
            // gives -1, so the whole input is returned rather than "".
            int endLoc = compressedValues.length();

            j_STATUSvalue =  compressedValues.substring(startLoc, endLoc);
        } catch (Exception exception) {
            //do nothing. A null (empty string) value will be returned
        }
        return j_STATUSvalue;
    }

    /**
     * Parses a compressed AICCCoreLesonObjective string representation and extracts
     * the objective's logical number. For example, for a compressed
     * version of <id>.1:0:3, return a 1.
     *
     * @param compressedValues A string that represents the objective's ID, score, and status.
     * @return String
     */
    public static String getAICCCoreLessonObjectiveNumber(String compressedValues) {
        String j_IDvalue = "";
        try {
            //compressed string will look like <id>.<number>:<score>:<status>
            int delimiterLoc = compressedValues.indexOf(":");
            // Example: "ABCDEFGHIX1.2:47:c" gives "2". With no '.' before the first ':',
            // decimalLoc is -1 and the whole id.number part is returned.
            String objectiveString = compressedValues.substring(0, delimiterLoc);

            int decimalLoc = objectiveString.indexOf(".");
            j_IDvalue = objectiveString.substring(decimalLoc+1, objectiveString.length());
        } catch (Exception exception) {
            //if anything goes wrong with this, just return an empty string for the number.
        }
        return j_IDvalue;
    }

    /**
     * Compresses and returns a string representation of the AICC objectives for a given lesson.
     * The format of this string is;
     *
     * courseid=<courseID>
     * j_IDvalue.objectiveNumber:j_SCOREvalue:J_STATUSvalue
     *
     * where <courseID> is the course ID of the Lesson whose objectives are being compressed,
     * objectiveNumber is the number of the particular objective, and j_IDvalue is the
     * ID of the objective. j_SCOREvalue is the numeric score of the objective, and
     * j_STATUSvalue is identified in the AICC spec.
     *
     * @param aiccObjectivesString A string of AICC objectives, as specified in the AICC
     *                    A,B,C specification.
     * @return A string representation of the AICC objectives that have been compressed
     *         into one line per objective.
     *
     * @see AICCObjectivesHashtable
     */
    public static String compressAICCObjectives(String aiccObjectivesString) {
        //create the AICC Objectives hashtable that will store the parsed objective information
        AICCObjectivesHashtable aiccHash = new AICCObjectivesHashtable();

        //parse through the aicc string, splitting it by newline characters. Then parse
        //each string and find and store j_IDs, j_SCOREs, and j_STATUSes.
        StringTokenizer stringTokenizer = new StringTokenizer(aiccObjectivesString, "\r\n");
        // The delimiter set splits on a lone CR or LF as well as CRLF, and empty lines are
        // skipped. Matching is case-insensitive and may occur anywhere in the line. j_id is tested
        // first, so a line naming several kinds is filed as j_id. Other lines are ignored.
        while (stringTokenizer.hasMoreTokens()) {
            String token = stringTokenizer.nextToken();

            //if the string contains a j_ID in it
            if (token.toLowerCase().indexOf("j_id.".toLowerCase()) != -1) {
                //  1) store the courseID.
                //  2) add values to the hashTable
                aiccHash.setCourseID(getCourseID(token));
                // The course ID is replaced on every j_id line, so the last one wins. A j_id line
                // needs an 'X' at index 9 or later in its value; otherwise substring throws and
                // the exception leaves this method. A repeated objective number replaces the
                // earlier entry.
                aiccHash.put(getAICCObjectiveNumber(token), getAICCObjectiveValue(token),
                             AICCObjectivesHashtable.J_ID);
            } else if (token.toLowerCase().indexOf("j_score.".toLowerCase()) != -1) {
                // Score and status lines need '=' after the first '.'; otherwise
                // getAICCObjectiveNumber throws here as well.
                aiccHash.put(getAICCObjectiveNumber(token), getAICCObjectiveValue(token),
                             AICCObjectivesHashtable.J_SCORE);
            } else if (token.toLowerCase().indexOf("j_status.".toLowerCase()) != -1) {
                aiccHash.put(getAICCObjectiveNumber(token), getAICCObjectiveValue(token),
                             AICCObjectivesHashtable.J_STATUS);
            }
        }

        // Only objectives that had a j_id line appear in the result; see
        // AICCObjectivesHashtable.toString.
        return aiccHash.toString();
    }

    /**
     * Returns a string representing the AICC objective number, taken from a line
     * that represents an objective number, score, status or pair. It is expected
     * that the format of this string will be of the form "j_score.n".
     *
     * @param objectivesString A string representing an objective number, score or status. This
     *                         representation is expected to be of the form j_score.n=DATA where n
     *                         is the objective's number.
     * @return The number of the AICC objective (identified by the 'n' in 'j_score.n')
     */
    private static String getAICCObjectiveNumber(String objectivesString) {
        // Example: "j_score.3=47" gives "3". The number runs from the first '.' to the first '=',
        // so '.' must come before '='.
        String aiccObjectiveNumber = "";

        //get the index of where the '.' is. This number is capture as 'n' in the j_score.n
        // string.
        int decimalLoc = objectivesString.indexOf(".");

        //get the index of where '=' is. This is where the string ends that represents the
        // aicc objective's number
        int equalsLoc = objectivesString.indexOf("=");

        //return the n value between the '.' and the '='
        aiccObjectiveNumber = objectivesString.substring(decimalLoc+1, equalsLoc);
        return aiccObjectiveNumber;
    }

    /**
     * Returns a string representing the AICC objective value, extracted from a line
     * that represents an objective number, score, status or pair. It is expected that
     * the format of this string will be in one of three formats:
     *    1) j_ID.n=unique lesson identifier           (for LMSs that give us objective IDs)
     *    2) j_score.n=47                              (for LMSs that do not give us objective IDs)
     *    3) j_status.n=c                              (for LMSs that do not give us objective IDs)
     *
     * @param objectivesString A string representing an objective number, score or status. This
     *                         representation is expected to be of the form j_score.n=DATA where n
     *                         is the objective's number.
     * @return The value of the AICC objective, or an empty string for any other line.
     */
    private static String getAICCObjectiveValue(String objectivesString) {
        String aiccObjectiveValue = "";

        //if the string is a j_ID string, account for the
        //case where the value is a location designating an ID
        if (objectivesString.toLowerCase().indexOf("j_id.".toLowerCase()) != -1) {
            // j_id is tested first, in the same order as compressAICCObjectives. Lines matching
            // none of the three prefixes give "".
            aiccObjectiveValue = getAICCJ_IDValue(objectivesString);
        } else if (objectivesString.toLowerCase().indexOf("j_score.".toLowerCase()) != -1
                   || objectivesString.toLowerCase().indexOf("j_status.".toLowerCase()) != -1) {
            aiccObjectiveValue = getAICCJ_NValue(objectivesString);
        }

        return aiccObjectiveValue;
    }

    /**
     * Returns a string representing the AICC objective ID, taken from
     * a line that represents the J_ID.n objective. The objective ID is taken
     * to start 9 characters before the last 'X' of the value.
     *
     * @param iDObjectivesString A string representing an objective number and ID. This
     *                         representation is expected to be of the form J_ID.n=<course id><objective id>
     *                         where n is the logical objective's number.
     * @return The AICC Objective's ID
     */
    private static String getAICCJ_IDValue(String iDObjectivesString) {
        String aiccObjectiveID = "";

        //get the index of where '=' is. The value follows it
        int equalsLoc = iDObjectivesString.indexOf("=");

        aiccObjectiveID = iDObjectivesString.substring(equalsLoc+1, iDObjectivesString.length());

        //the aicc objective's ID starts 9 characters before the last 'X' of the value
        int dashLoc = aiccObjectiveID.lastIndexOf("X")-9;
        // Worked example: value "CRSABCDEFGHIX1" has its last 'X' at index 12, so the ID starts at
        // 3 and is "ABCDEFGHIX1". An 'X' before index 9, or none at all, makes the start negative
        // and substring throws.
        aiccObjectiveID = aiccObjectiveID.substring(dashLoc, aiccObjectiveID.length());
        return aiccObjectiveID;
    }

    /**
     * Returns a string representing the AICC course ID, taken from
     * a line that represents the J_ID.n objective. The course ID is the part
     * of the value before the objective ID.
     *
     * @param iDObjectivesString A string representing an objective number and ID. This
     *                         representation is expected to be of the form J_ID.n=<course id><objective id>
     *                         where n is the logical objective's number.
     * @return The course ID.
     */
    private static String getCourseID(String iDObjectivesString) {
        String aiccObjectiveID = "";

        int equalsLoc = iDObjectivesString.indexOf("=");
        aiccObjectiveID = iDObjectivesString.substring(equalsLoc+1, iDObjectivesString.length());
        // Uses the same offset as getAICCJ_IDValue, so course ID plus objective ID rebuild the
        // whole value; "CRSABCDEFGHIX1" gives "CRS". Both offsets must change together.
        int dashLoc = aiccObjectiveID.lastIndexOf("X")-9;
        aiccObjectiveID = aiccObjectiveID.substring(0, dashLoc);
        return aiccObjectiveID;
    }

    /**
     * Returns a string representing the AICC objective value, extracted from
     * a line that represents an objective number, score or status pair. It is expected
     * that the format of this string will be of the form
     * "j_status.n=p" where n is this objective's number and
     * p is this objective's status value, as labeled by the AICC",
     * or j_score.n=o, where o is the objective's score (an integer betweem 0 and 100)
     *
     * @param nObjectivesString A string representing an objective number and value. This
     *                         representation is expected to be of the form J_value.n=o
     *                         where n is the logical objective's number and o is the value
     *                         of the objective. o can be of the form of a j_score or a
     *                         j_status.
     * @return The value after the '=' sign
     */
    private static String getAICCJ_NValue(String nObjectivesString) {
        String aiccJ_IDValue = "";

        //get the index of where '=' is. The value follows it
        int equalsLoc = nObjectivesString.indexOf("=");

        //parse the objectives string to return the j_n value, where n will be score or status,
        //this is the portion of the string after the equals sign.
        aiccJ_IDValue = nObjectivesString.substring(equalsLoc+1, nObjectivesString.length());
        return aiccJ_IDValue;
    }

    /**
     * An class that encapsulates a course's aicc objectives. Specifically,
     * this class stores j_IDs, j_scores, and j_statuses for a particular
     * course. The objectives are stored into a Hashtable on a call to put
     * then the StringValue of the hashtable is returned, which yeilds one line
     * per objective of the form j_ID '.' objective number ':' j_score ':' j_status
     */
    static class AICCObjectivesHashtable {

        //a hashtable that stores j_IDs for a given course
        private Hashtable j_idHash = new Hashtable();

        //a hashtable that stores j_scores for a given course
        private Hashtable j_scoreHash = new Hashtable();

        //a hashtable that stores j_statuses for a given course
        private Hashtable j_statusHash = new Hashtable();

        //stores the identifier for the course to which the hash table
        //is associated
        private String courseID = "";

        //a constant used to indicate that the data is a j_ID '='
        //entry
        public static final int J_ID = 0;

        //a constant used to indicate that the data is a j_score '='
        //entry
        public static final int J_SCORE = 1;

        //a constant used to indicate that the data is a j_status '='
        //entry
        public static final int J_STATUS = 2;

        public AICCObjectivesHashtable() {}

        /**
         * Puts the objective value associated with the objective number.
         * into the correct hashtable. The proper hashtable to which this data will belong is
         * determined by the value of the dataLocationFlag
         *
         * @param objectiveNumber The key of the information to be stored into the hashtable
         * @param objectiveValue The information to be stored into the appropriate hashtable
         * @param dataLocationFlag The location flag that indicates where this data should
         *                         be stored.
         */
        public void put(Object objectiveNumber, Object objectiveValue, int dataLocationFlag) {
            //put the obective value into the hashtable indexed the objective number
            switch (dataLocationFlag) {
            case J_ID:
                // Hashtable.put replaces the value for an existing number and throws
                // NullPointerException for a null key or value. An unknown flag falls to default,
                // and the value is dropped.
                j_idHash.put(objectiveNumber, objectiveValue);
                break;
            case J_SCORE:
                j_scoreHash.put(objectiveNumber, objectiveValue);
                break;
            case J_STATUS:
                j_statusHash.put(objectiveNumber, objectiveValue);
                break;
            default:
                break;
            }
        }

        /**
         * Sets the courseID variable inside this hashtable.
         *
         * @param courseIDImage The course's ID that identifies the course to which
         *                      these objectives belong.
         */
        public void setCourseID(String courseIDImage) {
            // Upper-cased on store, so the courseid line is always upper case. With no j_id line
            // it stays "", and the result begins "courseid=\r\n".
            courseID = courseIDImage.toUpperCase();
        }

        /**
         * A private utility method used to generated a string that represents the
         * course ID value that will be displayed in the format of
         * courseid=courseid.
         *
         * @return String
         */
        private String getCourseIDForToString() {
            String courseIDPrefix = "courseid=";
            return courseIDPrefix + courseID + "\r\n";
        }

        /**
         * Prints out the AICC objectives as one String. The format of this string is;
         * courseid=<courseID>
         * j_IDvalue.objectiveNumber:j_SCOREvalue:J_STATUSvalue
         *
         * where <courseID> is the course ID of the Lesson whose objectives are being compressed,
         * objectiveNumber is the number of the particular objective, and j_IDvalue is the
         * ID of the objective. j_SCOREvalue is the numeric score of the objective, and
         * j_STATUSvalue is identified in the AICC spec.
         *
         * @return A representation of the AICC Objectives with one line per objective.
         */
        public String toString() {
            StringBuffer constructedStringBuffer = new StringBuffer(getCourseIDForToString());

            // Only j_ID keys drive the output, so a score or status whose number never had a j_id
            // line is dropped. Hashtable enumeration order is unspecified, so lines are not in
            // objective-number order.
            Enumeration keys = j_idHash.keys(); //traverse the keys in the j_ID hastable

            //for each key (which is the objective number) append the objective ID,
            //a '.', the objective number, and ':'-delimited score and status
            while (keys.hasMoreElements()) {
                // Keys are Strings because compressAICCObjectives only puts Strings; any other key
                // type would fail this cast.
                String objectiveNumber = (String)keys.nextElement();
                constructedStringBuffer.append(j_idHash.get(objectiveNumber)).append(".").append(objectiveNumber).append(OBJECTIVES_COMMPRESSION_DELIMITER);

                if (j_scoreHash.containsKey(objectiveNumber)) {
                    constructedStringBuffer.append(j_scoreHash.get(objectiveNumber));
                }
                // Both ':' are written even when the score or status is missing, e.g.
                // "ABCDEFGHIX1.2::c", so the getters still find three fields.
                constructedStringBuffer.append(OBJECTIVES_COMMPRESSION_DELIMITER);

                if (j_statusHash.containsKey(objectiveNumber)) {
                    constructedStringBuffer.append(j_statusHash.get(objectiveNumber));
                }
                //follow each objective with a carriage return/line feed character
                constructedStringBuffer.append("\r\n");
            }
            return constructedStringBuffer.toString();
        }
    }
}
