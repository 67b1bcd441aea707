package com.zenvinor.sim;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Provides privileged connection streams; SecurityManager loads an implementation by class name.
 */
public interface SecurityInterface {

	/**
	* @param	con The URLConnection to get the stream for
	* @return	Returns DataOutputStream
	*/
	public DataOutputStream getOutputStream(URLConnection con)
	  throws IOException;
  	  
	  
	/**
	* @param	con The URLConnection to get the stream for
	* @return	Returns DataInputStream
	*/
	public DataInputStream getInputStream(URLConnection con)
	  throws IOException;
  	  

}
