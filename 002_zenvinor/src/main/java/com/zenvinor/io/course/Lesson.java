package com.zenvinor.io.course;

import com.zenvinor.awt.ImageObj;
import com.zenvinor.io.coursestats.Constants;
import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeObject;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.RangedList;
import com.zenvinor.util.SSProperties;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class extends SerializeObject to implement a lesson structure which is a collection
 * of Topics combined to convey information to the student.  It contains a list of Topics and
 * optional Assessment pages to include in the lesson.
 */
public class Lesson extends SerializeObject implements Constants, IOConstants {
    protected String name;
    public Topic[] topics;

    // data on the lesson assessment
    protected boolean assessmentsDefined = false;
    protected String assessFilename;

    // serialized format version
    protected String objVersion = new String("3");
	protected boolean lessonEnabled = true;

	protected Bookmark bookmark;
	protected Bookmark preassessmentBookmark;
	protected Bookmark masteryBookmark;

    // data constants and accessors for the objectProperty that describes what other
	// Pages types are included in the lesson
    protected int specialPagesIndicator = 0;
	/**
	 * Bit of specialPagesIndicator that hasRolePlayAssessments tests.
	 */
	protected int ROLEPLAY_MASK = 1;

	// source of the assessment pages
    private transient InputStreamPageEnumeration ispe;
	public AssessmentPage[] assessments;

	private transient Hashtable images;

    protected int totalNumberOfAssessmentPages, numberOfAssessmentPages;
	protected transient String workingDirectory;

    // data for the assessment retake behavior
    private transient int assessmentCycle = 0;
    private transient int objectiveCount;
    private Vector assessPool[];
    private int[][] attemptTable;
    /**
     * Number of rows in attemptTable. Cycles beyond this wrap by modulo, so cycle 12 uses row 2.
     */
    private int ATTEMPT_COUNT = 10;

    /** {@inheritDoc} */
    public byte getClassCode() { return 20; }

    /**
	 * Returns the array of Topics included in the Lesson.
	 */
    public Topic[] getTopics() { return topics; }
    /**
     * With includeRepeatPages true this returns numberOfAssessmentPages, otherwise
     * totalNumberOfAssessmentPages. Both are read from the stream.
     */
    public int getNumberOfAssessmentPages(boolean includeRepeatPages) {
        return
            includeRepeatPages 
                ? numberOfAssessmentPages 
                : totalNumberOfAssessmentPages;
    }
	
	/**
	 * Returns the Bookmark that indicates where the lesson is defined in the LessonList
	 * array embedded in the index.html file
	 */
	public Bookmark getBookmark() { return bookmark; }
	
	/**
	 * Returns the Bookmark that indicates where the lesson preassessment is defined in
	 * the index.html file
	 */
	public Bookmark getPreassessmentBookmark() { return preassessmentBookmark; }
	
	/**
	 * Returns the Bookmark that indicates where the lesson mastery assessment is defined in
	 * the index.html file
	 */
	public Bookmark getMasteryBookmark() { return masteryBookmark; }
	
    public String getName() { return name; }
    public boolean getAssessmentsDefined() { return assessmentsDefined; }
    public String getAssessFilename() { return assessFilename; }

    /**
     * Picks one question per objective from the attemptTable row for the current cycle, tags each
     * with a cycle value, and reorders them. Needs initOrdering to have run first. Each call
     * advances assessmentCycle, so every reordered enumeration uses up one attempt.
     */
    protected AssessmentPage[] _getReorderedAssessmentList() {
        AssessmentPage[] oldList = new AssessmentPage[objectiveCount];
        AssessmentPage[] list = new AssessmentPage[objectiveCount];
        int questionNum;

        for (int objective=0; objective < objectiveCount; objective++) {
            questionNum = 
                attemptTable[assessmentCycle % attemptTable.length][objective];
            oldList[objective] = 
                ((AssessmentPage) assessPool[objective].elementAt(questionNum));
        }
        // Pages are tagged by objective position before the reorder, so the tag follows the
        // objective and not the position it is shown in.
        for (int i=0; i < oldList.length; i++) {
                oldList[i].setAssessmentCycle(i+assessmentCycle);
        }

        // this will hold our new order
        int[] order = RangedList.orderObjectiveQuestions(
                        objectiveCount, assessmentCycle);

        for (int j=0; j < objectiveCount; j++) {
            list[j] = oldList[order[j]];
        }
        ++assessmentCycle;
        return list;
    }

