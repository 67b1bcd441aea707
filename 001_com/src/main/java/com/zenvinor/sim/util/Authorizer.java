package com.zenvinor.sim.util;

import java.awt.Frame;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * When an audio file must be streamed from a BrowserServer, an authentication
 * mechanism must be put in place to make sure that it is only available for legitimate use
 * <p>
 * This is the default authorization class, which performs no authorization</p>
 */
public class Authorizer {


   /**
    * primary method for client code to access authorization mechanism
    */
   public static Authorizer getInstance() {
      return authorizer;
   }
   /**
    * Protected, so a subclass can store its own instance here; getInstance returns whatever this
    * field holds.
    */
   static protected Authorizer authorizer = new Authorizer();

   /**
    * protected so that only subclasses can create instances
    */
   protected Authorizer() {
   }


   /**
    * used when there will be no parent frame to use for a dialog
    */
    public void authenticateUrl(URL url) throws IOException {
      authenticateUrl(url, null);
   }

   /**
    * authorize the client for media
    */
    public void authenticateUrl(URL url, Frame frame)
    {
    }

   /**
    * gets the URLConection for the authorized URL
    */
   public URLConnection getConnection(URL url) {

      URLConnection urlC = null;

      try {
         // Any failure yields null, so callers must check the result.
         urlC = url.openConnection();
      }
      catch(Exception e) {
      }

      return urlC;
   }
}
