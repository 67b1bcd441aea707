package com.zenvinor.sim;

import com.zenvinor.sim.util.SPProperties;
import com.zenvinor.sim.util.VmInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Locale;

public class SecurityManager  {
	
	/**
	 * Privileges are used only when the applet runs signed.
	 * This flag drives that logic.
	 */ 
	static boolean enablePrivs=false;
	
	/**
	 * Only ever set to true by getSecurityManager; init is the one place that clears it.
	 */
	static boolean signedApplet=false;

	/**
	 * The singleton SecurityManager - will have to work with reflection to create the
	 * platform specific class
	 */ 
	static SecurityInterface secureManager=null;

	public static void init() {
		enablePrivs=false;
		signedApplet=false;
		secureManager=null;
	}
	
	/**
	 * This routine returns to the callers platform specific secure manager
	 * @return	Returns a single instance of SecureManager
	 */
	 
	public static SecurityInterface getSecurityManager() {
		String lmsResultsRelay = SPProperties.getProps().getProperty("LMS_RESULTS_RELAY");
		String searchStr = null;
		
		if( SimContext.getInstance()!=null)
		 searchStr = SimContext.getInstance().getParameter("searchString");
				
/* Signed applet mode is detected from the query value SIGNED_APPLET=TRUE; it is only sent when true. */

		if (signedApplet == false && searchStr != null && searchStr.toUpperCase(Locale.ENGLISH).indexOf("SIGNED_APPLET=TRUE") != -1) {
			System.out.println("Signed Applet");
			signedApplet = true;
		}
				
		// A privileged manager is made only in signed mode with no LMS_RESULTS_RELAY value, and
		// only once. If creation fails, secureManager stays null and the next call tries again.
		if (signedApplet && (lmsResultsRelay == null || lmsResultsRelay.equals("")) && secureManager == null) {
			
			try {
				// 0 denotes the Microsoft JVM
				if (VmInfo.getCurrentJVM() == 0) {
	  				// Loaded by name, so only the class that is chosen gets resolved.
	  				Class msClass = Class.forName("com.zenvinor.sim.MicrosoftSecurity");
					secureManager = (SecurityInterface)(msClass.newInstance());
					enablePrivs=true;
					
				} else {
	  				Class jreClass = Class.forName("com.zenvinor.sim.JreSecurity");
					secureManager = (SecurityInterface)(jreClass.newInstance());
					enablePrivs=true;				
				}
			} catch (Exception e) {
				System.out.println("Could not create a security manager");
			}
		}
		
		return secureManager;
	}

	public static DataOutputStream getOutputStream(URLConnection con)
	  throws IOException{
	  	DataOutputStream dataOutStream=null;
	  	if (getSecurityManager()!=null && enablePrivs) {
	  		dataOutStream=secureManager.getOutputStream(con);
	  		
	  	} else {
			// Without a privileged manager the connection is set up here for a form-encoded POST,
			// with caching off so each request reaches the server.
			con.setDoInput (true);
			con.setDoOutput (true);
			con.setUseCaches(false);
			con.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			dataOutStream = new DataOutputStream (con.getOutputStream ());
		}
	  	
	  	return dataOutStream;
	  }
	  	  
	public static DataInputStream getInputStream(URLConnection con)
	  throws IOException{
	  		DataInputStream dataInStream=null;
	  		
	  		if (getSecurityManager()!=null && enablePrivs) {
	  			dataInStream=secureManager.getInputStream(con);
	  		} else {
	  			dataInStream = new DataInputStream (con.getInputStream ());
	  		}
	  	
	  		return dataInStream;	
	  }
}
