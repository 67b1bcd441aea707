package com.zenvinor.io.coursestats;

import com.zenvinor.io.course.Bookmark;
import com.zenvinor.io.course.Course;
import com.zenvinor.io.course.Topic;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.LocatorID;
import com.zenvinor.util.SSProperties;

import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/******************************************************************************	
** ResultsMgr class
**
** Manages results for a single course
**
** Implemented as singleton class - call getInstance() and getInstance(...)
**
******************************************************************************/

public class ResultsMgr implements ResultsMgrInterface, Constants {
	Bookmark courseBookmark;
	String 		courseName;

	boolean 	lmsPresent			= false;
	boolean		syncMode			= false;
	boolean		syncFailed			= false;
	
	// Global variables
	ResultsBucket 	masterBucket;			// contains total of all CompositeInputs for current course
	Vector			inputBuckets;			// collection of results buckets created from input streams
	Vector			outputBuckets;			// collection of buckets for output streams
	
	private AssessmentItemGroup		currentAssessmentGroup;			// group of results collected prior to calling computeTopicScores()
	private Vector 					allAssessmentGroups;			// collection of AssessmentItemGroups
	
	protected Clock					clock;
	
	private boolean					hasExited = false;

	// For batching writes.
	
	private int						writeCount;
	private int						maxCount;
	private int						topicTotal;

	private static ResultsMgr res;

	/** Gets a singleton instance of the ResultsMgr.  Checks the Bookmarks
	for their courses, and if the current course is different from that of the
	results manager, recreates it and resets the bookmark to that of the
	new Course	*/
	public static ResultsMgr getInstance(Bookmark newBookmark) {
		// newBookmark must not be null. A different bookmark discards the current manager with all
		// its buckets and collected results.
		if (res == null || !(newBookmark.equals(res.courseBookmark))) {
			res = new ResultsMgr();
			res.init();
			res.courseBookmark = newBookmark;
		}
		return res;
	}

	/** Gets a singleton instance of the ResultsMgr, and sets one of its
	input streams to the URL passed into it */
	public static ResultsMgr getInstance(java.net.URL input, boolean isNewString) {
		if (res == null) {
			 res = new ResultsMgr();
			 res.init();
		}
		
		res.setStream(input, isNewString);

		// Read after setStream, since the first stream's bucket becomes the master.
		if (res.masterBucket != null)
			res.courseBookmark = res.masterBucket.getBookmark();
		else
			res.courseBookmark = null;

		return res;
	}

	public static ResultsMgr getInstance() {
		if (res == null) {
			 res = new ResultsMgr();
			 res.init();
		}
		
		return res;
	}

	/** Resets the ResultsMgr so that the next getInstance() call
	creates a new, freshly initialised one. */
	public static void resetResultsMgr() {
		// References already held keep the old manager.
		res = null;
	}

	// Initialises the state of the results manager
	protected void init() {
		currentAssessmentGroup 	= null;
		allAssessmentGroups	    = new Vector();
		masterBucket 			= null;
		inputBuckets 			= new Vector();
		outputBuckets 			= new Vector();
		courseName 				= null;
		courseBookmark 			= null;
		clock					= new Clock();
		hasExited				= false;
		topicTotal				= 0;
		// Must be at least 1: the setters take writeCount modulo this value, so 0 throws
		// ArithmeticException. The default of 1 writes on every counted call.
		maxCount				= SSProperties.getProps().getIntProp("RESULTS_WRITE_THRESHOLD", 1);
		writeCount				= 1;
		lmsPresent				= false;
		
		//check integrity of AICC properties
		checkProperties();
	}

