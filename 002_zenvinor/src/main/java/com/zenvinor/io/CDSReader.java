package com.zenvinor.io;

import com.zenvinor.awt.ImageObj;
import com.zenvinor.awt.ImageObjFiltered;
import com.zenvinor.io.course.Bookmark;
import com.zenvinor.io.course.Course;
import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.Authorizer;
import com.zenvinor.util.LocatorID;
import com.zenvinor.util.SSProperties;
import com.zenvinor.util.VmInfo;

import java.awt.Image;
import java.awt.MediaTracker;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Course Data Structure Reader: <br>
 * Encapsulates all interaction with the Course object save within the
 * FileID class. <br>
 * Contains methods to read the Course and its Images. It
 * also caches the ImageObj's in the represented course to reduce
 * memory usage.
 *
 * @see  com.zenvinor.io.course.Course
 * @see com.zenvinor.awt.ImageObj
 * @see com.zenvinor.io.PlayerAssetLoader
 */
public class CDSReader {
	/** Hashtable to decrease overhead by prevented multiple reads. */
    static Hashtable objectCache;
    /** reference to an all purpose player context object.  */
    static PlayerContext playerContext;
    /** course location.  */
    protected static String fileName;
    /** current course.  */
    public static Course course;
    /** used for generating ids for image objects.  */
    static int trackerID;
    /** used for generating ids for image objects.  */
    static int groupTrackerID;
    
    /**
     * Sets up the CDSReader: <br />
     * Configure the PlayerContext, set the file name, create storage, and
     * initialize other static variables.
     *
     * @param  appletStub  The player context to associate with the
     *      CDSReader
     * @param  fileID      Path and filename of the CDS to be read
     */
    public static void InitCDSReader(PlayerContext appletStub, String fileID) {
        // Everything here is static. This must run before any load or image call, and calling it
        // again replaces the context, discards the image cache and restarts both tracker IDs at 1.
        CDSReader.playerContext = appletStub;
        fileName = fileID;
        // Capacity 301 with load factor 0.85 holds 255 entries before the table rehashes.
        objectCache = new Hashtable(301, (float) 0.85);
        trackerID = 1;
        groupTrackerID = 1;
    }

