package com.zenvinor.player;

import com.zenvinor.awt.BufferPanel;
import com.zenvinor.awt.PlayerDialog;
import com.zenvinor.awt.ReflectivePage;
import com.zenvinor.io.course.Bookmark;
import com.zenvinor.io.course.Course;
import com.zenvinor.io.coursestats.BookmarkMgr;
import com.zenvinor.io.coursestats.ResultsMgr;
import com.zenvinor.io.coursestats.TransportCookie;
import com.zenvinor.util.LocatorID;
import com.zenvinor.util.SSProperties;
import com.zenvinor.util.VmInfo;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Class implements methods to interact with player content
 * @see PlayerContext
 */

public class PlayerAppletContext extends PlayerContext
{

    protected TransportCookie cTrans;
    protected String savedCookie = ""; 
    public boolean pageLoaded;
    private volatile boolean gotReflectiveReportResults;
	private String extraInfo = null;


    /**
     * Constructor.  This class should be gotten using getInstance().
     *
     */

	protected PlayerAppletContext(Applet anApplet)
	{
	    // initDocBase runs before any getDocumentBase() call below, which returns the docBaseURL
	    // field.
	    super(anApplet);

		initDocBase();

		assetBaseURL = getCodeBase();

		imageLoader = new StandardImageLoader();
		
		loadConfig(playerApplet.getDocumentBase(), getParameter("searchString"));

		initLocatorID();
		
		PlayerDialog.init(anApplet);
		// Runs after PlayerDialog.init and before the prompt, which reads SECTION_508_MODE and
		// shows a PlayerDialog.
		getSection508ModeParameter();
		promptFor508ModeSettings();


		graphicDescriptions = loadGraphicDescriptions(getDocumentBase());

		// If any of the three values fails to parse, all three fall back together, even the ones
		// that parsed before the failure.
		try
		{
		    width = Integer.parseInt(anApplet.getParameter("width"));
		    height = Integer.parseInt(anApplet.getParameter("height"));
		    browserVersion = Integer.parseInt(anApplet.getParameter("version"));
		}
		catch (NumberFormatException e)
		{
		    width = 772;
		    height = 522;
		    browserVersion = 4;
		}
		catch (NullPointerException e)
		{
		    width = 772;
		    height = 522;
		    browserVersion = 4;
		}

		SSProperties.getProps().put("RESOLUTION_8X6", "true");

	}

	/**
	 * set the 508 mode parameter from outside the applet, if parameter is not present, do nothing
 	 */
	public void getSection508ModeParameter() {
		// Absent leaves the property unchanged; any value other than "true", ignoring case, stores
		// "false".
		String sec508mode = getParameter("section508Mode");
		if (sec508mode != null) {
				SSProperties.getProps().put("SECTION_508_MODE", 
											(sec508mode.equalsIgnoreCase("true") ? "true" : "false"));
		}
	}

    protected String getDefaultCourseInfoDir() {
		
		String path = getCodeBase().toString().replace('\\','/');
		path = path.substring(0, path.length() -1); // remove the trailing slash 
		path = path.substring(0, path.lastIndexOf("/")+1);
		path += "CourseInfo/";
		return path;
    }


    protected void setAssetAccessFromSkin(String skinPrefix)
	{
	    try
			{
				// An empty skinPrefix throws StringIndexOutOfBoundsException here, outside the
				// catch. A leading slash keeps the code base's protocol, host and port but
				// replaces its path.
				if(skinPrefix.charAt(0) == '/')
				{
					assetBaseURL = new URL(getCodeBase().getProtocol(), getCodeBase().getHost(), 
						getCodeBase().getPort(), skinPrefix);
				}
				else
				{
					assetBaseURL = new URL(getCodeBase(), skinPrefix);
				}
			}
		    catch (MalformedURLException e)
			{
			    System.out.println("Exception in setAssetAccessFromSkin: "+e.toString());
			}

	    // Installed even when the URL above failed. Each call wraps the current loader, so the
	    // newest skin is tried first and earlier loaders act as fallbacks.
	    imageLoader = new SkinImageLoader(skinPrefix, imageLoader);

	}
    
