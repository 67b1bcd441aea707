/*
 * Holds the launch environment of the simulation player and turns the launch URL into
 * configuration. A subclass supplies the document base, code base, parameters and document display
 * through the abstract methods. loadConfig then uses those to fill the shared SPProperties store
 * from SimPagePlayer.properties, then from course-info files, then from a dynamic skin URL. The
 * launch query is parsed by hand for CBTLAUNCH, COURSEINFO, DYNAMIC_SKIN_URL and AICC_SID. The
 * instance, identifiers and resource bundles are static, so the whole process sees one context
 * until freeResources clears it.
 */
package com.zenvinor.sim;

import com.zenvinor.io.coursestats.ISimResultsMgr;
import com.zenvinor.io.coursestats.SimBookmarkMgr;
import com.zenvinor.sim.util.Authorizer;
import com.zenvinor.sim.util.SPProperties;
import com.zenvinor.sim.util.SimBookmark;
import com.zenvinor.sim.util.SimUtils;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyResourceBundle;

import javax.swing.JOptionPane;

public abstract class SimContext
{
	public SimController						sim;
	
	protected Applet							simApplet;

	protected URL								docBaseURL;

	protected String							docBasePath;

	protected String							simName;

	public static PropertyResourceBundle		resbundle;

	public static PropertyResourceBundle 		versionProperties;
	
	public boolean 								exitWait;

	protected SimBookmarkMgr					bkMgr;

	/**
	 * Held as Object and cast to ISimResultsMgr on use; setSendScore and setLastVisitedPage do
	 * nothing while it is null.
	 */
	protected Object							dynamicResultsMgr;

	/**
	 * Single shared instance returned by getInstance; it is null again after freeResources.
	 */
	protected static SimContext					context;

	protected SimBookmark						lastVisited;

	/**
	 * Static, so once any context is built with a null applet it stays false; nothing here sets it
	 * back to true.
	 */
	public static boolean						isApplet					= true;

	/**
	 * Set to true by initCourseURL only when the decoded query contains CBTLAUNCH= and
	 * downloadMode=1 and LMS_VENDOR is absent or equals its default.
	 */
	public static boolean						isLMSTimeStampCompatible	= false;

	public static String						courseID					= "";

	public static String						studentID					= "";

	private static String						sessionID					= "";

	protected final String	PLAYER_DIR		= "player";	
	protected final String	CONTENT_DIR 	= "Content";
	protected final String 	URL_SEPARATOR 	= "/";
	
	protected SimContext(Applet simApplet)
	{
		this.simApplet = simApplet;
		if (simApplet == null)
			isApplet = false;
		exitWait = false;
	}
	
	public SimBookmark getBookmark()
	{
		return bkMgr.getBookmark();
	}

	public SimBookmarkMgr getBookmarkMgr()
	{
		return bkMgr;
	}

	public abstract SimBookmark loadBookmark();

	public static SimContext getInstance()
	{
		return context;
	}

	public String getPreviewString()
	{
		return null;
	}

	/**
	 * Clears the static identifiers and the shared instance, so a later launch starts from empty
	 * values and getAiccSessionId computes the session id again; resbundle is not cleared here.
	 */
	public void freeResources()
	{
		sessionID = "";
		courseID = "";
		studentID = "";
		simApplet = null;
		context = null;
		docBasePath = null;
		docBaseURL = null;
		simName = null;
		versionProperties = null;
	}

