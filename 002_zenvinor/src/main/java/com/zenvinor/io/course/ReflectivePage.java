/*
 * Base page that ties reflective entry to items on the page. readObject reads the whole Page data,
 * then its own version, reflectiveID and two item indexes. The entered text is stored in the body
 * of items[entryItemIndex], which must be a TextAreaItem, and the audio text comes from the body
 * of items[audioTextIndex]. Neither index is range-checked, so a value outside items throws
 * ArrayIndexOutOfBoundsException.
 */
package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.player.TopicDisplayHandler;

import java.io.IOException;

public abstract class ReflectivePage extends Page {
	protected String objVersion = new String("1"); //initialize default version

	private String reflectiveID;
	private int entryItemIndex; 
	private int audioTextIndex;
	
	public int getAudioTextIndex() {
		return audioTextIndex;
	}

	public void setAudioTextIndex(int index) {
		audioTextIndex = index;
	}

	public int getEntryItemIndex() {
		return entryItemIndex;
	}

	public void setEntryItemIndex(int index) {
		entryItemIndex = index;
	}

	public void setReflectiveID(String id) {
		reflectiveID = id;
	}

	public abstract com.zenvinor.awt.Page asAWTObject(TopicDisplayHandler handler);

	public String getReflectiveID() {
		return reflectiveID;
	}

	public void readObject(SerializeDataInputStream in) throws IOException 
	{
		super.readObject(in);
		objVersion = in.readString(); //read object version
		reflectiveID = in.readString();
		entryItemIndex = in.readInt();
		audioTextIndex = in.readInt();
	}
	
	/**
	 * The cast throws ClassCastException if the entry index points at an item that is not a
	 * TextAreaItem.
	 */
	public TextAreaItem getEntryItemDataObj() {
		return (TextAreaItem)items[entryItemIndex];
	}

	public void setEnteredText(String text) {
		TextAreaItem dataObj = getEntryItemDataObj();
		dataObj.body = text;
	}

	public String getEnteredText() {
		TextAreaItem dataObj = getEntryItemDataObj();
		return dataObj.body;
	}
	
	public String getAudioText() {
		return items[audioTextIndex].body;
	}
}
