package com.zenvinor.io;

import java.io.IOException;

/**
 * thrown when an error in topic loading occurs
 */
public class TopicLoadException extends IOException
{
	/**
	 * Subtype of IOException, so the existing IOException handlers also catch topic-load failures.
	 */
	public TopicLoadException( String s )
	{
		super( s );
	}
}
