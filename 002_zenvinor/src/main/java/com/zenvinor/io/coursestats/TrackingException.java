package com.zenvinor.io.coursestats;

/**
 * Wrapper for the various parsing exceptions we might encounter in the tracking
 * implementations.
 */
@SuppressWarnings("serial")
public class TrackingException extends Exception
{
	public TrackingException(String string)
	{
		// For example, "bad line" becomes "OD:AICCTracking:bad line".
		super("OD:AICCTracking:" + string);
	}
}
