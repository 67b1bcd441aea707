package com.zenvinor.io;

import com.zenvinor.io.serialize.SerializeDataInputStream;

import java.io.IOException;

/**
 * Dummy object for testing.
 *
 */
public class DummyFileID extends FileID {
    /** contents of this file.  */
    Object contents;
    /** version of this file.  */
    protected String version;
    
    /**
     * Constructor.  For testing only use.
     */
    public DummyFileID() { }

    /**
     * Constructor.  For testing only use.
     * 
     * @param contents
     */
    public DummyFileID(Object contents) { 
    	// name is set directly because the FileID constructor does not keep it; version "1"
    	// matches the FileID default.
    	super("Dummy");
        this.contents = contents;
        name = "Dummy";
        version = "1";
    }
    
    /* (non-Javadoc)
     * @see com.zenvinor.io.FileID#getClassCode()
     */
    public byte getClassCode() {
	// Class code 2; AudioFileID uses 1 and ImageFileID uses 3.
	return 2;
    }

    /**
     * method to read the object.
     * 
     * @param in serialization inputStream.
     * @exception java.io.IOException Error occured reading the stream.
     */
    public void readObject(SerializeDataInputStream in) throws IOException {
	super.readObject(in);
	version = in.readString();
	// The stream carries a flag before the integer; when it is false, the current contents are
	// kept.
	if (in.readBoolean()) {
	    contents = new Integer(in.readInt());
	}
    }
    
    /** method to set the cotents of the file. for testing
     * 
     * @param o objectw containing contents
     */
    public void setContents(Object o) {
        contents = o;
    }
    
    /* (non-Javadoc)
     * @see com.zenvinor.io.FileID#getContents()
     */
    public Object getContents() throws IOException {
	return contents;
    }

}