	/**
	 * Stores docBaseURL and, when the query names a course through a non-empty CBTLAUNCH value,
	 * replaces it with that course's directory URL from locateCourseDir. The query is the part of
	 * docBaseURL after '?' or, if there is none, sqParams. For example, a decoded query
	 * CBTLAUNCH=<name><16 more chars>&x=1 yields <name>.
	 */
	protected void initCourseURL(URL docBaseURL, String sqParams)
	{
		final String CBT_LAUNCH_KEY = "CBTLAUNCH=";
		final int SEG_SEPARATORS_LENGTH = 16;

		String srch;
		boolean srchFlag = false;
		boolean cbtLaunchFlag = false;

		String docBase = docBaseURL.toString();
		String cbtlaunch = "";
		String seg;
		boolean ie7Flag = false;

		this.docBaseURL = docBaseURL;
		URL courseURL = null;

		int index = docBase.indexOf("?");
		if (index != -1)
		{
			docBase = docBase.substring(0, index);
			srch = docBaseURL.toString().substring(index + 1);
			srchFlag = true;
		}
		else if (sqParams != null && sqParams.length() != 0)
		{
			srchFlag = true;
			srch = sqParams;
		}
		else
			srch = "";

		if (srchFlag)
		{
			srch = SimUtils.urlDecode(srch);
			int cbtIndex = srch.toUpperCase(Locale.ENGLISH).indexOf(CBT_LAUNCH_KEY);
			if (cbtIndex != -1)
			{
				cbtlaunch = srch.substring(cbtIndex + CBT_LAUNCH_KEY.length());
				if (cbtlaunch.length() > 0)
				{
					index = cbtlaunch.indexOf("&");
					if (index != -1)
						cbtlaunch = cbtlaunch.substring(0, index);
					// Values of 16 characters or more lose their last 16; shorter ones are kept
					// whole.
					if (cbtlaunch.length() >= SEG_SEPARATORS_LENGTH)
						cbtlaunch = cbtlaunch.substring(0, cbtlaunch.length() - SEG_SEPARATORS_LENGTH);
					// An empty CBTLAUNCH value leaves the flag false, so docBaseURL keeps its
					// original value.
					cbtLaunchFlag = true;
				}

                if (srch.indexOf("downloadMode=1") != -1) {
                    if (SPProperties.getProps().getProperty("LMS_VENDOR", "ZENVINOR").equalsIgnoreCase("ZENVINOR")) {
                        isLMSTimeStampCompatible = true;
                    }
                }
			}
			index = srch.indexOf("IE7=true");
			if (index != -1)
				ie7Flag = true;
			
			// True only for an 800-pixel-wide screen together with IE7=true in the query; the
			// property is written only when some query was found.
			if ((Toolkit.getDefaultToolkit().getScreenSize().width == 800) && ie7Flag)
			{
				SPProperties.getProps().put("ADJUST_CHOICE_TEXT","true");
			}
			else // default choices to text wrapping
			{
				SPProperties.getProps().put("ADJUST_CHOICE_TEXT","false");
			}				
				
			if (cbtLaunchFlag)
			{
				boolean isScorm = isScmLms(srch);
				seg = locateCourseDir(docBase, cbtlaunch, isScorm);
				try
				{
					courseURL = new URL(seg);
				}
				catch (MalformedURLException e)
				{
					// With a malformed course URL, courseURL stays null and, since cbtLaunchFlag
					// is set, docBaseURL is set to null below.
					courseURL = null;
					e.printStackTrace();
				}
			}
		}
		if (cbtLaunchFlag)
			this.docBaseURL = courseURL;
	}

