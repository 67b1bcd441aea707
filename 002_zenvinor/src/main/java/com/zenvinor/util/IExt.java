package com.zenvinor.util;

import com.zenvinor.io.serialize.SerializeDataOutputStream;

import java.io.IOException;

/**
* <code>IExt</code> defines an interface that classes can implement if they
* use the SerializeDataOutputStream's ability to write a custom header.
*
*/
public interface IExt {
	/**
	 * Implementations write obj to sdos; errors from the stream surface as IOException.
	 */
	public void writeObject(SerializeDataOutputStream sdos, IExt obj) throws IOException;
}
