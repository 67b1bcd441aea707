/*
 * Page item with an editable flag, read after PageItem data and a version string; ReflectivePage
 * stores entered text in this item's body.
 */
package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;

import java.io.IOException;

public class TextAreaItem extends PageItem {
	protected String objVersion = new String("1"); //initialize default version
	private boolean editable;

	public byte getClassCode() {
		return 60;
	}

	public void readObject(SerializeDataInputStream in) throws IOException {
		super.readObject(in);
		objVersion = in.readString(); //read object version
		editable = in.readBoolean();
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean newEditable) {
		editable = newEditable;
	}

}
