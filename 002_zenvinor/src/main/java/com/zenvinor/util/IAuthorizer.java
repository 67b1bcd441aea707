package com.zenvinor.util;

import java.awt.Frame;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * IAuthorizer is an interface that defines basic authentication, etc.
 * 
 */

public interface IAuthorizer {

    /**
     * Authenticates the given URL.
     */
    public int authenticateUrl(URL url) throws IOException;
	
	/**
	 * Used if root frame needs to receive a user prompt to authenticate.
	 */
    public int authenticateUrl(URL url, Frame root) throws IOException;

    /**
     * Opens a connection to the given URL.
     */
    public URLConnection getConnection(URL url) throws IOException;
}
