/*
 * Default IAuthorizer kept as one shared instance: both authenticateUrl overloads perform no check
 * and return 0, and getConnection only opens the URL, returning null if opening throws.
 */
package com.zenvinor.util;

import java.awt.Frame;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class Authorizer implements IAuthorizer {
	
	protected static Authorizer authorizer=new Authorizer();
	
	public static Authorizer getInstance() {
		return authorizer;
	}
	
	protected Authorizer() { }

	public int authenticateUrl(URL url) throws IOException {
		return authenticateUrl(url,null);
	}
	
	public int authenticateUrl(URL url, Frame root) {
		// no URL authentication is implemented here
		return 0;
	}

	public URLConnection getConnection(URL url) {
	
		URLConnection connection=null;

		try {
			connection = url.openConnection();
		} catch (Exception e) { }
		
		return connection;
	}
	
}
