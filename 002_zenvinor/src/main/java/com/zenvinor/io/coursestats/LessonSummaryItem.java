package com.zenvinor.io.coursestats;

import com.zenvinor.io.course.Bookmark;
import com.zenvinor.io.course.Lesson;
import com.zenvinor.util.SSProperties;

import java.util.StringTokenizer;

/**
 * A summary of a <code>Lesson's</code> past, pre, and best scores,
 * as well as lesson status. This class serves as a placeholder
 * for lesson-specific information received from the LMS which would be 
 * used to give feedback to the learner. For example, 
 * student past, pre, and best scores might be used to update an in-course
 * lesson summary and/or score page.
 *
 * <P> <strong> NOTE: Per AICC requirements, each score has a valid range 
 * of values between 0 and 100.  However, these values are never enforced, 
 * so users of these classes should beware of setting scores above 100 
 * (which may occur, for example, if an assessment has an exceptionally  
 * high number of points). If the score is never set, or is never 
 * returned from the LMS, the LessonSummaryItem score will be -1. </strong>
 *
 * @see ResultsBucket#getLessonItems
 */
public class LessonSummaryItem
{

    /** score prior to launch
     */
    protected double pre;
    
    /** best score for a given <code>Lesson</code>
     */
    protected double best;
    
    /** last score for a given <code>Lesson</code>
     */
    protected double last;
    
    /** 
     * bookmark of the lesson this item summarizes
     */
    protected Bookmark lessonMark;
    
    /**
     * title of the lesson
     */
    protected String lessonTitle; 

    /**
     * number of times the lesson has been launched
     */
    protected int attempts = 0; 

    /**
     * used in collections of LSIs to identify them
     * uniquely and quickly w/o much processing
     */
    protected int ID;
    
    
    /**
     * number of objectives written with the statistical data;
     * -999 means not yet looked up
     */
    protected int numberOfObjectives = -999;
    
    /**
     * Written before the objective count by toString and toFullAICCString, and looked for by the
     * string constructor. This is how the count token is told apart from the title token.
     */
    static final String nObjMarker = "NOBJ:";
    
    /**
     * @return number of times lesson has been launched
     */
    public int getAttempts() { 
        return this.attempts; 
    }
    
    /**
     * @return <code>Lesson</code> title
     */
    public String getLessonTitle() { 
        return this.lessonTitle; 
    }
    
    /**
     * @return number of objectives for this lesson,
     * or -1 if the information was not retrieved
     */
    public int getNumberOfObjectives() {
        // -999 means the lookup has not run, so the lesson lookup runs at most once. -1 is cached
        // when the bookmark has no lesson; otherwise the returned count is cached.
        if ( numberOfObjectives == -999 ) {
            Lesson l = lessonMark.getLesson();
            if (l != null) { 
                numberOfObjectives = l.getNumberOfObjectives();
            }
            else { 
                numberOfObjectives = -1;
            }
        }
        return numberOfObjectives;
    }
    
    /**
     * Create a summary item for the given lesson bookmark
     */
    public LessonSummaryItem ( Bookmark b ) {
        lessonMark = b;
        pre  = -1;
        best = -1;
        last = -1;
    }

    /**
     * Create a summary item and set up a lesson title for it,
     * plus initialize an ID
     */
    public LessonSummaryItem ( int aID, Bookmark b ) {
        this( b );
        ID = aID;
        // The default title comes from the lesson index, e.g. index 2 gives "Lesson 2".
        // fillInLessonTitles may replace it.
        lessonTitle = "Lesson " + b.getLessonIndex();
    }

    /**
     * Required to write to cookie and UI
     */
    public LessonSummaryItem( String s ) {

        // Expects the j_id value written by toFullAICCString, e.g.
        // "lessonSummaryItem,BK,NOBJ:3,Intro" gives bookmark BK, 3 objectives and title "Intro".
        // Without the heading every field keeps its default and lessonMark stays null. Scores are
        // not read here; parseAICCString supplies them.
        pre  = -1;
        best = -1;
        last = -1;

        // for future flexibility, check for heading
        if ( s.startsWith( "lessonSummaryItem" ) ) {
            // split out lesson and scores
            StringTokenizer st = new StringTokenizer( s, "," );
            if ( st.hasMoreTokens() ) {
                // skip over heading
                st.nextToken();
            }
            if ( st.hasMoreTokens() ) {
                String ls = st.nextToken().trim();
                lessonMark = new Bookmark( ls );
            }
            if ( st.hasMoreTokens() ) {
                String nObjS = st.nextToken().trim();
                // The count is optional: without the marker, this token is taken as the title. A
                // title containing a comma keeps only the text up to its first comma.
                if ( nObjS.startsWith( nObjMarker ) ) {
                    String nObjStr = nObjS.substring( nObjMarker.length() );
                    // A count that is not an integer throws NumberFormatException out of the
                    // constructor.
                    numberOfObjectives = Integer.parseInt( nObjStr );
                    if ( st.hasMoreTokens() ) {
                        nObjS = st.nextToken().trim();
                    }
                    else {
                        nObjS = null;
                    }
                }
                if ( nObjS != null ) {
                    lessonTitle = nObjS;
                }
            }
            
                
        }
    }

    
    /**
     * Required to write to cookie and UI, also sets ID
     */
    public LessonSummaryItem ( int aID, String s ) {
        this( s );
        ID = aID;
    }  