    protected void initLocatorID(){
		// Need to look at several places to find code2lang.properties file
		// 1. The directory above the code base
		// 2. The code base itself
		// 3. Two directories above the code base
		String orgCodeBase = playerApplet.getCodeBase().toString();		
		
		String fileCB = orgCodeBase + "code2lang.properties";
		
		String parentPath = orgCodeBase.substring(0, orgCodeBase.lastIndexOf("/", orgCodeBase.length() - 2));
		String secondaryPath = parentPath + "/code2lang.properties";

		String tertiaryPath = parentPath.substring(0, parentPath.lastIndexOf("/")+1);
		tertiaryPath += "code2lang.properties";

		// The first location that initializes LocatorID stops the search.
		if( !LocatorID.isInitialized ) initLocatorIDWithInputStream(secondaryPath);
		if( !LocatorID.isInitialized ) initLocatorIDWithInputStream(fileCB);
		if( !LocatorID.isInitialized ) initLocatorIDWithInputStream(tertiaryPath);
		if( !LocatorID.isInitialized ) System.out.println("LocatorID was NOT initialized");
    }

    /**
     * This method is used by the player to get the instance of PlayerAppletContext.
     *
     * @param anApplet PagePlayer that is running
     * @return PlayerAppletContext used by the player
     * @see PagePlayer
     */

    public static PlayerAppletContext getInstance(Applet anApplet)
    {
        // Later calls ignore the argument and return the first instance.
        if (context == null)
			context = new PlayerAppletContext(anApplet);

        return (PlayerAppletContext) context;
    }

    protected void promptFor508ModeSettings()
	{
		if (SSProperties.getProps().isEnabled("SECTION_508_MODE"))
			new PlayerDialog(playerApplet, resbundle.getString("M_508OptionsDialogTitle"), "",  3).show();
	}

	public String getExtraInfo(){
		return extraInfo;
	}

	public void setExtraInfo(String newExtraInfo){
		extraInfo = newExtraInfo;
	}

    /**
     * Load a bookmark
     *
     * @see PlayerContext#loadBookmark()
     */

	public void loadBookmark()
	{
	    String searchString = "";
		 if (! SSProperties.getProps().isEnabled("RESULTS_DISABLED"))
		 {
			 searchString = getParameter("searchString");
        
			 // In SCORM mode nothing is requested and BookmarkMgr gets the raw parameter. With
			 // RESULTS_DISABLED set it gets "". Otherwise, without AICC_SID, the GET_RESULTS page
			 // is loaded into HiddenFrame before BookmarkMgr waits for the page load.
			 if (SSProperties.getProps().isEnabled("USE_SCORM_API"))
			 {
				 //Do nothing, should be null.
			 }
			 else if (searchString == null || searchString.toUpperCase(Locale.ENGLISH).indexOf("AICC_SID") == -1)
			 {
				 try
				 {
					 showDocument(new URL(getDocumentBase(), (String)SSProperties.getProps().get("GET_RESULTS")), "HiddenFrame");
				 }		
				 catch (MalformedURLException e)
				 {
					 System.out.println("URL error trying to begin cookie load");
				 }
			 }
		 }
        bkMgr = new BookmarkMgr(getDocumentBase(), searchString);
        bkMgr.waitForPageLoad();
        if ( VmInfo.JVM1_1 || bkMgr.isLMSPresent() ) {
            bkMgr.run();
        }
	}
	
	public void waitForLoad() {

	}

    /**
     * Load the results
     *
     * @see PlayerContext#loadResults()
     */

    public void loadResults()
    {
		dynamicResultsMgr = ResultsMgr.getInstance();
		InputStream in = null;
        
		// This runs before the try; a missing searchString parameter is encoded as an empty
		// string. The AICC_SID test and the relative URL below both use the encoded form.
		String searchString = getParameter ("searchString");
		String results = URLEncoder.encode(searchString == null ? "" : searchString);
			
		try
	    {
			if (SSProperties.getProps().isEnabled("USE_SCORM_API") )
			{
				((ResultsMgr)dynamicResultsMgr).setStream(null,true);	
			}
			else if (results.toUpperCase(Locale.ENGLISH).indexOf("AICC_SID") != -1)
			{
				URL u = new URL(getDocumentBase(), results);		    
				((ResultsMgr)dynamicResultsMgr).setStream(u,true);
			}
			else
			{
				cTrans = (TransportCookie)((ResultsMgr)dynamicResultsMgr).setStream(null,false);
			}
		}
		catch (Exception e)
	    {
			// After any failure cTrans stays null, so getAllResults and cookieWritten would throw.
			System.out.println("Exception in loadResults: "+e.toString());
			cTrans = null;
		}
	    ((ResultsMgr)dynamicResultsMgr).setLastVisitedPage(lastVisited);

		// Hands every topic status to the results manager, then drops statusHash, so a second call
		// would fail at this loop. bkMgr must have been set by loadBookmark before the clock step
		// below.
		Enumeration e = statusHash.keys();
		for (Object loc,val; e.hasMoreElements();)
		{
			loc =  e.nextElement();
			val = statusHash.get(loc);
			((ResultsMgr)dynamicResultsMgr).setTopicStatus((Bookmark)loc,(Integer)val);			
		}

		statusHash = null;
		
	    ((ResultsMgr)dynamicResultsMgr).setClock(bkMgr.getStartTime());
	    bkMgr.freeResources(); // zero-out the arrays so they can be GC'ed
	    bkMgr = null;  // dereference for GC
	}

