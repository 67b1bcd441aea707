package com.zenvinor.sim.util;

import com.zenvinor.data.InfluencerDataObj;
import com.zenvinor.sim.SimContext;

import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

/**
 * Miscellaneous utility methods.
 */

public class SimUtils {
    /**
     * Stored in place of an old property value that was null, since
     * properties tables do not allow null values.
     */
    private static final String kNullPropertyMarker = "old_value_was_null";

    private SimUtils () {}    // not intended for instantiation


    /** URL decode an input string */
    public static String urlDecode(String s) {
        // Rewrites the array in place: every step reads at least one char and writes exactly one,
        // so the write index never passes the read index. A null input throws.
        char[] a = s.toCharArray();
        int l = a.length, rp = 0, wp = 0;
        while (rp < l) {
            if (a[rp] == '+') {
                a[wp] = ' ';
                rp += 1;
            } else if (a[rp] == '%') {
                // Each '%' must be followed by two hex digits, and the pair becomes one char (e.g.
                // "%2B" gives '+'). A multi-byte sequence such as "%C3%A9" therefore decodes to
                // two chars rather than one.
                a[wp] = (char) Integer.parseInt(String.copyValueOf(a, rp + 1, 2), 16);
                rp += 3;
            } else {
                a[wp] = a[rp];
                rp += 1;
            }
            wp += 1;
        }

        return String.copyValueOf(a, 0, wp);
    }

