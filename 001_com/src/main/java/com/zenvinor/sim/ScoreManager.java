package com.zenvinor.sim;

import com.zenvinor.data.AttributeDataObj;
import com.zenvinor.io.coursestats.SimlmsAttributeObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class keeps track of all user choices and selections per attribute.
 * <P>
 * Counts are stored in a static hashtable keyed by the attribute string
 * followed by the rating (GOOD, FAIR or POOR).
 *
 */

public class ScoreManager
{

  /**
   * Live counts for the current scenario, keyed by attribute string followed by the rating digit,
   * so attribute "abc" rated GOOD is stored under "abc1".
   */
  static Hashtable attributes;     // Hashtable of attributes
  /**
   * Snapshot of the live counts taken by completeScenario; the pass, fail and tested queries and
   * getAttributeScore read only this table.
   */
  static Hashtable finalAttrScores;
  /**
   * Attribute strings in the order of the init vector; a position here is the index stored in
   * SimlmsAttributeObject records.
   */
  static Vector attributeStrs; /* holds strings of all attributes */
  public static final int GOOD    = 1;      //  Good attribute rating.
  public static final int FAIR    = 2;      //  Fair attribute rating.
  public static final int POOR    = 3;      //  Poor attribute rating.
  static boolean pass;


  /**
   * Rebuilds all three tables, giving each attribute three zero counters. A null vector leaves
   * them empty, and a repeated attribute string shares one set of counters but is listed twice.
   */
  public static void init( Vector attr )
  {
    attributes = new Hashtable();
    finalAttrScores = new Hashtable();
    attributeStrs = new Vector();

    /**
     * A better way to do this might be to have the XML hashtable be static
     * and just get the set of keys to this attribute table
     */

    int i, j;                       // Loop variables.
    String temp;

    if ( attr != null )
    {
      for ( i = 0; i < attr.size(); i++ ) {
        /* add string version of attribute to list of all attributes */
        attributeStrs.addElement(
          ( (AttributeDataObj) attr.elementAt( i ) ).getAttributeStr() );

        // 1 to 3 matches GOOD to POOR; keys must be built exactly as in incrementAttribute and
        // getAttributeScore.
        for ( j = 1; j <= 3; j++ )
        {
          //  Initialize the counter for each attribute rating.
          temp = new StringBuffer(((AttributeDataObj)attr.elementAt(i)).getAttributeStr()).append(j).toString();
          attributes.put( temp, new Integer( 0 ) );
        }
      }
    }
    // Each new activity starts as passing.
    pass = true;
  }


  public static void completeScenario()
  {
    // Counts become visible to the score queries only from here on. Integer values cannot change
    // in place, so later puts on the live table leave this snapshot as it is.
    finalAttrScores = ( Hashtable ) attributes.clone();
  }


  //  Increment counter for an attribute rating.
  public static void incrementAttribute( AttributeDataObj attr )
  {

    // Only keys created by init are counted; an unknown attribute or a rating outside 1 to 3 is
    // reported and ignored.
    if ( attr.getAttributeStr() != null )
    {
      String key = new StringBuffer(attr.getAttributeStr()).append(attr.getRating()).toString();
      Integer num = ( Integer ) attributes.get( key );
      if ( num != null )
      {
        num = new Integer( num.intValue() + 1 );
        attributes.put( key, num );
      }
      else
      {
          System.out.println( new StringBuffer("Invalid attribute: ").append(attr.getAttributeStr()).toString());
      }
    }
    else
    {
      System.out.println( "Null attribute defined" );
    }

  }


  //  Grab the current score for the activity as a percentage.
  public static int getScore()
  {

    // Percentage of tested attributes that passed, truncated by integer division: 2 passed of 3
    // tested gives 66. Untested attributes fall in neither list.
    int    score = 0;
    int numpass=0;
    int numfail=0;

    Vector passAttrList = ScoreManager.listOfPassedAttributes();
    Vector failAttrList = ScoreManager.listOfFailedAttributes();

    int totalAttrCount = (passAttrList.size() + failAttrList.size());
    if( passAttrList != null ) numpass=passAttrList.size();
    if( failAttrList != null ) numfail=failAttrList.size();

    if ((numpass==0) || (totalAttrCount == 0)) {
      score = 0;
    } else
    {
      score = numpass*100/totalAttrCount;
    }
    return score;
  }

  //  Grab the current score for the activity as a percentage.
  public static double getScore(boolean bReturnDecimals)
  {
    //  Same value as getScore(), returned as a double; the flag is not used.

    double score = 0;
    int numpass=0;
    int numfail=0;

    Vector passAttrList = ScoreManager.listOfPassedAttributes();
    Vector failAttrList = ScoreManager.listOfFailedAttributes();

    int totalAttrCount = (passAttrList.size() + failAttrList.size());
    if( passAttrList != null ) numpass=passAttrList.size();
    if( failAttrList != null ) numfail=failAttrList.size();

    if ((numpass==0) || (totalAttrCount == 0)) {
      score = 0;
    } else
    {
      // The division is done in int before widening, so 2 of 3 gives 66.0.
      score = numpass*100/totalAttrCount;
    }
    return score;
  }


  /* 
   * This method lists the attributes that have past in the most recent
   * completed scenario.
   */
  public static Vector listOfPassedAttributes() {

    /* Copy all the attribute tags to a vector */
    Enumeration e = attributeStrs.elements();
    Vector passedAttrs = new Vector();

    while (e.hasMoreElements()) {
      String tmpStr = (String)e.nextElement();

      // Reflects the last completeScenario snapshot, not the live counts.
      if (passedAttribute(tmpStr)) {
        /* if the attributed passed, add it to the list of passed attrs */
        passedAttrs.addElement(tmpStr);
      }
    }
    /* return the list of passed attrs */

    return(passedAttrs);
  }


