package com.zenvinor.sim;

import com.zenvinor.sim.util.SimBookmark;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * <p>This class acts as a wrapper around the SimPlayer application.  It allows the
 * same Player code to reside in both Applet and Application environments.</p>
 *
 * <p>Used to view simulations delivered from Disk. </p>
 *
 *
 */
public class SimApplicationContext extends SimContext  {

    URL codeBaseURL;
    Panel playerPanel;

    /**
     * The code base is the working directory as a file URL; config is loaded before the base URL
     * is set from it.
     */
    protected SimApplicationContext( String[] args ) {

      super(null);

      String currentDirectory;
      File currFile = new File( "." );

      //  Need to strip off the trailing dot of the current directory path.
      currentDirectory = new String(currFile.getAbsolutePath()).replace( '\\', '/' );
      // The absolute path of "." ends in "/.", so "C:/work/." becomes "C:/work/".
      if ( currentDirectory.endsWith( "." ) )
      {
         currentDirectory = currentDirectory.substring(0, currentDirectory.length() - 1);
      }

      // Create a URL for the code base.
      try
      {
         if ( System.getProperty( "os.name" ).startsWith( "Windows" ) )
         {
            codeBaseURL = new URL("file:/" + currentDirectory);
         }
         else
         {
            codeBaseURL = new URL("file://" + currentDirectory );
         }
      }
      catch ( MalformedURLException e )
      {
         System.out.println("Malformed URL: " + e);
         codeBaseURL = null;
      }

      loadConfigFile();
      setBaseURL("");
   }

   public void loadResults(){
   }

   public SimBookmark loadBookmark()
   {
      return(null);
   }

   /**
    * The first call fixes the instance; later args are ignored.
    */
   public static SimApplicationContext getInstance( String[] args)
   {

	 // This routine is executed only once for an application
      if ( SimContext.context == null )
	  {
         SimContext.context = new SimApplicationContext(args);
      }

      return (SimApplicationContext)SimContext.context;
   }

   /**
    *
    * @param baseURL base URL
    */
   public void setBaseURL( String baseURL )
   {
      URL newURL = null;
      int pos = -1;
      String qry = "";

      // An empty string selects the code base with no query.
      if ( baseURL.equals("") )
      {
         newURL = codeBaseURL;
      }
      else
      {
         //  Need to convert any back slashes to forward. (Windows users...)
         baseURL = baseURL.replace('\\', '/');
         // "C:\\sims\\a?x=1" becomes base "C:/sims/a/" with query "?x=1", keeping the '?'. A base
         // with no URL scheme fails to parse and leaves newURL null.
         pos = baseURL.indexOf("?");
         qry = baseURL;

         if (pos > -1) {
            baseURL = baseURL.substring(0, pos);
         }

         if ( !baseURL.endsWith("/") )
         {
            baseURL += "/";
         }

         try
         {
            newURL = new URL(baseURL);
         }
         catch ( MalformedURLException ex )
         {
            newURL = null;
         }
      }

      if (pos > -1) {
         initCourseURL(newURL, qry.substring(pos, qry.length()));
      } else {
         initCourseURL (newURL, null);
      }
   }

   public URL getDocumentBase()
   {
      return docBaseURL;
   }

   public URL getCodeBase()
   {
      return codeBaseURL;
   }

   //  Load the image as a resource relative to the SimPlayer class.
   public Image getImage(String name)
   {
      Object ref = null;
      URL url = null;

      try
      {
         // Images are found relative to the class named "SimPlayer"; a missing class or resource
         // returns null.
         ref = Class.forName("SimPlayer");

         url = ((Class)ref).getResource(name);
      }
      catch ( ClassNotFoundException ex )
      {
         System.out.println("Class PagePlayer not found for resource loading");
         return(null);
      }

      if ( url == null )
      {
         System.out.println("Couldn't find the resource: " + name);
         return(null);
      }

      return(Toolkit.getDefaultToolkit().getImage(url));
   }




   public Image getImage(URL url)
   {
      Image tempImage = null;
      return(tempImage);
   }

   /**
    * Parameters come from system properties, for example -DsearchString=... on the command line.
    */
   public String getParameter(String name)
   {
      String user = "";
      return System.getProperty( name );
   }

   public void showDocument(URL url, String target)
   {
   }

   private static boolean isWindowsPlatform() {

      String os = System.getProperty("os.name");

      if (os != null && os.startsWith("Windows")) {
         return true;
      }

      return false;

   }

   /**
    * Walks up the parents and returns the nearest Frame ancestor, or null when there is none.
    */
   private Frame getFrame(Component cmp){

      while (true) {
         cmp = cmp.getParent();

         if (cmp == null) {
            break;
         } else if (cmp instanceof Frame) {
            break;
         }
      }

      return ((Frame) cmp);

   }


   public void showDocument(URL url)
   {
       simApplet.getAppletContext().showDocument(url);
   }

   public void setContainer(Panel containerPanel)
   {
	   this.playerPanel = containerPanel;
   }
   /**
    * Return the Panel Container for this particular PlayerApp.
    *
    * @return container
    */
   public Container getContainer()
   {
      return this.playerPanel;
   }

   public void exit()
   {
      System.exit(0);
   }

   /**
    * A disk-based player never runs in signed mode.
    */
   public boolean isSignedApplet() {
   	return false;
   }

 }