	/**
	 * If the base path ends in player/, both branches append <cbtlaunch>/ to it. Otherwise the
	 * SCORM branch drops the file name and its directory and adds player/<cbtlaunch>/, so
	 * /a/b/page.htm with c gives /a/player/c/. The other branch drops one more directory and adds
	 * Content/player/<cbtlaunch>/, so /r/a/b/page.htm gives /r/Content/player/c/.
	 */
	protected String locateCourseDir(String docBase, String cbtlaunch, boolean isScmLms)
	{
		final String CONTENT_DIR = "Content", PLAYER_DIR = "player";
		final String SEG_SEPARATOR = "/";
		int prevIndex;
		int index;
		String seg = "";
		if (isScmLms)
		{
			index = docBase.lastIndexOf(SEG_SEPARATOR);
			if (docBase.endsWith(PLAYER_DIR + SEG_SEPARATOR))
			{
				seg = docBase.substring(0, index + 1) + cbtlaunch + SEG_SEPARATOR;
			}
			else
			{
				prevIndex = docBase.substring(0, index).lastIndexOf(SEG_SEPARATOR);
				seg = docBase.substring(0, prevIndex + 1) + PLAYER_DIR + SEG_SEPARATOR + cbtlaunch + SEG_SEPARATOR;
			}

		}
		else
		{
			index = docBase.lastIndexOf(SEG_SEPARATOR);
			if (docBase.endsWith(PLAYER_DIR + SEG_SEPARATOR))
			{
				seg = docBase.substring(0, index + 1) + cbtlaunch + SEG_SEPARATOR;
			}
			else
			{
				prevIndex = docBase.substring(0, index).lastIndexOf(SEG_SEPARATOR);
				prevIndex = docBase.substring(0, index).lastIndexOf(SEG_SEPARATOR, prevIndex - 1);
				seg = docBase.substring(0, prevIndex + 1) + CONTENT_DIR + SEG_SEPARATOR + PLAYER_DIR + SEG_SEPARATOR
						+ cbtlaunch + SEG_SEPARATOR;
			}
		}

		return seg;
	}

	public String getSimName()
	{
		return simName;
	}
	
	/**
	 * The steps run in this order because later ones read what earlier ones load. loadCourseInfo
	 * checks DEBUG and may remove LMS_RESULTS_RELAY, and initDynamicInfo reads LMS_RESULTS_RELAY
	 * and LMS_VENDOR when it builds its request.
	 */
	protected void loadConfig()  
	{
		loadConfigFile();
		loadSkinProperties();
		initDynamicInfo();
		return;
	}
	
	/**
	 * Looks for DYNAMIC_SKIN_URL in docBaseURL first, then in the searchString parameter; without
	 * it nothing is fetched. The request goes to the URL from getLmsUrlString and carries the AICC
	 * session id. Any exception is printed and not rethrown.
	 */
	protected void initDynamicInfo()
	{	
		String lmsURLString;
		String dynSkinURLString;
		String searchString;
		String aiccSID;
		String cmd;
		Properties props;
		
		try {
			searchString = getParameter("searchString");
			dynSkinURLString = getParamFromQuery(docBaseURL.toString(), "DYNAMIC_SKIN_URL=");
			if (dynSkinURLString == null)
				dynSkinURLString = getParamFromQuery(searchString, "DYNAMIC_SKIN_URL=");		
			if (dynSkinURLString != null) {
				boolean isScorm = isScmLms(searchString);
				lmsURLString = getLmsUrlString(dynSkinURLString, isScorm);			
				
				cmd = "";
				aiccSID = getAiccSessionId();
				// If LMSURL is stripped, then we send its value. Otherwise just append the getSkin command
				if (!lmsURLString.equalsIgnoreCase(dynSkinURLString)) {
					cmd+="aicc_url="+dynSkinURLString+"&cmd=getSkin&sessionid="+aiccSID;
				} else {
					cmd+=dynSkinURLString+"?cmd=getSkin&sessionid="+aiccSID;									
				}
			
				props = SimUtils.loadDynamicProperties(lmsURLString, cmd, isScorm);
				SimUtils.mergePropertiesRetainingOldValues(SPProperties.getProps(), props, true);
				// for debugging
				if (SPProperties.getProps().isEnabled("DEBUG"))
				{
					SPProperties.getProps().list(System.out);
				}
			}				
		}
		catch (Exception e) {
			e.printStackTrace(System.out);
		}
		return;
	}

	/**
	 * Computes the session id lazily and reuses the static value; a null or empty result is
	 * computed again on the next call.
	 */
	public String getAiccSessionId()
	{		
		if (sessionID == null || sessionID.equals(""))	
			initAiccSessionId();
		return sessionID;
	}
	
