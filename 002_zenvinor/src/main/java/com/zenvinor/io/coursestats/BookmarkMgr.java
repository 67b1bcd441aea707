package com.zenvinor.io.coursestats;

import com.zenvinor.awt.PlayerDialog;
import com.zenvinor.io.course.Bookmark;
import com.zenvinor.player.PlayerAiccErrorHandler;
import com.zenvinor.player.PlayerAppletContext;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.AiccPoster;
import com.zenvinor.util.Authorizer;
import com.zenvinor.util.SSProperties;
import com.zenvinor.util.Utils;
import com.zenvinor.util.VmInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

//===============================================================
//  Bookmark Manager - get bookmarks from LMS or cookie
//===============================================================
//
public class BookmarkMgr
{
    /**
     * LMSPresent picks the bookmark source in fetchData: the LMS when true, the page cookie when
     * false.
     */
    protected boolean   LMSPresent = false; // Assume no LMS present
    protected String sid_string = "";   // global so others can use it
    protected String cgi_string = "";
    protected URL url;
    protected String resultsRead = "";

    /**
     * The bookmark stays null when no usable bookmark is found.
     */
    protected Bookmark bookmark = null;
    protected volatile boolean loaded = false;
    protected Date startTime;

    protected WaitForPageLoadThread waitForPageLoadThread;

    //
    //===========================================================
    //  Constructor
    //===========================================================
    //
	public BookmarkMgr(URL url, String args)
	{
	    // The launch arguments decide whether an LMS launched the player. With null or empty
	    // arguments only url and startTime are set, and LMSPresent stays false.
	    this.url = url;
	    startTime = new Date(System.currentTimeMillis());

	    if (args == null || args.equals(""))
			return;

	    int uses_cbtlaunch = 0; // Found a CBTLAUNCH value?
	    int uses_sid = 0;  // Found a sid ?
	    int uses_url = 0;   // Found a URL?
	    String cbtlaunch_string = "";
	    String prefix = "";
	    String tmp_url = "";

		// If Hook mode enabled, then we are LMS compliant
        if ( SSProperties.getProps().isEnabled("USE_SCORM_API") ) 
        {
			// The SCORM API setting takes precedence over any AICC arguments, and sid_string and
			// cgi_string stay empty in this mode.
			LMSPresent = true;
			return;
		}

        String sslaunch_args = Utils.urlDecode(args);

        // See if there is an sid in the arguments
        // present in the sslaunch command from the LMS
        sid_string = Utils.getQueryParameter( sslaunch_args, "AICC_SID" );
        // AICC_URL is only read when AICC_SID is present, so a URL without a sid leaves cgi_string
        // empty.
        if( sid_string.length() != 0 )
        {
            uses_sid = 1;

          // Prefix the URL to the LMS with http if it has
          // neither an http nor an https protocol
          tmp_url = Utils.getQueryParameter(sslaunch_args, "AICC_URL");
          if( tmp_url.length() != 0 )
          {
            prefix = "";
            // A URL with no protocol or any protocol other than http or https gets
            // Utils.getHttpPrefix() in front of it.
            String protocol = Utils.getURLProtocol(tmp_url);
            if(!protocol.equalsIgnoreCase("http") &&
                !protocol.equalsIgnoreCase("https"))
                prefix = Utils.getHttpPrefix();

            cgi_string = prefix + tmp_url;

            // Found a URL
            uses_url = 1;
          }
        }

        // Check for a ZenviNor LMS CBTLAUNCH value
        cbtlaunch_string = Utils.getQueryParameter(sslaunch_args, "CBTLAUNCH");
        if( cbtlaunch_string.length() != 0 )
        {
            // Upper-casing with Locale.ENGLISH keeps the result the same whatever the default
            // locale is.
            uses_cbtlaunch = 1;

            // Convert to uppercase
            cbtlaunch_string =
                            cbtlaunch_string.toUpperCase(Locale.ENGLISH);
        }

    // If this applet is using a real LMS then it:
    // 1. Passes a remote URL http://xxx
    // 2. Passes sid=uuuuu
    // 3. Passes CBTLAUNCH=uuuuuu
    // If any of these are missing the player is NOT running in a real LMS
    // So - assume that the player needs to run from a cookie

        // If we have a URL & sid & CBTLAUNCH then we're in an LMS
        if( uses_url == 1 && uses_sid == 1 && uses_cbtlaunch == 1 )
        {
            LMSPresent = true;

          if( SSProperties.getProps().lmsVendorIs("ZENVINOR"))
          {
            // For the ZENVINOR vendor the session id becomes sid + "-" + CBTLAUNCH, so "abc" and
            // "X1" give "abc-X1". A sid that already ends in "-" gets no second dash, and later
            // AICC commands send this combined id.
            if( !sid_string.endsWith("-"))
                sid_string = sid_string + "-";

            // Add the cbtlaunch string onto the end of sid_string
            sid_string = sid_string + cbtlaunch_string;
            PlayerContext.getInstance().sessionID = sid_string;
          }
        }
	}