    /**
     * Save the results
     *
     * @see PlayerContext#sendResults()
     */

    public void sendResults()
    {
		if (dynamicResultsMgr == null)
		{
			// The return value is discarded; the catch below covers a results manager that is
			// still null.
			PlayerContext.getInstance().getResultsMgr();
		}
    	try
    	{
    	    ((ResultsMgr)dynamicResultsMgr).writeResults(true);
    	}
    	catch(NullPointerException npe)
    	{ // occurs when dynamicResultsMgr has not been set
    	}
    }

    /**
     * Get the Document Base
     *
     * @see PlayerContext#getDocumentBase()
     */

    public URL getDocumentBase()
    {
		return docBaseURL;
    }

    /**
     * Get the Code Base
     *
     * @see PlayerContext#getCodeBase()
     */

    public URL getCodeBase()
    {
	String temp = playerApplet.getCodeBase().toString();
	    URL url = null;

	    try
	    {
		url = new URL(temp);
	    }
	    catch (Exception e)
	    {
	    }

		return url;
    }

    /**
     * Get a parameter from the in applet parameter list
     *
     * @see PlayerContext#getParameter(String)
     */

    public String getParameter(String param)
    {
		return playerApplet.getParameter(param);
    }

    /**
     * Show a document in a given frame
     *
     * @see PlayerContext#showDocument(URL, String)
     */

    public void showDocument(URL url, String target)
    {
	    ((Applet) playerApplet).getAppletContext().showDocument(url, target);
    }

    /**
     * Get the container
     *
     * @see PlayerContext#getContainer()
     */

    public Container getContainer()
    {
	    return playerApplet;
    }

    /**
     * Show a message to the user
     *
     * @see PlayerContext#showMessage(String)
     */
	
    public void showMessage(String msg)
    {
		PlayerDialog.displayInfoMsg(msg);
    }

    /**
     * Open a help screen using the system browser
     *
     * @see PlayerContext#showHelp()
     */
	
    public void showHelp()
    {
		try
		{
	    	if(SSProperties.getProps().isScreenReaderEnabled())
				((Applet) playerApplet).getAppletContext().showDocument(new URL(getCodeBase(), "assets/help_508/start.htm"), "Help");    	
			else
				((Applet) playerApplet).getAppletContext().showDocument(new URL(getCodeBase(), "assets/help/start.htm"), "Help");
		}
		catch (MalformedURLException e)
		{
		}
    }
    
	/**
	 * Returns "" when the link cannot form a URL.
	 */
	public String getNASBAInformationLink() 
	{
		String
		    returnVal = "";
		try
		{
			if (SSProperties.getProps().isScreenReaderEnabled())
			{
				returnVal = new URL(getCodeBase(), PlayerContext.resbundle.getString("M_TransitNASBA508Link")).toString();
			}	
			else
			{
				returnVal = new URL(getCodeBase(), PlayerContext.resbundle.getString("M_TransitNASBALink")).toString();
			}
		}
		catch (MalformedURLException e)
		{
		}
	    return returnVal;
	}   

    /**
     * Show the course references
     *
     * @see PlayerContext#showReferences()
     */
	
    public void showReferences()
    {
		try
		{
			((Applet) playerApplet).getAppletContext().showDocument(new URL(getDocumentBase(), "output/html/ref.htm"), "References");
		}
		catch (MalformedURLException e)
		{
		}
    }
    