	/**
	 * Resolves the encoded searchString against the document base, decodes it twice and reads
	 * AICC_SID. When CBTLAUNCH is present and LMS_VENDOR is absent or equals its default, '-' and
	 * the CBTLAUNCH value are appended, so abc with c becomes abc-c, and abc- also becomes abc-c.
	 * On failure, whatever sessionID then holds is returned.
	 */
	public String initAiccSessionId() 
	{
		String fullURL;
		String cbtLaunch;
		
		try {
			String searchString = getParameter("searchString");
			String encodedSearch = URLEncoder.encode(searchString);
			URL codebase = this.getDocumentBase();
			URL previewURL = new URL(codebase, encodedSearch);
		
			// Two decodes: the first undoes the encode above, the second undoes encoding already
			// present in the search string.
			fullURL = SimUtils.urlDecode(SimUtils.urlDecode(previewURL.toString()));
			sessionID = SimUtils.getQueryParameter(fullURL, "AICC_SID");			
			if (sessionID != null) {
				cbtLaunch = SimUtils.getQueryParameter(fullURL, "CBTLAUNCH");
				if (cbtLaunch != null && cbtLaunch.length() != 0) {
					if (SPProperties.getProps().getProperty("LMS_VENDOR", "ZENVINOR").equalsIgnoreCase("ZENVINOR")) {
						if (!sessionID.endsWith("-"))
							sessionID += "-";
						sessionID += cbtLaunch;
					}
				}
			}
		} catch (Exception ex){
			System.out.println("Exception initializing AICC session ID");
			ex.printStackTrace(); 
		}
		return sessionID;
	}
			
	/**
	 * For non-SCORM launches with a non-empty LMS_RESULTS_RELAY, returns the document base's
	 * protocol and host followed by the relay path. Otherwise it returns the skin URL unchanged,
	 * and initDynamicInfo compares against that to tell which case applied.
	 */
	public String getLmsUrlString(String dynSkinURLString, boolean isScorm) {
		String lmsURLString;
		String lmsResultsRelay;
		String host;
		String protocol;		

		lmsURLString = dynSkinURLString;
		lmsResultsRelay = SPProperties.getProps().getProperty("LMS_RESULTS_RELAY");
		if (!isScorm) {
			if (lmsResultsRelay != null && !lmsResultsRelay.equals("")) {
				host = getDocumentBase().getHost();
				protocol = getDocumentBase().getProtocol();
				lmsURLString = protocol + "://" + host + lmsResultsRelay;
			}
		}								
		return lmsURLString;
	}
	
	private boolean isScmLms(String searchString)
	{
		boolean isScorm = false;
		if (searchString.toUpperCase(Locale.ENGLISH).indexOf("AICC_SID=1&") != -1)
		{
			isScorm = true;
		}
		return isScorm;
	}

