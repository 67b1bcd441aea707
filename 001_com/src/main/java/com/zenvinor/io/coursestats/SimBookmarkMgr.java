/*
 * Works out where a learner resumes a course and which LMS session the launch belongs to. The
 * constructor reads the launch query string. In SCORM mode it builds the bookmark at once from the
 * SCORM lesson location. Otherwise it pulls the AICC session ID, server URL and course ID into
 * fields. run() then uses those fields to send an AICC getparam request, keeps the raw reply and
 * builds the bookmark from its lesson location, setting loaded when it is done. The course ID is
 * static, so every instance and getCourseID() see the value from the most recently constructed
 * manager.
 */
package com.zenvinor.io.coursestats;

import com.zenvinor.sim.util.Authorizer;
import com.zenvinor.sim.util.SPProperties;
import com.zenvinor.sim.util.SimBookmark;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.StringTokenizer;

public class SimBookmarkMgr {
    /**
     * True in SCORM mode whenever a query string was given. In AICC mode it is true only when the
     * session ID, server URL and CBT launch ID were all found and non-empty.
     */
    protected boolean LMSPresent = false;
    /**
     * Session ID text after AICC_SID=. For the ZENVINOR vendor it also gets "-" and the
     * upper-cased course ID appended, so "ab12" with CBTLAUNCH=c1 becomes "ab12-C1".
     */
    protected String sid_string = "";
    protected String cgi_string = "";
    protected String cbt_string = "";
    /**
     * Shared by all instances; each constructor clears it to "" before parsing, so it only holds a
     * course ID from the latest launch string.
     */
    protected static String cid_string;
    protected URL url;
    //initial AICC data read from LMS
    protected String resultsRead = "";
    
    /**
     * Stays null until the constructor (SCORM mode), run() or setBookmark() assigns it. In AICC
     * mode it also stays null when the LMS reply has no usable lesson location.
     */
    protected SimBookmark bookmark = null;
    protected boolean loaded = false;
    protected Date startTime;

