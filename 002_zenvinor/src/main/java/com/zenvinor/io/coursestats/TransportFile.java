package com.zenvinor.io.coursestats;

import java.net.URL;

/**
 * ITransport implementation for file URLs; results are not written.
 */
public class TransportFile extends ITransport
{
	public void setUrl(URL url)
	{
	}
/**
 * Returns an empty ResultsBucket.
 */
	public ResultsBucket fillResultsBucket()
	{
		// A new bucket on every call. writeResults() keeps nothing, so no earlier results come
		// back.
		return new ResultsBucket(null);
	}

/**
 * Does nothing for TransportFile.
 */
	public void writeResults (ResultsBucket rBucket, boolean changesOnly)
	{
	}
	
	public void close()
	{
	}
	
	public boolean captureChangesOnly()
	{
		return false;
	}
}