	/**
	 * Default exit and SCORM page paths are put first, so SimPagePlayer.properties from the code
	 * base can override them. Resource strings come from the archive copy of
	 * SimResources.properties, with the code base copy as fallback. If the main file cannot be
	 * opened, control jumps to the outer catch, so neither bundle is loaded.
	 */
	protected void loadConfigFile()
	{
		try
		{
			SPProperties.getProps().put("EXIT_BASE", "codebase");
			SPProperties.getProps().put("EXIT_HTML","assets/exit.htm");
			SPProperties.getProps().put("EXIT_NP_HTML", "assets/exitSim.htm");
			SPProperties.getProps().put("SCORM_HTML", "assets/simScorm.htm");
			
			URL propsfile = new URL(getCodeBase(), "SimPagePlayer.properties");			
			InputStream str = propsfile.openStream();
			SPProperties.getProps().load(str);
			str.close();
			// for debugging
			if (SPProperties.getProps().isEnabled("DEBUG"))
			{
				System.out.println("Properties loaded from: " + propsfile);
				SPProperties.getProps().list(System.out);
			}
			try
			{
				InputStream inputStream = SimUtils.getInStream("SimResources.properties");
				if (inputStream != null)
					resbundle = new PropertyResourceBundle(inputStream);
				// resbundle is static, so a bundle left over from an earlier load also skips this
				// fallback.
				if (resbundle == null)
				{
					System.out.println("Unable to get Player Resources from the archive file");

					URL propURL = new URL(getCodeBase(), "SimResources.properties");
					InputStream inStream = propURL.openStream();
					resbundle = new PropertyResourceBundle(inStream);
					inStream.close();
					if (resbundle == null)
						System.out.println("Unable to get Player Resources from the directory");
				}
				if (inputStream != null)
					inputStream.close();
				URL propURL = new URL(getCodeBase(), "version.properties");
				InputStream inStream = propURL.openStream();
				versionProperties = new PropertyResourceBundle(inStream);
				inStream.close();
			}
			catch (ClassNotFoundException excep)
			{
			}
			catch (IOException excep)
			{
				excep.printStackTrace();
			}
		}
		catch (MissingResourceException e)
		{
			e.printStackTrace();
			System.out.println("Missing resource exception");
		}
		catch (Exception e)
		{
			System.out.println("Unable to load one of the properties files");
			e.printStackTrace();
		}
	}
	
	public void setSendScore(boolean sendScore)
	{
		if (dynamicResultsMgr != null)
			((ISimResultsMgr)dynamicResultsMgr).setSendScore(sendScore);
	}

	public void setLastVisitedPage(SimBookmark bookmark, boolean isResumed)
	{
		if (dynamicResultsMgr != null)
			((ISimResultsMgr)dynamicResultsMgr).setLastVisitedPage(bookmark, false, isResumed);
	}

	public static String getCourseID()
	{
		return courseID;
	}

	/**
	 * The _Linux probe's value is discarded; the probe only tests whether the suffixed key exists.
	 * A key missing in both forms throws MissingResourceException to the caller.
	 */
	public static String getResourceString(String name)
	{
		// prefer a Linux-specific variant of the key when one exists
		if (System.getProperty("os.name").equalsIgnoreCase("Linux"))
		{
			try
			{
				resbundle.getString(name + "_Linux");
				name = name + "_Linux";
			}
			catch (MissingResourceException e)
			{
				// this means that you don't have an OS dependent name
			}
		}
		return resbundle.getString(name);
	}

	/**
	 * Reads the integer keys name_R, name_G and name_B; if any is missing, it logs and returns
	 * pure red (255, 0, 0).
	 */
	public static Color getResourceColour(String name)
	{
		try
		{
			String r = resbundle.getString(name + "_R");
			String g = resbundle.getString(name + "_G");
			String b = resbundle.getString(name + "_B");

			return new Color(Integer.parseInt(r), Integer.parseInt(g), Integer.parseInt(b));

		}
		catch (MissingResourceException e)
		{
			System.out.println("Colour resource missing for: " + name);
			return new Color(255, 0, 0);
		}
	}

	/**
	 * Uses the same _Linux key preference as getResourceString, but a missing key yields 0 instead
	 * of an exception.
	 */
	public static int getResourceInt(String name)
	{
		// prefer a Linux-specific variant of the key when one exists
		if (System.getProperty("os.name").equalsIgnoreCase("Linux"))
		{
			try
			{
				resbundle.getString(name + "_Linux");
				name = name + "_Linux";
			}
			catch (MissingResourceException e)
			{
				// this means that you don't have an OS dependent name
			}
		}

		try
		{
			return Integer.parseInt(resbundle.getString(name));
		}
		catch (MissingResourceException e)
		{
			System.out.println("Int Value resource missing for: " + name);
			return 0;
		}
	}

