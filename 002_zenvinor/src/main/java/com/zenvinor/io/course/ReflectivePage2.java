/*
 * Extends ReflectivePage with an associated page ID and three more item indexes, read after the
 * parent's fields and a further version string. Each text getter returns the body of the item at
 * its index, so these indexes must fall within items. Before readObject or a setter runs, the
 * indexes are 0 and the getters read items[0].
 */
package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.player.TopicDisplayHandler;

import java.io.IOException;

public class ReflectivePage2 extends ReflectivePage 
{
	protected String objVersion = new String("1"); //initialize default version
	private String assocPageID;
	
	private int showItemIndex;
	private int entryTextHeaderIndex;
	private int expertOpinionTextHeaderIndex;
                                     
	/**
	 * Builds the display page from this data.
	 */
	public com.zenvinor.awt.Page asAWTObject(TopicDisplayHandler handler) {
		return new com.zenvinor.awt.ReflectivePage2(handler, this);
	}

	public byte getClassCode() {
		return 59;
	}
    
	public void setAssocPageID(String assocID) {
		assocPageID = assocID;
	}

	public String getAssocPageID() {
		return assocPageID;
	}
    
	public int getShowItemIndex() {
		return showItemIndex;
	}

	public void setShowItemIndex(int index) {
		showItemIndex = index;
	}

	/**
	 * For example, with showItemIndex 2 this returns items[2].body, which is null if that item has
	 * no body.
	 */
	public String getShowItemText() {
		return items[showItemIndex].body;
	}

	/**
	 * The reads must follow ReflectivePage's fields in exactly this order.
	 */
	public void readObject(SerializeDataInputStream in) throws IOException {
		super.readObject(in);
		objVersion = in.readString(); //read object version
		assocPageID = in.readString();
		showItemIndex = in.readInt();
		entryTextHeaderIndex = in.readInt();
		expertOpinionTextHeaderIndex = in.readInt();
	}

	public int getEntryTextHeaderIndex() {
		return entryTextHeaderIndex;
	}

	public void setEntryTextHeaderIndex(int index) {
		entryTextHeaderIndex = index;
	}

	public int getExpertOpinionTextHeaderIndex() {
		return expertOpinionTextHeaderIndex;
	}

	public void setExpertOpinionTextHeaderIndex(int index) {
		expertOpinionTextHeaderIndex = index;
	}

	public String getEntryTextHeader() {
		return items[entryTextHeaderIndex].body;
	}

	public String getExpertOpinionTextHeader() {
		return items[expertOpinionTextHeaderIndex].body;
	}
}