    /**
     * Fields are read in the order the stream holds them. specialPagesIndicator is present only
     * from version 3 on. A version string that is not a number makes parseInt throw
     * NumberFormatException.
     */
    public void readObject(SerializeDataInputStream in) throws IOException {
        objVersion = in.readString();
        name = in.readString();
        bookmark = new Bookmark(in.readString());
        preassessmentBookmark = new Bookmark(in.readString());
        masteryBookmark = new Bookmark(in.readString());
        assessmentsDefined = in.readBoolean();
        assessFilename = in.readString();
        totalNumberOfAssessmentPages = in.readInt();
        numberOfAssessmentPages = in.readInt();
        if (Integer.parseInt(objVersion) > 2) 
             specialPagesIndicator = in.readInt();
        else specialPagesIndicator = 0;
        
        int lessonCount = in.readInt();

        // A count of 0 leaves topics as it was, which is null on a fresh object. hasRolePlayPages
        // and freeResources check for that.
        if (lessonCount != 0) {
            topics = new Topic[lessonCount];       
            for (int i = 0; i < topics.length; i++) {
                topics[i] = new Topic();
                topics[i] = (Topic) in.readObject();
            }
        }
    }
    
	/**
	 * Clears the memory associated with the AWT structure of this object.
	 */
	public void freeAssessPages() {
		// Flushes and forgets the cached images, and always drops assessments. Invalidating ispe
		// makes the next getPageEnumeration reload the pages from the file.
		if (images != null) {
			for (Enumeration e = images.elements(); e.hasMoreElements(); ) {
				((ImageObj) e.nextElement()).flush();
			}
			images.clear();
			
		} assessments = null;
		
		if (ispe != null) {
			ispe.invalidate();
			ispe = null;
		}
	}

	/**
	 * Clears the memory associated with the AWT structure of this object.
	 */
	public void freeResources() {
		// Slots are nulled but the array is kept. Unlike freeAssessPages, ispe is dropped without
		// being invalidated and the image cache is left as it is.
		if (topics != null) {
			for (int i=0; i < topics.length; i++) {
				if (topics[i] != null) topics[i].freeResources();
				topics[i] = null;
			}
		}
		
		bookmark = null;
		preassessmentBookmark = null;
		masteryBookmark = null;
		ispe = null;
		assessments = null;
	}	
	
	public void storeImageObj(ImageObj obj) {
		if (images == null) images = new Hashtable();
		// The first image stored under a fileName is kept. Later objects with the same name are
		// ignored.
		if (!images.containsKey(obj.fileName)) images.put(obj.fileName, obj);
	}

	/**
	 * Returns a PageEnumeration object which allows sequential access to each Page
	 * object included in the assessment associated with this lesson.
	 * @param reorder - indicate whether the objectives should be reordered
	 * @see PageEnumeration
	 */
	public PageEnumeration getPageEnumeration(boolean reorder) throws Exception {
		PageEnumeration pe = null;

        // Pages are loaded only when there is no valid ispe. Each load reruns initOrdering, which
        // reads the attempt count again and resets assessmentCycle.
        if (assessmentsDefined) {
            if (ispe == null || !ispe.valid()) {
                ispe = new InputStreamPageEnumeration(assessFilename);
                int i=0;
                // The array is sized from numberOfPages. More pages from hasMorePages than that
                // count would overflow it.
                assessments = new AssessmentPage[ispe.numberOfPages()];
                while (ispe.hasMorePages()) {
                    assessments[i] = (AssessmentPage) ispe.nextPage();
                    ++i;
                }
                initOrdering();
            }
            // A reordered enumeration advances the attempt cycle. The plain one returns the pages
            // in file order.
            pe = 
                (reorder ? 
                    new ArrayPageEnumeration(_getReorderedAssessmentList()) 
                    : new ArrayPageEnumeration(assessments));
        } else {
            // With no assessments defined, the enumeration wraps null instead of an empty array.
            pe = new ArrayPageEnumeration(null);
        }
		return pe;
	}
    
    /**
     * Returns the last score for this lesson's mastery assessment.
     */
    public double getLastMasteryScore() {
        // The second argument selects the score kind: 2 here for last mastery, 1 for best, 3 for
        // the preassessment.
        return
            PlayerContext.getInstance()
                         .getResultsMgr()
                         .getScore(bookmark, 2);
	}

    /**
     * Returns the best score for this lesson's mastery assessment.
     */
    public double getBestMasteryScore() {
        return
            PlayerContext.getInstance()
                         .getResultsMgr()
                         .getScore(bookmark, 1);
	}
      
