package com.zenvinor.io.course;

import com.zenvinor.io.URLFileID;
import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeObject;

import java.io.IOException;

/**
 * The NamedFileObject class pairs a name with a file location.
 */
public class NamedFileObject extends SerializeObject {
	public String name;
	public URLFileID fileURL;
	protected String objVersion = new String("1");

        /**
            Returns the classcode for the object.
        */
	public byte getClassCode() { return 25; }

	/**
	 * Reads version, name and file location in stream order. A different object type at the last
	 * position makes the cast throw ClassCastException.
	 */
	public void readObject(SerializeDataInputStream in) throws IOException {
		objVersion = in.readString();
		name = in.readString();
		fileURL = (URLFileID)in.readObject();
	}
}
