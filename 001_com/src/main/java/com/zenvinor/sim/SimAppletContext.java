package com.zenvinor.sim;

import com.zenvinor.awt.MenuView;
import com.zenvinor.io.coursestats.SimBookmarkMgr;
import com.zenvinor.io.coursestats.SimResultsMgr;
import com.zenvinor.sim.util.SPProperties;
import com.zenvinor.sim.util.SimBookmark;
import com.zenvinor.util.JS;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * <p>This class acts as a wrapper around the SimPlayer applet.  It allows the
 *    same Player code to reside in both Applet and Application environments.</p>
 * <p>Used to view simulations delivered across the Web. This class is in charge of:
 *   <ul>
 *    <li>parsing applet parameter's passed in through from the HTML page</li>
 *     <li>invoking Bookmark check to determine where to start user in course</li>
 *     <li>invoking loading of any user results</li>
 *   </ul>
 * </p>
 */

public class SimAppletContext extends SimContext
{

   protected SimAppletContext(Applet simApplet)
   {
     // The constructor registers itself as the shared context, so static lookups see it even
     // before getInstance returns.
     super(simApplet);

     //  Set up the document base.
     initDocBase();

     //Set simcontext to appletContext so queries on the static method will return the linked instance.
     context=this;

     //  Load config params set in the Props file.
     //  Important - this depends on the document base first calculated before.
     loadConfig();

   }

   /**
    * The bookmark manager, its run and the results loading happen only on the first call; courseID
    * is refreshed on every call.
    */
   public SimBookmark loadBookmark()
   {
      String courseStr = "";
      String resumeStr = getParameter("searchString");
      if ( bkMgr == null )
      {
         //  Setup the bookmarking utility for handling the user's last position.
         bkMgr = new SimBookmarkMgr(getDocumentBase(),resumeStr);
         bkMgr.run();
	 // loadResults reads bkMgr's start time, so it must follow bkMgr creation.
	 loadResults();
      }

      SimContext.courseID = SimBookmarkMgr.getCourseID();
      return bkMgr.getBookmark();
   }

   public String getPreviewString()
   {
       if (this.bkMgr != null) {

	   // Returns null until loadBookmark has created the manager.
	   String qry = getParameter("searchString");
	   return qry == null ? null : SimBookmarkMgr.getPreviewString(qry.toLowerCase());

       }
       else return null;
   }




   /**
    * The first call fixes the instance; the applet passed on later calls is ignored.
    */
   public static SimAppletContext getInstance( Applet simApplet)
   {
	   // This routine is executed only once for an applet
	   if ( SimContext.context == null )
	   {
		   SimContext.context = new SimAppletContext(simApplet);
	   }
	   return (SimAppletContext)SimContext.context;
   }


   public void loadResults()
   {

          //  Setup the results utility for handling the user's results display and
      //  allow navigation between pages based on those results.
      dynamicResultsMgr = SimResultsMgr.getInstance();



      URL studentDataURL = null;
      try {

       String resultsStr = null;

       // The whole searchString is URL-encoded. Any exception here, including a missing parameter,
       // lands in the empty catch and leaves the stream unset.
       resultsStr = URLEncoder.encode(getParameter("searchString"));


	  /* SCORM interface will look much different than the
         AICC folks, so we must view it as such.
       */
       SPProperties cachedProps = SPProperties.getProps();

       if (cachedProps.isEnabled("USE_SCORM_API"))
       {
           ((SimResultsMgr)dynamicResultsMgr).setStream(null);
       }
       else
       {
        // Results are streamed from a URL only when the query carries aicc_sid; otherwise no
        // stream is set.
        if (resultsStr.toLowerCase().indexOf("aicc_sid") != -1) {

           studentDataURL = new URL(getDocumentBase(), resultsStr);

          ((SimResultsMgr)dynamicResultsMgr).setStream(studentDataURL);

        }
       }

       } catch (Exception e) {
       }

       ((SimResultsMgr)dynamicResultsMgr).setClock(bkMgr.getStartTime());
   }

