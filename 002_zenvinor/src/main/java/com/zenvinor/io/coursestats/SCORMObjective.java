/*
 * Holds one objective's index, ID, status and score; the score stays -1.0 until setScore is called
 * and the status stays null until setStatus is called.
 */
package com.zenvinor.io.coursestats;

import java.util.Locale;

public class SCORMObjective
{
	public static final String PASSED = "passed";
	public static final String COMPLETED = "completed";
	public static final String FAILED = "failed";
	public static final String INCOMPLETE = "incomplete";
	public static final String BROWSED = "browsed";
	public static final String NOT_ATTEMPTED = "not attempted";
	
	private int objectiveIndex;
	private String id;
	private String status = null;
	private double score = -1.0;
	
	public SCORMObjective(int index, String objectiveID)
	{
		objectiveIndex = index;
		id = objectiveID;
	}
	
	public void setStatus(String newStatus)
	{
		if (newStatus == null)
			return;
		// Only the first letter picks the status, so "Completed" becomes COMPLETED and "n/a"
		// becomes NOT_ATTEMPTED; passed, failed and any other text are kept as given, and an empty
		// string throws here.
		switch (newStatus.toLowerCase(Locale.ENGLISH).charAt(0))
		{
			case 'c':
				status = COMPLETED;
				break;
			case 'i':
				status = INCOMPLETE;
				break;
			case 'n':
				status = NOT_ATTEMPTED;
				break;
			default:
				status = newStatus;
				break;		
		}
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public String getID()
	{
		return id; 
	}
	
	public int getIndex()
	{
		return objectiveIndex;
	}

	public void setScore(double sc)
	{
		score = sc;
	}
	
	public double getScore()
	{
		return score;
	}
}
