/*
 * Consumes a title, an asset array, a URLFileID root path and an answer array in that order, so
 * the stream is positioned correctly for whatever follows; nothing is stored on the object.
 */
package com.zenvinor.io.course;

import com.zenvinor.io.URLFileID;
import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeObject;

import java.io.IOException;

public class Reference extends SerializeObject {

	public byte getClassCode() {
		return 34;
	}

	// Reads and discards the serialized data
	public void readObject(SerializeDataInputStream in) throws IOException {
		String title = in.readString();
		NamedFileObject[] assets = (NamedFileObject[]) in.readArray("com.zenvinor.io.course.NamedFileObject");
		
		URLFileID rootPath = (URLFileID) in.readObject();
		NamedFileObject[] answers = (NamedFileObject[]) in.readArray("com.zenvinor.io.course.NamedFileObject");
	}
}