    /**
     * Show the course job aids
     *
     * @see PlayerContext#showJobaids()
     */

    public void showJobaids()
    {
		try
		{
			((Applet) playerApplet).getAppletContext().showDocument(new URL(getDocumentBase(), "output/html/jobaids.htm"), "Job Aids");
		}
		catch (MalformedURLException e)
		{
		}
    }


    /**
     * Shows SkillBriefs
     *
     * @see PlayerContext#showSkillBriefs()
     */

    public void showSkillBriefs()
    {
	try
	{
		if (isCourseFilePresent("output/html/skillbriefs.htm")) 
		{
			((Applet)playerApplet).getAppletContext().showDocument(new URL(getDocumentBase(), "output/html/skillbriefs.htm"), "SkillBriefs");
		}
		else
		{
			((Applet)playerApplet).getAppletContext().showDocument(new URL(getCodeBase(), "assets/skillbriefs.htm"), "SkillBriefs");
		}
	}
	catch (MalformedURLException e)
	{
	}
    }

	/**
	 * Any exception while opening counts as absent.
	 */
	public boolean isCourseFilePresent(String file) {
		try {
			new URL(getDocumentBase(), file).openStream().close();
			return true;
		} catch (Exception fnfex) {
			return false;
		}
	}


    /**
     * Does nothing in the applet context.
     *
     */
	
	public void print(Object theme)
	{ 
	}


    /**
     * Prints Results
     *
     */
	
	public void print()
	{
		try
		{
			URL codeB = new URL(getCodeBase(), "");
			((Applet)playerApplet).getAppletContext().showDocument(new URL(codeB, "assets/scores.htm"),"HiddenFrame");
		}
		catch(Exception e)
		{
			System.out.println("assets/scores.htm is not in " + getCodeBase());
		}

	}


    /**
     * Prints Reflective Results
     *
     */
	
	public boolean checkForReflectivePageText(boolean checkForReflectiveText)
	{				
		// Returns true only when the report page was shown, so that exit() waits for
		// gotReflectiveReportText or the timeout; false when the flag is false, no reflective page
		// has entries, or the user declines. An exception also returns true.
		if (!checkForReflectiveText || ReflectivePage.getPagesWithEntries().isEmpty())
		{

			return false;
		}
		try
		{
			if (ReflectivePage.getPagesWithEntries().isEmpty() == false)
			{
				PlayerDialog pd = new PlayerDialog(playerApplet, "Reflective Report", PlayerContext.resbundle.getString("M_PrintReflective"), 2);
				pd.show();
				if (!pd.getResult())
				{
					return false;
				}
				
				URL codeB = new URL(getCodeBase(), "");
		        ((Applet)playerApplet).getAppletContext().showDocument(new URL(codeB, "assets/reflectresults.htm"),"HiddenFrame");				
			}
		}
        catch(Exception e)
        {
           System.out.println("assets/reflectresults.htm is not in " + getCodeBase());
        }
        return true;
	}
	
	public String getPrintableText()
	{
		String mastery = PlayerContext.resbundle.getString("M_Mastery");
		String preassess = PlayerContext.resbundle.getString("M_Preassess");

		String results = PlayerContext.resbundle.getString("M_Results");
		String high = PlayerContext.resbundle.getString("M_High");
		String current = PlayerContext.resbundle.getString("M_Current");
		String nl = "\r\n";
		
		Course course = (Course)PlayerContext.getInstance().getCourseObject();
		if (course == null)
		{
			System.out.println("Course object in PlayerContext was null");
			return "";
		}
		
		StringBuffer a = new StringBuffer();
		a.append("<BR><BR><TABLE border>"+nl+"<CAPTION><H3>"+nl+course.getName()+" ("+
		course.getCourseid()+")"+nl+"</H3> </caption>"+nl);
				
		a.append("<TH>"+nl+"</TH>"+nl+"<TH rowspan=2>"+preassess+"<BR>"+results+"</TH>"+nl+"<TH colspan=2 align=right>"+
		mastery+" "+results+"</TH>"+nl+"<TR>"+nl+"<TD></TD>"+"<TD valign=bottom><H4>"+high+"</H4> </TD>"+nl+
		"<TD valign=bottom><H4>"+current+"</H4></TD>"+"</TR>"+nl);
		
		
		// Index 0 of lessons is not listed.
		for (int i = 1; i < course.lessons.length; i++)
		{
			a.append("<TD>"+course.lessons[i].getName()+"</TD>"+nl);
			a.append(getScoreTag(course.lessons[i].getPreAssessScore())+nl);    
			a.append(getScoreTag(course.lessons[i].getBestMasteryScore())+nl);    
			a.append(getScoreTag(course.lessons[i].getLastMasteryScore())+nl);    
			a.append("</TR>");
		}
		
		a.append("</TABLE>"+nl+"<BR>"+"<BR>"+nl+"<BR><H4>"+PlayerContext.resbundle.getString("M_PrintMessage")+"</H4>");
		
		return a.toString();
	}
	
