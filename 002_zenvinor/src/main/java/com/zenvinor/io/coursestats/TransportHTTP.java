package com.zenvinor.io.coursestats;

import com.zenvinor.player.PlayerAiccErrorHandler;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.AiccPoster;
import com.zenvinor.util.Authorizer;
import com.zenvinor.util.SSProperties;
import com.zenvinor.util.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Carries course results over AICC HTTP: getparam reads them, putparam writes them, and exitau
 * ends the session. Writes are sent inline in sync mode, otherwise queued for a lower-priority
 * writer thread.
 */
public class TransportHTTP extends ITransport {

	URL url;
	String cgi_string = "";
	String sid_string = "";
	String cid_string = "";
	boolean LMSPresent = false;

	 // For asynch writes	
	 Thread writerThread = null;
	 ResultsWriter writer = null;
	 Vector bucketQueue = new Vector();
	 
	boolean sendAICCExit = false;  // Send exit command to LMS?

	 boolean debug = false;
	 
	 public TransportHTTP()
	 {
		 debug = (SSProperties.getProps().isEnabled("LMS_DEBUG"));
	 }
	  
	 /*
	  * Get LMS parameters and store locally
	  */
	 public void setUrl( URL u )  
	 {						
			url = u;
			// Runs on every call so the session id, CGI address and LMSPresent follow the newest
			// URL, but only one writer thread is ever started.
			initAICCParams();
			// Start the writer thread if there isn't one yet
			if (writerThread == null) {				
	 
				writer = new ResultsWriter(this);
				writerThread = new Thread(writer);
				writerThread.setPriority(Thread.NORM_PRIORITY-1);
				writerThread.start();											
				writer.waitForResults();
			}
	 }
	 
	 public String getCgi() {
		 return cgi_string;		
	 }
	 
	 public URL getUrl() {
		 return url;
	 }
	 
	 public String getSid() {
		 return sid_string;
	 }
	 	 
	 /**
	  * Needs a prior setUrl, since writer is created there; after close the queue is null, so
	  * asynchronous writes can no longer be queued.
	  */
	 public void close() {
		writer.exitThread();
		bucketQueue = null;
		writerThread = null;	
	 	writer = null;				
	 }
	 	 	 
		/*
		 * Read from LMS */
	 public ResultsBucket fillResultsBucket() 
	 {					
	 	ResultsBucket bucket = new ResultsBucket();			
	 	bucket.logAllItems = true;

	 	// Without an LMS the bucket comes back empty and resultsStream is left unset.
	 	if (! LMSPresent) {
	 		System.out.println("TransportHTTP.fillResultsBucket(): Read problem: No LMS cgi or sid informatio available");
	 		return bucket;
	 	}		 
	 	
	 	try {
	 		CMICBT cmicbt = getAiccData();	 							
	 		AiccFormatter.fillResultsBucket (bucket, cmicbt);
		}
		catch (Exception e) {
			System.out.println("TransportHTTP.fillResultsBucket(): Read problem:" + e);
			e.printStackTrace();
		}

	 	// Keep a copy of the original stream for bookmark retrieval
		bucket.resultsStream = url;		
	 	
		return bucket;
	 }
	 
