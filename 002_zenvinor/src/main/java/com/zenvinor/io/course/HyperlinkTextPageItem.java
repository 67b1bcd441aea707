package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * PageItem that represents hyperlinked text.
 */

public class HyperlinkTextPageItem extends PageItem {

	
	/**
	 * the version of this object for serialization
	 */
	protected String objVersion = "1";

	
	
	/**
	 * The links associated with the text.
	 */
	protected String[] links;

	
	/**
	 * the default color of links
	 */
	protected Color defaultLinksColor = Color.blue;

	
	/**
	 * the default color of text
	 */
	protected Color defaultTextColor = Color.black;
	
	
	/**
	 * Returns the links
	 */
	public String[] getLinks(){
		return this.links;
	}
	
	
	/**
	 * Sets the links
	 */
	public void setLinks(String[] links){
		this.links = links;
	}


	/**
	 * Gets the default color of links.
	 * 
	 * @return the default color of links
	 */
	public Color getDefaultLinksColor() {
		return this.defaultLinksColor;
	}


	/**
	 * Sets the default color of links. If not set, blue is used.
	 * 
	 * @param defaultLinksColor the new default color of links
	 */
	public void setDefaultLinksColor(Color defaultLinksColor) {
		this.defaultLinksColor = defaultLinksColor;
	}


	/**
	 * Gets the default color of text.
	 * 
	 * @return the default color of text
	 */
	public Color getDefaultTextColor() {
		return this.defaultTextColor;
	}


	/**
	 * Sets the default color of text. If not set, black is used.
	 * 
	 * @param defaultTextColor the new default color of text
	 */
	public void setDefaultTextColor(Color defaultTextColor) {
		this.defaultTextColor = defaultTextColor;
	}


	public HyperlinkTextPageItem() {
		super();
	}


	/**
	 * Creates the item with a single no-op behavior.
     * @param newR a rectangle specifying the position of the page item
	 */
	public HyperlinkTextPageItem(Rectangle newR) {
		super(newR);
		
		// This replaces any behaviors set by the superclass with a single ACTION_NOP behavior.
		this.forceNullBehavior();

	}


	/**
     * Reads the page item, then its version and links; the type is
     * always set to the hyperlink text item type.
     */
    public void readObject(SerializeDataInputStream input)
                            throws IOException {

       // Stream order is the PageItem data, then this version string, then the links array.
       super.readObject(input);

       objVersion = input.readString();
       
       links = input.readArrayOfString();
       // The type is forced to ITEM_HYPERLINK_TEXT_PAGE_ITEM (31), whatever value the superclass
       // read.
       this.setType(IOConstants.ITEM_HYPERLINK_TEXT_PAGE_ITEM);
       // This must follow super.readObject, which is what may leave behaviors null.
       this.setNullBehavior();
       
       

    } //end readObject


    public byte getClassCode() {
        return 56;
    }



	/**
	 * Set the type of the PageItem
	 */
	private void setType(int newType){
		
		type = newType;
		
	}


	/**
	 * Sets the null behavior only if no behaviors are set.
	 */
	private void setNullBehavior(){
		
		//If behaviors are null, therefore not even an empty object, then use null behavior
		if(behaviors == null){
			
			// Only a null array is replaced. An empty array read from the stream is kept, so such
			// an item has no behavior at all.
			this.forceNullBehavior();
		
		}
		
	}//end setNullBehavior method

	/**
	 * Forces null behavior in the page item.
	 */
	private void forceNullBehavior(){
		
			// Any existing array is discarded, not extended.
			behaviors = new ItemBehavior[1];
			behaviors[0] = new ItemBehavior();
			behaviors[0].type = IOConstants.ACTION_NOP;			
		
	}//end forceNullBehavior method




}//end HyperlinkTextPageItem class
