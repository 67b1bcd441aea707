/*
 * Describes one timed event. After timeDelay it may play audio, show an image or active image,
 * branch to a page, or carry menu items, and its event type selects branch, show-HTML or regular
 * handling. The object holds data only, with plain accessors and a shallow clone.
 */
package com.zenvinor.data;

import com.zenvinor.sim.PageManager;

import java.util.Vector;

public class TimeEventDataObj implements java.io.Serializable, Cloneable 
{
	 static final long serialVersionUID =-1123158991734964684L;
	
     /**
      * eventType starts as RegularType, 3, for any event that never calls setEventType.
      */
     public static   int BranchPageType = 1;
     public static   int ShowHtmlType = 2;
	 public static   int RegularType = 3;
	 private int eventType = RegularType;
	
	 int              timeDelay;     // Time to elapse before executing events
     AudioObj         audioObj;      // Optional audio sound object
     ImageDataObj     imageObj;      // Optional image event
     ActiveImageObj   activeImageObj;      // Optional image event
     String           pageId;        // Optional page branch to page
     Vector           menuItems;
     int              showNum;
     
     public TimeEventDataObj() {
     	 super();
 
		 // Starts with PageManager's invalid page marker, so an event with no branch target can be
		 // told apart from one that has a target.
		 pageId = PageManager.InvalidPage;
     } // Constructor

	/**
	* 3  - Regular
	* 2  - Show HTML 
	* 1  - Branch to page
	*/

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int type) {
		eventType = type;
	}

  	public int               getTimeDelay(){ 
  		return timeDelay; 
  	} // getTimeDelay

	public AudioObj          getAudioObj(){ 
		return audioObj; 
	} // getAudioObj

	public ImageDataObj      getImageObj(){ 
		return imageObj; 
	} // getImageObj

	public String              getPageId(){ 
		return pageId; 
	} // getPageId

   	public ActiveImageObj    getActiveImageObj(){ 
   		return activeImageObj; 
   	} // getActiveImageObj

	public Vector              getMenuItems(){ 
		return menuItems; 
	} // getMenuItems

	public void setMenuItems(Vector menuItems){ 
		this.menuItems = menuItems; 
	} // setMenuItems

	public int               getShowNum(){ 
		return showNum; 
	} // getShowNum

   	public void setActiveImageObj(ActiveImageObj activeImageObj){ 
   		this.activeImageObj = activeImageObj; 
   	} // setActiveImageObj

	public void setImageObj(ImageDataObj imageObj){ 
		this.imageObj = imageObj; 
	} // setImageObj

	public void setPageId(String pageId){ 
		this.pageId = pageId;
	} // setPageId

	public void setAudioObj(AudioObj audioObj){ 
		this.audioObj = audioObj; 
	} // setAudioObj

	public void setTimeDelay(int timeDelay){ 
		this.timeDelay = timeDelay; 
	} // setTimeDelay

	public void setShowNum(int showNum){ 
		this.showNum = showNum; 
	} // setShowNum

	/**
	 * Creates the vector on first add, so getMenuItems returns null for an event that never had an
	 * item added or set.
	 */
	public void addMenuItem(MenuItemDataObj menuObj){
		if(menuItems == null)
	        menuItems = new Vector();
		menuItems.addElement(menuObj);
	} // addMenuItem

	/**
	 * Object.clone makes a shallow copy. The clone shares the same menu item vector and the same
	 * audio and image objects, so changing them through the copy also changes the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	} // clone

} // class TimeEventDataObj