	// Check the integrity of the AICC properties: the completion threshold and score average
	// need LMS AICC v2 post. For the ZENVINOR vendor a warning is shown, otherwise v2 post is enabled.
	private void checkProperties(){
		boolean v2post = SSProperties.getProps().isEnabled("LMS_AICC_V2_POST");
		// Any positive threshold counts as enabled.
		boolean completionThreshold = (SSProperties.getProps().getIntProp("LMS_COMPLETION_THRESHOLD") > 0) ? true : false;
		boolean avgScore = SSProperties.getProps().isEnabled("AICC_SCORE_AVERAGE");
		
		if ((completionThreshold || avgScore) && !v2post){
			// An unset vendor defaults to ZENVINOR, so it only gets the warning and v2 post stays
			// off.
			String lmsVendor = SSProperties.getProps().getProperty("LMS_VENDOR","ZENVINOR");
			if (lmsVendor.equalsIgnoreCase("ZENVINOR")){ //properties match lms vendor will display warning
				System.out.print("LMS_COMPLETION_THRESHOLD or AICC_SCORE_AVERAGE is enabled ");
				System.out.println("- This configuration is NOT SUPPORTED when the LMS_VENDOR  property is set to ZENVINOR");
				return;
			}else{
				System.out.println("Setting LMS_AICC_V2_POST to true so LMS_COMPLETION_THRESHOLD / AICC_SCORE_AVERAGE will work correctly.");
				// This changes the shared properties, so every later reader sees v2 post enabled.
				SSProperties.getProps().put("LMS_AICC_V2_POST", "true");
			}			
		}
	}

	// Protected constructor - instances are obtained through getInstance()
	protected ResultsMgr() {	
		init();		
	}

	// Same as default constructor, with a course name
	protected ResultsMgr(String name) {
		init();
		courseName = name;
	}

	/** Returns the Bookmark that is associated with this
		results manager. */
	public Bookmark getCourseBookmark() {
		return courseBookmark;
	}

	// Set up input stream
	public com.zenvinor.io.coursestats.ITransport setStream(URL URLIn, boolean isNewString)  {
		ITransport		transport = com.zenvinor.io.coursestats.TransportFactory.createInstance(URLIn);
		
		// A null transport is only reported; the fill call below then throws, and a fresh bucket
		// with no transport is used.
		if(transport==null){
			System.out.println(URLIn.toString());			
		}

	
		ResultsBucket compFile = null;
		
		try {	
			compFile = transport.fillResultsBucket();
		} catch (Exception e){
			System.out.println("Error filling results bucket in Transport - creating a new bucket");
			compFile = new ResultsBucket();
			// Marks a bucket not read from its stream, which exempts it from the title checks
			// below.
			compFile.newTransport = true;
		}

		compFile.setTransport(transport);
		String courseTitle = compFile.getCourseTitle();
		// report the source when an existing stream has no course title
		if( courseTitle == null && (! compFile.isNewTransport())){
			System.out.println(URLIn.toString());		
		}
	
		if( masterBucket != null && (! masterBucket.isNewTransport()) && 
			(courseName == null ? courseTitle != null : ! courseName.equals(courseTitle))  &&
			  ! compFile.isNewTransport()){
			// A title mismatch is only reported; the bucket is still added.
			System.out.println("master="+masterBucket.getCourseTitle()+",add="+courseTitle);
		}		
		addBucket(compFile);
	
		// Set only for HTTP or SCORM transports and cleared only by init.
		if (transport instanceof TransportHTTP ||
			(transport instanceof TransportSCORM)) { 
			this.lmsPresent = true;
		}

		return transport;
	}


	// addBucket will add the specified ResultsBucket's streams as input streams for the
	// master.	 

	public void addBucket(ResultsBucket bucket) {
		//add master bucket to input streams
		// The master bucket must be added only once, and it stays the master.		
		if (inputBuckets.size() == 0) {
			if( masterBucket != null) {
				inputBuckets.addElement(masterBucket);
			} else { // just set masterBucket from first bucket.
				this.courseName = bucket.getCourseTitle();		
				masterBucket = bucket;
			}
		} 

		if (this.masterBucket != bucket) {
			inputBuckets.addElement(bucket);
		}
				
		// Every stream, the master's included, gets its own empty output bucket that shares its
		// transport and logAllItems flag; changes and logged items for that transport collect
		// here.
		ResultsBucket outputBucket = new ResultsBucket();
		outputBucket.transport 	= bucket.transport;
		outputBucket.logAllItems 	= bucket.logAllItems;
		
		outputBuckets.addElement(outputBucket);
	}


