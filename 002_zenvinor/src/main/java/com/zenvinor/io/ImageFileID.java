package com.zenvinor.io;

import java.io.IOException;

/**
 * File identifier for image files.
 */


public class ImageFileID extends FileID {

    /**
     * The only constructor, so name is set solely by deserialization.
     */
    public ImageFileID() { }

    /* (non-Javadoc)
     * @see com.zenvinor.io.FileID#getContents()
     */
    public Object getContents() throws IOException {
	// Resolved against the course base and served through the image cache.
	return CDSReader.getImageObj(getCourseURL());
    }

    /* (non-Javadoc)
     * @see com.zenvinor.io.FileID#getContents(boolean)
     */
    public Object getContents(boolean useCache) throws IOException {
	return CDSReader.getImageObj(getCourseURL(), useCache);
    }

    /* (non-Javadoc)
     * @see com.zenvinor.io.FileID#get508AniContents()
     */
    public Object get508AniContents() throws IOException {
	// Loads the "_508" variant of the name through the same cache.
	return CDSReader.getImageObj(get508AniCourseURL());
    }

    /* (non-Javadoc)
     * @see com.zenvinor.io.FileID#getClassCode()
     */
    public byte getClassCode() {
	return 3;
    }
}
