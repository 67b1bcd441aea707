/*
 * Adds an isModal flag to a page item, read after all PageItem data and a separate version string
 * of its own.
 */
package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;

import java.io.IOException;

public class PopupItem extends PageItem {
	/**
	 * Stays true unless readObject reads a different value.
	 */
	public boolean isModal = true;
	protected String objVersion = new String("1");
	public byte getClassCode() {
		return 29;
	}
	
	public void readObject(SerializeDataInputStream in) throws IOException {
		super.readObject(in);
			
		objVersion = in.readString(); 
		isModal = in.readBoolean();

	}
}