    /**
     * Returns the status for another Bookmark.
     * @see Bookmark
     */
    public int getTopicStatus(Bookmark bm) {
        return
            PlayerContext.getInstance().getResultsMgr().getTopicStatus(bm);
    }
      
    /**
     * Returns the score for this lesson's preassessment.
     */
    public double getPreAssessScore() {
        return
            PlayerContext.getInstance()
                         .getResultsMgr()
                         .getScore(bookmark, 3);
	}

    /**
     * Returns the status for the pre-assessment as a code identifying 
	 * whether the assessment has been completed.
     * @return int - code
     */
    public int getPreassessmentStatus() {
        return
            PlayerContext.getInstance()
                         .getResultsMgr()
                         .getTopicStatus(preassessmentBookmark);
    }

    /**
     * Returns the status for the mastery assessment as a code identifying 
	 * whether the assessment has been completed.
     * @return int - code
     */
    public int getMasteryStatus() {
        return
            PlayerContext.getInstance().getResultsMgr()
                         .getTopicStatus(masteryBookmark);
	}
      
    /**
     * Returns the status for the lesson as a code identifying whether
	 * the lesson has been completed.
     * @return int - code
     */
    public int getLessonStatus() {
        // Status codes are bit flags: 1 completed, 2 in progress, 4 failed, 8 not started. For
        // example, 3 topics with 2 completed and 1 failed give nF + nC == tC, so 4. Any started
        // topic or assessment gives 2. With no topics tC is 0, so nC == tC and the result is 1.
        int status = 8;
		int nF = 0;
        int nC = 0;
        int nI = 0;

        int tS;
        int tC = 0;

        for (int i = 0; topics != null && i < topics.length; i++) {
            tC++;
            tS = 
                PlayerContext.getInstance()
                             .getResultsMgr()
                             .getTopicStatus(topics[i].getBookmark());
            // A single topic status can set several bits, so one topic may be counted in more than
            // one tally.
            if ((tS & 1) == 1) ++nC;
            if ((tS & 4) == 4) ++nF;
            if ((tS & 2) == 2) ++nI;
        }
            
        if (nC == tC) status = 1;
        else if ((nF == tC) || (nF + nC == tC)) status = 4;
        else if ((nI != 0) || (nC != 0) || (nF != 0) || 
                 ((getPreassessmentStatus() == 2) ||
                  (getPreassessmentStatus() == 4) ||
                  (getMasteryStatus() == 2) ||
                  (getMasteryStatus() == 4)))
            status = 2;
        return status;
    }

    /**
     * Returns the number of objectives in the lesson assessment.
	 * The assessment is loaded to count them if that has not happened yet.
     */
    public int getNumberOfObjectives() {
		// Loading uses getPageEnumeration(false), which leaves assessmentCycle as it is. Any failure
		// is swallowed and 0 is returned, as it is when no assessment exists.
		try {
			if (objectiveCount == 0) {
				getPageEnumeration(false);
			} 
		} catch (Exception e) {}
		return objectiveCount;
    }
    
    /**
     * Returns the number of assessment objectives whose status is completed.
     */
    public int getNumberOfMasteredObjectives() {
		// Counts each run of consecutive pages with the same objective bookmark once. On the first
		// page saveObjectiveBm is null, so that page is always counted. The assessment is loaded
		// first if it has not been; a lesson without one has none mastered.
		if (getNumberOfObjectives() == 0) return 0;
		int count = 0;
		int status;
		Bookmark saveObjectiveBm = null;
		for (int i=0; i < assessments.length; i++) {
			Bookmark objectiveBm = assessments[i].getObjectiveBookmark();
			if (!objectiveBm.equals(saveObjectiveBm)) {
				status = getTopicStatus(assessments[i].getObjectiveBookmark());
				if ((status & 1) == 1) {
					++count;
				}
				saveObjectiveBm = objectiveBm;
			}
		}
		return count;
    }
     
	/**
	 * Returns the number of attempts that have been recorded for the 
	 * lesson assessment.
	 */
	public int getAssessmentCycle() { return assessmentCycle; }

	/**
	 * Increments the number of attempts that have been recorded for the 
	 * lesson assessment.
	 */
	public void incrementAssessmentCycle() { ++assessmentCycle; }

	/**
	 * Sets flag controlling whether the lesson is enabled and available.
	 */
	public void enableLesson(boolean enabled) {
		lessonEnabled = enabled;
	}
	
