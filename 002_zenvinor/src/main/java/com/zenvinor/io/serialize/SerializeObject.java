package com.zenvinor.io.serialize;

import java.io.IOException;

/**
 * Base class for all serialized objects
 */
public abstract class SerializeObject implements ISerialize 
{
	/**
	 * Defaults to 0, which equals CLASS_INVALID. The code written to a stream comes from
	 * getClassCode.
	 */
	protected int classCode = 0;

	public abstract byte getClassCode();
	
	public abstract void readObject(SerializeDataInputStream ois) throws IOException;
}
