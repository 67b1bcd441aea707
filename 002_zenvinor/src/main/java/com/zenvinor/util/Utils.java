package com.zenvinor.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

public class Utils
{
    /**
     * this class is never to be instantiated.
     */
    private Utils()
    {
    }

    /**
     * read the given stream into a string.
     *
     * @param in - the stream to be read
     *
     * @return the string contents of the stream
     */
    public static String streamToString(InputStream in)
    {
        StringBuffer out = new StringBuffer();
        // Each byte becomes one char, so multibyte UTF-8 text comes out as several wrong chars. On
        // IOException the text read so far is returned; in is always closed.
        BufferedInputStream buffIn = new BufferedInputStream(in, (1024*128));
        int c;
        try
        {
            while((c = buffIn.read()) != -1) out.append((char)c);
        } catch (IOException ioe)
        {
            System.out.println(ioe);
        } finally
        {
            try
            {
                in.close();
            } catch (IOException ioe)
            {
                System.out.println(ioe);
            }
        }
        return out.toString();
    }

    /**
     * get the value for the given parameter e.g. 'SID' in BigIron.exe?SID=102301

     * @param query The query string from a URL
     * @param param The name of the parameter to extract
     *
     * @return Returns a String of the value, returns an empty String if the value isn't found
     *
     */
    public static String getQueryParameter(String query, String param)
    {
        // Both strings are upper-cased only to find the name. The value is cut from the original
        // query, so its case is kept. Example: "a=1&SID=102301&b=2" with "sid" gives "102301".
        String locQuery = query.toUpperCase(Locale.ENGLISH);
        String locParam = param.toUpperCase(Locale.ENGLISH)+"=";
        int idS = locQuery.indexOf(locParam);
        while (idS > 0 && (Character.isLetterOrDigit(locQuery.charAt(idS-1)) || locQuery.charAt(idS-1) == '_'))
            idS = locQuery.indexOf(locParam, idS+1);
        if (idS == -1)
            return "";

        // The search starts at the name, so the first '&' after it ends the value. The last
        // parameter runs to the end of the query.
        int idE = query.indexOf("&",idS);
        if (idE == -1)
        {
            idE = query.length();
        }

        return query.substring(idS+locParam.length(),idE);
    }

    /**
     * decodes a url-encoded string
     *
     * @param value The string to decode
     *
     * @return a String with all query parameters decoded
     */
    public static String urlDecode(String value)
    {
        char[] cValue = value.toCharArray();
        int max = cValue.length;
        int newPos = 0;
        for (int i = 0; i < max; i++)
        {
            if (cValue[i] == '+')
            {
                cValue[newPos++] = ' ';
            }
            else
            {
                if (cValue[i] == '%')
                {
                    // "%41" becomes 'A' and skips the two hex digits. A '%' with fewer than two
                    // characters after it throws StringIndexOutOfBoundsException, and non-hex
                    // digits throw NumberFormatException.
                    cValue[newPos++] = (char)Integer.parseInt(String.copyValueOf(cValue,i+1,2),16);
                    i += 2;
                }
                else
                {
                    cValue[newPos++] = cValue[i];
                }
            }
        }
        // newPos never passes i, so decoding in place never overwrites unread input.
        return String.copyValueOf(cValue,0,newPos);
    }

    /**
     * determine whether a given URL is an HTTP URL.
     * @return Returns true if the URL prefix starts "HTTP", returns false otherwise
     */
    public static boolean isHttpUrl( URL url )
    {
        return isHttpUrl(
            url.getProtocol()
        );
    }

    /**
     * determine whether a given URL is an HTTP URL.
     * @return Returns true if the URL prefix starts "HTTP", returns false otherwise
     */
    public static boolean isHttpUrl( String protocol )
    {
        // Matches "https" as well as "http".
        return (
            protocol.toLowerCase( Locale.ENGLISH ).startsWith(
                "http"
            )
        );
    }

    public static String getHttpPrefix(){
        if (SSProperties.getProps().isEnabled("LMS_SECURE_CONNECTION"))
            return "https://";

        return "http://";
    }

    public static String getURLProtocol(String urlStr) {
      return (
        urlStr == null
        || urlStr.indexOf("://") == -1
      ) ? "" : urlStr.substring(0, urlStr.indexOf("://"));
    }

    /**
     * Records that a key was absent before a merge. On restore, a real value equal to this text is
     * removed rather than put back.
     */
    private static final String kNullPropertyMarker = "old_value_was_null";

    /**
     * Merge the new_props into props. Create a back up that can be
     * restored via restorePropertiesFromOldValues. Such a backup can be
     * used to undo the effects of this method later.
     * THE PROPS OBJECT IS MODIFIED!
     * @param props the properties object to be modified
     * @param new_props a set of properties to be merged into props
     * @return A new properties object which contains the old values of
     *         props before the modification occured. This properties
     *         object can then be used as settings in another call to
     *         this method to result in further modification of props or
     *         it can be used in a call to restorePropertiesFromOldValues
     *         to undo the effects of this method.
     */
    public static Properties mergePropertiesRetainingOldValues( final Properties props,
                                                               final Properties new_props,
                                                               final boolean debug ){
        Properties old_settings = new Properties();
        // keep the old values and merge in the new ones
        for( Enumeration kenum = new_props.keys(); kenum.hasMoreElements(); )
          {
            String key = (String)kenum.nextElement();
            String old_value = props.getProperty( key );
            String put_key = old_value;
            if( put_key == null ){
              // need to use a special marker
              put_key = kNullPropertyMarker;
            }
            old_settings.put( key, put_key );

            // Old values are saved before this overwrite. Restoring the returned set puts props
            // back; for nested merges, restore in reverse order.
            props.put( key, new_props.getProperty( key ) );

            if( debug ){
              System.out.println("mergePropertiesRetainingOldValues() key = " + key + "     value = " + new_props.getProperty( key ) );
            }
          }
        return old_settings;
    }

    /**
     * This method expects the setting in restored props to have been
     * retrieved from a call to mergePropertiesRetainingOldValues. See
     * that methods docs for more details. For every entry in restored_props
     * the key in props will be given the same value as restored_props.
     * Any keys that were null in the props before should be removed. This
     * undoes the effects of mergePropertiesRetainingOldValues.
     * @param props props to modify
     * @param restored_props old props that used for restoration
     */
    public static void restorePropertiesFromOldValues( final Properties props,
                                                      final Properties restored_props ){
      // A null backup is a no-op.
      if( restored_props == null ) return;

      // set the old props back
      for( Enumeration kenum = restored_props.keys();
           kenum.hasMoreElements(); )
      {
        String key = (String)kenum.nextElement();
        String old_value = restored_props.getProperty( key );
        if( kNullPropertyMarker.equals( old_value ) ){
          props.remove( key );
        }
        else {
          props.put( key, old_value );
        }
      }
    }
}