    /**
     * Only ASCII letters and digits are kept. Every other char, including space and punctuation,
     * becomes its decimal code in brackets (e.g. " " gives "[32]", 'é' gives "[233]"). A null
     * input yields an empty string.
     */
    public static String escapeUnicodeString(String s) {
        String escaped = new String();
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if ((c >= 0x20) && (c <= 0x7e) && Character.isLetterOrDigit(c)) {
                    escaped = escaped + c;
                } else {
                    escaped = escaped + "[" + Integer.toString(s.charAt(i) & 0xffff) + "]";
                }
            }
        }
        return escaped;
    }

    /**
     * Reverses objectiveStrEncode. An underscore that was already in the encoded text also comes
     * back as a space.
     */
    public static String objectiveStrDecode(String s) {
        char[] a = s.toCharArray();
        int l = a.length, rp = 0, wp = 0;
        while (rp < l) {
            if (a[rp] == '_') {
                a[wp] = ' ';
                rp += 1;
            } else {
                a[wp] = a[rp];
                rp += 1;
            }
            wp += 1;
        }

        return String.copyValueOf(a, 0, wp);
    }

    /**
     * get Input Stream for the file name/page
     *
     * @param page The simulation HTML file
     * @return input stream containing the file text
     */
    public static InputStream getInputStream( String page )
        throws ClassNotFoundException, IOException{
        InputStream is = null;
        URLConnection   urlConnection = null;
        Authorizer authorizer = Authorizer.getInstance();

        // The page is resolved against the document base, under "output/".
        URL url = new URL(SimContext.getInstance().getDocumentBase(), "output/" + page );
        urlConnection = authorizer.getConnection(url);
        urlConnection.setDoInput( true );
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        // The number of attempts is RETRY_COUNT + 1. The default of 1 allows two reads, 0 allows
        // one, and a negative value keeps retrying until a read succeeds.
        int count = SPProperties.getProps().getIntProp("RETRY_COUNT", 1);
        while(is == null){
            try {
                is = urlConnection.getInputStream();
            } catch (java.io.IOException e) {

                // Retry after a short wait.
                try {
                    // Waits between attempts, 500 ms by default.
                    Thread.sleep(SPProperties.getProps().getIntProp("RETRY_DURATION", 500));
                } catch (Exception ex) {
                }

                // close old one
                if(is!= null) {
                    is.close();
                    is = null;
                }

                urlConnection = null;

                // open new one
                urlConnection = authorizer.getConnection(url);
                urlConnection.setDoInput( true );
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            if(is != null || count == 0){
                break;
            }
            if (SPProperties.getProps().isEnabled( "DEBUG" ))
                System.out.println("Retrying reading page: "+page);
            count--;
        }
        // When every attempt fails, this returns null instead of throwing, so callers must check
        // the result.
        if( is == null ){
            System.out.println("Unable to read Page: "+page);
        }
        return is;
    }

    /**
     * get an Input Stream from the sim jar file resource
     *
     * @param page The simulation HTML file
     * @return input stream containing the file text
     */
    public static InputStream getInStream( String page )
        throws ClassNotFoundException, IOException{
            // Use the classloader to get the resource from the jar file
        Class cls = Class.forName("com.zenvinor.sim.SimPlayer");
        // The path resolves relative to the SimPlayer class's package unless it starts with '/'.
        // Returns null if the resource is not found.
        return  cls.getResourceAsStream(page);
    }

    /**
     * Spaces become underscores one for one, so the length is unchanged (e.g. "Lesson One" gives
     * "Lesson_One").
     */
    public static String objectiveStrEncode(String s) {
        char[] a = s.toCharArray();
        int l = a.length, rp = 0, wp = 0;
        while (rp < l) {
            if (a[rp] == ' ') {
                a[wp] = '_';
                rp += 1;
            } else {
                a[wp] = a[rp];
                rp += 1;
                }
            wp += 1;
            }

        return String.copyValueOf(a, 0, wp);
        }

    // This method takes staging directory file name and "unixize's" it
    public static String convertToUnixFileName(String stagedFileName) {

      // A null name and the reference file name are returned unchanged.
      String lmsFileName = stagedFileName;

      // Special case for reference file
      if (stagedFileName != null && !stagedFileName.equals("simReference.html")) {

          // Lower-casing happens first so that ".HTML" is matched below (e.g. "Intro Page.HTML"
          // gives "intro_page.htm").
          lmsFileName = lmsFileName.toLowerCase().trim().replace(' ', '_').replace('\\', '/');

          // Drop the trailing "l" so ".html" names end in ".htm"
          if (lmsFileName.endsWith(".html")){
              lmsFileName = lmsFileName.substring(0, lmsFileName.length() -1);
          }
      }

      return lmsFileName;
  }

  // This method takes staging directory path name and "unixize's" it
  public static String convertToUnixPath(String stagedPath) {

      String lmsPath = stagedPath;

      if (lmsPath != null) {
          lmsPath = lmsPath.replace('\\', '/');
      }
      return lmsPath;
  }



    /**
     * Every value in the table must be an InfluencerDataObj, otherwise the cast throws.
     */
    public static void dumpInfluencers(Hashtable h) {
        if (h != null) {
            Enumeration e = h.elements();
            InfluencerDataObj inf = null;

            while (e.hasMoreElements()) {
                inf = (InfluencerDataObj) e.nextElement();
                System.out.println(inf);
            }
        }
    }

    /**
     * The name is matched case-insensitively, but the value keeps its original case and is not
     * URL-decoded (e.g. "a=1&Name=Bob" with "name" gives "Bob"). Returns "" when the name is
     * absent.
     */
    public static String getQueryParameter(String query, String parm) {
        String queryUpper = query.toUpperCase(Locale.ENGLISH);
        String parmUpper = parm.toUpperCase(Locale.ENGLISH)+"=";
        int index = queryUpper.indexOf(parmUpper);
        while (index > 0 && (Character.isLetterOrDigit(queryUpper.charAt(index - 1)) || queryUpper.charAt(index - 1) == '_'))
            index = queryUpper.indexOf(parmUpper, index + 1);
        if (index == -1) return ("");
        // The value runs from after "NAME=" up to the next '&', or to the end of the query.
        int nextAmp = query.indexOf("&", index);
        if (nextAmp == -1)
            nextAmp = query.length();
        return(query.substring(index + parmUpper.length(), nextAmp));
    }

    public static String getURLProtocol(String startPage) {

        if (startPage != null && startPage.indexOf("://") != -1)
            return(startPage.substring(0, startPage.indexOf("://")));
        else
            return("");

    }

    /**
     * Merge all the keys and values of inProps into propsToModify.  Any
     * previous keys in propsToModify will be saved and returned in a
     * new Properties object.  If any of the keys/values will have null
     * values these will be converted into the string kNullPropertyMarker
     * so that they can be set back to "null" later on since null values
     * are not allowed in properties tables. 
     * @param propsToModify 
     * @param inProps
     * @param dump
     * @return properties which represent the old values overwritten by inProps
     */
    public static Properties mergePropertiesRetainingOldValues(
            Properties propsToModify,
            Properties inProps, boolean dump) {
        Properties savedProps = new Properties();

        for (Enumeration e = inProps.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            String oldValue = propsToModify.getProperty(key);
            // Properties cannot hold null, so an absent key is recorded as the marker. This lets
            // restore remove the key again.
            if (oldValue == null)
                oldValue = kNullPropertyMarker;
            savedProps.put(key, oldValue);
            String newValue = inProps.getProperty(key);
            propsToModify.put(key, newValue);
            if (dump) 
            	System.out.println("mergePropertiesRetainingOldValues() key = " + key + "     value = " + inProps.getProperty(key));
        }
        // Pass this table to restorePropertiesFromOldValues to undo the merge.
        return savedProps;
    }
    // put values of keys in savedProps back into inProps.  Any keys
    // with values of kNullPropertyMarker will be set to null (unset)
    public static void restorePropertiesFromOldValues(Properties inProps,
            Properties savedProps) {
        if (savedProps == null)
            return;
        for (Enumeration e = savedProps.keys(); e.hasMoreElements();) {
            String key    = (String) e.nextElement();
            String oldVal = savedProps.getProperty(key);
            // A stored value that equals the marker text is treated as absent and removed, even if
            // it was set on purpose.
            if (kNullPropertyMarker.equals(oldVal)) {
                inProps.remove(key);
            } else {
                inProps.put(key, oldVal);
            }
        }
    }
    /**
     * Load dynamic properties from a URL.  When a results relay is
     * configured and isDiamondUrl is false, the query string is posted
     * to loadPropsUrl; otherwise queryString itself is opened as a URL.
     * The response is parsed into a properties table and returned.
     * Errors return an empty properties table.
     * @param loadPropsUrl
     * @param queryString
     * @param isDiamondUrl
     * @return the properties
     */
    public static Properties loadDynamicProperties(String loadPropsUrl, String queryString, boolean isDiamondUrl) {
        Properties properties = new Properties();
        URL url = null;
        URLConnection urlConn = null;
        Authorizer authorizer = Authorizer.getInstance();
        String diamondUrl = SPProperties.getProps().getProperty("LMS_RESULTS_RELAY");
        try {
            // Relay path: the query string is sent as the request body to loadPropsUrl. Otherwise
            // the query string itself must be a complete URL.
            if (!isDiamondUrl && diamondUrl != null && !diamondUrl.equals("")) {
                url = new URL(loadPropsUrl);

                authorizer.authenticateUrl(url);
                
                urlConn = authorizer.getConnection(url);

                DataOutputStream outStream = com.zenvinor.sim.SecurityManager.getOutputStream(urlConn);
                try{
                    // writeBytes sends only the low byte of each char, so the query must already
                    // be ASCII or URL-encoded.
                    outStream.writeBytes(queryString);
                    outStream.flush();
                }
                catch (Exception e){
                    e.printStackTrace();
                    // If the write fails, the response is never read and an empty table is
                    // returned.
                    try{
                        outStream.close();
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                    return properties;
                }
                
                try{
                    outStream.close();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            } else {

                url = new URL(queryString);

                authorizer.authenticateUrl(url);
                
                urlConn = authorizer.getConnection(url);
            }
            
            FilterInputStream filterInStream = com.zenvinor.sim.SecurityManager.getInputStream(urlConn);
            try{
                // The response is parsed as ISO 8859-1 key=value lines.
                properties.load(filterInStream);
            }
            finally{
                try{
                    filterInStream.close();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // A failure partway through loading can leave the entries read before it in the
            // returned table.
            e.printStackTrace();
        }
        return properties;
    }
}
