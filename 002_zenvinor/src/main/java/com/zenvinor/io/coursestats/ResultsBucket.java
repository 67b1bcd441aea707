package com.zenvinor.io.coursestats;

import com.zenvinor.io.course.Bookmark;
import com.zenvinor.io.course.Course;
import com.zenvinor.io.course.Lesson;

import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A class for encapsulating session results: there are seven
 * major results encapsulated: <br> 1) the percentage of course complete,
 * 2) the total number of assessments (in the course), 3) the last time stamp,
 * 4) the current bookmark (location in the course),
 * 5) the total amount of time in the course: the clock, 6) a URL
 * for writing results to, and 7) a collection of lesson
 * summary items that hold score information.
 *
 *
 * @see  LessonSummaryItem
 */
public class ResultsBucket implements Cloneable  {
    
    /**
     * Percentage of coure complete
     */
    protected double percentComplete;
    
    /**
     * Total number of assessments
     */
    protected int assessmentNum;
    
    /**
     * Last time <code>Course</code> was accessed
     */
    protected Date lastTimeStamp;
    
    /**
     * The total amount of time in course: the clock
     */
    protected Clock clock;
    
    /**
     * Bookmark of last lesson accessed
     */
    protected Bookmark bookmark;
    
    /** 
     * <code>Hastable</code> of lesson summary items 
     */
    protected Hashtable lessonSummaryItems;

    /** 
     * <code>Hastable</code> of topic status items.
     */
    protected Hashtable topicStatusItems;

    /**
     * Should every item be logged (or just larger points)
     */
    protected boolean logAllItems;
    
    /** 
     * <code>Vector</code> of assessment items 
     */
    protected Vector loggedAssessmentItems;
    
    /**
     * Transport for reading and writing the ResultsBucket data
     */
    protected ITransport transport;    
    
    /**
     * URL point to the output stream this ResultsBucket writes data to
     */
    protected URL resultsStream;
    
    /**
     * Course title
     */
    protected String courseTitle;
    
    /**
     * Full course title
     */
    protected String fullCourseTitle;
    
    /**
     * true if this course was created with the use of the 
     * transport(utilities)
     */
    protected boolean newTransport;
  
    /**
     * Returns the live Vector; changes made by the caller affect this bucket.
     */
    public Vector getLoggedAssessmentItems() {
        return loggedAssessmentItems;
    }

    public ITransport getTransport() {
        return transport;
    }

    public void setTransport(ITransport aTransport) {
        transport = aTransport;
    }
    
    public boolean isNewTransport() {
        return newTransport;
    }

    /**
     * constructor that takes a URL
     * @param resultsStream the place to print results
     */
    public ResultsBucket( URL resultsStream ) {
        // A null stream is accepted; the default constructor passes null. Numeric fields start at
        // 0, and lastTimeStamp, clock and transport start at null.
        this.resultsStream = resultsStream;
        this.lessonSummaryItems = new Hashtable();
        this.topicStatusItems   = new Hashtable();
        this.loggedAssessmentItems = new Vector();
        bookmark = null;
        logAllItems = false;
        newTransport = false;
        courseTitle = null;
        fullCourseTitle = null;
    }
    
    /** 
     * Default constructor: performs reasonable, minimal, instantation
     * procedures for initializing a <code>ResultsBucket</code>.
     */
    public ResultsBucket () {
        this( null );
    }

    
    /**
     * get lesson items in order
     * @return an enum of the lesson items in order
     */
    public Enumeration getLessonItems() {
        // first, get the list of elements we need to insert into order
        // ie., get the elements as they stand in the hash table
        Enumeration elements = lessonSummaryItems.elements();
        // now we have an un-ordered list;
        // we need one that goes by lesson and topic and assessment
        Vector      orderedModuleList = new Vector();
        // seed the ordered list with the first element, if any
        if ( elements.hasMoreElements() ) {
            orderedModuleList.addElement( elements.nextElement() );
        }
        // go through all the remaining elements and put them where they
        // belong in the other elements
        while ( elements.hasMoreElements() ) {
            // Insertion sort into a new Vector; the hashtable itself is not reordered. Each item
            // goes before the first placed item that compares greater, or at the end. Cost grows
            // with the square of the item count.
            LessonSummaryItem node = (LessonSummaryItem) elements.nextElement();
            int i;
            for ( i = 0; i < orderedModuleList.size(); i++ ) {
                LessonSummaryItem lsi = (LessonSummaryItem) orderedModuleList.elementAt( i );
                // Items are compared by the string form of their lesson bookmarks.
                if ( node.lessonMark.toString().compareTo( lsi.lessonMark.toString() ) < 0 ) {
                    // node belongs before current element, so insert it
                    // shifting all other elements to the right
                    orderedModuleList.insertElementAt( node, i );
                    break;
                }
            }
            // Reached only when the loop ran out without a break.
            if ( i >= orderedModuleList.size() ) {
                orderedModuleList.addElement( node );
            }
        }
        // should have the modules ordered now
        return orderedModuleList.elements();
    }

/**
 * use this method to determine if all assessments have been attempted
 *
 * @return true if all attempted, false otherwise
 */
    public boolean checkAllAttempted() {
      // With an assessment total of 0 (the initial value), this is always true.
      return calcTotalAttempted() >= getAssessmentTotal();
    }
    