	 /* Called either during fillResultsBucket or to get the manual bookmark */
	 public CMICBT getAiccData() throws AICCParserException
	 {	 		
	 		CMICBT cmicbt = null;
	 		// A bookmark manager's initial results take precedence, and no getparam request is
	 		// sent.
	 		if (PlayerContext.getInstance() != null && PlayerContext.getInstance().getBookmarkMgr() != null) {		 		
 				if (debug) System.out.println ("TransportHTTP.fillResultsBucket(): getting results from BookmarkMgr");
 				cmicbt = new CMICBT (PlayerContext.getInstance().getBookmarkMgr().getInitialResults(),SSProperties.getProps().isAiccV3());
 			}
 			else {			
 				// Else get results directly from the LMS
								
				String version = SSProperties.getProps().getAiccVersion();		
 				String resultsStr = sendAiccCMD ("command=getparam&version=" + version +
 					"&session_id=" + 
 					sid_string + "&aicc_data=" );
				if (debug) System.out.println ("TransportHTTP.fillResultsBucket(): getting results from AICC datastream");
				cmicbt = new CMICBT (resultsStr,SSProperties.getProps().isAiccV3());											
 			}
 
			// Record whether the data turned out to be AICC3
			SSProperties.getProps().setAiccV3(cmicbt.isV3());
	 		return cmicbt;	 			 		
	 }	
	 
	 
    /** 
     *  Write the bucket synchronously, or enqueue it for the writer thread
     **/
	 public void writeResults(ResultsBucket bucket, boolean sendE)
	 {				
		// Don't write anything to the LMS ?
		if (SSProperties.getProps().isEnabled("RESULTS_DISABLED"))
			return ;
		
		if (!LMSPresent) {
			System.out.println("TransportHTTP.writeResults(): Write problem: No LMS cgi or sid information available");
			return;
		}					
		
		// Once this flag is set it stays set, unless the synchronous write fails
		if (sendAICCExit)
			return;
		
		// If the flag wasn't set last time, still might not be set, OR w/ current value
		if (sendE)
			sendAICCExit = true;
				
		// If the synchronous write fails, exitau is not sent and sendAICCExit is cleared again,
		// so a later write can still be sent.
		if (ResultsMgr.getInstance().getSyncMode()) {
			if (!synchronousWriteResults(bucket))
			{
				if (sendE)
					sendAICCExit = false;
				ResultsMgr.getInstance().setSyncFailure();
				return;
			}
			if (sendE) {
				sendExitCmd();
			}
		}
		else 
		{
	 		bucketQueue.addElement(bucket);
	 		writer.reStart();
	 		// Blocks until the writer thread ends; an interrupt ends the wait early and is
	 		// ignored.
	 		if (sendE) 
	 		{
	 			try { 
	 				writerThread.join();	 			
	 			} 
	 			catch (InterruptedException e) {
	 		
	 			}
	 		}
		}	
	 }
 
 
	 private void initAICCParams()
	 {
		boolean sidPresent = false;
		boolean cgiPresent = false;
		boolean launchedByLMSPresent = false;
		String proto = "";
		String url_string = url.toString();
		// the launch url is decoded twice
		String decodedUrl = Utils.urlDecode(Utils.urlDecode(url_string));
		if (debug)  System.out.println("TransportHTTP.initAICCParams(): LMS Decoded url:"+decodedUrl);
		sid_string = Utils.getQueryParameter(decodedUrl, "AICC_SID");
		if (sid_string.length() != 0)
			sidPresent = true;
		 
		cgi_string = Utils.getQueryParameter(decodedUrl, "AICC_URL");  
		// An AICC_URL without an http or https scheme is given the default prefix.
		proto = Utils.getURLProtocol (cgi_string);
		if (cgi_string.length() != 0 && !proto.equalsIgnoreCase("http") && !proto.equalsIgnoreCase("https")) {		
			cgi_string = Utils.getHttpPrefix() + cgi_string;				
		}
		if (cgi_string.length() != 0)
			cgiPresent = true;

		String launchedBy  = Utils.getQueryParameter(decodedUrl, "CBTLAUNCH");
		if (launchedBy.length() != 0)
			launchedByLMSPresent = true;

		if (cgiPresent && sidPresent) 
		{ 
			LMSPresent = true;
			// Every later command carries the extended id, e.g. sid "ABC" with CBTLAUNCH "7"
			// becomes "ABC-7", and "ABC-" also becomes "ABC-7".
			if (launchedByLMSPresent && SSProperties.getProps().lmsVendorIs("ZENVINOR")) {		
				String bkmk = launchedBy;
				if (!sid_string.endsWith("-")) sid_string += "-";
				sid_string += bkmk;		 			
				PlayerContext.sessionID = sid_string;
			}
		
		 }
	 }
	 
