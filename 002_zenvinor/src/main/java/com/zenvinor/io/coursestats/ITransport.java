package com.zenvinor.io.coursestats;

import java.net.URL;

/**
 * fillResultsBucket reads stored results into a ResultsBucket, and writeResults sends a bucket
 * back.
 */
public abstract class ITransport
{
	public abstract void setUrl(URL url);
	public abstract ResultsBucket fillResultsBucket();
	public abstract void writeResults(ResultsBucket results, boolean g_offlineMode);
    // Closes the connection to an AICC LMS
	// and allows other sessions to enter
	public abstract void close();
    // Returns a boolean indicating whether the current
    // transport object can only capture changes to the ResultsBucket
    // or if it is able to write the entire results bucket
    public abstract boolean captureChangesOnly();
} // ITransport
