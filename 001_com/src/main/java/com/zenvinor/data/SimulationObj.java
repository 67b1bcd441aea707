package com.zenvinor.data;

import com.zenvinor.io.coursestats.SimlmsInfluencerObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Simulation content plus influencer states. influencersOld records each influencer's state at
 * scenario start so that a retry can restore it.
 */
public class SimulationObj implements java.io.Serializable {
  static final long serialVersionUID = 6593481143053324601L;

  public int version = 1;
  static transient public int simVersion = 1;
  
  protected boolean scenarioLevelEntryEnabled;
  protected String publisherVersion;
  
  protected TextObj title;              // Simulation tile if any.
  protected Vector attributes;          // Array of attribute names and list of possible values.
  protected Hashtable influencers;      // Array of influencer names and current states.
  protected Vector ratingValues;
  protected BasePageObj basePage;       // simulation tile/base page.
  protected TextObj menuTitle;          // Menu Tile if there is any.
  protected PageObj summaryPage;              //  Summary Page.
  protected Vector menuLabels;
  /**
   * Transient, so after deserialization there is no snapshot and retryScenario restores nothing.
   */
  transient protected Hashtable influencersOld;
  
  //--- Persistent methods
  
  public boolean getScenarioLevelEntryEnabled()	{
	return scenarioLevelEntryEnabled;
  }
  
  public void setScenarioLevelEntryEnabled(boolean enable) {
  	this.scenarioLevelEntryEnabled = enable;
  }
  
  public void setPublisherVersion(String v) {
  	publisherVersion = v;
  }
  
  public String getPublisherVersion() {
  	// Null or empty gives "Unknown".
  	if (publisherVersion != null && publisherVersion.length() > 0)
  		return publisherVersion;
  	else
  		return "Unknown";
  }
  
  public void setBasePage(BasePageObj basePage)
  {
    this.basePage = basePage;
  }
  
  public TextObj getTitle()
  {
    return title;
  }
  
  public Vector getMenuLabels()
  {
    return menuLabels;
  }
  
  public TextObj getMenuTitle()
  {
    return menuTitle;
  }
    
  /**
   * Represent request accessor method attributes
   */
  public Vector getAttributes()
   {
    return attributes;
  } //getAttributes
  
   
  public void setAttributes( Vector attributes)
  {
    this.attributes = attributes;
  } // setAttributes

  public Hashtable getInfluencers()
  {
    return influencers;
  }
  
   public void setInfluencers( Hashtable influencers)
  {
    this.influencers = influencers;
  } // setInfluencers
  
  public InfluencerDataObj getInfluencer(String influencerStr)
  {
    // influencers must be set. An unknown name returns null.
    return (InfluencerDataObj) influencers.get(influencerStr);
  } // getInfluencer
  
  public void setTitle( TextObj title)
  {
    this.title = title;
  } // setTitle
  
  public void setMenuLabels(Vector menuLabels)
  {
    this.menuLabels = menuLabels;
  }
  
  public void setMenuTitle(TextObj menuTitle)
  {
    this.menuTitle = menuTitle;
  }
  
  
  /**
   * Take a list of influencer values got from persisted state
   * to override the values currently in the scenario
   * (saved state takes precedence)
   * The old states are kept for retry functionality
   */
  public void setInfluencerStates(Vector infList)
  { 
  	if (infList != null) {
  	  for (int i = 0; i < infList.size(); i++) {
        InfluencerDataObj infObj = (InfluencerDataObj) infList.elementAt(i);  		
  	    // Names not present in influencers are skipped and never recorded.
  	    InfluencerDataObj currentObj = (InfluencerDataObj) influencers.get(infObj.getInfluencerStr());
        if (currentObj != null) {
     	  if (influencersOld == null)
  		    influencersOld = new Hashtable();
  		  
  		  // Only the first override of an influencer in a scenario is recorded, so repeated loads
  		  // keep the state from before the first one. The snapshot must be taken before setState
  		  // below.
  		  if (influencersOld.get(currentObj.getInfluencerStr()) == null) {
  		  	InfluencerDataObj oldObj = new InfluencerDataObj();
  		  	oldObj.setInfluencerStr(currentObj.getInfluencerStr());
  		  	oldObj.setState(currentObj.getState());
  		  	influencersOld.put(oldObj.getInfluencerStr(), oldObj);
  		  }
  		
  		  // now start the persisted sim instance in the main influencer element
  		  currentObj.setState(infObj.getState());
        }
      }
  	}
  } // setInfluencerStates
  
  /**
   * forget the recorded influencer states, so that the next scenario
   * records its own starting states
   */
  public void newScenario() {
  	// The next setInfluencerStates then records fresh starting states.
  	influencersOld = null;
  } // newScenario
  
  /**
   * the user would like to retry the scenario, so set the influencer states back to 
   * what they were at the point this scenario started
   */
  public void retryScenario() {
  	if (influencersOld != null) {
  	  Enumeration eOldInfs = influencersOld.elements();
  	  while (eOldInfs.hasMoreElements()) {
  	  	InfluencerDataObj oldObj = (InfluencerDataObj) eOldInfs.nextElement();
  	  	// Every recorded name must still exist in influencers, or setState throws. Influencers
  	  	// that were never recorded keep their current state.
  	  	InfluencerDataObj objToSet = (InfluencerDataObj) influencers.get(oldObj.getInfluencerStr());
  	  	objToSet.setState(oldObj.getState());
  	  }
    }
  } // retryScenario
    
  /**
   * reset all influencer elements to the GOOD state
   */
  public void resetInfluencerStates() {
    Enumeration eInfs = influencers.elements();
    while (eInfs.hasMoreElements()) {
      InfluencerDataObj curInf = (InfluencerDataObj) eInfs.nextElement();
      curInf.setState(InfluencerDataObj.GOOD);
    }
  } // resetInfuencerStates
  
  /**
   * Copy the states from the given list onto the influencers, pairing them
   * in enumeration order.
   */
  public void InitializeInfluencerResults(Vector infList) {
    // Pairs by position in Hashtable enumeration order, which is not insertion order. Pairing
    // stops at the shorter of the two, and any extra entries are ignored.
    Enumeration eStates = infList.elements();
    Enumeration eInfs = influencers.elements();
    SimlmsInfluencerObject infObj = null;
    InfluencerDataObj infDObj = null;
    while (eStates.hasMoreElements() && eInfs.hasMoreElements()) {
      infObj  = (SimlmsInfluencerObject) eStates.nextElement();
      infDObj = (InfluencerDataObj) eInfs.nextElement();
      infDObj.setState(infObj.getInfluencerState());
    }
  } // InitializeInfluencerResults

  // Some additional services.
  
  public Vector getRatingValues()
  {
    return ratingValues;
  }
  
 
  public void setRatingValues(Vector ratingValues)
  {
    this.ratingValues = ratingValues;
  }
  
  public BasePageObj getBasePage()
  {
    return basePage;
  }
  
  public InfluencerDataObj getOldInfluencer(String influencerStr) {
  	// Throws NullPointerException when nothing has been recorded, before any override or after
  	// newScenario.
  	return (InfluencerDataObj) influencersOld.get(influencerStr);
  } // getOldInfluencer
   
 
}