	/**
	 * Maps the bundle value to a Font style, ignoring case; BOLDITALIC combines both bits, and an
	 * unknown word falls back to PLAIN.
	 */
	public static int getFontResource(String name)
	{
		// prefer a Linux-specific variant of the key when one exists
		if (System.getProperty("os.name").equalsIgnoreCase("Linux"))
		{
			try
			{
				resbundle.getString(name + "_Linux");
				name = name + "_Linux";
			}
			catch (MissingResourceException e)
			{
				// this means that you don't have an OS dependent name
			}
		}
		String fontType = resbundle.getString(name);
		int fonttype = Font.PLAIN;
		if (fontType.equalsIgnoreCase("BOLD"))
			fonttype = Font.BOLD;
		else if (fontType.equalsIgnoreCase("ITALIC"))
			fonttype = Font.ITALIC;
		else if (fontType.equalsIgnoreCase("PLAIN"))
			fonttype = Font.PLAIN;
		else if (fontType.equalsIgnoreCase("BOLDITALIC"))
			fonttype = Font.BOLD | Font.ITALIC;
		return fonttype;
	}

	/**
	 * Takes the text after the first '?' (or the whole string), URL-decodes it and finds key in
	 * the upper-cased text, so key must be given in upper case. The value runs to the next '&'; a
	 * missing key or empty value gives null. For example, a?x=1&COURSEINFO=/ci/&y=2 gives /ci/.
	 */
	protected String getParamFromQuery(String searchString, String key)
	{
		String paramValue = null;
		String querty;
		int index;
		
		int indqmark = searchString.indexOf("?");
		if (indqmark >= 0)
			querty = searchString.substring(indqmark + 1);
		else		
			querty = searchString;
		if (querty != null && querty.length() > 0)
		{
			querty = SimUtils.urlDecode(querty);
			index = querty.toUpperCase(Locale.ENGLISH).indexOf(key);
			if (index >= 0)
			{
				paramValue = querty.substring(index + key.length());
				if (paramValue.length() > 0)
				{
					index = paramValue.indexOf("&");
					if (index >= 0)
						paramValue = paramValue.substring(0,index);
				} 
				else
					paramValue = null;
					
			}				
		}
		return paramValue;
	}
	
	/**
	 * The COURSEINFO location comes from docBaseURL or else the searchString parameter. A value
	 * ending in .properties is loaded as is, with simcourseinfo.properties in its directory as
	 * fallback. Any other value is treated as a directory, where <cbtlaunch>.properties is tried
	 * before simcourseinfo.properties. Without COURSEINFO, the same two names are tried in
	 * getDefaultCourseInfoDir.
	 */
	protected void loadSkinProperties() {
		final String COURSEINFO_KEY = "COURSEINFO=";
		final String CBT_LAUNCH_KEY = "CBTLAUNCH=";
		final int SEG_SEPARATORS_LENGTH = 16;
		String searchString;
		String cbtlaunch;
		String courseInfoValue;
		String codeBaseWithoutTest;
		
		searchString = getParameter("searchString");
		cbtlaunch = getParamFromQuery(searchString, CBT_LAUNCH_KEY);	
		if (cbtlaunch != null && cbtlaunch.length() >= SEG_SEPARATORS_LENGTH) {
			cbtlaunch = cbtlaunch.substring(0, cbtlaunch.length() - SEG_SEPARATORS_LENGTH);
		}		
		try {
			if (SPProperties.getProps().isEnabled("DEBUG"))
			{
				System.out.println("PlayerContext.initCourseInfo(): docBase = "+docBaseURL.toString());
				System.out.println("PlayerContext.initCourseInfo(): srch   = "+searchString);			
			}
			
			courseInfoValue = getParamFromQuery(docBaseURL.toString(), COURSEINFO_KEY);
			if (courseInfoValue == null)
				courseInfoValue = getParamFromQuery(searchString, COURSEINFO_KEY);
			
			if (courseInfoValue != null) {
				
				if (courseInfoValue.endsWith(".properties")) {
					if (!loadCourseInfo(courseInfoValue)) {
						codeBaseWithoutTest = courseInfoValue.substring(0, courseInfoValue.lastIndexOf("/"));	
						loadCourseInfo(codeBaseWithoutTest + "/" + "simcourseinfo.properties");
					}
				} else {														
					if (!(courseInfoValue.endsWith ("/"))) {
						courseInfoValue += "/";
					}
					System.out.println("calling loadcourseinfo");
					if (!loadCourseInfo(courseInfoValue + cbtlaunch + ".properties")) {
						loadCourseInfo(courseInfoValue + "simcourseinfo.properties");
					}
				}	
			} else {
				courseInfoValue = getDefaultCourseInfoDir();				
				if (!loadCourseInfo(courseInfoValue + cbtlaunch + ".properties")) {
					loadCourseInfo(courseInfoValue + "simcourseinfo.properties");
				}				
			}			
		} catch (Exception e){
			e.printStackTrace(System.out);
		}	
	}
	
