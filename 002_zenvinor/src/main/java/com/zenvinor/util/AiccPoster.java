package com.zenvinor.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

/**
 * AiccPoster is a central location for sending AICC protocol commands to an AICC server.
 * 
 */

public class AiccPoster {
	
	private Authorizer auth;
	private URL lmsUrl;
	private int retries;
	private ErrorHandler errorHandler;
	
	/**
	 * A constructor for this class.
	 */		
	public AiccPoster(Authorizer auth, URL lmsUrl, int retries, ErrorHandler errorHandler) {
		this.auth=auth;
		this.lmsUrl=lmsUrl;
		this.retries=retries;
		// A null handler is replaced by the default one, so the error paths below never call
		// through null.
		if (errorHandler == null) errorHandler = new ErrorHandler();
		this.errorHandler=errorHandler;
	}

	/**
	 * Main routine. 
	 * 
	 * Posts the AICC command to the LMS results URL and reads the response,
	 * retrying the read while the response does not contain "error=0".
	 * 
	 * @param aiccCmd AICC command to send
	 * @return the response from the LMS, or an empty String on failure
	 */
	public String sendAiccCmd(String aiccCmd) {
		
		String aiccData = "";
		boolean success = false;
		
		// Read once per call; when enabled, the URL, the decoded command and every response are
		// printed to standard output.
		boolean LMS_DEBUG = SSProperties.getProps( ).isEnabled ("LMS_DEBUG");
		
		if (LMS_DEBUG) {
			System.out.println( "AiccPoster.sendAiccCMD(): LMS Results URL: " + lmsUrl );
			String tempDebug = Utils.urlDecode( aiccCmd );
			System.out.println( "AiccPoster.sendAiccCMD(): Sending: " + tempDebug );
		}

		try {
			
			// Runs before the connection is opened; an exception here skips the send and the call
			// returns an empty string.
			auth.authenticateUrl(lmsUrl);

			int attemptsLeft = retries;
			do {
			URLConnection connection=auth.getConnection(lmsUrl);
			
						
			// Need to be able to send data to LMS
			DataOutputStream outputStream =
					com.zenvinor.player.SecurityManager.getOutputStream(connection);

			// SEND TO LMS
			//
			// A response without error=0 causes the command to be sent again, until error=0 is
			// received or the number of retries has been used up.
			//
			outputStream.writeBytes(aiccCmd);
			outputStream.flush();
			
			// Close output Stream
			try {
				// The request body must be complete before the response is read. A failure to
				// close is only reported, and the read still goes ahead.
				outputStream.close();
			}
			catch(Exception e)
			{
				errorHandler.showCloseError(e, lmsUrl.toString());
			}

			// READ FROM LMS
				DataInputStream inputStream = 
					com.zenvinor.player.SecurityManager.getInputStream(connection);

				aiccData = Utils.streamToString(inputStream);
				
				if (LMS_DEBUG) {
					System.out.println( "AiccPoster.sendAiccCMD(): AICC DATA RECEIVED: " + aiccData);
				}
			
				inputStream.close();
			
				// Case-insensitive substring test: "ERROR=0" anywhere in the response counts as
				// success.
				if(aiccData.trim().toLowerCase(Locale.ENGLISH).indexOf("error=0") != -1) {
					success=true;
				} else {
					if (LMS_DEBUG) System.out.println("Failed while posting results. Retrying.");
					// Cleared so a rejected response is never returned; when all retries fail,
					// showAiccError receives an empty string.
					aiccData="";
					attemptsLeft--;
				}
			} while (!success && attemptsLeft>0);
			
			if (!success) {
				errorHandler.showAiccError(aiccData);
				aiccData="";
			}

		} catch (Exception e) { // send and receive exception
			// Any exception, including one from authentication or from opening the streams, ends
			// the call with an empty result.
			errorHandler.showException(e);
			aiccData="";
		}
		
		return aiccData;
	}
	
	public static class ErrorHandler {
		
		public void showCloseError(Exception e) {
			showCloseError(e, "");
		}
		public void showCloseError(Exception e, String lmsUrlString) {
			// Null or empty URL text is reported as "LMS.".
			if (lmsUrlString == null || lmsUrlString.equals("")) lmsUrlString="LMS.";
			System.out.println("AiccPoster.sendAiccCMD(): Error while closing connection to "+lmsUrlString);
			e.printStackTrace();
		}
		
		public void showException(Exception e) {
			System.out.println( "AiccPoster.sendAiccCMD(): Error: AICC Server request exception" );
			e.printStackTrace();
		}
		
		public void showAiccError(String aiccData) {
			System.out.println( "AiccPoster.sendAiccCMD(): Error: AICC Server request error" );
		}
		
	}
			
}
