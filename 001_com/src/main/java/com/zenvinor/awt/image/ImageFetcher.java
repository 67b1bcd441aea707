/*
 * Loads AWT images through a shared SimContext, wraps each in an ImageObj (or an ImageObjFiltered
 * for frame strips) with its own MediaTracker, and shares cached wrappers by key with a reference
 * count. init must run first: it sets the context and creates the two tables, and until then, or
 * after freeResources nulls them, the plain loaders throw IOException. String names are keyed
 * exactly as given, URLs by URL.getFile(). Each cache hit raises the key's count, and removeImage
 * lowers it, flushing and dropping the entry when it reaches zero.
 */
package com.zenvinor.awt.image;

import com.zenvinor.sim.SimContext;

import java.awt.Image;
import java.awt.MediaTracker;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public class ImageFetcher {

   /**
    * Raised by one after every cache miss in the loaders, including failed and uncached loads; the
    * plain loaders register the new image under its value before the increment.
    */
   static int		trackerID;
   /**
    * Maps a key to its shared wrapper, while objectCount maps the same key to an Integer count of
    * holders; the two tables are always filled and emptied together.
    */
   static Hashtable	objectCache;
   static Hashtable	objectCount;
   /**
    * Supplies both the images and the Container each MediaTracker is built on; it is set by init
    * and cleared by freeResources.
    */
   static SimContext	simContext;

   /**
    * Calling this again replaces both tables, so anything already cached is dropped without
    * freeResources being called on it.
    */
   public static void init(SimContext simContext) {

     ImageFetcher.simContext = simContext;
     trackerID = 0;
     objectCache = new Hashtable(301,(float) 0.85);
     objectCount = new Hashtable(301,(float) 0.85);
   }

   public static Image getImage(String imgName) {
      return simContext.getImage(imgName);
   }

   /**
    * Wraps MalformedURLException in IOException so callers handle a single exception type.
    */
   public static URL getURL(String imgName) throws IOException {
      URL imgURL = null;
      try  {
         imgURL = new URL(imgName );
      } catch   (MalformedURLException e) {
         throw new IOException("can't open URL: " + imgName + " in: \"" + "" + "\"");
      }
      return(imgURL);
   }

   public static ImageObj getImageObjNoCache(String imgName) throws IOException {
      return getImageObj(imgName, false);
   }

   public static ImageObj getImageObj(String imgName) throws IOException {
      return getImageObj(imgName, true);
   }

   /**
    * Looks in the cache only when cache is true. On a miss it builds a tracker, starts the load
    * and wraps the image, and it stores the wrapper with count 1 only when caching. Uncached loads
    * never touch objectCount.
    */
   private static ImageObj getImageObj(String imgName, boolean cache) throws IOException {

      ImageObj retrieved = null;
      Image        img;
      MediaTracker tracker;

      if (objectCache == null){
         throw new IOException("ImageFetcher object cache not initialized");
      }

      if (cache) {
         retrieved = (ImageObj) objectCache.get(imgName);
      }
      if (retrieved == null) {
         try {
            tracker = new MediaTracker(simContext.getContainer());

            img = getImage(imgName);
            // The empty ImageObj has id -1 and no tracker, so its isReady stays false and it never
            // draws; because it is not cached, a later request for the same name tries again.
            if (img == null) {
               retrieved = new ImageObj();
               retrieved.setImage(null);
               System.out.println("Error loading image: " + imgName);
            } else {
               tracker.addImage(img, trackerID);
               // With load set to true, checkID starts loading without blocking; the blocking wait
               // happens later in ImageObj.isReady.
               tracker.checkID(trackerID, true);    // force asynchronous load

               retrieved = new ImageObj(tracker, img, trackerID, imgName);
               if (cache) {
               objectCache.put(imgName, retrieved);
               //initialize the count of the number of objects using this image
               objectCount.put(imgName, new Integer(1));
               }
            }
         } catch (Exception e) {
                  // Any failure here returns null and leaves both tables untouched, yet trackerID
                  // still advances below.
                  e.printStackTrace();
                  System.out.println("trying to resume from getImageObj error:" + imgName);
                  retrieved = null;
         }
        trackerID++;
      } else {
        // On a hit the count goes up, so two getImageObj("a") calls leave "a" at 2 and need two
        // removeImage("a") calls before the entry is flushed.
        int num = ((Integer) objectCount.get(imgName)).intValue();
        num++;
        objectCount.put(imgName, new Integer(num));
      }
      return retrieved;
   }

   /**
    * Frees every cached wrapper and then nulls the tables and context, so the plain loaders throw
    * IOException until init is called again; a second call does nothing.
    */
   public static void freeResources() {
   ImageObj img;
   Enumeration e;

      if (objectCache != null) {
            e = objectCache.elements();
            while (e != null &&  e.hasMoreElements()) {
                img = (ImageObj)(e.nextElement());
                img.freeResources();
            }
            objectCache.clear();
            objectCount.clear();
            objectCache=null;
            objectCount=null;
            simContext = null;
      }
   }

   /**
    * Lowers the holder count for name. At 2 it becomes 1 and is stored back; at 1 it becomes 0,
    * the entry leaves both tables and the image is flushed. Unknown or null names are ignored.
    */
   public static void removeImage(String name){
	  ImageObj imgObj;
	  int num;

	  if (objectCache != null && name != null) {
		 imgObj = (ImageObj) objectCache.get(name);
		 if (imgObj != null) {
			num = ((Integer) objectCount.get(name)).intValue();
			--num;
			if (num == 0) {
				objectCache.remove(name);
				objectCount.remove(name);
				// The wrapper is only flushed here, not freed, so its tracker and fileName stay
				// set for any holder that still refers to it.
				imgObj.flush();
			} else {
				objectCount.put(name,new Integer(num));
			}
		 }
	  }
   }

   public static ImageObj getImageObj(URL imgName) throws IOException
   {
      return getImageObj(imgName, true);
   }

   public static ImageObj getImageObjNoCache(URL imgName) throws IOException
   {
      return getImageObj(imgName, false);
   }

   /**
    * Same flow as the String version, but keyed by getFile(), so URLs with the same path and query
    * on different hosts share one entry.
    */
   private static ImageObj getImageObj(URL imgName, boolean cache) throws IOException
   {

      ImageObj retrieved = null;
      Image        img;
      MediaTracker tracker;

      if (objectCache == null){
         throw new IOException("ImageFetcher object cache not initialized");
      }

      if (cache) {
        retrieved = (ImageObj) objectCache.get(imgName.getFile());
      }
      if (retrieved == null) {
         try {
            tracker = new MediaTracker(simContext.getContainer());
            img = simContext.getImage(imgName);
            if (img == null) {
              retrieved = new ImageObj();
              retrieved.setImage(null);
              System.out.println("Error loading image: " + imgName);
            } else {
              tracker.addImage(img, trackerID);
              tracker.checkID(trackerID, true);    // force asynchronous load
              retrieved = new ImageObj(tracker, img, trackerID, imgName.getFile());
              if (cache) {
                objectCache.put(imgName.getFile(), retrieved);
                //initialize the count of the number of objects using this image
                objectCount.put(imgName.getFile(), new Integer(1));
              }
            }
         } catch (Exception e) {
                  e.printStackTrace();
                  System.out.println("trying to resume from getImageObj error:" + imgName);
                  retrieved = null;
         }
        trackerID++;
      } else {
        int num = ((Integer) objectCount.get(imgName.getFile())).intValue();
        num++;
        objectCount.put(imgName.getFile(), new Integer(num));
      }
      return retrieved;
   }

   public static ImageObjFiltered getImageObjFiltered(URL imgName, int numFrames) throws IOException {
      ImageObjFiltered retrieved;
      Image        img;
      MediaTracker tracker;

      // This path reads the cache without a caching flag and always stores its result, so the
      // frame count given on the first request for a key is the one every later caller gets.
      retrieved = (ImageObjFiltered) objectCache.get(imgName.getFile());
      if (retrieved == null) {
        tracker = new MediaTracker(simContext.getContainer());
        img = simContext.getImage(imgName);
        if (img == null) {
          retrieved = new ImageObjFiltered();
          retrieved.setImage(null);
        } else {
          tracker.addImage(img, 0);
          // The strip image is registered under tracker id 0, the same id loadFrames gives the
          // first cropped frame.
          tracker.checkAll(true);    // force asynchronous load
          retrieved = new ImageObjFiltered(tracker, img, imgName.getFile(), simContext.getContainer(), numFrames);
        }
        // Even the empty placeholder made when no image came back is cached with count 1, so later
        // requests for this key get it back instead of retrying.
        objectCache.put(imgName.getFile(), retrieved);
        objectCount.put(imgName.getFile(), new Integer(1));
        trackerID++;
      } else {
        int num = ((Integer) objectCount.get(imgName.getFile())).intValue();
        num++;
        objectCount.put(imgName.getFile(), new Integer(num));
      }
      return retrieved;
   }

   public static ImageObjFiltered getImageObjFiltered(String imgName, int numFrames) throws IOException {
      ImageObjFiltered retrieved = null;
      Image        img;
      MediaTracker tracker;

      retrieved = (ImageObjFiltered) objectCache.get(imgName);
      if (retrieved == null) {
        tracker = new MediaTracker(simContext.getContainer());

        img = getImage(imgName);
        if (img == null) {
          retrieved = new ImageObjFiltered();
          retrieved.setImage(null);
        } else {
          tracker.addImage(img, 0);
          tracker.checkAll(true);    // force asynchronous load
          retrieved = new ImageObjFiltered(tracker, img, imgName, simContext.getContainer(), numFrames);
        }
        objectCache.put(imgName, retrieved);
        objectCount.put(imgName, new Integer(1));
        trackerID++;
      } else {
        int num = ((Integer) objectCount.get(imgName)).intValue();
        num++;
        objectCount.put(imgName, new Integer(num));
      }
      return retrieved;
   }
}