	private String getScoreTag(double score)
	{
		String s = "<TD align=center>";
			// A negative score prints "---"; others round half up, so 72.5 prints 73 and 72.4
			// prints 72.
			if (score < 0.0)
	        {
	            s += "---</TD>";
	        }
	        else
	        {
	        	s += (int)(score + .5)+"</TD>";
	        }
		return s;
	}


    /**
     * Method that is called when the reflectresults.htm page is finished loading, so that the exit() method can
     * finish up it's work
     *
     */
	
	public void gotReflectiveReportText()
	{
		gotReflectiveReportResults = true;
	}

    /**
     * Exit the course
     *
     * @see PlayerContext#exit()
     */

    public void exit()
    {
		exit(true);
    }

    /**
     * Exit the course
     *
     * @see PlayerContext#exit(boolean)
     */

    public void exit(boolean askPerm)
    {
		exit(askPerm, true);
    }


    /**
     * Exit the course
     *
     * @see PlayerContext#exit(boolean, boolean)
     */
    public void exit(boolean askPerm, boolean saveScore)
    {
	    PlayerDialog pd;
	    URL url = null;
	
		// saveScore only makes sure a results manager is fetched. Results are written only on the
		// askPerm path below.
		if (saveScore && dynamicResultsMgr == null) {
			PlayerContext.getInstance().getResultsMgr();
		}
	
		if (askPerm) {
			if(SSProperties.getProps().isScreenReaderEnabled())
				BufferPanel.EXIT = true;
			pd = new PlayerDialog(playerApplet, "Player Exit", PlayerContext.resbundle.getString("M_ExitMsg"), 2);
			pd.show();
			// A declined exit clears the screen-reader exit flag and returns before any exit page
			// is requested.
			if (!pd.getResult()) {
				BufferPanel.EXIT = false;
				pd.getParent().repaint();
				return;
			}
			exitWait = true;
			((ResultsMgr) dynamicResultsMgr).writeResults(true);
		}
	
		// where do we send the exit string, app base or docBase?
		String baseString = (String) SSProperties.getProps().get("EXIT_BASE");
	
		String url_Loc = (String) SSProperties.getProps().get("EXIT_NP_HTML");
		try {
			// Only an EXIT_BASE of "docbase", in any case, resolves against the document base.
			// Null or any other value uses the code base. A malformed URL leaves url null for
			// showDocument.
			if (baseString == null) {
				url = new URL(getCodeBase(), url_Loc);
			} else if (baseString.equalsIgnoreCase("docbase")) {
				url = new URL(getDocumentBase(), url_Loc);
			} else {
				url = new URL(getCodeBase(), url_Loc);
			}
		} catch (MalformedURLException e) {
			System.out.println("error: " + e);
		}
	
		//check if any results for reflective pages were found.  If so exit with dialog message
		if(checkForReflectivePageText(askPerm) == true)	{
			// The limit counts half-second sleeps, so the seconds value is doubled; with
			// HTTP_TIMEOUT_SECS of 30 the loop allows 60 decrements and at most 61 sleeps, about
			// 30.5 seconds.
			int timeout = SSProperties.getProps().getIntProp("HTTP_TIMEOUT_SECS") * 2; // multiply to account for sleep time in loop
			gotReflectiveReportResults = false;
			while(gotReflectiveReportResults == false) {
				try {
					Thread.sleep(500); // half second timeout
				} catch (InterruptedException flagNotSet) {
				}
				if (timeout <= 0) {
					break;
				}
				timeout--;
			}
		}
		((Applet)playerApplet).getAppletContext().showDocument(url, "HiddenFrame");
    }
    
 
    private class StandardImageLoader implements ImageLoader
    {
       	public Image getImage(String name)
		{
	    	// For file document bases the bytes come from the PagePlayer class resources. Without
	    	// that resource it uses the plain code-base image, and any exception yields null.
	    	if( getDocumentBase().getProtocol().equals("file")) 
	    	{
				byte[] buf;
				InputStream inputStream;
		
				// Slurp the whole image from JAR file or locally, for local file support in an unsigned applet.
				try {
					Class pagePlayer = Class.forName("com.zenvinor.player.PagePlayer");
					String resourcePath = "/" + getCodeBase() + name;
					inputStream = pagePlayer.getResourceAsStream(resourcePath);
					if( inputStream == null){
						if( SSProperties.getProps().isEnabled("DEBUG")) {
							System.err.println( "Can't get archived image, using the non-archived version: " + name );
						}
						return playerApplet.getImage(getCodeBase(), name);
					}
					else {
						buf = new byte[inputStream.available ()];
						inputStream.read(buf);
						inputStream.close();
					}
				}
				catch( Exception e) {
					System.out.println("Exception in Resource loading");
					return null;
				}
		
				return Toolkit.getDefaultToolkit().createImage(buf); //for offline
	    	}

			return playerApplet.getImage(getCodeBase(), name);
	}