	public String getCourseName() {
		return courseName;
	}

	
	/** Determine if an LMS is present */
	public boolean isLMSPresent() {
		return this.lmsPresent;
	}

	/** Fetch the full course title from the masterBucket. */
	public String getFullCourseTitle() {
		String ret = null;
	
		// A title is returned only once the master has a clock, which writeResults attaches when
		// missing.
		if (masterBucket != null && masterBucket.getClock() != null) {
			ret = masterBucket.getFullCourseTitle();
		}

		return ret;
	}
	


	/** Set the Clock accumulated time. */
	public void setClock(java.util.Date d) {
		// Reaches the master only if the master has no clock at the next write.
		clock = new Clock(d);
	}
	
	/** Returns the duration of the course. In Clock terms,
	this is the accumulated time of the master bucket's clock. */

	 public Date getDuration() {
		Date ret = null;
		if (masterBucket != null && masterBucket.getClock() != null) {
			ret = masterBucket.getClock().getAccumulated();
		}
		return ret;
	 }

	/** Return the last access time */
	public Date getLastAccessTime() {
		// Requires a master bucket.
		return masterBucket.getLastAccessTime();
	}
	
	/** Return the percentage of course complete */
	public double getPercentComplete() {
		// Requires a master bucket.
		return masterBucket.getPercentComplete();
	}

	/** Returns an enumeration with one "title, pre, best, last" string
	for each lesson in the master bucket. */

	public Enumeration getLessonInfo() {

		StringBuffer buffer;
		Vector 		 collection = new Vector();

		if( masterBucket != null) {
			Enumeration elems =  masterBucket.getLessonItems();

			while(elems.hasMoreElements()) {
				LessonSummaryItem lItem = (LessonSummaryItem )elems.nextElement();
				// A title stored as the text "null" counts as missing and is replaced by "Lesson"
				// and the lesson index.
				if( lItem.lessonTitle == null || lItem.lessonTitle.equals("null")) {
					buffer = new StringBuffer("Lesson ");
					buffer.append(lItem.getLessonMark().getLessonIndex());
				} else {
					buffer = new StringBuffer(lItem.lessonTitle);
				}
				System.out.println("LessonInfo: " + buffer);
				buffer.append(", ");
				buffer.append(scoreText(lItem.pre));
				buffer.append(", ");
				buffer.append(scoreText(lItem.best));
				buffer.append(", ");
				buffer.append(scoreText(lItem.last));			
				collection.addElement(buffer.toString());
			}
		}

		return collection.elements();
	}

	private String scoreText( double d) {
		// -1 means no score and prints as "-"; other values round half up, e.g. 72.5 gives 73 and
		// 72.4 gives 72.
		return d == -1 ? "-" : Integer.toString((int)(d + 0.5));
	}


	/** Computes the scores for the current assessment group
	and writes the results. */
	public void computeTopicScores() {
		computeTopicScores(null);
	}

