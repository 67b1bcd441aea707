package com.zenvinor.player;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLConnection;

/**
 Interface between the main program code and the system security classes.

 <P>
 The implementing classes are loaded dynamically (see: SecurityManager.getSecurityManager)
 depending on the type of JVM being used, either MicrosoftSecurity or
 NetscapeSecurity.
 */
public interface SecurityInterface
{
	/**
	 * Implementations give the stream for writing the connection's request body.
	 */
	public DataOutputStream getOutputStream(URLConnection connection) throws IOException;

	/**
	 * Implementations give the stream for reading the connection's response.
	 */
	public DataInputStream getInputStream(URLConnection connection) throws IOException;
}
