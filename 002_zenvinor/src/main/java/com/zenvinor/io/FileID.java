package com.zenvinor.io;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Base class for all file identifiers.
 * <p>
 * All concrete classes that derive from <code>FileID</code> must override
 * <br>
 * <ul>
 * <li><code>getClassCode</code> returns the class code of the object
 * <li><code>getContents</code> returns the contents of a file.
 * </ul>
 * <p>
 * Additionally, all default constructors must be supported by every subclass.
 *
 *@see    com.zenvinor.io.ImageFileID
 *@see    com.zenvinor.io.AudioFileID
 *@see    com.zenvinor.io.TextFileID
 *@see    com.zenvinor.io.DummyFileID
 */
public abstract class FileID extends SerializeObject {
    
    /** name of file.  */
    String name;
    /** version of file.  */
    protected String version = "1";

    /**
     * Constructor for derived classes; the name is not stored here.
     * @param name
     */ 
    public FileID(String name) { }

    /**
     * Default constructor required for deserialization.
     */
    public FileID() { }

    /**
     * method to deserialize the file object.
     * 
     * @param in  serialization datastream we are reading.
     * @exception IOException  read errors if occur in inputstream. 
     */
    public void readObject(SerializeDataInputStream in) throws IOException {
    	// Stream order is version, then name. The name is lowercased with the English locale so
    	// the result does not depend on the default locale.
    	version = in.readString();
        this.name = in.readString().toLowerCase(Locale.ENGLISH);
    }

    /**
     * accessor method to get the name of the file.
     * 
     * @return name of the file.
     */
    public final String getName() {
        return this.name;
    }

    /**
     * method return the URL of this file relative to the player base.
     * @return URL  URL for the file.
     * @exception IOException 
     */
    public URL getURL() throws IOException {
        URL retVal = null;
        try {
            // With no player context the base is null, and the name must then be an absolute URL.
            retVal = new URL(CDSReader.getPlayerBase(), getName());
        }
        catch (MalformedURLException e) {
            throw new IOException("can't open playerBase URL: " + getName());
        }
        return retVal;
    }

    /**
     * method to get the URL of this file relative to the course base.
     * 
     * @return  url for the file to get.
     * @throws IOException
     */
    public URL getCourseURL() throws IOException {
        URL retVal = null;
        try {
            retVal = new URL(CDSReader.getCourseBase(), getName());
        }
        catch (MalformedURLException e) {
            throw new IOException("can't open courseBase URL: " + getName());
        }
        return retVal;
    }

    public URL get508AniCourseURL() throws IOException {
        URL retVal = null;
        String n = getName();
        // Inserts "_508" before the first dot: "intro.gif" gives "intro_508.gif" and "a.b.gif"
        // gives "a_508.b.gif". A name without a dot throws StringIndexOutOfBoundsException.
        int dotSmName = n.indexOf(".");
        String newName = n.substring(0,dotSmName) + "_508" + n.substring(dotSmName);
        try {
            retVal = new URL(CDSReader.getCourseBase(), newName);
        }
        catch (MalformedURLException e) {
            throw new IOException("can't open courseBase URL: " + getName());
        }
        return retVal;
    }

    
    /**
     * method to return the contents of a file.
     * 
     * @return Object contents of the file.
     * @exception IOException 
     */
    public Object getContents(boolean temp) throws IOException {
	// Default for subclasses without a cache option; ImageFileID overrides it.
	return null;
    }
    
    /**
     * method to return the contents of the "_508" variant of a file.
     * 
     * @return Object contents of the file.
     * @exception IOException 
     */
    public Object get508AniContents() throws IOException {
	// Default for subclasses without a "_508" variant; ImageFileID overrides it.
	return null;
    }

    /**
     * method to return the contents of a file.  Must be overridden by derived
     * classes.
     * 
     * @return Object file contents
     * @exception IOException 
     */
    public abstract Object getContents() throws IOException;
}