	/**
	 * Expects the code base to end in '/': it drops the last character, cuts after the new last
	 * '/' and appends CourseInfo/, so /a/course/player/ gives /a/course/CourseInfo/.
	 */
	protected String getDefaultCourseInfoDir()	{
		String courseInfoPath;
		String courseInfoDir;
		String noTestLink;
		String courseInfoDirName;
		String parent;
		
		courseInfoPath = getCodeBase().toString();
		courseInfoPath = courseInfoPath.replace('\\','/');
		noTestLink = courseInfoPath.substring(0, courseInfoPath.length() - 1);
		parent = noTestLink.substring(0, noTestLink.lastIndexOf("/") + 1);
		courseInfoDirName = "CourseInfo/";
		courseInfoDir = parent + courseInfoDirName;					
		System.out.println("Course Info Path: " + courseInfoDir);
		return courseInfoDir;
	}
	
	/**
	 * Returns true only when the file was read into SPProperties. Names without an http:, https:
	 * or file: prefix get a leading '/' and the document base's protocol and host. Any
	 * IOException, including a malformed URL, returns false so the caller can try its fallback
	 * name.
	 */
	protected boolean loadCourseInfo(String dirName)
	{
		// convert relative name to absolute URL
		String urlName = dirName;
		try
		{
			if (!(urlName.toLowerCase().startsWith("http:") || (urlName.toLowerCase().startsWith("file:")) || (urlName.toLowerCase().startsWith("https:")) ))
			{
				if (!urlName.startsWith("/"))
					urlName = "/" + urlName;
				urlName = getDocumentBase().getProtocol() + "://" + getDocumentBase().getHost() + urlName;
			}			
			URL url = new URL(urlName);
			URLConnection conn = Authorizer.getInstance().getConnection(url);
			InputStream in = conn.getInputStream();
			try
			{
				SPProperties.getProps().load(in);
			}
			finally
			{
				in.close();
			}
			String searchString = getParameter("searchString");
			// the results relay is not used for SCORM launches
			if (isScmLms(searchString))
				SPProperties.getProps().remove("LMS_RESULTS_RELAY");
			SPProperties.getProps().list(System.out);
		}
		catch (IOException e)
		{
			if (SPProperties.getProps().isEnabled("DEBUG"))
				System.out.println("SimAppletContext.loadCourseInfo(): " + urlName + " not found");
			return false;
		}
		return true;
	}
	
	/**
	 * Supplied by the concrete context; getDocumentBase, getCodeBase and getParameter feed all the
	 * URL parsing above.
	 */
	abstract public URL getDocumentBase();
	
	abstract public URL getCodeBase();
	
	abstract public Image getImage(String directory);
	
	abstract public Image getImage(URL url);
	
	abstract public String getParameter(String name);

	abstract public void showDocument(URL url, String target);
	
	abstract public void showDocument(URL url);

	abstract public Container getContainer();
	
	abstract public void loadResults();
	
	abstract public void exit();
	
	abstract public boolean isSignedApplet();	
	
	public void showMessage(String message) {
		JOptionPane.showMessageDialog(getContainer(), message);		
		return; 
	}
}