    //
    //===========================================================
    // isLMSPresent() -
    //
    // True when the player was launched by an LMS, either through
    // the SCORM API or with AICC sid, URL and CBTLAUNCH arguments.
    //===========================================================
    //
	public boolean isLMSPresent()
	{
		return LMSPresent;
	}

    //
    //===========================================================
    // run - fetch the bookmark and set the last visited page
    //===========================================================
    //
	public void run()
	{
		// The bookmark is fetched first, then a topic or lesson launch can override it. loaded is
		// set last, so waitForLoad returns only after both steps.
		fetchData();

		// look for bookmark and set last visited bookmark
		if (bookmark != null)
		  PlayerAppletContext.getInstance().setLastVisitedPage(bookmark);

		// parms passed for topic or lesson launch override bookmark
		if (PlayerAppletContext.getInstance().isTopicLaunch()||PlayerAppletContext.getInstance().isLessonLaunch() )
		{
		  bookmark = PlayerAppletContext.getInstance().ssBookmark;
		  PlayerAppletContext.getInstance().setLastVisitedPage(bookmark);
		}

		loaded = true;
	}

    //
    //===========================================================
    //  Retrieve/parse bookmark
    //===========================================================
    //
	public void fetchData()
	{
	    // On every path where nothing usable is read, fullSec stays null and the bookmark keeps
	    // its current value.
	    String fullSec = null;

	    // Get original bookmark
	    if (LMSPresent)
	    {
			// Hook behavior
            if ( SSProperties.getProps().isEnabled("USE_SCORM_API") ) 
            {
		    	TransportSCORM scorm =  TransportSCORM.getInstance();
		    	try
		    	{
					// Retrieve bookmark from LMS object
					fullSec = scorm.getValue("cmi.core.lesson_location");
				}
				catch(SCORMException e)
				{
					// After a SCORM error fullSec stays null, so no bookmark is set.
					System.out.println ("BookmarkMgr.run(): SCORMException occurred.");
					System.out.println (e.getMessage());
	        	}
	        }
            else // Normal LMS behavior
            {
	            String version = SSProperties.getProps().getAiccVersion();
	            String sid = "session_id=";
	            String cmd = "command=getparam";
	            String ver = "version=";

	            // resultsRead keeps the whole getparam response for getInitialResults.
	            resultsRead = sendAiccCMD(cmd+"&"+ver+version+"&"+sid+sid_string+"&aicc_data=");

	            // Find last instance of Lesson_Location
	            int index = resultsRead.toUpperCase(Locale.ENGLISH).lastIndexOf("LESSON_LOCATION=");
	            if (index > -1)
	            {
		            StringTokenizer st = new StringTokenizer(resultsRead.substring(index), "\r\n");
		            String tmp = st.nextToken();

		            // Skip over Lesson_Location= part (but keep course identifier)
		            fullSec = tmp.substring(tmp.lastIndexOf("=")+1);
	            }
	        }
	    }
	    else
	    {
	        // stand alone
	        resultsRead = PlayerAppletContext.getInstance().getCookieString();

	        if (resultsRead != null)
	        {
	            // The cookie fields are separated by '@', and empty fields are skipped by
	            // StringTokenizer. The third field without its first character is appended to the
	            // course name.
	            StringTokenizer st = new StringTokenizer(resultsRead, "@");

	            // Must be at least three tokens
	            if (st.countTokens() >= 3)
	            {
	              // skip over other two tokens (status & Path)
	              st.nextToken();
	              st.nextToken();

		          // fullSec is the course name followed by the bookmark
	              fullSec = PlayerAppletContext.getInstance().getCourseName() + st.nextToken().substring(1);
	            }
	            else if (SSProperties.getProps().isEnabled("DEBUG"))
	                System.out.println("BookmarkMgr.run(): Ran out of tokens while parsing cookieString in resultsRead = " + resultsRead);
	        }
	    }

	    // Cookie can be null
	    if(fullSec != null)
	    {
	        // A trimmed value of "" or "0" means there is no bookmark.
	        String bookmark_str = fullSec.trim();

	        // Ignore an empty bookmark or one equal to 0
	        if ( !bookmark_str.equals("") && !bookmark_str.equals("0") )
	            bookmark = new Bookmark(bookmark_str);
	    }
	}