    /**
     * return the number of assessments that have been attempted
     *
     * @return total number attempted
     */
    public int calcTotalAttempted() {
      Hashtable t = new Hashtable();
      Enumeration e = loggedAssessmentItems.elements();
      AssessmentItem item;
      while ( e.hasMoreElements() ) {
        // Keying the Hashtable by topic counts repeated attempts on one topic once, relying on
        // that type's equals and hashCode. For example, items on topics A, A and B give 2.
        item = (AssessmentItem) e.nextElement();
        // must skip over pre and post lessons
        // unless they are an objective
        if ( ! ( item.lessonTopic.isLessonPreassessmentType() ||
                 item.lessonTopic.isLessonMasteryType() ) ||
             item.lessonTopic.isObjective() ) {
          // count each distinct topic once
          t.put( item.lessonTopic, item.lessonTopic );
        }
      }
      return t.size();
    }

    /**
     * return the number of topics that have been completed
     *
     * @return total number completed
     */
    public int calcTotalCompleted() {
      int total = 0;
      // Can't count assessments: they might be pre or post 
      // must skip over pre and post lessons and objectives. also
      // do not include the index page
      Enumeration e = topicStatusItems.elements();
      TopicStatusItem item;
      while ( e.hasMoreElements() ) {
        item = (TopicStatusItem) e.nextElement();
        // Unlike calcTotalAttempted, objectives are always excluded here, and index > 0 leaves out
        // the index page. For example, status 5 counts once and status 2 not at all.
        if ( ! ( item.topicMark.isLessonPreassessmentType() ||
                 item.topicMark.isLessonMasteryType() ) &&
             ! item.topicMark.isObjective() &&
             item.topicMark.getLessonIndex() > 0 ) {
          // status bits 1 and 4 each mark the topic as done
          if ( ( item.status & 1 ) == 1 ||
               ( item.status & 4 ) == 4 ) {
            ++total;
          }
        }
      }
      return total;
    }
    
    /**
     * calculate and return the course average: the sum of each lesson's
     * last score weighted by its number of objectives, divided by the
     * total number of assessments
     */
    public double courseAverage() {
        double accum = 0;
        Enumeration e = lessonSummaryItems.elements();
        for( ; e.hasMoreElements(); ) {
            LessonSummaryItem lsi = (LessonSummaryItem) e.nextElement();
            // Example: a lesson with 3 objectives and last 80 plus one with 2 objectives and last
            // 90 give (240 + 180) / 5 = 84 when the assessment total is 5.
            accum += lsi.getNumberOfObjectives() * lsi.getLast();
        }
        // This is double division, so a total of 0 yields Infinity or NaN rather than an
        // exception.
        return accum / getAssessmentTotal();
    }
    
    /**
     * copy one resultsbucket's logged assessments to another
     */
    public void copyLoggedAssessmentItemsFrom( ResultsBucket rb ) {
      // Appends without removing duplicates; the item objects are shared with rb, not copied.
      Enumeration en = rb.loggedAssessmentItems.elements();
      while ( en.hasMoreElements() ) {
        Object o = en.nextElement();
        loggedAssessmentItems.addElement( o );
      }
    }
    
