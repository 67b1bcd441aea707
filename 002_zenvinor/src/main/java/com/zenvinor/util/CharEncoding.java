package com.zenvinor.util;

import java.io.IOException;
import java.net.URL;
import java.util.Properties;

public abstract class CharEncoding {

    private static final String DEFAULT_CHAR_ENCODING = "ISO-8859-1";
    
    public static String getDefaultEncoding(){
	return DEFAULT_CHAR_ENCODING;

    }
    /**
     * Looks up "CharSet" in language.properties at the classpath root on every call. A missing
     * file or a missing key yields ISO-8859-1, and a missing file is also logged.
     */
    public static String getCurrentEncoding(){
	String charset = DEFAULT_CHAR_ENCODING;
	URL url;

	//Get language properties from file
	try {
	    url = charset.getClass().getResource("/language.properties");
	    if (url == null) {
		throw new IOException("language.properties not found");
	    }
	    Properties languageProps = new Properties();
	    languageProps.load(url.openStream());
	    charset = languageProps.getProperty("CharSet",DEFAULT_CHAR_ENCODING);
	}
	catch (IOException iox) {
	    System.out.println(iox +
			       " No Language Property File; Defaulting to: "
			       + DEFAULT_CHAR_ENCODING);
	}
	return charset;
    }

}
