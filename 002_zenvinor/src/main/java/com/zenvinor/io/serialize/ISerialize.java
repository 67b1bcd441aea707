package com.zenvinor.io.serialize;

import java.io.IOException;

/**
 * 
 * Interface to implement by all serialized objects
 */
public interface ISerialize {

	/**
	 * 
	 * @param ois
	 * @exception IOException if did not read any object
	 */
	public void readObject(SerializeDataInputStream ois) throws IOException;
}
