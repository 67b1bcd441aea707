package com.zenvinor.player;

import com.zenvinor.util.SSProperties;
import com.zenvinor.util.VmInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLConnection;

/**
 This class retrieves the security manager for the browser, either MicrosoftSecurity or
 NetscapeSecurity. The calling program does not need to know the specific instance of
 the security manager.

 @see	com.zenvinor.player.SecurityInterface
 @see	com.zenvinor.player.NetscapeSecurity
 @see	com.zenvinor.player.MicrosoftSecurity
 */
public class SecurityManager
{
	static SecurityInterface secureManager = null;
	static boolean enablePrivs = false;
	static boolean signedApplet = false;

	public static SecurityInterface getSecurityManager()
	{
		String relay = SSProperties.getProps().getProperty("LMS_RESULTS_RELAY");
		String searchStr = null;
		if(PlayerContext.getInstance()!=null)
			searchStr = PlayerContext.getInstance().getParameter("searchString");

		// Checked case-insensitively. Once set, it stays set for the life of the class.
		if(!signedApplet && (searchStr!=null) && (searchStr.toUpperCase().indexOf("SIGNED_APPLET=TRUE") != -1))
		{
			System.out.println("Signed Applet");
			signedApplet = true;
		}
		// Loaded only for signed applets with no results relay configured, and only once. A failed
		// load leaves it null, so the next call tries again.
		if(signedApplet && (relay==null || relay.equals("")) && (secureManager == null))
		{
			// Dynamically loads the appropriate security manager at runtime, depending on the
			// current JVM, using hard coded references to the class names.
			try
			{
				// Any other JVM value leaves it null, and callers then use the direct connection
				// path.
				if(VmInfo.getCurrentJVM() == 1)
				{
					secureManager = (SecurityInterface)(Class.forName("com.zenvinor.player.NetscapeSecurity").newInstance());
					enablePrivs = true;
				}
				else if(VmInfo.getCurrentJVM() == 0)
				{
					secureManager = (SecurityInterface)(Class.forName("com.zenvinor.player.MicrosoftSecurity").newInstance());
					enablePrivs = true;
				}
			}
			catch(Exception e)
			{
				System.out.println("Could not create a security manager");
			}
		}

		return secureManager;
	}

	public static DataOutputStream getOutputStream(URLConnection connection) throws IOException
	{
		DataOutputStream dout = null;

		// Without a privileged security manager, the connection is set up directly.
		if((SecurityManager.getSecurityManager() != null) && enablePrivs)
		{
			dout = secureManager.getOutputStream(connection);
		}
		else
		{
			// Direct form POST: input and output both on, caches off so every request reaches the
			// server.
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			dout = new DataOutputStream(connection.getOutputStream());
		}
		return dout;
	}

	public static DataInputStream getInputStream(URLConnection connection) throws IOException
	{
		DataInputStream din = null;
		if((SecurityManager.getSecurityManager() != null) && enablePrivs)
		{
			din = secureManager.getInputStream(connection);
		}
		else
			din = new DataInputStream(connection.getInputStream());
		return din;
	}
}
