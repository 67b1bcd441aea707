/*
 * Writes the format that SerializeDataInputStream reads: a presence flag, a class code and the
 * object's fields through its IExt writeObject callback. Strings carry a presence flag, and arrays
 * an int count with null written as 0.
 */
package com.zenvinor.io.serialize;

import com.zenvinor.util.IExt;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * helper class for serialization
 * 
 */
public class SerializeDataOutputStream extends DataOutputStream {
	
	public String outputDir;

	DataOutputStream os;

	public SerializeDataOutputStream(String outputDir, OutputStream fos)
			throws IOException {
		super(fos); //needed by flush and close methods
		this.outputDir = outputDir;
	}

	/**
	 * A null array and an empty array both write 0, so the reader returns null for each.
	 */
	public final void writeArray(SerializeObject[] array) throws IOException {
		if (array != null) {
			writeInt(array.length);
			for (int i = 0; i < array.length; i++)
				writeObject(array[i]);
		} else {
			writeInt(0);
		}
	}

	public final void writeString(String str) throws IOException {
		if (str != null) {
			writeBoolean(true);
			// writeUTF fails for strings over 65535 encoded bytes, after the true flag is already
			// written.
			writeUTF(str);
		} else
			writeBoolean(false);
	}

	public final void writeObject(SerializeObject obj) throws IOException {
		if (obj != null) {
			writeBoolean(true);
			// The object must also implement IExt, or the cast below throws after the flag and
			// code bytes have been written.
			writeByte(obj.getClassCode());
			((IExt) obj).writeObject(this, (IExt) obj);
		} else
			writeBoolean(false);
	}

	public final void writeArrayOfString(String[] array) throws IOException {
		if (array != null) {
			writeInt(array.length);
			for (int i = 0; i < array.length; i++)
				writeString(array[i]);
		} else {
			writeInt(0);
		}
	}

	public final void writeArrayOfInt(int[] array) throws IOException {
		if (array != null) {
			writeInt(array.length);
			for (int i = 0; i < array.length; i++)
				writeInt(array[i]);
		} else {
			writeInt(0);
		}
	}

}