    /**
     * Fill in the lesson titles -- summary items have them null
     * unless a forced set is done
     */
    public void fillInLessonTitles() {
        // The bucket's bookmark must be set before calling. Items whose bookmark matches no lesson
        // keep their current title.
        Course course = getBookmark().getCourse();
        if ( course != null ) {
            Lesson [] lessons = course.lessons;
            Enumeration en = getLessonItems();
            while ( en.hasMoreElements() ) {
                LessonSummaryItem lsi = (LessonSummaryItem) en.nextElement();
                for ( int i = 0, len = lessons.length; i < len; i++ ) {
                    if ( lsi.lessonMark.equals( lessons[i].getBookmark() ) ) {
                        lsi.lessonTitle = lessons[i].getName();
                        break;
                    }
                }
            }    
        }
        else {
            // must use the lesson numbering system
            Enumeration en = getLessonItems();
            while ( en.hasMoreElements() ) {
                LessonSummaryItem lsi = (LessonSummaryItem) en.nextElement();
                lsi.lessonTitle = "Lesson " + lsi.lessonMark.getLessonIndex();
            }
        }
    }
    
    /**
     * @return an Enumeration of the topic status items, in hash table order
     */
    public Enumeration getTopicItems() {
        return topicStatusItems.elements();
    }
    
    /**
     * Returns the live table, not a copy.
     */
    public Hashtable getTopicItemHash(){
        return topicStatusItems;
    }
    
    /**
     * Returns title of <code>Course</code>.
     */
    public String getCourseTitle(){
        return courseTitle;
    }
    
    /**
     * Returns full course title
     */
    public String getFullCourseTitle(){
        return fullCourseTitle;
    }

    /**
     * Set full course title
     */
    public void setFullCourseTitle( String t ){
        fullCourseTitle = t;
    }
    
    /**
     * Returns the last access time.
     */
    public Date getLastAccessTime(){
        return lastTimeStamp;
    }
    
    /**
     * sets the last access time
     * @param date a Date representing the last access time
     */
    public void setLastAccessTime(Date date) {
        lastTimeStamp = date;
    }
    
    /**
     * returns bookmark
     */
    public Bookmark getBookmark(){
        return bookmark;
    }
    
    /**
     * returns percentage of course complete in double format
     */
    public double getPercentComplete(){
        return percentComplete;
    }
    
    /**
     * sets the percentage of course complete in double format
     */
    public void setPercentComplete(double percentComplete) {
        this.percentComplete = percentComplete;
    }
    
    /**
     * get the clock that's being used in the ResultsBucket
     * @return a Clock
     */
    public Clock getClock() {
        return clock;
    }
    
    /**
     * sets the clock
     */
    public void setClock(Clock clock) {
        this.clock = clock;
    }
    
    /**
     * sets the total number of assessments in the course
     * @param total the number of assessments
     */
    public void setAssessmentTotal(int total) {
        assessmentNum = total;
    }
    
    /**
     * gets the total number of assessments in the course
     * @return the total number of assessments in the course
     */
    public int getAssessmentTotal() {
        return assessmentNum;
    }
    
    /**
     * Copies the ResultsBucket along with its collections; the
     * collection elements themselves are shared
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies field references, so the Date, Clock, Bookmark, URL and transport are
        // shared with the original. Only the three collections get new containers.
        ResultsBucket another  = (ResultsBucket) super.clone();
        // we have to clone all of the data structures contained in
        // the bucket
        another.lessonSummaryItems = (Hashtable) lessonSummaryItems.clone();            
        another.topicStatusItems   = (Hashtable) topicStatusItems.clone();
        // copy here is dangerous...
        // if you need to do a deep copy, then you will have to do individual clones...
        another.loggedAssessmentItems = (Vector) loggedAssessmentItems.clone();
        // transport is maintained
        return another;
    }
    
    /**
     * Creates a string describing the state of this object
     */
    public String toString() {
        // Printing the tables calls each item's toString, which may perform lesson lookups.
        return "\n" +
        "percentComplete       = " + percentComplete                                  + "\n" + 
        "assessmentNum         = " + assessmentNum                                    + "\n" + 
        "lastTimeStamp         = " + lastTimeStamp                                    + "\n" + 
        "clock                 = " + clock                                            + "\n" + 
        "bookmark              = " + bookmark                                         + "\n" + 
        "lessonSummaryItems    = " + lessonSummaryItems                               + "\n" + 
        "topicStatusItems      = " + topicStatusItems                                 + "\n" + 
        "logAllItems           = " + logAllItems                                      + "\n" + 
        "loggedAssessmentItems = " + loggedAssessmentItems                            + "\n" + 
        "transport             = " + transport                                        + "\n" + 
        "resultsStream         = " + resultsStream                                    + "\n" + 
        "courseTitle           = " + courseTitle                                      + "\n" + 
        "fullCourseTitle       = " + fullCourseTitle                                  + "\n" + 
        "newTransport          = " + newTransport                                     ;
    }
    
}
