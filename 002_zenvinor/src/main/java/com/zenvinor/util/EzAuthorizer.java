package com.zenvinor.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * This class is used to authorize each URL Connection.
 * Injects credentials into the URL Connection object using
 * standard base64 encoded basic authentication.
 */

public class EzAuthorizer {
	
	// base64-encoded authorization string for user access
	// authentication
	private String authenticationString;

	// base64-encoded authorization string for user access
	// proxy authentication
	private String proxyAuthString;
	
	// HTTP response code that result from most recent
	// authentication request
	protected int responseCode=-1;

	public EzAuthorizer(String user, String pass, String proxyUser, String proxyPass) {
		// A header value is prepared only when both name and password are non-empty; otherwise
		// that header is never sent.
		if(user!=null && pass!=null && user.length()>0 && pass.length()>0 ) {
			authenticationString= Base64Converter.encode( user + ":" + pass );
		}
		if(proxyUser!=null && proxyPass!=null && proxyUser.length()>0 && proxyPass.length()>0 ) {
			proxyAuthString= Base64Converter.encode( proxyUser +":" + proxyPass );
		}
	}
	
	/**
	 * Takes already-encoded credentials; null or empty leaves the matching header unset.
	 */
	public EzAuthorizer(String authenticationString, String proxyAuthString) {
		if(authenticationString!=null && authenticationString.length()>0) {
			this.authenticationString= authenticationString;
		}
		if(proxyAuthString!=null && proxyAuthString.length()>0) {
			this.proxyAuthString= proxyAuthString;
		}
	}
	
	public URLConnection getConnection(URL url) throws IOException {
		URLConnection connection = url.openConnection();
		connection.setAllowUserInteraction(true);
		if(authenticationString!=null) {
			connection.setRequestProperty( "Authorization", "Basic " + authenticationString );
		}
		if(proxyAuthString!=null) {
			connection.setRequestProperty( "Proxy-Authorization", "Basic " + proxyAuthString );
		}
		return connection;
	}

	// Opens an authenticated connection to an http URL and checks the<br>
	// response code; throws if authentication failed.<br>
	
	public void authenticateURL(URL url) throws Exception {

		// Without user credentials nothing is checked, even when proxy credentials are set.
		if(authenticationString==null) {
			return;
		}
		// Only http URLs are checked
		if( !url.getProtocol().equals( "http" ) ) {
			return;
		}
		
		URLConnection connection;
		try {
			connection = url.openConnection();
		} catch(IOException e) {
			throw e;
		}

		if(authenticationString!=null) {
			connection.setRequestProperty( "Authorization", "Basic " + authenticationString );
		}
		if(proxyAuthString!=null) {
			connection.setRequestProperty( "Proxy-Authorization", "Basic " + proxyAuthString );
		}
		
		// This local shadows the field. The field is cleared here and set by getResponseCode,
		// which returns it for the rest of this check.
		this.responseCode = -1;
		int responseCode = 0;
		try {
			responseCode = this.getResponseCode(connection); 
		} catch (java.io.IOException ioe) {
			// Error statuses make the input stream throw; the status line is still readable.
			if (connection instanceof HttpURLConnection) {
				try {
					responseCode = ((HttpURLConnection) connection).getResponseCode();
				} catch (java.io.IOException e) {}
			}
		}
		
		// A failed first read leaves 0 and is tried once more. A second failure falls to the
		// default branch and reports ResponseCode=0.
		if (responseCode==0) {
			try {
				responseCode = this.getResponseCode(connection); 
			} catch (java.io.IOException ioe) {}
		}
			
		switch (responseCode) {
			case (HttpURLConnection.HTTP_OK):
				return;
			// 403 still shows the server was reached with the credentials.
			case (HttpURLConnection.HTTP_FORBIDDEN):
				// This error conditon is OK for our purposes if we reached the file system - we just wanted authorization
				return;
			// 407: the proxy refused the request or asked for proxy credentials.
			case (407):
				throw new Exception("URL authentication failure with proxy."
				                                + " ResponseCode=" + responseCode
				                                + " URL=" + url );	
			default:
			    if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				// A distinct exception type lets callers tell a missing resource from a refused
				// login.
				throw new EzAuthorizerException( url + " not found" );
			    }
			    throw new Exception( "URL authentication failure."
						 + " ResponseCode=" + responseCode
						 + " URL=" + url );
		}
	}
	/**
	 * Opens up a URLConnection (authenticating en route, if necessary)
	 * with the param URL and returns an InputStream for the reading
	 * of the content it points to.
	 */
	public InputStream authorize( URL url ) throws Exception {
		
		// check authentication first; this does nothing if no
		// credentials are set or the URL is not http
		authenticateURL(url);
			
		// open URL connection, set POST method content type
		// and get server response
		URLConnection connection = getConnection(url);
		
		// use MIME format for posting data
		connection.setRequestProperty( "Content-Type",
									   "application/x-www-form-urlencoded" );
	  
		// get server response to initiate connection
		return connection.getInputStream();
		
	}
	
	/**
	 * Returns the cached response code if one has already been read;
	 * otherwise parses it from the status line of the connection.
	 */
	private int getResponseCode(URLConnection connection) throws IOException {
		if(responseCode!=-1) return responseCode;
		// Reading the input stream sends the request, so the status line is available afterwards.
		connection.getInputStream().close();
		// Header field 0 is the status line. For "HTTP/1.1 200 OK" the first space is at index 8,
		// extra spaces are skipped and "200" is parsed. If parsing fails, -1 is returned and the
		// caller reports it as a failure.
		String code=connection.getHeaderField(0);
		try {
			int i=code.indexOf(' ');
			while(code.charAt(i)==' ') i++;
			responseCode=Integer.parseInt(code.substring(i,i+3));
		} catch (Exception e) { }
		return responseCode;
	}

}
