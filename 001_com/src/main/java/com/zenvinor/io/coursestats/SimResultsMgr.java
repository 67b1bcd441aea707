package com.zenvinor.io.coursestats;

import com.zenvinor.sim.util.SPProperties;
import com.zenvinor.sim.util.SimBookmark;

import java.net.URL;
import java.util.Date;
import java.util.Vector;

public class SimResultsMgr implements ISimResultsMgr {
	SimBookmark courseSimBookmark;
	String courseName;
	boolean lmsPresent = false;
	SimResultsBucket masterBucket;
    private ISimTransport transport;
	protected SimClock clock;
	private boolean hasExited = false;
	private int writeCount;
	private int maxCount;
	private int topicTotal;
    
    private static SimResultsMgr res;
    
    public static SimResultsMgr getInstance() {
        if (res == null) {
            res = new SimResultsMgr();			
        }
        return res;
    }
    
    public static void resetResultsMgr() {
    	res = null;
    }
    
    protected void init() {
		masterBucket = null;
		courseName = null;
		courseSimBookmark = null;
		clock = new SimClock();
		hasExited = false;
		topicTotal = 0;
		maxCount = SPProperties.getProps().getIntProp("RESULTS_WRITE_THRESHOLD",1);
		writeCount = 1;
		lmsPresent = false;
    }

    protected SimResultsMgr() {
    	init();
    }
    
    protected SimResultsMgr(String title) {
		courseName = title;
    	init();
    }
    
    public SimBookmark getCourseSimBookmark() {
        return courseSimBookmark; 
    }
	
	//Sets the URL used for course tracking. Creates the transport for the URL
	//and fills the master results bucket from it.
	//
	//This method may be called any time that the course tracking needs to be changed.
	public ISimTransport setStream(URL url) {
    	transport = SimTransportFactory.createInstance(url);
    	if (transport == null)
    		System.out.println(url.toString());
    	SimResultsBucket sb;
    	try {
    		sb = transport.fillResultsBucket();
	    	} catch (Exception e) {
	    		System.out.println("Error filling results bucket in Transport - creating a new bucket");
	    		sb = new SimResultsBucket();
	    		sb.newTransport = true;
	    	}
    	sb.setTransport(transport);
    	String title = sb.getCourseTitle();
    	courseName = sb.getCourseTitle();
		masterBucket = sb;
    	if (transport instanceof SimTransportHTTP || transport instanceof SimTransportSCORM) {
    		lmsPresent = true;
    	}
		return transport;
	}
	
	public void close() {
		if (transport != null)
			transport.close();
	}
	
	public String getCourseName() { return courseName; }
	
    public boolean isLMSPresent() {
    	return lmsPresent; 
    }
    
    public void setClock(Date aClock) {
		clock = new SimClock(aClock);
	}
	
	public Date getDuration() {
		Date d = null;
		if (masterBucket != null && masterBucket.getClock() != null) {
			d = masterBucket.getClock().getAccumulated();
		}

		return d;
	}

	public Date getLastAccessTime() { return masterBucket.getLastAccessTime(); }

	public Vector getAttributeObjects() { return masterBucket.getAttributeObjects(); }

	public Vector getInfluencerStates() { return masterBucket.getInfluencerStates(); }
	
	public void writeResults() {
		writeResults(false,false);
	}
	
	public void writeResults(boolean sendNow, boolean finished)	{
		if (SPProperties.getProps().isEnabled("RESULTS_DISABLED")) return;
		
		if (hasExited) return;

		if (masterBucket == null || masterBucket.getBookmark() == null) return;

		masterBucket.setLastAccessTime(new Date());

		if (masterBucket.getClock() == null) {
			masterBucket.setClock(clock);
		}

		if (transport != null)
			transport.writeResults(masterBucket, sendNow, finished);
	}	

    public void setSendScore(boolean sendScore) {
    	if (transport != null)
    		transport.setSendScore(sendScore);
    }
    
    /**
	 * Launches a course offline through the current transport.
	 * @param courseName The course abbreviation
	 * @return the transport's result, or an error message if no transport is present
	 */
 	public String launchOfflineCourse(String courseName) {
    	if (transport != null) return transport.launchOfflineCourse(courseName);
    	String theReturn = "Offline course could not be launched as no SPM is present.";
    	System.out.println(theReturn);
		return theReturn;
    }
    
    public SimBookmark getLastVisitedPage() {
    	if (masterBucket == null) 
    		return null;
    	return masterBucket.bookmark;
    }
/**
 * Sets the last visited page of a course.  
 * NOTE: Calls the writeResults method with the parameters sendNow and finished.
 * 
 *  @see SimResultsMgr#writeResults(boolean, boolean)
 *  @param bookmark the bookmark to set. 
 */
    public void setLastVisitedPage(SimBookmark bookmark, boolean sendNow, boolean finished) {
    	if (masterBucket == null) 
    		return;
		
		masterBucket.bookmark = bookmark;
    	
		writeResults(sendNow, finished);
    }

}
