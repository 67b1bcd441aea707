package com.zenvinor.io.coursestats;

import com.zenvinor.sim.PageManager;
import com.zenvinor.sim.ScoreManager;
import com.zenvinor.sim.SimContext;
import com.zenvinor.sim.SimController;
import com.zenvinor.sim.util.Authorizer;
import com.zenvinor.sim.util.SPProperties;
import com.zenvinor.sim.util.SimBookmark;
import com.zenvinor.sim.util.SimUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Locale;

/**
 * Sends AICC commands to the LMS over HTTP. Reads happen on the calling thread, while results are
 * written by a SimResultsWriter thread that writeResults wakes.
 */
public class SimTransportHTTP
    implements ISimTransport {
	
  URL url;
  String cgi_string = "";
  String sid_string = "";
  String cid_string = "";

  Thread writerThread = null;
  SimResultsWriter writer = null;

  /**
   * Set only by initAICCParams, and only when both AICC_URL and AICC_SID were found. Reads and
   * writes are skipped while it is false.
   */
  boolean LMSPresent = false;
  /**
   * Latches on the first writeResults call that requests an exit. writeResults ignores every later
   * call.
   */
  boolean sendAICCExit = false;
  boolean sendScore = false;
  public SimResultsBucket bucket;
  static boolean signedApplet = false;

  String version = SPProperties.getProps().getAiccVersion();

  public SimTransportHTTP() {
  }

  /**
   * Re-parses the AICC parameters on every call. The writer thread is created only on the first
   * call, and this method does not return until the writer reports that it has started.
   */
  public void setUrl(URL url) {
    this.url = url;
    initAICCParams();

    if (writerThread == null) {
      // set up a thread to write results and then go to sleep.
      writer = new SimResultsWriter(this);
      writerThread = new Thread(writer, "_RESULTS_WRITER");
      writerThread.setPriority(Thread.NORM_PRIORITY);
      writerThread.start();
      writer.waitForThreadStart();
    }
  }

  public void setSendScore(boolean sendScore) {
    this.sendScore = sendScore;
  }

  /**
   * close() - will be called to cause the results writer thread to terminate.
   */
  public void close() {
    // Must only be called after setUrl, because the writer and its thread are created there.
    writer.exitThread();
    try {
      // Blocks until the writer thread ends. An interrupt ends the wait early without notice.
      writerThread.join();
    }
    catch (InterruptedException ie) {}
  } // close

  // /////////////////////////////////////////////////////////////
  //
  //   launchOfflineCourse() initiates an offline course.
  //
  // /////////////////////////////////////////////////////////////

  public String launchOfflineCourse(String launchString) {
    // command=launchApp&cbtlaunch="+launchstring
    return sendAiccCMD("command=launchApp&cbtlaunch=" + launchString);
  } // launchOfflineCourse

  // //////////////////////////////////////////////////
  //
  //  fillResultsBucket() reads the existing data and
  //  returns it in a SimResults Bucket (one will be
  //  created by this method).
  //
  // //////////////////////////////////////////////////

  public SimResultsBucket fillResultsBucket() {
    // Never returns null. With no LMS this is an empty bucket.
    SimResultsBucket tempBucket = new SimResultsBucket();
    if (!LMSPresent) {
      System.out.println("Read problem: No LMS cgi or sid information available");
      return tempBucket;
    }

    try {
      String results = null;
      SimCMICBT myCMI = null;

      // Without a bookmark manager, the data is fetched from the LMS with getparam. The "netg"
      // vendor also sends the course id taken from CBTLAUNCH. An unset LMS_VENDOR counts as
      // ZENVINOR.
      if (SimContext.getInstance() == null || SimContext.getInstance().getBookmarkMgr() == null) {
        if (SPProperties.getProps().getProperty("LMS_VENDOR", "ZENVINOR").equalsIgnoreCase("netg")) {
          results = sendAiccCMD("command=getparam&version=" + version + "&session_id=" + sid_string + "&course_id=" + cid_string + "&aicc_data=");
        }
        else {
          results = sendAiccCMD("command=getparam&version=" + version + "&session_id=" + sid_string + "&aicc_data=");
        }
        myCMI = new SimCMICBT(results, SPProperties.getProps().isAiccV3());
      }
      else {
        myCMI = new SimCMICBT(SimContext.getInstance().getBookmarkMgr().getInitialResults(), SPProperties.getProps().isAiccV3());
      }

      tempBucket.bookmark = myCMI.bookmark;

      // stuff away the course ID, if it exists.
      if (tempBucket.bookmark != null) {
        tempBucket.courseTitle = tempBucket.bookmark.getCourseID();
      }
      
      // stuff away the attribute Objects if they exists
      if (myCMI.AttributeObjects != null) {
    	  tempBucket.setAttributeObjects(myCMI.AttributeObjects);
      }
      
      // stuff away the influencer states if they exists
      if (myCMI.InfluencerObjects != null) {
    	  tempBucket.setInfluencerStates(myCMI.InfluencerObjects);
      }

      // Split student name into first and last names. A comma means the
      // name is given as lastname,firstname; otherwise firstname lastname.
      if (myCMI.StudentName != null) {
        // Only the first separator splits the name, and a comma wins over a space. "mary ann lee"
        // gives first "Mary", last "Ann lee". "lee,mary" gives first "Mary", last "Lee".
        int splitChar = ' ';
        
        if (myCMI.StudentName.indexOf(',') != -1) {
          splitChar = ',';
        }
        
        String leadingName = null, trailingName = null;        
        String temp = null;

        // get the part before the split character
        if (myCMI.StudentName.indexOf(splitChar) != -1) {
          temp = myCMI.StudentName.substring(0, myCMI.StudentName.indexOf(splitChar));
        }
        else {
          // With no separator the whole name becomes the leading part and the trailing part stays
          // null.
          temp = myCMI.StudentName;
        }

        // if found, capitalize the first letter
        if (temp != null && temp.length() >= 1) {
          char[] tempStr = temp.toCharArray();
          tempStr[0] = Character.toUpperCase(tempStr[0]);
          if (temp.length() > 1) {
            leadingName = new StringBuffer().append(tempStr[0]).append(temp.substring(1, temp.length())).toString();
          }
          else {
            leadingName = new Character(tempStr[0]).toString();
          }
        }

        // get the part after the split character
        if (myCMI.StudentName.indexOf(splitChar) != -1) {
          temp = myCMI.StudentName.substring(myCMI.StudentName.indexOf(splitChar) + 1, myCMI.StudentName.length());
        }
        else {
          temp = null;
        }

        // if found, capitalize the first letter
        if (temp != null && temp.length() >= 1) {
          char[] tempStr = temp.toCharArray();
          tempStr[0] = Character.toUpperCase(tempStr[0]);
          if (temp.length() > 1) {
            trailingName = new StringBuffer().append(tempStr[0]).append(temp.substring(1, temp.length())).toString();
          }
          else {
            trailingName = new Character(tempStr[0]).toString();
          }
        }

        // stuff away the student name
        if (splitChar == ',') {
          if (trailingName != null) {
            SimController.firstName = trailingName.trim();
          }
          if (leadingName != null) {
            SimController.lastName = leadingName.trim();
          }
        }
        else {
          if (leadingName != null) {
            SimController.firstName = leadingName.trim();
          }
          if (trailingName != null) {
            SimController.lastName = trailingName.trim();
          }
        }

      }
    }
    catch (Exception e) {
      System.out.println("Read problem:" + e);
      e.printStackTrace();
    }

    // stuff away the reference
    tempBucket.resultsStream = url;
    return tempBucket;
  } // fillResultsBucket()

  // /////////////////////////////////////////////
  //
  //  toCore() converts from a bucket/aiccdata to
  //  a string.
  //
  // /////////////////////////////////////////////

  protected String toCore(SimResultsBucket newBucket, boolean isFinalSubmit) {
    // Builds the AICC [CORE] block with CRLF line ends, e.g. "[CORE]", "Lesson_Status=Incomplete",
    // "Lesson_Location=<bookmark>", "score=0", "time=00:05:07".
    String core = "[CORE]\r\n";
    String lesStatus = "Lesson_Status=";
    String lesLocation = "Lesson_Location=";
    String lesBookmark = "Incomplete";
    String prefixTime = "time=";
    String prefixScore = "score=";
    String suffixScore = "";
    SimCMICBT CMI = null;
    // default time, in case there is no clock
    String timeString = "00:00:00";
    String bookmark = "";
    String bscore = null;

    // if there is a newBucket and an accompanying clock,
    // setup bookmark and time
    if (newBucket != null && newBucket.getClock() != null) {
      // The LRN vendor, or FULL_SESSION_TIME, reports the whole session time. Otherwise only the
      // time since the last request is reported.
      if (SPProperties.getProps().getProperty("LMS_VENDOR", "ZENVINOR").equalsIgnoreCase("LRN") || SPProperties.getProps().isEnabled("FULL_SESSION_TIME")) {
        timeString = duration(newBucket.getClock().getTotalElapsedTime());
      }
      else {
        timeString = duration(newBucket.getClock().getTimeSinceLastRequest());
      }

      bookmark = newBucket.getBookmark().toString();
    }
    else {
      // A bucket without a clock is treated like no bucket: default bookmark and time "00:00:00".
      bookmark = new SimBookmark("0", "0", 1).toString();
    }

    double dscore = 0.0;
    if (SPProperties.getProps().isAiccV3()) {
      // AICC v3 keeps the fractional score. Older versions truncate it at the score line below.
      dscore = ScoreManager.getScore(true);
      
    }
    else {
      dscore = ScoreManager.getScore();
    }

    // if the sim is not passed or this is not the final submit, make the AICC score a 0.
    if (!ScoreManager.getPass() || !isFinalSubmit) {
      dscore = 0.0;
    }

    // set completion status when the final summary page is reached
    try {
    	// "Completed" is only set on the final summary page outside explore mode. Otherwise the
    	// status stays "Incomplete".
    	if (!PageManager.isExploreMode()) { // If NOT "Explore ..."
        if (!SPProperties.getProps().getProperty("LMS_VENDOR", "ZENVINOR").equalsIgnoreCase("ZENVINOR")) {
          if (((PageManager.getSummaryPage() != null) && PageManager.getSummaryPage().isFinalSummary())) {
        	  int LMS_COMPLETION_THRESHOLD = SPProperties.getProps().getIntProp("LMS_COMPLETION_THRESHOLD", 0);
        	  // A threshold of 0 requires a pass. A threshold of 70 with a score of 85 completes;
        	  // a score of 60 does not.
        	  if ((LMS_COMPLETION_THRESHOLD == 0 && ScoreManager.getPass()) || (LMS_COMPLETION_THRESHOLD > 0 && (dscore >= LMS_COMPLETION_THRESHOLD))) {
              lesBookmark = "Completed";
            }
            if (SPProperties.getProps().isEnabled("LMS_DEBUG")) {
              System.out.println("Course complete state has been set for 3rd Party LMS");
            }
          }
        }
        else { // ZENVINOR ...
          if ((PageManager.getSummaryPage() != null) && PageManager.getSummaryPage().isFinalSummary()) {
        	  // With the default threshold of 0, any non-negative score completes on the final
        	  // summary.
        	  int SUM_OBJ_USED_AS_DENOM = SPProperties.getProps().getIntProp("CCA_COMPLETION_THRESHOLD", 0);
        	  if (dscore >= SUM_OBJ_USED_AS_DENOM) {
        		  lesBookmark = "Completed";
        	  }
        	  if (SPProperties.getProps().isEnabled("LMS_DEBUG")) {
        		  System.out.println("Course complete state has been set for SkillPort/OLSA");
        	  }
          }
        }
      }
    }
    // catch when exit page is hit, the summary page no longer exists
    catch (NullPointerException npe) {
      if (SPProperties.getProps().isEnabled("LMS_DEBUG")) {
        System.out.println("Exit Page hit ... SummaryPageView no longer exists");
      }
    }

    // get the score

    if (SPProperties.getProps().isAiccV3()) {
  	  suffixScore = prefixScore + dscore;
    }
    else {
  	  // Truncates rather than rounds: 87.6 becomes "score=87".
  	  suffixScore = prefixScore + (int) dscore; // no BES Score
    }

    // code for 3rd Party LMS: unless the final summary has been reached, report
    // the previously stored score if there is a valid one, otherwise an empty score.
    try {
      // For non-ZENVINOR vendors, before the final summary the previously stored score is
      // repeated, or "score=" with no value if none is valid. If the initial results cannot be
      // parsed, CMI stays null, the NullPointerException is caught below, and the current score
      // stands.
      if (!SPProperties.getProps().getProperty("LMS_VENDOR", "ZENVINOR").equalsIgnoreCase("ZENVINOR")) {
        try {
          CMI = new SimCMICBT(SimContext.getInstance().getBookmarkMgr().getInitialResults(), SPProperties.getProps().isAiccV3());
        }
        catch (SimTrackingException ste) {
          System.out.println("Sim Tracking Exception");
        }        
        if (PageManager.isExploreMode() || !((PageManager.getSummaryPage() != null) && PageManager.getSummaryPage().isFinalSummary())) {
          if (CMI.isValidPrevScore) {
        	  if (SPProperties.getProps().isAiccV3()) {
        		  suffixScore = prefixScore + CMI.Score;
        	  }
        	  else {
        		  suffixScore = prefixScore + (int) CMI.Score; // no BES Score
        	  }            
          }
          else {
            suffixScore = prefixScore;
          }
        }
      } 
    }
    // catch when exit page is hit, the summary page no longer exists
    catch (NullPointerException npe) {
      if (SPProperties.getProps().isEnabled("LMS_DEBUG")) {
        System.out.println("Exit Page hit ... SummaryPageView no longer exists");
      }
    }

    bscore = suffixScore;

    core = core + lesStatus + lesBookmark + "\r\n" + lesLocation + bookmark + "\r\n";

    // SUPPRESS_AICC_FIELD_WRITE=cmi.core.score drops the score line entirely.
    if (!SPProperties.getProps().getProperty("SUPPRESS_AICC_FIELD_WRITE", "none").equalsIgnoreCase("cmi.core.score")) {
      core += bscore + "\r\n";
    }

    core = core + prefixTime + timeString + "\r\n";

    return core;
  }

  // ////////////////////////////////////////////////
  //
  // duration()
  //
  // changes clock object to a "00:00:00" string
  //
  // ////////////////////////////////////////////////

  private String duration(Date clock) {
    // Uses the Date's hour, minute and second fields as the duration, e.g. 1 h 5 m 7 s gives
    // "01:05:07". A null Date gives "00:00:00".
    String hours = "00", minutes = "00", seconds = "00";

    if (clock != null) {
      // put minutes and seconds on a non-negative number basis
      Integer tm = new Integer(Math.abs(clock.getMinutes()));
      Integer ts = new Integer(Math.abs(clock.getSeconds()));
      minutes = tm.toString();
      seconds = ts.toString();

      int currHours = clock.getHours();
      if (currHours == 0) {
        hours = "00";
      }
      else if (currHours <= 9) {
        hours = "0" + new Integer(currHours).toString();
      }
      else {
        hours = new Integer(new Integer(currHours)).toString();
      }

      if (tm.intValue() <= 9) {
        minutes = "0" + minutes;
      }
      if (ts.intValue() <= 9) {
        seconds = "0" + seconds;
      }
    }

    return hours + ":" + minutes + ":" + seconds;
  } // duration

  // ////////////////////////////////////////////////
  //
  // initAICCParams()
  //
  // get LMS read/write arguments from the URL
  //
  // ////////////////////////////////////////////////

  private void initAICCParams() {
    String prefixCBTLAUNCH = "CBTLAUNCH=";
    String prefixBookmark = "AICC_SID=";
    String prefixAICCURL = "AICC_URL=";
    boolean foundSid = false;
    boolean foundAICC = false;
    boolean foundCbtLaunch = false;
    String cbtLaunch = "";

    // decode url especially important when called from SPWEB.
    String decodedURL = SimUtils.urlDecode(SimUtils.urlDecode(url.toString()));
    if (SPProperties.getProps().isEnabled("LMS_DEBUG")) {
      System.out.println("LMS Decoded url:" + decodedURL);
    }

    // Prefixes are matched case-insensitively on this copy, but values are cut from decodedURL so
    // they keep their case. Only the first occurrence of each key counts, and a value runs to the
    // next '&' or the end.
    String decodedCaps = decodedURL.toUpperCase(Locale.ENGLISH);
    // get sid
    int index = decodedCaps.indexOf(prefixBookmark);
    if (index != -1) {
      sid_string = decodedURL.substring(index + prefixBookmark.length(), decodedURL.length());

      // sid has other args, get string up to '&'
      int eofString = sid_string.indexOf("&");
      if (eofString != -1) {
        sid_string = sid_string.substring(0, eofString);
      }
      if (sid_string.length() != 0) {
        foundSid = true;
      }
    }

    // get cgi_string
    index = decodedCaps.indexOf(prefixAICCURL);
    if (index != -1) {
      cgi_string = decodedURL.substring(index + prefixAICCURL.length(), decodedURL.length());

      // check for other args after url (cbtlaunch).
      int eofString = cgi_string.indexOf("&");
      String urlPrefix = "";
      String tempStr = cgi_string.toLowerCase();
      if (!tempStr.startsWith("http://") && !tempStr.startsWith("https://")) {
        if (SPProperties.getProps().isEnabled("LMS_SECURE_CONNECTION")) {
          urlPrefix += "https://";
        }
        else {
          urlPrefix += "http://";
        }
      }

      if (eofString != -1) {
        cgi_string = urlPrefix + cgi_string.substring(0, eofString);
      }
      else {
        cgi_string = urlPrefix + cgi_string;
      }

      if (cgi_string.length() != 0) {
        foundAICC = true;
      }
    }

    // get cbtlaunch
    index = decodedCaps.indexOf(prefixCBTLAUNCH);
    if (index != -1) {
      cbtLaunch = decodedURL.substring(index + prefixCBTLAUNCH.length(), decodedURL.length());

      // cbtlaunch has other args, get string up to '&'
      int eofString = cbtLaunch.indexOf("&");
      if (eofString != -1) {
        cbtLaunch = cbtLaunch.substring(0, eofString);
      }
      if (cbtLaunch.length() != 0) {
        foundCbtLaunch = true;
      }
    }

    // examine what's been found.
    if (foundAICC && foundSid) {
      LMSPresent = true;
      if (foundCbtLaunch) {
        // tack cbtLaunch onto the sid_string
        String LMSVendor = SPProperties.getProps().getProperty("LMS_VENDOR", "none");

        // For netg, CBTLAUNCH supplies the course id that getparam sends.
        if (LMSVendor.equalsIgnoreCase("netg")) {
          SimBookmark tempBookmark = new SimBookmark(cbtLaunch);
          cid_string = tempBookmark.getCourseID();
        }
        if (LMSVendor.equalsIgnoreCase("ZENVINOR")) {
          // ZENVINOR joins sid and cbtlaunch with exactly one dash: "ABC" or "ABC-" with "XYZ"
          // both give "ABC-XYZ".
          if (!sid_string.endsWith("-")) {
            sid_string += '-';
          }
          sid_string += cbtLaunch;
        }
      }
    }
  } // initAiccParams()

  // ////////////////////////////////////////////////
  //
  //  sendAiccCMD() sends an AICC CMD to the indicated
  //  reporting agency in the "data" and returns the
  //  result.
  //
  // ////////////////////////////////////////////////

  protected String sendAiccCMD(String data) {

    // Returns "" on any failure or on a response without "error=0". Never returns null.
    String results = "";
    DataOutputStream out = null;
    DataOutputStream firstOut = null;
    FilterInputStream cgiIn = null;
    URLConnection cgi = null;

    String relayURL = SPProperties.getProps().getProperty("LMS_RESULTS_RELAY");
    String relayHost = null;

    SimContext ctx = SimContext.getInstance();
    if (ctx != null) {
      ctx.getParameter("searchString");
    }

    try {
      String urlString = cgi_string;

      // if relays exist, prefix the currect cgi_string with a relay url, and tag
      // the data with the URL.
      if (relayURL != null && !relayURL.equals("")) {
        relayHost = SimContext.getInstance().getDocumentBase().getHost();
        System.out.println("Set host to: " + relayHost);
        urlString = url.getProtocol() + "://" + relayHost + relayURL;
        data = "aicc_url=" + cgi_string + "&" + data;
      }

      URL webURL = new URL(urlString);
      if (SPProperties.getProps().isEnabled("LMS_DEBUG")) {
        System.out.println("LMS Results URL: " + webURL);
        // uses url decoding to print data that actually reads
        String decodedData = SimUtils.urlDecode(data);
        System.out.println("Sending (# is CRLF): " + SimAICCParser.aiccDebug(decodedData));
      }

      // The default of 1 allows a single attempt. With 3, up to three attempts are made, each
      // followed by a RETRY_DURATION pause (default 500 ms), so about 1.5 s in total. An interrupt
      // stops the retries.
      int retryCount = SPProperties.getProps().getIntProp("RETRY_COUNT", 1);

      Authorizer simAuthorizer = Authorizer.getInstance();
      // retry obtaining the connection
      while (cgi == null) {
        simAuthorizer.authenticateUrl(webURL);
        cgi = simAuthorizer.getConnection(webURL);
        try {
          int duration = SPProperties.getProps().getIntProp("RETRY_DURATION", 500);
          Thread.sleep(duration);
        }
        catch (InterruptedException ie) {
          break;
        }
        if (cgi == null && retryCount != 1) {
          if (SPProperties.getProps().isEnabled("LMS_DEBUG")) {
            System.out.print("Retrying results post connection");
          }
          retryCount--;
        }
        else {
          break;
        }
      }

      out = com.zenvinor.sim.SecurityManager.getOutputStream(cgi);
      firstOut = out;

      if (!SPProperties.getProps().isEnabled("LMS_IS_SERVLET")) {
        // writeBytes sends only the low byte of each char, so data must already be ASCII, as
        // URL-encoded text is.
        out.writeBytes(data);
      }
      else {
        cgi.setDoInput(true);
        cgi.setDoOutput(true);
        cgi.setUseCaches(false);

        // make "UTF" output in byteArray.
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bas);
        // writeUTF adds a two-byte length prefix, which the Content-length includes, and fails for
        // data over 65535 encoded bytes.
        dos.writeUTF(data);
        dos.flush();
        byte[] byteArray = bas.toByteArray();
        cgi.setRequestProperty("Content-Type", "application/octet-stream");
        cgi.setRequestProperty("Content-length", String.valueOf(byteArray.length));
        out = new DataOutputStream(cgi.getOutputStream());
        out.write(byteArray);
      }

      if (SPProperties.getProps().isEnabled("LMS_DEBUG")) {
        System.out.println("Results written to post URL");
      }
      // The request is flushed and closed before the response is read.
      out.flush();
      out.close();

      cgiIn = com.zenvinor.sim.SecurityManager.getInputStream(cgi);

      results = SimBookmarkMgr.streamToString(cgiIn);
      
      cgiIn.close();      

      if (SPProperties.getProps().isEnabled("LMS_DEBUG")) {
        System.out.println("AICC DATA RECEIVED:" + results);
      }

      // if the response doesn't contain "error=0", report an error
      if (results.trim().toLowerCase().indexOf("error=0") == -1) {

        if (SPProperties.getProps().isEnabled("LMS_ERROR_DIALOG")) {
          SimContext.getInstance().showMessage(SimContext.getResourceString("LMSConnectionError"));
        }
        System.out.println("Error: AICC Server request error");

        return "";
      }
    }
    catch (Exception e) {

      System.out.println("caught exception");
      e.printStackTrace();
      if (SPProperties.getProps().isEnabled("LMS_ERROR_DIALOG")) {
        SimContext.getInstance().showMessage(SimContext.getResourceString("LMSConnectionError"));
      }
      System.out.println("Error: AICC Server request error");

      return "";

    }
    finally {
      if (firstOut != out) {
        closeQuietly(firstOut);
      }
      closeQuietly(out);
      closeQuietly(cgiIn);
    }

    return results;
  } // send AiccCommand

  private static void closeQuietly(Closeable c) {
    if (c == null) {
      return;
    }
    try {
      c.close();
    }
    catch (Exception e) {}
  }

  // ////////////////////////////////////////////////
  //
  //  writeResults stores the bucket and wakes up
  //  the results writer thread, which does the
  //  actual write.
  //
  // ////////////////////////////////////////////////

  public void writeResults(SimResultsBucket newBucket, boolean sendExit, boolean isFinalSubmit) {
    try {
      // don't write results to the LMS when results are disabled.
      if (SPProperties.getProps().isEnabled("RESULTS_DISABLED")) {
        return;
      }

      // Checks run in order: results disabled, no LMS, exit already sent. Any of them drops the
      // call silently.
      if (!LMSPresent) {
        System.out.println("Write problem: No LMS cgi or sid information available");
        return;
      }

      // check for multiple exit scores.  If we've already sent
      // an exit score, ignore all subsequent exits.
      if (this.sendAICCExit) {
        return;
      }

      // set to send Exit if this has been set.
      this.sendAICCExit = sendExit;
      // if no previous score was sent, send the current one.
      if (!this.sendScore || !this.sendAICCExit) {
        // Once an exit is requested, a score flagged by an earlier call stays flagged. Otherwise
        // the flag follows isFinalSubmit.
        this.sendScore = isFinalSubmit;
      }

      // set the returned bucket to the current one and wake up the results writer.
      this.bucket = newBucket;

      writer.reStart();
    } // end try
    catch (Exception e) {}

  } // write Results()

} // end SimTransportHTTP