	public Image getImage(URL location)
	{
	    return playerApplet.getImage(location);
	}
    }

    private class SkinImageLoader implements ImageLoader
    {
		private String skinPrefix;
		private ImageLoader baseLoader;
		
		public SkinImageLoader(String pSkinPrefix, ImageLoader pBaseLoader)
		{
		    skinPrefix = pSkinPrefix;
		    baseLoader = pBaseLoader;
		}

		/**
		 * Tries the skinned image first; a null image or an IOException falls back to the wrapped
		 * loader.
		 */
		public Image getImage(String name)
		{
			Image image = null;

			try
			{
				image = imageFromURLConnection(
						new URL(getCodeBase(),skinPrefix + name).openConnection());
			}
			catch(MalformedURLException e)
			{
				System.out.println("PlayerAppletContext.SkinImageLoader.getImage(): Bad image URL - "+e);
			}
			catch (IOException e)
			{
			}

			if(image == null)
			{
				image = baseLoader.getImage(name);
			}

			return image;
		}

		public Image getImage(URL location)
		{
			return baseLoader.getImage(location);
		}
    }


    /**
     * URLEncoder writes spaces as '+' and a literal plus as "%2B", so only spaces change; "a b+c"
     * becomes "a+b%2Bc" and then "a%20b%2Bc".
     */
    private String encode(String s)
    {
		StringBuffer sb = new StringBuffer();
		char arr[] = URLEncoder.encode(s).toCharArray();
		for (int i = 0; i < arr.length; i++)
		{
			if (arr[i] == '+')
			{
				sb.append("%20");
			}
			else
			{
				sb.append(arr[i]);
			}
		}
		return sb.toString();
    }

    public void setAllResults(String str)
    {
		savedCookie = str;
		pageLoaded = true;
    }

    /**
     * Clears pageLoaded and returns the last string given to setAllResults, or "" before any.
     */
    public String getCookieString()
    {
		pageLoaded = false;
		return savedCookie;
    }

    public String getAllResults()
    {
		// cTrans is set only on loadResults' cookie branch; otherwise this throws.
		return cTrans.getAllResults();
    }

    public void cookieWritten()
    {
		cTrans.cookieWritten();
    }

    private void initDocBase()
    {
	    String searchString = getParameter ("searchString");

		// An empty searchString is passed on as null.
		if (searchString == null || searchString.length() == 0)
		{
			initCourseURL(playerApplet.getDocumentBase(), null);
		}
		else
		{
			initCourseURL(playerApplet.getDocumentBase(), searchString);
		}
	}
	protected String locateCourseDir(String base, String courseDir)
	{
		String courseBase = "";
		int endins = base.lastIndexOf("/");
		if( base.endsWith("player/") ) {
			// base is already the player directory
			courseBase = base.substring( 0, endins + 1 );
			courseBase += courseDir + "/";
		}
		else {
			// go up one directory and into the player directory
			endins = base.substring(0, endins).lastIndexOf("/");
			courseBase = base.substring(0, endins + 1 );
			courseBase += "player/" + courseDir + "/";
		}
		return courseBase;
	}

}