  /* listOfFailedAttributes. This method lists the attributes that have failed
   * in the most recently completed scenario.
   */
  public static Vector listOfFailedAttributes() {

    /* Copy all the attribute tags to a vector */
    Enumeration e = attributeStrs.elements();
    Vector failedAttrs = new Vector();

    while (e.hasMoreElements()) {
      String tmpStr = (String)e.nextElement();

      // An attribute with all three counts at zero is neither passed nor failed.
      if (testedAttribute(tmpStr) && !passedAttribute(tmpStr)) {
        /* if the attributed not passed, add it to the list of failed attrs */
        failedAttrs.addElement(tmpStr);
      }
    }
    /* return the list of failed attrs */

    return(failedAttrs);
  }

  /* listOfAttributesTested. This method lists the attributes that have been
   * tested in the scenario.
   */
  public static Vector listOfTestedAttributes() {

    /* Copy all the attribute tags to a vector */
    Enumeration e = attributeStrs.elements();
    Vector testedAttrs = new Vector();

    while (e.hasMoreElements()) {
      String tmpStr = (String)e.nextElement();

      if (testedAttribute(tmpStr)) {
        /* if the attribute was tested, add it to the list of tested attrs */
        testedAttrs.addElement(tmpStr);
      }
    }
    /* return the list of tested attrs */

    return(testedAttrs);
  }


  public static boolean passedAttribute (String attr) {

    // GOOD must strictly exceed FAIR plus POOR, so 3 good against 2 fair and 1 poor fails, and an
    // untested attribute (0 > 0) fails.
    if ( getAttributeScore( attr, GOOD) >
      getAttributeScore( attr, FAIR) + getAttributeScore( attr, POOR) ) {
      return true;
    } else {
      return false;
    }
  }

  /* Reset all the attribute scores to zero! */
  public static void resetScores() {
    // Only values are replaced, so the attribute keys from init survive. The snapshot is emptied,
    // so queries return zero until the next completeScenario.
    Enumeration keys = attributes.keys();

    while (keys.hasMoreElements()) {
      attributes.put(((String)keys.nextElement()), new Integer(0));
    }

    pass = true;
    finalAttrScores = new Hashtable();
  }

  public static boolean testedAttribute (String attr) {

    if ( getAttributeScore(attr, GOOD) + getAttributeScore(attr, FAIR) + getAttributeScore(attr,
      POOR) > 0 ) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * One record per tested attribute, or one per known attribute when none was tested, with the
   * index taken from attributeStrs.
   */
  public static Vector getAttributesToPersist() {

    Vector attrsToSave = new Vector();

    Enumeration e = null;
    Enumeration f = null;

    /* List all tested Attributes current scenario */

    Vector testedAttrs = listOfTestedAttributes();
    String tmpStr;
    String tmpStr2;

    /* Copy all the attribute tags to a vector */
    if (testedAttrs == null || testedAttrs.size() == 0) {
      e = attributeStrs.elements();
    } else {
      e = testedAttrs.elements();
    }

    /* For all attributes, get the scores and save them */
    while (e.hasMoreElements()) {
      tmpStr = (String)e.nextElement();

      f = attributeStrs.elements();

      for (int i = 0 ; f.hasMoreElements(); i++) {
        tmpStr2 = (String)f.nextElement();
        // The entry with the same name supplies the index.
        if (tmpStr2.equals(tmpStr)) {
          SimlmsAttributeObject attrRecord = new SimlmsAttributeObject(i,
            getAttributeScore(tmpStr, GOOD),
            getAttributeScore(tmpStr, FAIR),
            getAttributeScore(tmpStr, POOR));
          attrsToSave.addElement(attrRecord);
          break;
        }
      }
    }

    return(attrsToSave);

  }  /* end getAttributesToPersist */

  /**
   * Writes saved counts back under keys 1 to 3 for the attribute at each record's index, then
   * snapshots them. init must have run with the same attribute order; an index past the end
   * throws.
   */
  public static void InitializeScoreManager (Vector attr) {
    int index;
    String tmpStr;
    String key;
    SimlmsAttributeObject attrObj;
    Integer intObj;

    Enumeration e = attr.elements();

    while (e.hasMoreElements()) {
      attrObj = (SimlmsAttributeObject)e.nextElement();
      index = attrObj.getIndex();

      tmpStr = (String)attributeStrs.elementAt(index);

      for (int i = GOOD; i <= POOR; i++) {
        key = new StringBuffer().append(tmpStr).append(i).toString();
        intObj = new Integer(attrObj.getScore(i));
        attributes.put(key, intObj);
      }
    }

    completeScenario();
  }

  /**
   * Returns 0 for a key absent from the snapshot, including any query made before
   * completeScenario.
   */
  public static int getAttributeScore(String attr, int score) {
      String key = new StringBuffer(attr).append(score).toString();
      if((Integer)finalAttrScores.get(key) != null)
    	  return (Integer)finalAttrScores.get(key);
      return 0;
  }

  public static boolean getPass() {
    return pass;
  }

  public static void setPass(boolean passBoolean)
  {
    pass = passBoolean;
  }

  public static void freeResources()
  {

    if (attributes != null)
    {
      attributes.clear();
    }
    // After this, init must run again before any other method, since the tables are null.
    attributes = null;
    if (finalAttrScores != null)
    {
      finalAttrScores.clear();
    }
    finalAttrScores = null;
    if (attributeStrs != null)
    {
      attributeStrs.removeAllElements();
    }
    attributeStrs = null;
  }

}