    //
    //===========================================================
    // sendAiccCMD - post a command to the LMS
    //===========================================================
    //
	protected String sendAiccCMD(String cmd_msg)
	{
	    AiccPoster aic = null;
		String aicc_url;
		URL url2;
		String hostName;

		// Check for pass through mode
		String relayHost = SSProperties.getProps().getProperty("LMS_RESULTS_RELAY");

		if ((relayHost != null) && !relayHost.equals("")) {
			//  Use local hostname for applet
			hostName = url.getHost();
			// In an applet, the document base host replaces the host of the code URL.
			if ( PlayerContext.getInstance().isApplet ) {
				//  Use applet hostname
				hostName = PlayerContext.getInstance().getPlayerApplet().getDocumentBase().getHost();
			}
			aicc_url = url.getProtocol() + "://" + hostName + relayHost;
			cmd_msg = "aicc_url=" + cgi_string + "&" + cmd_msg;
		}
		else {
			// direct mode
			aicc_url = cgi_string;
		}

		try {
		   url2 = new URL( aicc_url );
		} catch(MalformedURLException e) {
		   System.out.println("TransportHTTP.sendAiccCMD(): Error: Bad URL to LMS");
 		   e.printStackTrace();
		   // A bad URL returns an empty response, which fetchData reads as having no bookmark.
		   return("");
	    }
		Authorizer authorizer = Authorizer.getInstance();

	    PlayerAiccErrorHandler errorHandler = null;
	    // The LMS error dialog is used only when LMS_ERROR_DIALOG is enabled. Otherwise the poster
	    // gets a null handler.
	    if((SSProperties.getProps().isEnabled("LMS_ERROR_DIALOG")))
	      errorHandler = new PlayerAiccErrorHandler();

	    aic = new AiccPoster( authorizer, url2, 1, errorHandler);
		String resultsString = aic.sendAiccCmd(cmd_msg);
		return(resultsString);
	}


    //
    //===========================================================
    // waitForLoad - block until the bookmark has been loaded
    //===========================================================
    //
	public void waitForLoad()
	{
		// Primitive synchronization
		while (!loaded)
		{
			// This polls every 200 ms with no time limit, and only run() ends the wait by setting
			// loaded.
			try { Thread.sleep(200); }
			catch (InterruptedException e){}
		}
	    // When DEMO_MODE_INTERVAL is positive and a bookmark exists, a message is shown and the
	    // player exits.
	    if ( bookmark != null && ( SSProperties.getProps().getIntProp("DEMO_MODE_INTERVAL") > 0 )
	    )
	    {
            PlayerDialog.displayInfoMsg(PlayerContext.getInstance().resbundle.getString("M_DemoCompleted"));
	        PlayerContext.getInstance().exit(false, false);
	    }

	}