    private LessonSummaryItem () {
        pre  = -1;
        best = -1;
        last = -1;
    }
    

    /**
     * Creates a String respresentation of lesson summary item.
     *
     * <PRE>
     * <BK>:NOBJ:<n>,<pre>,<best>,<last>
     * </PRE>
     *
     */
    public String toString() {
        // Calls getNumberOfObjectives, so printing can trigger and cache the lesson lookup.
        return lessonMark.toString() + ":" + nObjMarker + getNumberOfObjectives()
                                     + "," + pre
               + "," + best                                      
               + "," + last                                       ; 
    }

    /**
     * Creates a String respresentation of lesson summary item, 
     * for cookie use only
     *
     * <PRE>
     * <BK>:<pre>,<best>,<last>
     * </PRE>
     *
     */
    public String toCookieString() {
        // Unlike toString, this leaves out the objective count.
        return lessonMark.toString() + ":" + pre
               + "," + best
               + "," + last; 
    }

    
    /**
     * Returns best score for a given <code>Lesson</code>.
     */
    public double getBest(){
        return best;
    }

    /**
     * Returns the latest score prior to launch
     */
    public double getPre(){
        return pre;
    }

    /**
     * Returns last score for a given <code>Lesson</code>.
     */
    public double getLast(){
        return last;
    }

    /**
     * Returns lesson <code>Bookmark</code>.
     */
    public Bookmark getLessonMark(){
        return lessonMark;
    }

    /**
     * Returns a string fragment representing the last, best, and 
     * pre scores; scores that are not set (-1) are left empty
     *
     * <PRE>
     * <last>,<best>,<pre>
     * </PRE>
     */
    public String toAICCString() {
        StringBuffer sb = new StringBuffer();
        // Must match the aiccV3 flag passed to parseAICCString when the fragment is read back.
        String delimiter = SSProperties.getProps().isAiccV3() ? ";" : ",";

        // The order is last, best, pre. -1 means unset, so a stored score of exactly -1 is never
        // written. Example: last 80, best 90, pre -1 gives "80,90" in the non-V3 form, with
        // numbers as formatted by Util.formatDouble.
        if ( last != -1 ) {
            sb.append( Util.formatDouble( last ) );
        }
        if ( best != -1 || pre != -1 ) {
            sb.append( delimiter );
            if ( best != -1 ) {
                sb.append( Util.formatDouble( best ) );
            }
        }
        if ( pre  != -1 ) {
            sb.append( delimiter );
            sb.append( Util.formatDouble( pre ) );
        }     
        
        return sb.toString();
    }

    /**
     * Returns the full string fragment representing the lesson, 
     * number of objectives (plus a marker to identify it),
     * lesson title, j_id, and j_score
     *
     * <PRE>
     * j_id.NN=lessonSummaryItem,BK,NOBJ:N,title\r\nj_score.NN=[last,best,pre]\r\n
     * </PRE>
     */
    public String toFullAICCString() {
        StringBuffer r = new StringBuffer();
        // Example with ID 3: "j_id.3=lessonSummaryItem,BK,NOBJ:4,Intro\r\nj_score.3=80,90\r\n".
        // The j_id value is the form the string constructor parses.
        r.append( "j_id." ).append( ID ).append( "=lessonSummaryItem," ).append(lessonMark)
        .append( "," ).append( nObjMarker ).append( getNumberOfObjectives() )
        .append( "," ).append( lessonTitle ).append( "\r\n" )
        .append( "j_score." ).append( ID ).append( "=" ).append( toAICCString() ).append( "\r\n" )
        ;
        return r.toString();
    }
    
    /**
     * Parses and sets this lessonsummaryitems scores from the *scores* portion
     * of an aicc string. Throws away the rest.
     *
     * @param aiccStr partial aicc line
     */
    public void parseAICCString(String aiccStr, boolean aiccV3) {
        boolean setLast = false;
        boolean setBest = false;
        boolean setPre  = false;
        String delimiter = aiccV3 ? ";" : ",";
        // Empty fields keep their position, so "80,,50" sets last to 80 and pre to 50.
        StringTokenizer st = new StringTokenizer(aiccStr, delimiter, true);
        boolean fieldEmpty = true;
        
        // Tokens fill last, best, pre in that order. Extra tokens are ignored, and scores with no
        // token keep their current values. An empty string changes nothing.
        while ( st.hasMoreTokens() ) {
            String token = st.nextToken();
            if ( token.equals( delimiter ) ) {
                if ( fieldEmpty ) {
                    if (!setLast) {
                        setLast = true;
                    }
                    else if (!setBest) {
                        setBest = true;
                    }
                    else {
                        setPre  = true;
                    }
                }
                fieldEmpty = true;
                continue;
            }
            fieldEmpty = false;
            // A non-numeric token throws NumberFormatException, possibly after some scores have
            // already been assigned.
            double newScore = Double.valueOf(token.trim()).doubleValue();
            if (!setLast) {
                setLast = true;
                last = newScore;
            }
            else if (!setBest) {
                setBest = true;
                best = newScore;
            }
            else if (!setPre) {
                setPre  = true;
                pre  = newScore;
            }
        }
    }

}
