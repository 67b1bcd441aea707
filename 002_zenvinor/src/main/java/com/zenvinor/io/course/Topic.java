package com.zenvinor.io.course;

import com.zenvinor.awt.ImageObj;
import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeObject;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Topic data for a course lesson
 */
public class Topic extends SerializeObject {

	/**
	 * The name of the topic.
	 */
	protected String name;

	/**
	 * The topic pages file.
	 */
	protected String topicPagesFile;

	/**
	 * Current object version.
	 */
	protected String objVersion = new String("3");

	protected int numberOfPages;

	/**
	 * Enabled by default.
	 */
	protected boolean topicEnabled = true;

	/**
	 * The saved Bookmark.
	 */
	protected Bookmark bookmark;

	/**
	 * Indicate this topic has special pages (e.g. roleplay)
	 */
	protected int specialPagesIndicator = 0;
	/**
	 * Indicate this topic has roleplay pages
	 */
	protected int ROLEPLAY_MASK = 1;

	/**
	 * Transient instance of an InputStreamPageEnumeration which streams all pages for the topic from "topicPagesFile".
	 */
	protected transient InputStreamPageEnumeration ispe;

    /**
     * Transient Page array which is created once Pages have been read from input stream. Kept until the pages or
     * resources are freed.
     */
    protected transient Page[] pages;

    /**
     * Transient HashTable of images.
     */
    protected transient Hashtable images;

    /**
     * Transient String holding the working directory.
     */
    protected transient String workingDirectory;

	/**
     * Transient field holding current score for the topic
     */
    protected transient double score;

    protected transient int numObjs;

    /**
     * Reset previous score
     */
    public void resetScore()
    {
        this.score = 0;
        this.numObjs = 0;
    }

	public void incrementScore(double currScore)
	{
		this.score += currScore;
        this.numObjs++;
	}

	public double getScore()
	{
        // Returns the mean of the scores added since the last reset, or 0 when nothing was added
        // or the sum is 0, which avoids dividing by zero. For example, adding 0.5 and then 1.0
        // gives 1.5 / 2 = 0.75.
        return this.score == 0 || numObjs == 0 ? 0 : this.score / numObjs;
	}

    public byte getClassCode()
    {
        return 40;
    }

    /**
     * Return the bookmark for the topic.
     *
     * @return the bookmark for the topic.
     */
    public Bookmark getBookmark()
    {
    	return(bookmark);
    }

    /*
     * Method to check if this is the lesson overview topic
     */
    public boolean isLessonOverview()
    {
    	// Only topic 0 of a lesson with an index above 0 counts as the lesson overview. The
    	// bookmark must not be null here.
    	if ( bookmark.getLessonIndex() > 0 )
    	{
    		if ( bookmark.isTopicType() && bookmark.getTopicIndex() == 0)
    			return true;
    	}

    	return false;
    }

    /**
     * Gets the number of pages in the topic.
     *
     * @return the number of pages in the topic.
     */
    public int getNumberOfPages() {
        return (this.numberOfPages);
    }

    /**
     * Gets the name of the topic.
     * @return the topic name
     */
    public String getName() {
        return (this.name);
    }

    /**
     * Read the topic data from the specified DataInputStream.
     *
     * @param in DataInputStream to read data from.
     * @throws IOException if an i/o error occurs.
     */
    public void readObject(SerializeDataInputStream in) throws IOException {
    	// The read order must match the stream layout exactly.
    	objVersion = in.readString();
        this.name = in.readString();
        this.topicPagesFile = in.readString();
        this.bookmark = new Bookmark(in.readString());
        this.numberOfPages = in.readInt();

        // Only streams with object version 3 or higher carry the special pages field, so older
        // versions default to none. A version string that is not numeric makes parseInt throw.
        if(Integer.parseInt(objVersion) > 2 ) {
        	this.specialPagesIndicator = in.readInt();
        } else {
        	this.specialPagesIndicator = 0;
        }

    }

    /**
     * Returns a PageEnumeration for the Topic.
     * While the stored PageEnumeration is still valid, an enumeration over the stored page array is returned; otherwise a
     * new PageEnumeration is created and stored. Once the Topic pages are freed the PageEnumeration is made invalid.
     * @return PageEnumeration for the Topic.
     */
    public PageEnumeration getPageEnumeration() throws Exception {
        PageEnumeration pe = null;

        // The cached page array is reused only while the stream enumeration has not been
        // invalidated by freePages.
        if (ispe != null && ispe.valid()) {
            pe = new ArrayPageEnumeration(pages);

        } else {
            ispe = new InputStreamPageEnumeration(topicPagesFile);
            // The page count read from the pages file replaces the one read in readObject.
            numberOfPages = ispe.numberOfPages();
            pages = ispe.pages();
            pe = ispe;
        }

        return(pe);
    }

    /**
     * Sets the working directory on the Topic
     * @param workingDirectory the working directory
     */
    public void setWorkingDirectory(String workingDirectory )
    {
        this.workingDirectory = workingDirectory;
    }

    /**
     * Frees the images and the array of pages.
     */
    public void freePages() {
        if( images != null ) {
            Enumeration e = images.elements();
            while(e.hasMoreElements()) {
                ((ImageObj)e.nextElement()).flush();
            }
            images.clear();
        }
        pages = null;
        if (ispe != null) {
            // Invalidating makes the next getPageEnumeration re-read the pages file instead of
            // wrapping the nulled page array.
            ispe.invalidate();  //invalidate the page enumeration
            ispe = null;
        }
        System.gc();
    }

    /**
     * Frees all transient objects by setting them and the bookmark to null.
     */
    public void freeResources() {
        bookmark = null;
        ispe = null;
        pages = null;
        images = null;
    }

    public void storeImageObj( ImageObj imageObj )
    {
        if( imageObj == null )
            return;

        if( images == null )
            images = new Hashtable();
        // Images are keyed by file name, and the first one stored for a name is kept while later
        // ones are ignored.
        if(!images.containsKey(imageObj.fileName))
        {
            images.put(imageObj.fileName, imageObj);
        }
    }

    public void enableTopic(boolean enabled){
        topicEnabled = enabled;
        if(!enabled) {
            // A disabled topic reports a single page, and enabling it again does not restore the
            // earlier count.
            numberOfPages = 1;
        };
    }

    public boolean isTopicEnabled()
    {
       return topicEnabled;
    }

    public boolean hasRolePlayPages(){
    	// Tests the roleplay bit, so an indicator of 3 gives true and 2 gives false.
    	return (specialPagesIndicator & ROLEPLAY_MASK) > 0 ;
    }

}