	/** Computes topic and lesson scores from the current assessment group,
	resets and updates the scores of the given topics, and writes the results. */
	public void computeTopicScores(Topic [] topics) {

		int				i;
		
		// With nothing collected there is nothing to score, but results are still written.
		if (currentAssessmentGroup == null) {
			writeResults();
			return;
		}
	
		Bookmark assessmentID = currentAssessmentGroup.getAssessmentId();
		Vector v = currentAssessmentGroup.getAssessmentItems();
		
		// An empty group returns without writing and stays current, so later items keep joining
		// it.
		if (v.size() == 0)
			return;
			
		// Requires a master bucket. A lesson scored for the first time counts one objective per
		// collected item.
		LessonSummaryItem lessonItem = (LessonSummaryItem )masterBucket.lessonSummaryItems.get(assessmentID);
		if (lessonItem == null) {
			lessonItem = new LessonSummaryItem(assessmentID);
			lessonItem.numberOfObjectives = v.size();
		}
						
		// Compile total score for topics
		TopicStatusItem statusItem = null;
		double totalScore		   = 0;
		Bookmark pageMark;		
		Hashtable htVector;
				
		htVector = new Hashtable();

		// This resets the scores for this topic collection.
		if (topics != null) {
			for (i = 0; i < topics.length; i++) {
 				topics[i].resetScore();
 			}
 		}

		// Each item adds to the total and to the first listed topic it belongs to; items of
		// unlisted topics affect only the lesson average and page status.
		for (i = v.size() - 1; i >= 0; i--) {	
			AssessmentItem item = (AssessmentItem)v.elementAt(i);
			
			totalScore += item.score;
			
			// Increment the score of the topic the page belongs to,
			// but only if that topic is in the Topic array.
			if (topics != null) {
				Bookmark key = new Bookmark(LocatorID.encodeTopicFromPage(item.lessonTopic.toString()));
				for (int j = 0; j < topics.length; j++) {
					if (topics[j].getBookmark().equals(key)) {
						topics[j].incrementScore(item.score);
						break;
					}
				}
			}
				
			pageMark = item.lessonTopic;
			statusItem = (TopicStatusItem) masterBucket.topicStatusItems.get(pageMark);
				
			if (statusItem == null) {
				statusItem = new TopicStatusItem(pageMark); 
			}
			
			// remove mastery bit if set
			if ((statusItem.status & 1) == 1){
				statusItem.status -= 1;
			}
				
			// Only a full score sets the mastery bit for the page
			
			if (item.score == 100.0) {	
				statusItem.status += 1;
			}
			
			// for compound status
			pageMark =  new Bookmark(LocatorID.encodeTopicFromPage(pageMark.toString()));			
			TopicStatusItem topicItem = (TopicStatusItem)htVector.get(pageMark);
			if (topicItem == null) {
				topicItem = new TopicStatusItem(pageMark);
				topicItem.status = statusItem.status;
			} else {
				// The topic entry ANDs the statuses of its pages, so the topic keeps the low bit
				// only when every page scored 100.
				topicItem.status &= statusItem.status;
			}
			// put status item in hashtable for compound status
			htVector.put(pageMark, topicItem);						

			// put status item in masterBucket
			pageMark = item.lessonTopic;
			masterBucket.topicStatusItems.put(pageMark, statusItem);			
		}
	
		// now build topic status according to compound status
		Enumeration statusEnum = htVector.elements();
		while (statusEnum.hasMoreElements()) {
			TopicStatusItem tsi = (TopicStatusItem) statusEnum.nextElement();
			TopicStatusItem pageItem = (TopicStatusItem)masterBucket.topicStatusItems.get(tsi.topicMark);
			if (pageItem == null) {
				pageItem = new TopicStatusItem(tsi.topicMark);
			}

			// replace topic status with compound
			pageItem.status = (pageItem.status & ~(1)) + (tsi.status & 1);
			// put status item in masterBucket
			Bookmark topicMark =  tsi.topicMark;
			masterBucket.topicStatusItems.put(topicMark, pageItem);
		}
	
		// Calculate lesson score
		// Truncate, if required
		
		double avgScore = totalScore/v.size();
		avgScore = Util.maybeTruncateLessonScore(avgScore);

		// If this is a preAssessment, set the last and best
		// score, as well as adding the preAssessment score.
		if (currentAssessmentGroup.preAssessment) {
			lessonItem.pre = avgScore;
		} 
		
		lessonItem.last = avgScore;
		if (lessonItem.best < avgScore) {
			lessonItem.best = avgScore;
		}

		// replace previous assessment group
		masterBucket.lessonSummaryItems.put(lessonItem.lessonMark, lessonItem);
		
		// Hold the group until the results are written
		
		allAssessmentGroups.addElement(currentAssessmentGroup);
		currentAssessmentGroup = null;		

		writeResults();
	}

	public void writeResults() {
		writeResults(false);
	}

