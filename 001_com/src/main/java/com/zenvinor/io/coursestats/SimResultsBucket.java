/*
 * Holds one course's tracking state: the bookmark, timing clock, attribute and influencer vectors,
 * and the transport that fills and writes it. It is a plain container with accessors and no logic
 * of its own.
 */
package com.zenvinor.io.coursestats;

import com.zenvinor.sim.util.SimBookmark;

import java.net.URL;
import java.util.Date;
import java.util.Vector;

public class SimResultsBucket {
	
	protected Date lastTimeStamp;
	protected SimClock clock;
    protected SimBookmark bookmark;
    protected Vector AttributeObjects; //Vector of SimCourseObject's
    protected Vector InfluencerStates;
	protected ISimTransport transport;
	protected URL resultsStream;
	protected String courseTitle;
	protected String fullCourseTitle;
	/**
	 * True only for a bucket created fresh after filling failed. The constructors set it false,
	 * and since it has no setter it is changed by direct field access within the package.
	 */
	protected boolean newTransport;
	
	public ISimTransport getTransport() {
		return transport;
	}

	public void setTransport(ISimTransport transport) {
		this.transport = transport;
	}

	public boolean isNewTransport() {
		return newTransport;
	}
	
    /**
     * Only the source URL is set. Last access time, clock, both vectors and transport stay null
     * until their setters are called.
     */
    public SimResultsBucket(URL queryString) {
		resultsStream = queryString;
		bookmark = null;
		newTransport = false;
		courseTitle = null;
		fullCourseTitle = null;
    }
    
   	/**
   	 * Creates a bucket with no source URL.
   	 */
   	public SimResultsBucket() {
    	this(null);
    }

	public String getCourseTitle() { return courseTitle; } 

	public Date getLastAccessTime() { return lastTimeStamp; }
	
	public void setLastAccessTime(Date stamp) { lastTimeStamp = stamp; }
   	
	public SimBookmark getBookmark() { return bookmark; }
   	
   	public Vector getInfluencerStates() { return InfluencerStates; }
   	
   	public Vector getAttributeObjects() { return AttributeObjects; }
	
	public void setInfluencerStates(Vector v) { InfluencerStates = v; }

	public void setAttributeObjects(Vector v) { AttributeObjects = v; }

	public SimClock getClock() { return clock; }

	public void setClock(SimClock clock) { this.clock = clock; }

}