    public SimBookmarkMgr(URL url, String queryString) {
        cid_string = "";
        this.url = url;
        startTime = new Date(System.currentTimeMillis());
        
        // A null or empty query string leaves every field at its default, with LMSPresent false.
        if (queryString != null && !queryString.equals("")) {
            if (SPProperties.getProps().isEnabled("USE_SCORM_API")) {
                LMSPresent = true;
                SimTransportSCORM SCORM = SimTransportSCORM.getInstance();
                String lessonLocation = null;
                try {
                    // Read from SCORM
                    lessonLocation = SCORM.getValue("cmi.core.lesson_location");
                    // A missing or empty SCORM lesson location starts the learner at the default
                    // bookmark. A SCORMException is only logged and leaves bookmark null.
                    if (lessonLocation!= null && !lessonLocation.equalsIgnoreCase("")) {
                        bookmark = new SimBookmark(lessonLocation);
                    }
                    else {
                        bookmark = new SimBookmark("0", "0", 1);
                    }  
                } catch (SCORMException e) {
                    System.out.println("BookmarkMgr.run(): SCORMException occurred.");
                    System.out.println(e.getMessage());
                }
                // SCORM launches skip AICC parsing entirely, so the session ID, server URL and
                // course ID stay empty.
                return;
            }
            String cmi_cbt_string = "CBTLAUNCH=";
            String cmi_sid_string = "AICC_SID=";
            String cmi_cgi_string = "AICC_URL=";
            
            boolean sidPresent = false;
            boolean cgiPresent = false;
            boolean cbtPresent = false;
            String tempCID = "";
            int foundCgiIndex = -1;
            int foundSidIndex = -1;
            int foundCidIndex = -1;
            
            // decode the query string
            StringBuffer buf = new StringBuffer(queryString.length());
            int pos = 0;
            int len = 0;
            
            // Undoes URL form encoding: '+' becomes a space, and '%' followed by two hex digits
            // becomes that one character, so "AICC%5FSID%3Dab" decodes to "AICC_SID=ab". Decoding
            // runs before the string is split on '&', so a "%26" inside a value also acts as a
            // separator afterwards.
            while (pos < queryString.length()) {
                char ch = queryString.charAt(pos);
                pos++;
                if (ch == '+') {
                    ch = ' ';
                } else if (ch == '%') {
                    ch = (char) Integer.parseInt(queryString.substring(pos, pos+2), 16);
                    pos += 2;
                }
                buf.append(ch);
                len++;
            }
            
            queryString = buf.toString();
        
            // Keys are matched on an upper-cased copy, so AICC_SID, aicc_sid and Aicc_Sid all
            // match. Values are cut from the decoded original so they keep their case.
            String upperQueryString = queryString.toUpperCase(java.util.Locale.ENGLISH);
            foundSidIndex = upperQueryString.indexOf(cmi_sid_string.toUpperCase(java.util.Locale.ENGLISH));
            
            if (foundSidIndex != -1) {
                // The value runs from just after the key to the next '&', or to the end of the
                // string.
                String temp = queryString.substring(foundSidIndex + cmi_sid_string.length(),queryString.length());
                int foundAmp = temp.indexOf("&");
                
                if (foundAmp != -1) {
                    sid_string = temp.substring(0,foundAmp);
                }
                else sid_string = temp;
                
                if (sid_string.length() != 0) sidPresent = true;
                
                // The server URL, and below it the course ID, are only looked for when the session
                // key was found.
                foundCgiIndex = upperQueryString.indexOf(cmi_cgi_string.toUpperCase(java.util.Locale.ENGLISH));
                if (foundCgiIndex != -1) {
                    temp = queryString.substring(foundCgiIndex + cmi_cgi_string.length(),queryString.length());
                    foundAmp = temp.indexOf("&");
                
                    String prefix = "";
                    String temp2 = temp.toLowerCase();
                    // The scheme check is case-insensitive because it uses the lower-case copy.
                    // Whether https is chosen depends only on the LMS_SECURE_CONNECTION property.
                    if ((! temp2.startsWith("http://")) && (! temp2.startsWith("https://"))) {
                        if (SPProperties.getProps().isEnabled("LMS_SECURE_CONNECTION")) {
                            prefix = prefix + "https://";
                        }
                        else {
                            prefix = prefix + "http://";
                        }
                    }
                    
                    if (foundAmp != -1) {
                        cgi_string = prefix + temp.substring(0,foundAmp);
                    }
                    else {
                        cgi_string = prefix + temp;
                    }
                    if (cgi_string.length() != 0) cgiPresent = true;
                    
                    // Look for the CBT launch ID
                    foundCidIndex = upperQueryString.indexOf(cmi_cbt_string.toUpperCase(java.util.Locale.ENGLISH));
                    if (foundCidIndex!=-1) {
                        temp = queryString.substring(foundCidIndex + cmi_cbt_string.length(),queryString.length());
                        foundAmp = temp.indexOf("&");
                        
                        if (foundAmp != -1) {
                            tempCID = temp.substring(0,foundAmp);
                        }
                        else {
                            tempCID = temp;
                        }
                        if (tempCID.length() != 0) 
                        {
                            cbtPresent = true;
                            tempCID = tempCID.toUpperCase(java.util.Locale.ENGLISH);
                        }
                    }
                    
                    //Cache the Course ID using SimBookmark ONLY so it won't
                    //matter if the CID comes from the query string or bookmark.
                    if (cbtPresent) {
                        // cid_string holds whatever getCourseID() returns for a bookmark built
                        // from the upper-cased launch ID, not the raw text.
                        SimBookmark b = new SimBookmark(tempCID);
                        cid_string = b.getCourseID();
                    }
                   
                    // All three values must be non-empty. Otherwise the fields found so far are
                    // kept, but the launch counts as having no LMS.
                    if (cgiPresent && sidPresent && cbtPresent) {
                        LMSPresent = true;
                        // The vendor lookup defaults to "none" here, so when LMS_VENDOR is unset
                        // the session ID is left as given.
                        if (SPProperties.getProps().getProperty("LMS_VENDOR", "none").equalsIgnoreCase("ZENVINOR")) {
                            // The dash is added only when it is missing, so "ab12-" and "ab12"
                            // both become "ab12-C1" for course ID C1.
                            if (! sid_string.endsWith("-"))
                                sid_string = sid_string + "-";
                            sid_string = sid_string + tempCID;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns the upper-cased value after PREVIEWLAUNCH= up to the next '&'. It returns "" when
     * the key has no value and null when the key is absent. Unlike the constructor it does not
     * URL-decode, and queryString must not be null.
     */
    public static String getPreviewString(String queryString) {
        String previewString = null;
        String upperQueryString = queryString.toUpperCase(java.util.Locale.ENGLISH);
        String previewKey = "PREVIEWLAUNCH=";
        int i = upperQueryString.indexOf(previewKey);
        if (i != -1) {
            String temp = queryString.substring(i + previewKey.length(), queryString.length());
            int amp = temp.indexOf("&");
            if (amp != -1)
                previewString = temp.substring(0, amp);
            else
                previewString = temp;
            if (previewString.length() != 0)
                previewString = previewString.toUpperCase(java.util.Locale.ENGLISH);
        }
        return previewString;
    }

    // use this value in SCORM mode to determine if the track message is for our course
    public static String getCourseID() {
        return cid_string;
    }
    
    /**
     * In SCORM mode it only sets loaded, since the constructor already built the bookmark.
     * Otherwise it sends one getparam request, and on any exception it leaves bookmark as it was
     * while still marking loaded.
     */
    public void run() {
        if (!SPProperties.getProps().isEnabled("USE_SCORM_API")) {
            String aicc_version = SPProperties.getProps().getAiccVersion();
            String lessonLocation = null;
            StringBuffer wtr = null;
            
            // The vendor lookup defaults to "ZENVINOR" here. Only "netg", in any case, adds the
            // course_id parameter.
            if ( SPProperties.getProps().getProperty("LMS_VENDOR", "ZENVINOR").equalsIgnoreCase("netg")) {
                // send command request to NetG AICC interface (requires course_id)
                wtr = new StringBuffer("command=getparam&version=" + aicc_version + "&session_id=" + sid_string + "&course_id=" +
                        cid_string + "&aicc_data=");
            } else {
                // send command request to AICC server (no course_id required in request string)
                wtr = new StringBuffer("command=getparam&version=" + aicc_version + "&session_id=" + sid_string + "&aicc_data=");
            }
            StringBuffer urlStrBuf = null;
            DataOutputStream dos = null;
            String relayPath = SPProperties.getProps().getProperty("LMS_RESULTS_RELAY");
            
            try {
                // With a relay path, the request goes to the relay on this.url's protocol and
                // host. The AICC server URL travels in the body as aicc_url, ahead of the normal
                // request data.
                if (relayPath != null && !relayPath.equals("")) {
                    urlStrBuf = new StringBuffer(this.url.getProtocol());
                    urlStrBuf.append("://").append(this.url.getHost()).append(relayPath);
                    StringBuffer relayBuf = new StringBuffer("aicc_url="); 
                    // append the normal AICC request data
                    relayBuf.append(cgi_string).append("&").append(wtr.toString()); 
                    wtr = relayBuf;
                } else {
                    // if no LMS_RESULTS_RELAY property, just use cgi_string as the url
                    urlStrBuf = new StringBuffer(cgi_string);
                }            
                // send request to AICC server/gateway
                URL aiccUrl = new URL(urlStrBuf.toString());
                Authorizer Auth = Authorizer.getInstance();
                // The URL is passed to the Authorizer before the connection is taken from it.
                Auth.authenticateUrl(aiccUrl);
                URLConnection urlConn = Auth.getConnection(aiccUrl);
                // Uses two body encodings. writeBytes sends the low byte of each character. The
                // servlet branch uses writeUTF, which adds a two-byte length prefix and modified
                // UTF-8, and Content-length is set to that byte count.
                if ( ! SPProperties.getProps().isEnabled("LMS_IS_SERVLET") ) {
                    dos = com.zenvinor.sim.SecurityManager.getOutputStream(urlConn);
                    dos.writeBytes(wtr.toString());               
                } else {         
                    urlConn.setDoInput(true);                        
                    urlConn.setDoOutput(true);                        
                    urlConn.setUseCaches(false);                    
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();                    
                    DataOutputStream outStream = new DataOutputStream(byteStream);
                    outStream.writeUTF(wtr.toString());
                    outStream.flush();
                    byte[] bytes = byteStream.toByteArray();                    
                    urlConn.setRequestProperty("Content-Type","application/octet-stream");
                    urlConn.setRequestProperty("Content-length", String.valueOf(bytes.length));
                    dos = new DataOutputStream(urlConn.getOutputStream());
                    dos.write(bytes);
                } 
                dos.flush();
                dos.close();
                
                DataInputStream dis = new DataInputStream(urlConn.getInputStream());
                resultsRead = streamToString(dis);
                dis.close();
                if ( SPProperties.getProps().isEnabled("LMS_DEBUG") ) {
                    System.out.println("LMS URL: " + urlStrBuf.toString() );
                    System.out.println("AICC data from LMS (# is CRLF): " + SimAICCParser.aiccDebug(resultsRead));
                }                
                // make sure results are not error from AICC interface
                String result = resultsRead.trim().toLowerCase();
                // A reply with no "error=0" anywhere (case-insensitive, after trimming) is logged
                // and dropped. No lesson location is read from it, and getInitialResults() returns
                // "".
                if (result.indexOf("error=0")==-1) {
                    System.out.println("Error: AICC Server request error");
                    System.out.println("Read from LMS: " + resultsRead);
                    resultsRead = "";
                }                   
                int foundIndex = resultsRead.toUpperCase(java.util.Locale.ENGLISH).indexOf("LESSON_LOCATION=");
                if (foundIndex > -1) {
                    // Read from AICC Server
                    lessonLocation = new StringTokenizer(resultsRead.substring(foundIndex),"\r\n").nextToken();
                    lessonLocation = lessonLocation.substring(lessonLocation.indexOf('=') + 1).trim();
                }
            } catch (Exception e) {
            } finally {
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {}
                }
            }

            // An empty or missing lesson location keeps the existing bookmark, which may be null.
            if (lessonLocation!= null && !lessonLocation.equals("")) {
                bookmark = new SimBookmark(lessonLocation);
            }
        }
        // Set whether the request succeeded or failed.
        loaded = true;
    }
    
    /**
     * Appends each byte as one char in the range 0–255, so multi-byte UTF-8 text is not decoded.
     * It closes the given stream at the end, and on an IOException it returns what was read so
     * far.
     */
    public static String streamToString(InputStream is) {
        StringBuffer out = new StringBuffer();
        int ch;
        BufferedInputStream br = new BufferedInputStream(is);
        
        try {
           while((ch = br.read())!=-1) {
              out.append((char)ch);
           }
           is.close();
        } catch (IOException e) {}
        
        return(out.toString());
    }
    
	public SimBookmark getBookmark() {
		return bookmark;
	}
	
	public void setBookmark(SimBookmark b) {
		bookmark = b;
	}
	
	public Date getStartTime() {
		return startTime;
	}
	
	public String getInitialResults() { return resultsRead; }
}