	/** Writes the results to the Transports; doExit marks the final write
	on exit, after which no further results are written. */
	public void writeResults(boolean doExit) {
		ITransport		transport;
		ResultsBucket	zombie;
		if (SSProperties.getProps().isEnabled("RESULTS_DISABLED")) {
			return;
		}

		if (hasExited) {
			return;
		}

		if (doExit) {
			// Set before the remaining checks, so an exit call blocks all later writes even when
			// nothing is written now. RESULTS_DISABLED returns earlier and never sets it.
			hasExited = true;
		}

		if (masterBucket == null || masterBucket.getBookmark() == null) {
			// On exit without a usable master bookmark the SCORM session is still finalised; the
			// cast requires the master's transport to be a TransportSCORM.
			if ( SSProperties.getProps().isEnabled("USE_SCORM_API") && doExit && masterBucket != null) {
				((TransportSCORM)masterBucket.getTransport()).finalise();			
			}

			return;
		}

		Course course = masterBucket.getBookmark().getCourse();

		// Master fields are refreshed and pending groups distributed before any transport writes,
		// so every transport sees the same data.
		masterBucket.setLastAccessTime(new Date());

		if (masterBucket.getClock() == null) {
			masterBucket.setClock(clock);
		}
			
		if (course != null) {
			masterBucket.setAssessmentTotal(totalAssessmentsInCourse());
			masterBucket.setFullCourseTitle(course.getName());
			topicTotal = course.getNumberOfTopics();
		}

		masterBucket.setPercentComplete(calcPercentComplete(masterBucket));
		masterBucket.fillInLessonTitles();
	
		processAssessmentGroups();
	
		// A transport may call setSyncFailure during its write; in sync mode that stops the
		// remaining transports.
		syncFailed = false; // Assume passed, set to true upon failure.

		// Sort HTTP buckets to the front so the LMS gets the data
		// before the other transports
		Vector httpSorted = sortHttpBucketsToFront(outputBuckets);
		
		for (int i = 0; i< httpSorted.size(); i++) {
			
			zombie		= (ResultsBucket)httpSorted.elementAt(i);	
			transport	= zombie.getTransport();

			try {
				if (transport.captureChangesOnly()) {					
					// Copy the master data into the changes-only bucket
					zombie.bookmark = this.masterBucket.getBookmark();
					zombie.setClock(masterBucket.getClock());
					zombie.setLastAccessTime(masterBucket.getLastAccessTime());
					zombie.setPercentComplete(masterBucket.getPercentComplete());
					zombie.setAssessmentTotal(masterBucket.getAssessmentTotal());
					zombie.setFullCourseTitle(masterBucket.getFullCourseTitle());
					
					transport.writeResults(zombie, doExit);
				} else {
					// write a copy of the master bucket with this bucket's logged items
					ResultsBucket cloneBucket;
					try {
						cloneBucket	= (ResultsBucket)masterBucket.clone();
						cloneBucket.copyLoggedAssessmentItemsFrom(zombie);
					} catch (CloneNotSupportedException cnse) {
						// Without a clone the master itself is written, and this bucket's logged
						// items are not attached.
						cloneBucket = masterBucket;
					}
					
					transport.writeResults(cloneBucket, doExit);
				}
			} catch (Exception e) {
				System.out.println("Unable to save results.  The connection\n to the transport has been lost.");
				System.err.println(e);
				// Any transport exception ends the whole write, and transports later in the order
				// get nothing this round.
				return;
			}
			
			if (syncMode && syncFailed) {
				System.out.println("Results Synchronization failed");
				break;
			}
		}
	}

	private void processAssessmentGroups() {
		Enumeration assessments, groups;
		AssessmentItem currentAssess;
		AssessmentItemGroup currentGroup;
		ResultsBucket bucket;
		ITransport	transport;
		
		groups = allAssessmentGroups.elements();
		
		while (groups.hasMoreElements()) {
			currentGroup = (AssessmentItemGroup)groups.nextElement();
			assessments = currentGroup.getAssessmentItems().elements();
			while (assessments.hasMoreElements()) {
				currentAssess = (AssessmentItem)assessments.nextElement();
				
				// Add to the output buckets requesting all items, otherwise to the masterBucket.
				
				if (masterBucket.logAllItems) {
					for (int i = outputBuckets.size() - 1; i >= 0; i--) {
						bucket  = (ResultsBucket)outputBuckets.elementAt(i);
						transport = bucket.getTransport();
						if (bucket.logAllItems) {
							bucket.loggedAssessmentItems.addElement(currentAssess);
						}
					}
				} else {
					masterBucket.loggedAssessmentItems.addElement(currentAssess);
				}
			}
		}
			
		// Clearing the groups keeps the next write from logging the same items again.
		currentAssessmentGroup = null;
		allAssessmentGroups.removeAllElements();
	}