	/** method to load course object into memory.
	 * 
	 *  @return Containing the loaded course (note: also stored in course
	 *          variable).
	 *  @exception java.io.IOException 
	 *                                  - File I/O errors, e.g. malformed URL. 
	 */ 
	public static Course loadCourse() throws IOException {
		InputStream inputStream = null;
		// Only MalformedURLException is handled here. Other IOExceptions propagate and leave
		// course holding the partly read object.
		course = null;
		try {
			SerializeDataInputStream serializeStream;
			course = new Course();
			Authorizer authorizer = Authorizer.getInstance();
			URL fullURL = new URL(playerContext.getDocumentBase(), fileName);
			URLConnection connection = authorizer.getConnection(fullURL);
			connection.setRequestProperty("Content-Type",
			"application/x-www-form-urlencoded");
			inputStream = connection.getInputStream();
			serializeStream = new SerializeDataInputStream(inputStream);
			course.readObject(serializeStream);
			// Japanese courses on JVM type 0 are reloaded from a separate output
			if (VmInfo.getCurrentJVM() == 0) {
				String lang = LocatorID.getCourseLanguage(course.getCourseid());
				if (lang.equals("jp")) {
					// inputStream is reassigned, so the close in the finally block applies to
					// whichever stream was read last.
					inputStream.close();
					String oldFileName = fileName;
					fileName = "output/out8x6ie/course.ssm";
					try {
						fullURL = new URL(playerContext.getDocumentBase(), fileName);
						connection = authorizer.getConnection(fullURL);
						connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
						inputStream = connection.getInputStream();
						serializeStream = new SerializeDataInputStream(inputStream);
						Course japaneseCourse = new Course();
						japaneseCourse.readObject(serializeStream);
						course.freeResources();
						course = null;
						// On success the first copy is freed and fileName keeps the new path; on
						// any failure the first copy stays and fileName is restored.
						course = japaneseCourse;
					} catch (Exception e) {
						fileName = oldFileName;
					}
				}
			}
			playerContext.checkForHoles(course);
		} catch (MalformedURLException muex) {
			System.out.println("can't open URL: " + fileName);
			System.out.println(muex);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
		
		// After a MalformedURLException, course is the empty Course created before the URL was
		// built.
		SSProperties.getProps().put("COURSE_LOCALE", 
			LocatorID.getCourseLanguage(course.getCourseid()));
		return course;
	}

	/** method to return a URL from a filename.
	 * 
	 *  @param filename to generate a URL from.
	 *
	 *  @return URL corresponding to a fully-qualified URL for the local file.
	 */
	public static URL getURL(String filename) throws IOException {
		URL fullURL = null;
		try {
			// Requires InitCDSReader. Without a code base, filename must be an absolute URL.
			if (playerContext.getCodeBase() == null) {
				fullURL = new URL(filename);
			} else {
				fullURL = new URL(playerContext.getCodeBase(), filename);
			}
		} catch (MalformedURLException murl) {
			throw new IOException("can't open URL: " + filename + " in: \"" +
			playerContext.getCodeBase() + "\"");
		}
		return fullURL;
	}
	
	/**
	 * method to return the codebase of a playerContext.
	 * 
	 * @return URL corresponding to the fully-qualified URL of the 
	 * codebase as stored in the player context.
	 */
	public static URL getPlayerBase() {
		// Null before InitCDSReader or after freeResources; a null base makes FileID treat names
		// as absolute URLs.
		if (playerContext != null) {
			return playerContext.getCodeBase();
		} else {
			return null;
		}
	}
	
	
	/** method to return a URL from a filename.  uses Documentbase.
	 * 
	 *  @param filename to generate a URL from.
	 *  
	 *  @exception java.io.IOException - Unable to create a URL to open.
	 *
	 *  @return fully-qualified URL for the local file.
	 *          
	 */
	public static URL getCourseURL(String filename) throws IOException {
		URL fullURL = null;
		try {
			// Same rules as getURL, but resolved against the document base.
			if (playerContext.getDocumentBase() == null) {
				fullURL = new URL(filename);
			} else {
				fullURL = new URL(playerContext.getDocumentBase(), filename);
			}
		} catch (MalformedURLException murl) {
			throw new IOException("can't open URL: " + filename + " in: \"" +
			playerContext.getDocumentBase() + "\"");
		}
		return fullURL;
	}
	
	
	
	/**
	 * method to return the documentbase of a playerContext.
	 * 
	 * @return fully-qualified URL of the 
	 * documentbase as stored in the player context.
	 */
	public static URL getCourseBase() {
		if (playerContext != null) {
			return playerContext.getDocumentBase();
		} else {
			return null;
		}
	}


    /**
     *  Returns an ImageObj object based on the supplied identifier:
     * <br>
     *  If the object has been previously loaded, return the previously loaded
     *  object <br>
     *  Otherwise, create a new ImageObj.
     *
     *@param  id  Identifier for the ImageObj
     *@return     The corresponding ImageObj, an empty ImageObj if not found
     *@see    com.zenvinor.awt.ImageObj
     */
    public static ImageObj getImageObj(String id) throws IOException {
        ImageObj retVal;
        MediaTracker mediaTracker;
        Image image = null;
        
        if (objectCache ==  null) {
            throw new IOException("CDSReader object cache not initialized");
        }

        // String ids are cached as given, while URL lookups are cached under URL.getFile(), so
        // both forms share one cache.
        retVal = (ImageObj) objectCache.get(id);
        if (retVal == null) {
            try { 
                mediaTracker = new MediaTracker(playerContext.getContainer());
                image = playerContext.getImage(id);
                if (image == null) {
                    retVal = PlayerAssetLoader.getEmptyImageObj();
                } else { 
                    mediaTracker.addImage(image, trackerID);
                    // Starts loading without waiting, unlike the URL form, which blocks until
                    // loading ends.
                    mediaTracker.checkID(trackerID, true);
                    retVal = new ImageObj(mediaTracker, image, trackerID, id);
                }
                // Empty-image results are cached too, so a missing image is not requested again.
                objectCache.put(id, retVal);
            } catch(Exception e) {
            	// fall back to an empty image.
                e.printStackTrace();
                System.out.println("trying to resume from getImageObj error");
                retVal = PlayerAssetLoader.getEmptyImageObj();
            }
            // Advances even when loading failed, so every attempt gets a fresh ID.
            trackerID++;
        }
        return retVal;
    }

    /**
     *  Returns an ImageObj object based on the supplied URL:
     * <br>
     *  If the object has been previously loaded, return the previously loaded
     *  object <br>
     *  Otherwise, create a new ImageObj.
     *
     *@param  id  Identifier for the ImageObj
     *@return     The corresponding ImageObj, an empty ImageObj if not found
     *@see    com.zenvinor.awt.ImageObj
     */
    public static ImageObj getImageObj(URL id) throws IOException {
        return getImageObj(id, true);
    }

    /**
     *  Returns an ImageObj object based on the supplied URL:
     * <br>
     *  If the object has been previously loaded, return the previously loaded
     *  object <br>
     *  Otherwise, create a new ImageObj.
     *
     *@param  id         Identifier for the ImageObj.
     *@param  useCache   Whether or not to use the cache.  
     *@return            The corresponding ImageObj, an empty ImageObj if not found.
     *@exception  java.io.IOException    Unable to read the image file.
     *@see com.zenvinor.awt.ImageObj
     */
    public static ImageObj getImageObj(URL id, boolean useCache) throws IOException {
        ImageObj retVal = null;
        MediaTracker mediaTracker;
        Image image = null;
        
        if (objectCache ==  null) {
            throw new IOException("CDSReader object cache not initialized");
        }

        if (useCache == false) {
            // Uncached loads bypass both the MediaTracker and the cache and do not wait for
            // loading.
            image = playerContext.getImage(id);
	    retVal = new ImageObj(image, id.getFile());
	    return(retVal);
	}

        retVal = (ImageObj) objectCache.get(id.getFile());
        if (retVal == null) {
            try { 
                mediaTracker = new MediaTracker(playerContext.getContainer());
                image = playerContext.getImage(id);
                
                mediaTracker.addImage(image, trackerID);
                
                try {
                    // Blocks until the image loads or fails; an interrupt or a load error yields
                    // the shared empty image.
                    mediaTracker.waitForID(trackerID);
                } catch (InterruptedException e) {
                    image = null;
                }
                
                if (mediaTracker.isErrorID(trackerID)) image = null;
                
                if (image == null) { 
                    retVal = PlayerAssetLoader.getEmptyImageObj();
                } else { 
                    retVal = new ImageObj(mediaTracker, image, trackerID, id.getFile());
                }
                
                if (useCache) { 
                    objectCache.put(id.getFile(), retVal);
                }
            } catch(Exception e) {
            	// fall back to an empty image.
                e.printStackTrace();
                retVal = PlayerAssetLoader.getEmptyImageObj();
            }
            trackerID++;
        } 
        return retVal;
    }
    
    /**
     *  Creates a MediaTracker object to track a group of ImageObj's. <br>
     *  Each MediaTracker only tracks one group.
     *
     *@return    The new MediaTracker
     */
    public static MediaTracker startImageObjGroup() {
        MediaTracker mediaTracker;
        // Pass this tracker to addImageObjGroup for each image, then to loadImageObjGroup.
        mediaTracker = new MediaTracker(playerContext.getContainer());
        return mediaTracker;
    }


    /**
     *  Add an ImageObj to the supplied MediaTracker.
     *
     *@param  id           Identifier for the ImageObj
     *@param  mediaTracker  MediaTracker for the ImageObj group
     *@return              The cached ImageObj, or a new one if not cached
     *@exception IOException File I/O errors, e.g. malformed URL.
     *@see  com.zenvinor.awt.ImageObj
     */
    public static ImageObj addImageObjGroup(String id, MediaTracker mediaTracker) throws IOException {
        ImageObj retVal = null;
        Image image = null;
        // One groupTrackerID counter is shared by every group. A cached image keeps the tracker it
        // was first added with.
        retVal = (ImageObj) objectCache.get(id);
        if (retVal == null) {
            image = playerContext.getImage(id);
            mediaTracker.addImage(image, groupTrackerID);
            retVal = new ImageObj(mediaTracker, image, groupTrackerID, id);
            objectCache.put(id, retVal);
            groupTrackerID++;
        }
        return retVal;
    }


    /**
     *  Loads all images in the supplied MediaTracker Group.
     *
     *@param  mediaTracker  MediaTracker for the ImageObj group to be loaded.
     * @exception IOException File I/O errors, e.g. malformed URL.
     */
    public static void loadImageObjGroup(MediaTracker mediaTracker) throws IOException {
        // Returns without waiting for loading to finish.
        mediaTracker.checkAll(true);                            // starts loading the images
    }

    /**
     * Steps to reclaim memory: <br />
     * Allow any ImageObj's to clean up after themselves: Set reference to course
     * data object to null and release all other references.
     * @see com.zenvinor.awt.ImageObj
     */
    public static void freeResources() {
        // course must be loaded before this runs. Afterwards objectCache and playerContext are
        // null, so InitCDSReader must run again; until then the image getters fail.
        Enumeration e = objectCache.elements();
        ImageObj o;
        while (e.hasMoreElements()) {
            o = (ImageObj) e.nextElement();
            o.freeResources();
        }
        objectCache.clear();
        objectCache = null;
        playerContext = null;
        course.freeResources();
        course = null;
        Bookmark.setDefaultCourse(null);
    }

    public static void flushImage(ImageObj imageObj) {
        Image tmpImage = imageObj.getImage();
        // Frees the decoded pixel data; the image is rebuilt if it is drawn again.
        tmpImage.flush();
        // The cache is keyed by id, so the entry is found by its value.
        objectCache.values().remove(imageObj);
    }


    /**
     *  Returns an ImageObjFiltered based on the supplied string.
     *
     *@param  id  Identifier for the ImageObjFiltered.
     *@return     The corresponding ImageObjFiltered, one holding the empty image if not found.
     *@see    com.zenvinor.awt.ImageObjFiltered
     */
    public static ImageObjFiltered getImageObjFiltered(String id) throws IOException {
        ImageObjFiltered retVal;
        MediaTracker mediaTracker;
        // A local ID 0 on a tracker owned by this image alone, separate from the shared counters.
        int trackerID = 0;
        Image image = null;

        retVal = (ImageObjFiltered) objectCache.get(id);
        if (retVal == null) {
            mediaTracker = new MediaTracker(playerContext.getContainer());
            image = playerContext.getImage(id);
            if (image == null) { 
                // A missing image yields a filtered object holding the shared empty image, cached
                // like any other.
                retVal = new ImageObjFiltered();
                retVal.setImage((PlayerAssetLoader.getEmptyImageObj()).getImage());
            } else {
                mediaTracker.addImage(image, trackerID);
                mediaTracker.checkAll(true);
                retVal = new ImageObjFiltered(mediaTracker, image, id,
                                              playerContext.getContainer());
            }
            objectCache.put(id, retVal);
        }
        return retVal;
    }

}