   public SimResultsMgr getResultsMgr()
   {
        // Creates the results manager lazily when nothing has loaded it yet.
        if (dynamicResultsMgr == null){
            loadResults();
        }

        return (SimResultsMgr)dynamicResultsMgr;
   }

   public void freeResources()
   {
	  getResultsMgr().close();

	  //Reset the resultsmgr
	  getResultsMgr();
	  // Resets the shared results manager before the base class frees its own resources.
	  SimResultsMgr.resetResultsMgr();

      super.freeResources();
   }

   public URL getDocumentBase()
   {
      return docBaseURL;
   }

   public URL getCodeBase()
   {
      return simApplet.getCodeBase();
   }

   public Image getImage(String name)
   {
      return simApplet.getImage(getCodeBase(), name);
   }

   public Image getImage(URL url)
   {
      return simApplet.getImage(url);
   }

   public String getParameter(String name)
   {
      return simApplet.getParameter(name);
   }

   public void showDocument(URL url, String target)
   {
      simApplet.getAppletContext().showDocument(url, target);
   }

   public void showDocument(URL url)
   {
      simApplet.getAppletContext().showDocument(url);
   }


   /**
    * Return the Applet Container for this particular applet.
    *
    * @return container
    */
   public Container getContainer()
   {
      return simApplet;
   }

   public void exit()
   {
      exit(true);
   }

   public void exit(boolean writeResults){
    if ( SPProperties.getProps().isEnabled("USE_SCORM_API") )
    {
        JS.evalWithNoResponse("exitButtonClicked=true;");
        ((SimResultsMgr) dynamicResultsMgr).writeResults(true, true);
    }
    else {
        JS.evalWithResponse("exitButtonClicked=true;");
    }

    URL launchPageURL = null;

    // Get the exit base and html page
    String exitBase = (String)SPProperties.getProps().get("EXIT_BASE");
    String exitHTML = (String)SPProperties.getProps().get("EXIT_NP_HTML");

    try
    {
        // The exit page resolves against the document base only when EXIT_BASE is "docbase" in any
        // case, and against the code base otherwise. A malformed URL leaves launchPageURL null.
        if (exitBase == null)
        {
            launchPageURL = new URL(getCodeBase(), exitHTML);
        }
        else if (exitBase.equalsIgnoreCase("docbase"))
        {
            launchPageURL = new URL(getDocumentBase(), exitHTML);
        }
        else
        {
            launchPageURL = new URL(getCodeBase(), exitHTML);
        }
    }
    catch (MalformedURLException err)
    {
        System.out.println("error: " + err);
    }

    // The applet reference is kept so the exit page can still be shown after the player frees its
    // resources.
    Applet ref = simApplet;

    ((SimPlayer)simApplet).freeResources();


    ref.getAppletContext().showDocument(launchPageURL, "HiddenFrame");

    }

   private void initDocBase()
   {
      // The query string is picked up from the searchString parameter.

      String qry = getParameter("searchString");
      // An empty query string is treated the same as a missing one.
      if (qry != null && qry.length() != 0)
         initCourseURL(simApplet.getDocumentBase(),  qry);
      else
         initCourseURL (simApplet.getDocumentBase(), null);
   }



   public String getLaunchString() {
        return MenuView.getLaunchString();
   }

   public String getPrintableText() {
       return PageManager.getSummaryPage().getSummaryText();

   }

   /**
    * @return boolean that indicates whether the applet is running in signed mode
    * based on the existence and value of the signed_mode applet parm.
    */
   public boolean isSignedApplet()
   {
       String signedMode = getParameter("signed_mode");
       // Only "true" in any letter case counts; a missing parameter means unsigned.
       if (signedMode != null && signedMode.equalsIgnoreCase("true")) {
           return true;
       } else {
           return false;
       }
   }


}