	private Vector sortHttpBucketsToFront(Vector outputBuckets) {
		Vector sortedBuckets = new Vector();
		
		Enumeration elems = outputBuckets.elements();
		while (elems.hasMoreElements()) {
			ResultsBucket bucket = (ResultsBucket)elems.nextElement();
			if (bucket.getTransport() instanceof com.zenvinor.io.coursestats.TransportHTTP) {
				// Inserting at index 0 reverses the order among HTTP buckets: HTTP A, HTTP B,
				// other C become B, A, C.
				sortedBuckets.insertElementAt(bucket, 0);
			} else {
				sortedBuckets.addElement(bucket);
			}
		}
		
	return sortedBuckets;		
	}

	/** Senses the requested score, and returns it accordingly */
	public double getScore(Bookmark bookmark, int scoreType) {
		// No master gives 0, while a lesson with no summary gives -1. Type 3 is pre, 1 is best,
		// anything else is last.
		if (masterBucket == null) {
			return 0;
		}
		
		LessonSummaryItem rawData = 
			(LessonSummaryItem )masterBucket.lessonSummaryItems.get(bookmark);

		if (rawData == null) {	// non-existant
			return -1;
		}

		double ret;
			
		if (scoreType == 3) {
			ret = rawData.pre;
		} else if (scoreType == 1) {
			ret = rawData.best;
		} else {
			ret = rawData.last;
		}
		return ret;
	} 
	
	
	/** Returns the status of a particular topic */
	public int getTopicStatus(Bookmark bookmark) {
		if (masterBucket == null) {
			return 8;
		}
		
		TopicStatusItem topicItem = 
			(TopicStatusItem) masterBucket.topicStatusItems.get(bookmark);

		if (topicItem == null) {
			return 8;
		}
	
		// Any status with the low bit set reports as 1, e.g. 5 gives 1; an unknown topic or no
		// master reports 8.
		if ((topicItem.status & 1) == 1) {
			return 1;
		} 

		return topicItem.status;
	}

	/** Sets the score for a topic */
	public void setTopicScore(Bookmark b, double score, boolean isAssessment) {
		// Start a new assessment group when the lesson changes
		if (currentAssessmentGroup == null || 
		    currentAssessmentGroup.getAssessmentId().getLessonIndex() !=
		    b.getLessonIndex()) {
			// The group is a pre-assessment when "isAssessment" is false
			currentAssessmentGroup = new AssessmentItemGroup(b.getLesson().getBookmark(),
				! isAssessment); 
			} 
	
		AssessmentItem item = new AssessmentItem();
		item.lessonTopic = b;
		item.score = score;
		// It is a pre-assessment item when isAssessment is false.
		item.preAssessment = ! isAssessment;		
		currentAssessmentGroup.addAssessmentItem(item);
	}


	/** Sets the status of a topic */
	public void setTopicStatus(Bookmark bookmark, int status) {
		// Fetch the status item from the current topic
		TopicStatusItem statusItem = 
		(TopicStatusItem) masterBucket.topicStatusItems.get(bookmark);

		if (statusItem == null) {
			statusItem = new TopicStatusItem(bookmark);
		}

		// keep the low bit if it is already set
		if ((statusItem.status & 1) == 1) {
			status = status + 1;
		}
		
		// the status is only replaced while bit 4 is not set
		if ( (statusItem.status & 4) != 4 ) {
			statusItem.status = status;
		}
		
		// put the updated status in the masterBucket
		masterBucket.topicStatusItems.put(bookmark, statusItem);		

		
		// send the update to all subscribers
		Enumeration	buckets = outputBuckets.elements();
		while (buckets.hasMoreElements()) {
			ResultsBucket bucket = (ResultsBucket)buckets.nextElement();
			// Changes-only buckets hold the same status item object as the master.
			if (bucket.getTransport().captureChangesOnly()) {				
				// if the client only accepts changes, we only post this one statusItem
				bucket.topicStatusItems.put(bookmark, statusItem);
     	    }			
	     }
		// The counter advances on every call, even for lesson mastery and pre-assessment bookmarks
		// that skip the write. writeCount starts at 1, so with maxCount 3 the write happens on the
		// 3rd, 6th and later counted calls. All four setters share this counter.
		if (writeCount++ % maxCount == 0 && !bookmark.isLessonMasteryType() && ! bookmark.isLessonPreassessmentType()) {
			writeResults();
		}
	}