	/**
	 * Send exit command to LMS.
	 */
	public String sendExitCmd() {		
			String version = SSProperties.getProps().getAiccVersion();		
			return sendAiccCMD("command=exitau&version=" + version +
					"&session_id=" + sid_string +
					"&aicc_data=");		  		
	 }

	 /*
	  * Call the Aicc Poster Utility to do the posting - 
	  * player supplies a special retry handler that flashes dialog box
	  */
	 protected String sendAiccCMD(String command) 
	 {
		// When ResultsMgr picks another address, the post goes there and the launch AICC_URL is
		// passed first as aicc_url.
		String lmsCgi = ResultsMgr.getInstance().getLmsUrlString(cgi_string, url);
		if (!lmsCgi.equalsIgnoreCase(cgi_string))
			command = "aicc_url="+cgi_string+"&"+command;
		URL aiccCgi = null;
		try {
			aiccCgi = new URL(lmsCgi);
		} catch (MalformedURLException e) {
			System.out.println("TransportHTTP.sendAiccCMD(): Error: Bad URL to LMS");
			e.printStackTrace();
			// An empty reply means failure; synchronousWriteResults reads "" the same way.
			return "";
		}
		Authorizer authorizer = Authorizer.getInstance();
		int retryCnt = SSProperties.getProps().getIntProp("RETRY_COUNT", 1);
				
		PlayerAiccErrorHandler retryHandler = null;
		
		// Don't create a dialog if about to send exit au
		if (!sendAICCExit && SSProperties.getProps().isEnabled("LMS_ERROR_DIALOG"))
			 retryHandler = new PlayerAiccErrorHandler();		
		
		return new AiccPoster(authorizer, aiccCgi, retryCnt, retryHandler).sendAiccCmd(command);
	 }
	 
	 // Only write fields that have changed otherwise write everything
	 public boolean captureChangesOnly() {
		// Must agree with the pruning test in synchronousWriteResults: these same settings keep
		// written items in the bucket.
		if (SSProperties.getProps().lmsVendorIs("LRN") || SSProperties.getProps().isEnabled("LMS_AICC_V2_POST")) 
			return false;
		else
		 	return true;	 	 
	 }
	 
	 public boolean synchronousWriteResults(ResultsBucket bucket )
	 {		
			// Keep a copy of whatever we write, then remove it from the bucket						
			Vector sentHistory  = new Vector();
	 		String resultsString = AiccFormatter.toAiccData(bucket, sentHistory);
			
			if (! SSProperties.getProps().isEnabled("LMS_RESULTS_NOT_ENCODED")) {
		  		// The one-argument encode uses the platform default charset.
		  		resultsString = URLEncoder.encode(resultsString);
			}							

			String version = SSProperties.getProps().getAiccVersion();		
		String aiccResp = sendAiccCMD ("command=putparam&version=" + version +
					"&session_id=" + 
					sid_string + "&aicc_data=" + 
					resultsString );		

		// Couldn't send results 
		if (aiccResp.equals("")) 
			return false;

		// Only topics whose marks the formatter reported as sent are dropped; the rest stay for
		// the next write.
		if (!SSProperties.getProps().lmsVendorIs("LRN") && !SSProperties.getProps().isEnabled("LMS_AICC_V2_POST"))
		{	 
			Enumeration enumSent = bucket.topicStatusItems.elements();
			while (enumSent.hasMoreElements()) {			
				TopicStatusItem item = (TopicStatusItem) enumSent.nextElement();
				String val = item.topicMark.toString();
				if (sentHistory.contains(val)) {
					bucket.topicStatusItems.remove(item.topicMark);
					sentHistory.removeElement(val);				
				}			
			}			
			// For now, just remove all of these
			bucket.lessonSummaryItems.clear();
		}
		
		
		if (! SSProperties.getProps().isEnabled("LMS_AICC_V2_POST")) {				
			// Assessments are cleared after every successful write unless V2 posting is on, so
			// they are never sent twice.
			bucket.loggedAssessmentItems.removeAllElements();
 		}				
		return true;
	 }
	 
}
