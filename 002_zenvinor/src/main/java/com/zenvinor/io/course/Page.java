/*
 * Holds one course page as read from a serialized stream: its item array, page-level behaviors,
 * background audio and image, and navigation flags. readObject fills these in a fixed order, and
 * subclasses call it first before reading their own fields, so the order must match the writer
 * exactly. When DISABLE_ANIMATION is on, reading also marks the image items of pages that contain
 * type 29 or 30 items, which PageItem.getMedia later uses to pick still images. asAWTObject turns
 * the loaded data into the display page.
 */
package com.zenvinor.io.course;

import com.zenvinor.awt.ImageObj;
import com.zenvinor.io.AudioFileID;
import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeObject;
import com.zenvinor.player.TopicDisplayHandler;
import com.zenvinor.util.SSProperties;

import java.io.IOException;
import java.util.Vector;

public class Page extends SerializeObject {

	protected AudioFileID backgroundAudio;			// may be null

	// Basics
	protected PageItem[] items;
	public ItemBehavior[] pageBehaviors;

	private PageItem[] backItems;

	// Used in readobject
	protected int backgroundImageID;
	protected boolean isDialog;
	protected boolean isBuild;

	protected boolean isLast;           
    /**
     * Overwritten by readObject; it decides whether the stream carries the isLast flag.
     */
    protected String objVersion = new String("2");
	
	public boolean isRolePlayBranchPage = false;
	public boolean isClonePage = false;
	public boolean isChildPage = false;
	public boolean isLastChild = false;
	public boolean isFirstChild = false;
	public Page[] clonePages;
	public boolean isTransitionPage;
	public boolean isNextButtonEnabled;
	public boolean isPrevButtonEnabled;
	public String locationText;
	
	// set while reading, when animation is disabled and the page contains an animated image
	public boolean isAnimatedPage = false;

	public byte getClassCode() {
		return 27;
	}

	/**
	 * Each read consumes the next value in the stream, so reordering, adding or removing a read
	 * shifts every later field.
	 */
	public void readObject(SerializeDataInputStream in) throws IOException {

		objVersion = in.readString(); //read version
		
		backgroundAudio = (AudioFileID) in.readObject();	// may be null
		items = (PageItem[]) in.readArray("com.zenvinor.io.course.PageItem");
		// with animation disabled, detect whether the page contains an animated image
        if(SSProperties.getProps().isEnabled("DISABLE_ANIMATION") && items != null){
            // A single type 29 or 30 item is enough to mark the page, so the loop stops at the
            // first match.
            for (int i = 0;i<items.length;i++){
            	if(items[i].type==29||items[i].type==30){
            		isAnimatedPage = true;
            		break;
            	}		
            }	
            // flag the image items of an animated page as its background images
            if(isAnimatedPage){
            	// Type 1 maps to the image item class in PageItem.asAWTObject; flagging these
            	// items makes PageItem.getMedia try the still-image contents first.
            	for (int i = 0;i<items.length;i++){
            		if(items[i].type==1){
            			items[i].animationBgImage = true;
            		}		
            	}	
            }
        }
		pageBehaviors = (ItemBehavior[]) in.readArray("com.zenvinor.io.course.ItemBehavior");

		backgroundImageID = in.readInt();
		isDialog = in.readBoolean();
		isBuild = in.readBoolean();
    
		// Streams whose version is anything other than "2" hold no isLast value, so it stays false
		// on a freshly built page.
		if(objVersion.equals("2")) //read object version
		{
			isLast = in.readBoolean();
		}
               
		isTransitionPage = in.readBoolean();
    	isNextButtonEnabled = in.readBoolean();
    	isPrevButtonEnabled = in.readBoolean();
    	locationText = in.readString();
	}
	

	/**
	 * Gives an empty behavior array rather than null, so getBehaviorTargetByType works on pages
	 * built from a Vector; backItems stays null.
	 */
	public Page(Vector itemVector) {
		setItems(itemVector);
		pageBehaviors = new ItemBehavior[0];
	}

	public Page() {
	}

	/**
	 * Replaces items and behaviors directly and is the only shown way backItems is set.
	 */
	public void initPage(PageItem[] items, ItemBehavior[] pageBehaviors, PageItem[] backItem) {
		this.items = items;
		this.pageBehaviors = pageBehaviors;
		this.backItems = backItem;
	}

	public com.zenvinor.awt.Page asAWTObject(TopicDisplayHandler handler) {
		return new com.zenvinor.awt.Page(handler, this, null);
	}

	public com.zenvinor.awt.Page asAWTObject(TopicDisplayHandler handler, ImageObj shadow) {
		return new com.zenvinor.awt.Page(handler, this, shadow);
	}

	/**
	 * Returns -1 when no page behavior has the requested type, otherwise that behavior's target
	 * ID.
	 */
	public int getBehaviorTargetByType(int type) {
		int target = -1;
		ItemBehavior behavior = ItemBehavior.getBehaviorByType(pageBehaviors, type);
		if (behavior != null)
			target = behavior.getTargetID();
		return target;
	}

	public void setItems(PageItem[] itemsArray) {
		items = itemsArray;
	}

	/**
	 * Each element is cast to PageItem, so a Vector holding any other type throws
	 * ClassCastException partway through the copy.
	 */
	public void setItems(Vector itemVector) {
		items = new PageItem[itemVector.size()];
		for (int i = 0; i < items.length; i++)
			items[i] = (PageItem) itemVector.elementAt(i);
	}

	public PageItem[] getItems() {
		return items;
	}

	public PageItem[] getBackItems() {
		return backItems;
	}

	public AudioFileID getBackgroundAudio() {
		return backgroundAudio;
	}
	
	public void setBackgroundAudio(AudioFileID audioFileID) {
		backgroundAudio = audioFileID;
	}

	public void setBackgroundImageID(int imageID) {
		backgroundImageID = imageID;
	}

	public int getBackgroundImageID() {
		return backgroundImageID;
	}

}