	/** Sets the total number of topics for the course */
	public void setTopicTotal(int n) {
		topicTotal = n;
	}

	protected int getTopicTotal() {
		return topicTotal;
	}
	

	/** Checks the bookmark's lesson index against the last visited bookmark */
	public boolean isLastVisitedLesson(Bookmark bookmark) {
		if (masterBucket == null) {
			return false;
		}

		if (masterBucket.bookmark == null) {
			return false;
		}
		
		return masterBucket.bookmark.getLessonIndex() == bookmark.getLessonIndex();
	}

	/** Checks the bookmark's lesson and topic index against the last visited bookmark */
	public boolean isLastVisitedTopic(Bookmark bookmark) {
			if (masterBucket == null) {
			return false;
		}

		if (masterBucket.bookmark == null) {
			return false;
		}
		
		return masterBucket.bookmark.getLessonIndex() == bookmark.getLessonIndex() &&
			   masterBucket.bookmark.getTopicIndex()  == bookmark.getTopicIndex();		
	}

	/** Checks the pre-assessment bookmark against the last visited bookmark */
	public boolean isLastVisitedPreassessment(Bookmark bookmark) {
			if (masterBucket == null) {
			return false;
		}

		if (masterBucket.bookmark == null) {
			return false;
		}
		
		return masterBucket.bookmark.mostlyEquals(bookmark);		
	}

	/** Checks the mastery bookmark against the last visited bookmark */
	public boolean isLastVisitedMastery(Bookmark bookmark) {
		if (masterBucket == null) {
			return false;
		}

		if (masterBucket.bookmark == null) {
			return false;
		}

		return masterBucket.bookmark.mostlyEquals(bookmark);		
	}
	
	/** Gets the last visited page */
	public Bookmark getLastVisitedPage() {
		if (masterBucket == null) {
			return null;
		}

		// Page, topic and lesson setters all store into this one bookmark.
		return masterBucket.bookmark;
	}
	
	/** Sets the last visited page */
 	public void setLastVisitedPage(Bookmark bookmark) {
		// Without a master the bookmark is dropped and the write counter does not advance.
		if (masterBucket == null) {
			return ;
		}
		
		masterBucket.bookmark = bookmark; 

		// A learner who has not visited a page yet has no bookmark, and there is nothing to write.
		if (writeCount++ % maxCount == 0 && bookmark != null && !bookmark.isLessonMasteryType() && ! bookmark.isLessonPreassessmentType()) {
			writeResults();
		}		
	}
	
 	/** Gets the last visited topic */
	public Bookmark getLastVisitedTopic() {
		if (masterBucket == null) {
			return null;
		}

		return masterBucket.bookmark;
	}
	
	/** Sets the last visited topic */
 	public void setLastVisitedTopic(Bookmark bookmark) {
		if (masterBucket == null) {
			return ;
		}
		
		masterBucket.bookmark = bookmark; 

		if (writeCount++ % maxCount == 0 && !bookmark.isLessonMasteryType() && ! bookmark.isLessonPreassessmentType()) {
			writeResults();
		}		
	}

	
	/** Gets the last visited lesson */
	public Bookmark getLastVisitedLesson() {
		if (masterBucket == null) {
			return null;
		}

		return masterBucket.bookmark;
	}

	/** Sets the last visited lesson */
 	public void setLastVisitedLesson(Bookmark bookmark) {
		if (masterBucket == null) {
			return ;
		}
		
		masterBucket.bookmark = bookmark; 

		if (writeCount++ % maxCount == 0 && !bookmark.isLessonMasteryType() && ! bookmark.isLessonPreassessmentType()) {
			writeResults();
		}		
	}