	/**
	 * Returns flag controlling whether the lesson is enabled and available.
	 */
	public boolean isLessonEnabled() {
		return lessonEnabled;
	}
	
	/**
	 * Returns true if any of the topics contain role-play pages.
	 */
	public boolean hasRolePlayPages() { 
		if (topics != null) {
			for (int i=0; i < topics.length; i++) { 
				if (topics[i].hasRolePlayPages()) return true;
			}
		} 
		return false; 
	}
     
	/**
	 * Return true if assessments contain role-play pages.
	 */
	public boolean hasRolePlayAssessments() { 
		return (specialPagesIndicator & ROLEPLAY_MASK) > 0;
	}
	
	/**
	 * Returns the number of attempts for the entire lesson.
	 */
	public int getAttempts() { return assessmentCycle; }
	
	/**
	 * An objective is a run of consecutive pages with equal bookmarks, so A A B A gives 3. At
	 * least one page is required because assessments[0] is read.
	 */
	protected void initOrdering() {
        // count the number of objectives and store
        // a table of the questions on which they rest

        Bookmark lastBookmark = assessments[0].getObjectiveBookmark();
        objectiveCount = 1;

        for (int i=1; i < assessments.length; i++) {
            if (!lastBookmark.equals(assessments[i].getObjectiveBookmark())) {
                lastBookmark = assessments[i].getObjectiveBookmark();
                ++(objectiveCount);
            }
        }
        attemptTable = new int[ATTEMPT_COUNT][objectiveCount];
        
        if (!SSProperties.getProps()
                       .isEnabled("RESULTS_DISABLED")) 
		{
            // The attempt count comes from the results manager unless RESULTS_DISABLED is set. If
            // it is 0, each started preassessment or mastery assessment (status not 8) counts as
            // one attempt.
            assessmentCycle =
                 PlayerContext.getInstance()
                              .getResultsMgr()
                              .getAttempts(bookmark.getLessonIndex());

            if (assessmentCycle == 0) {
                if (getPreassessmentStatus() != 8) ++assessmentCycle;
                if (getMasteryStatus() != 8) ++assessmentCycle;
            }
        } else assessmentCycle = 0;

		// Must run after objectiveCount is set, because the pools are sized from it.
		buildQuestionPool();
	}
	
	protected void buildQuestionPool() {
		assessPool = new Vector[objectiveCount];
        int j =0;

        for (int i=0; i < objectiveCount; i++)
            assessPool[i] = new Vector();

        // Groups the pages exactly as initOrdering counted them, so j never passes objectiveCount
        // - 1.
        Bookmark lastBookmark = assessments[0].getObjectiveBookmark();
        assessPool[j].addElement(assessments[0]);

        for (int i=1; i < assessments.length; i++) {
            if (!lastBookmark.equals(assessments[i].getObjectiveBookmark())) {
                ++j;
                assessPool[j].addElement(assessments[i]);
                lastBookmark = assessments[i].getObjectiveBookmark();
            } else {
                assessPool[j].addElement(assessments[i]);
            }
        }

        // set up the table prefetching the offsets into the question pool
        // this is to improve the probability that all questions are shown
        // if a question is repeated, the assessment reordering mechanism
        // should still provide a varied test
        int STRIDE = 4;
        int unusedCount = 0;

        // Row 0 is all zeros. Each later cell steps the previous row's index by one and wraps to 0
        // at the pool size. When k % 4 == m % 4 and k is at least the pool size, the index is held
        // instead. For a pool of 3 at objective 1 this gives 0,1,2,0,1,1,2,0,1,1.
        for (int k=0; k < ATTEMPT_COUNT; k++) {
            for (int m=0; m < objectiveCount; m++) {
                int calculatedValue;
                if (k == 0) calculatedValue = k;
                else if ((k % STRIDE) == (m % STRIDE)) {
                     // control offset explicitly
                     if (k >= assessPool[m].size())
                          calculatedValue = attemptTable[k-1][m];
                     else {
                          calculatedValue = attemptTable[k-1][m] + 1;
                          if (calculatedValue >= assessPool[m].size())
                              calculatedValue = 0;
                     }
               } else {
                    // only jump forward by 1
                    calculatedValue = attemptTable[k-1][m] + 1;
                    if (calculatedValue >= assessPool[m].size())
                        calculatedValue = 0;
               }
               attemptTable[k][m] = calculatedValue;
            }
        }
	}
}
