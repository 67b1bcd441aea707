package com.zenvinor.io.coursestats;

public interface Constants 
{
	// Lesson States...
	public static final int MASTERED = 1;					// Simplified State: Passed and Completed
	public static final int STARTED = 2; 					// Simplified State: Lesson has been launched.
	public static final int COMPLETED = 4;					// Simplified State: Completed but not passed.
	public static final int NOT_VISITED = 8;				// Simplified State: Not visited.  
															// (indicates the lesson has not been launched by the student)
	
	// Assessment Types...
	public static final boolean PREASSESSMENT = false;		// Indicates a lesson pretest
	public static final boolean MASTERY = true;				// Indicates a topic mastery test
	
	// Assessment Indices
	public static final int PREASSESSMENT_IDX = 555;
	public static final int MASTERY_IDX = 666;
	// Assessment Scores
	public static final double NOT_USED = -300;				// Assessment score used to indicate an array position isn't used 
	public static final double PASSED = 100;
	public static final double FAILED = 0;
	/**
	 * A pre-assessment score is negated and offset by one, so a pre-score of 100 is -101 and a
	 * pre-score of 0 is -1. This matches AssessmentItem.toAICCString.
	 */
	public static final double PRE_PASSED = -101;
	public static final double PRE_FAILED = -1;
	/**
	 * NOT_TAKEN and PRE_FAILED share -1, so a score of -1 alone cannot tell them apart.
	 */
	public static final double NOT_TAKEN = -1;

	// Objective Indices
	public static final int OBJECTIVE_NOT_TAKEN = -1;
	
	// Lengths and indices within objective id strings
	public static final int OBJECTIVE_ID_STRING_SZ = 18;	// Max #characters in String identifying objective 
	public static final int START_OBJECTIVE_ID_TOPIC = 12;	// Index of starting character of topic objective
	public static final int END_OBJECTIVE_ID_TOPIC = 16;	// Index of last character of topic objective
	/**
	 * In an 18-character objective id, the lesson starts at character 8 and the topic at character
	 * 12.
	 */
	public static final int START_OBJECTIVE_ID_LESSON = 8;	// Index of starting character of lesson objective
	public static final int END_OBJECTIVE_ID_LESSON = 12;   // Represents the index of the final character in the lesson of a lesson objective id.
	                                                        // (i.e. the (ending index + 1) of the lesson objective id.)
	public static final int FROM_END_START_LESSON = 8;      // Represents how many characters from the end of a lesson or topic objective the 
	                                                        // starting index of it's lesson objective id should be.
    public static final int COURSE_NAME = 8;

	/**
	 * In the id "ABCDWXYZ", substring(LESSON_START, LESSON_END) is "ABCD" and
	 * substring(TOPIC_START, TOPIC_END) is "WXYZ".
	 */
	public static final int LESSON_START = 0;				// Index of lesson name
	public static final int LESSON_END = 4;					// Index of lesson ending (exclusive)
	public static final int TOPIC_START = 4;				// Index of topic name
	public static final int TOPIC_END = 8;					// Index of topic ending (exclusive)
	public static final int LEGITIMATE_L_T_OBJID = 10;      // Minimum length of an assessment objective id.

	// Identifier used to represent topic and lesson assessments within a lesson
	public static final int TOPIC = 1;
	public static final int LESSON = 2;
	
	// Selector for what type of topic assessment score to retrieve
	//   BEST  = most recent pass of quiz, if failed all, then just most recent
	//   LAST  = attempt score of last attempt of this quiz.
	//   PRE   = Pre assessment value of this score of this quiz
	public static final int BEST = 1;
	public static final int LAST = 2;
	public static final int PREASSESS = 3;
	
	// The prefix of an id on a lesson summary quiz
	public static final String LESSONSUMMARY = "lessonSummaryItem";
}