	/** Calculates the percentage completion of the course.
		Returns -1 if the result falls outside 0 to 100. */
	public double calcPercentComplete(ResultsBucket master) {
		
		int topics = 0;
		double percentComplete = 0;
		int totalCompleted = master.calcTotalCompleted(); 
	
		// Check the bookmark to see if it represents a course
		if (master.getBookmark() != null && master.getBookmark().getCourse() != null) {
			// The topic count comes from the bookmark's course, then setTopicTotal, then the
			// objective count. E.g. 6 completed of 24 topics gives 25.
			topics = master.getBookmark().getCourse().getNumberOfTopics();

		// If not, then check the global variable
		} else if (topicTotal > 0) {
			topics = topicTotal;
		// If that is not provided, then use the number
		// of objectives seen in the output 
		} else {
			topics = master.assessmentNum;
		}
			
		percentComplete = Util.maybeRound(((float)totalCompleted / (float)topics) * 100);
		
		// Sanity Check - if the percent is not between 0 and 100, then the number is bogus.
		if (percentComplete < 0 || percentComplete > 100) {
			percentComplete = -1;
			System.out.println("Error calculating Course % Complete");
			System.out.println("   Total completed: " + totalCompleted);
			System.out.println("   Number of Topics: " + topics);
			System.out.println("   Number of Objectives: " + master.assessmentNum);
		}
				
		if (SSProperties.getProps().isEnabled("DEBUG")) {
			System.out.println("Calc percent complete, returning: " + percentComplete);
		}
			
		return percentComplete;
	}

	/** Calculate the total number of assessments in the course */
	private int totalAssessmentsInCourse() {
		int assessmentTotal = 0;

		if (masterBucket != null) {
			// Needs a master bookmark with a course; writeResults calls this only after checking
			// that.
			Course course = masterBucket.getBookmark().getCourse();
		
			for (int k = 0; k < course.lessons.length; k++) {
				assessmentTotal += course.lessons[k].getNumberOfAssessmentPages(true);
			}
		}

		if (SSProperties.getProps().isEnabled("DEBUG")) {
			System.out.println("Calculated total assessments in course: " + assessmentTotal);
		}

		return assessmentTotal;
	}


	/** Get the number of attempts made at a particular lesson */
	public int getAttempts(int lesson) {

		int attempts = 0;
			
		if (masterBucket != null && masterBucket.lessonSummaryItems != null) {
			Enumeration elems =  masterBucket.lessonSummaryItems.elements();
			
			while(elems.hasMoreElements()) {
				LessonSummaryItem item = (LessonSummaryItem )elems.nextElement();
				// The first summary with this lesson index wins; 0 when none matches.
				if (item.lessonMark.getLessonIndex() == lesson) {
					attempts = item.attempts;
					break;
				}
			}
		}
		
		return attempts;
	}

	/** Sets whether or not to operate in synchronised mode */
	public void setSyncMode(boolean yesno) {
		// May create the singleton. The flag is set both on it and on this instance, which differ
		// once this manager is no longer the singleton.
		getInstance();
		res.syncMode = yesno;
		syncMode = yesno;
	}

	/** Gets the current synchronization state from the ResultsMgr */
	public boolean getSyncMode() {
		return syncMode;
	}

	/** Set for handling sync failures */
	public void setSyncFailure() {
		syncFailed = true;
	}
	
	public String getLmsUrlString(String urlType, java.net.URL inURL) {
	
		String ip = urlType;

		String relay = SSProperties.getProps().getProperty("LMS_RESULTS_RELAY");
		// Only applets with a non-empty LMS_RESULTS_RELAY are redirected, to inURL's protocol, the
		// document base host and the relay; otherwise urlType comes back unchanged.
		if (PlayerContext.getInstance().isApplet && relay != null && !relay.equals("") ){
			String servingHost = inURL.getHost();
			
			// in an applet, use the host of the document base
			
			if (PlayerContext.getInstance().isApplet) {
				servingHost = PlayerContext.getInstance().getPlayerApplet().getDocumentBase().getHost();
			}

			ip = inURL.getProtocol() + "://" + servingHost + relay;
		}
		
		return ip;
	}	
}
