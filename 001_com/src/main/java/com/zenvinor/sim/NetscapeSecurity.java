/*
 * Implements the two URLConnection stream methods of SecurityInterface for Netscape's JVM by
 * enabling the UniversalConnect privilege before opening the stream. A failure to enable it is
 * printed and ignored, and the open still runs, so its IOException reaches the caller.
 */
package com.zenvinor.sim;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLConnection;

import netscape.security.PrivilegeManager;

public class NetscapeSecurity implements SecurityInterface
{
	public DataOutputStream getOutputStream(URLConnection urlconn) throws IOException
	{
		try
		{
			PrivilegeManager.enablePrivilege("UniversalConnect");
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Error getting Netscape privs");
		}

		// Output is enabled and caching turned off before getOutputStream, as URLConnection
		// requires.
		urlconn.setDoInput(true);
		urlconn.setDoOutput(true);
		urlconn.setUseCaches(false);
		urlconn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		return new DataOutputStream(urlconn.getOutputStream());
	}

	public DataInputStream getInputStream(URLConnection urlconn) throws IOException
	{
		try
		{
			PrivilegeManager.enablePrivilege("UniversalConnect");
		} catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Error getting Netscape privs");
		}
		return new DataInputStream(urlconn.getInputStream());
	}
}