    //
    //===========================================================
    // waitForPageLoad - wait until the page (and its cookies) is loaded
    //===========================================================
    //
    public void waitForPageLoad()
	{
        // Only the cookie path needs the page to be loaded.
        if(!LMSPresent)
        {
            // The count is in 500 ms ticks, so twice HTTP_TIMEOUT_SECS ticks matches that many
            // seconds. For example, 30 s gives 60 ticks.
            int timeout = SSProperties.getProps().getIntProp("HTTP_TIMEOUT_SECS") * 2;
        	PlayerAppletContext pContext = 	(PlayerAppletContext) PlayerAppletContext.getInstance();
	        //
	        // An applet in a newer VM waits for the page loaded event in a
	        // separate thread, which then fetches the bookmark.
	        //
			if (!VmInfo.JVM1_1 && PlayerAppletContext.isApplet)
			{
			    // Here the thread calls run() itself after waiting. On the other branch this
			    // method does not fetch the bookmark.
			    waitForPageLoadThread =
			        new WaitForPageLoadThread(pContext, this, timeout);
			    waitForPageLoadThread.start();
			}
			else
			{
		        // Otherwise wait here until the page is loaded or the timeout runs out
			    while (!pContext.pageLoaded)
			    {
			        try { Thread.sleep(500); } catch (InterruptedException e){}

			        // A count of zero or less never reaches 0 here, so the wait then ends only
			        // when the page loads.
			        if( --timeout == 0 )
			        {
			            System.out.println("BookmarkMgr.waitForPageLoad(): Timed out waiting for cookie results");
			            break;
			        }
			    }
			}
        }
	}


    //
    //===========================================================
    //  Memory management
    //===========================================================
    //
	public void freeResources()
	{
	    if ( waitForPageLoadThread != null )
	    {
	        if ( waitForPageLoadThread.isAlive() )
	        {
	          waitForPageLoadThread.stop(); // stops the thread even if run() hasn't fired
	        }
	        // Clearing the reference lets a later waitForPageLoad start a fresh thread.
	        waitForPageLoadThread = null;
	    }
	}

    //
    //===========================================================
    //  Data access methods
    //===========================================================
    //
	public boolean isLoaded() { return loaded; }
	public Bookmark getBookmark() { return bookmark; }
	public void setBookmark(Bookmark bm) { bookmark = bm; }
	public Date    getStartTime() { return startTime; }
	public String getInitialResults() { return resultsRead; }
	public String getAiccSid() { return sid_string; }
	public String getAiccUrl() { return cgi_string; }


    //
    //===========================================================
    //  WaitForPageLoadThread
    //===========================================================
    //
    static class WaitForPageLoadThread extends Thread
    {
        PlayerAppletContext pContext;
        BookmarkMgr bookmarkMgr;
        int timeout = 0;

        public WaitForPageLoadThread(PlayerAppletContext pContext, BookmarkMgr bookmarkMgr, int timeout)
        {
            this.pContext = pContext;
            this.bookmarkMgr = bookmarkMgr;
            this.timeout = timeout;
        }

        public void run()
        {
            while(!pContext.pageLoaded){
                try { sleep(500); } catch (InterruptedException e){}
                if(--timeout == 0)
                {
                    System.out.println("BookmarkMgr.waitForPageLoad(): Timed out waiting for cookie results");
                    break;
                }
            }
            // run() is called after a timeout as well, so the cookie is read whether or not the
            // page finished loading.
            bookmarkMgr.run();
        }
    }

} // BookmarkMgr
