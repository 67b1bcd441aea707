package com.zenvinor.io.coursestats;

import java.util.Date;

public class SimClock {	
	private Date start; //Created when Object is instantiated
	private Date last; //When was the time since the last request last read?
	private long accumulatedOffline= 0; //the times it was offline
	
	//initialized by an aux class at the end of a life to properly correct
	//the offline time
	public static int totalDownTimeSec = 0;
	
	//Constructs a new simclock.
	public SimClock() {
		//By default the clock will be created at the point when the user starts
		//the course.
		start = new Date(System.currentTimeMillis());
		
		//Because the last created clock represents the fact that that the user
		//started from that point on, the right built in assumption is 
		//that the last time he accessed the clock is now
		last = new Date(System.currentTimeMillis());
		
		//the accumulated time offline should be forced to be 0 seconds
		//upon instantiation of a new clock.
		accumulatedOffline = 0;
		
	}
	
    public SimClock(Date initialTime) {
        this.start = initialTime;
        this.last = initialTime;
		accumulatedOffline = 0;
    }
	
	public Date getTotalElapsedTime() {
        
		//When this method is called, we're determining the total active elapsed time
		//so we'll exclude offline time.
		long elapsed = getTotalElapsedSeconds();	
		
		long elapsedHours = elapsed/3600; 

		long elapsedMin = (elapsed-(elapsedHours*3600))/60;
					
		long elapsedSec = elapsed-((elapsedHours*3600)+(elapsedMin*60));

		Date real = new Date();
		
        real.setHours((int)elapsedHours);
        real.setMinutes((int)elapsedMin);
        real.setSeconds((int)elapsedSec);
        	
		return real;
	}
	
	
	
	public long getTotalElapsedSeconds() {
        
		//To obtain the time the user spent offline, record the current sum			
		//We're done with this when we go to format it below.	
        //This is where the time offline is added to the time 
		//that's based purely on the current time.
		Date mostCurrent = new Date(System.currentTimeMillis());
		
		//A simple var to help in calculation is to obtain the elapsed seconds
		long elapsedSeconds = (mostCurrent.getTime() - start.getTime()) / 1000L;
		//Keep the down-time correction in the start and last for later reads
		start = new Date(start.getTime() + totalDownTimeSec * 1000L);
		last = new Date(last.getTime() + totalDownTimeSec * 1000L);
        
        //Add on the offline accumulation here for use.			
        elapsedSeconds += accumulatedOffline;
		
		//Correct offline time
		elapsedSeconds -= totalDownTimeSec;
		
		//Reset it for next time
		resetTotalDownTime();
		
		return elapsedSeconds;
	}

    //returns the duration since the last time this method was called
    public Date getTimeSinceLastRequest() {
        Date mostCurrent = new Date(System.currentTimeMillis());  
		
		//A simple var to help in calculation is to obtain the elapsed seconds
		long elapsedSeconds = (mostCurrent.getTime() - last.getTime()) / 1000L;
                    
        //Add on the accumulation offline for calculation, then reset it       			
        elapsedSeconds += accumulatedOffline;
		//The total still counts the offline time and leaves out the down time reset here
		start = new Date(start.getTime() + (totalDownTimeSec - accumulatedOffline) * 1000L);
		//Reset it for next time
		accumulatedOffline = 0L;
		
		//Correct offline time
		elapsedSeconds -= totalDownTimeSec;
		
		//Reset it for next time
		resetTotalDownTime();
                
		long elapsedHours = elapsedSeconds/3600; 

		long elapsedMin = (elapsedSeconds-(elapsedHours*3600))/60;
					
		long elapsedSec = elapsedSeconds-((elapsedHours*3600)+(elapsedMin*60));
        
        //Build a time to return
        Date d = new Date();
        d.setHours((int)elapsedHours);
        d.setMinutes((int)elapsedMin);
        d.setSeconds((int)elapsedSec);
        
        //Set the last time to the current time obtained
        last = mostCurrent;        
        
        return d;
    }
	
	public Date getAccumulated() {
		if ( this.accumulatedOffline == 0L ) return null;
		
		long elapsed = accumulatedOffline;

		long elapsedHours = elapsed/3600; 

		long elapsedMin = (elapsed-(elapsedHours*3600))/60;
					
		long elapsedSec = elapsed-((elapsedHours*3600)+(elapsedMin*60));

		Date real = new Date();
		
        real.setHours((int)elapsedHours);
        real.setMinutes((int)elapsedMin);
        real.setSeconds((int)elapsedSec);
		
		return real;
	}
	
	/**
	 * Use this method to sum up the times of each request to the
	 * server by the user (like course details, a page browse, 
	 * lms student preferences)
	 *@param start A Date object filled up with the time of the course or subcourse stored in a Date object
	 */
	public void sum(Date start) {
		this.accumulatedOffline += 
			(long)(start.getHours()*3600 + start.getMinutes()*60 +	start.getSeconds());					
	}	

	/**
	 * Use this method to increment the offline count by a long value
	 * @param seconds the second value to increment this by
	 */
	public void sum(long seconds) {
		this.accumulatedOffline += seconds;					
	}

	public void resetTotalDownTime() {
		this.totalDownTimeSec = 0;
	}
}
