/*
 * Holds the data for one choice item: its position, feedback and summary feedback texts, target
 * page id, rating, attributes and attached menu and resource items. The constructors and initFont
 * style the choice from SimContext resources. setFeedbackText styles the feedback text with a
 * fixed font and with colours keyed on the rating, and createAwtObj turns the data into an
 * RPChoiceTextItem for display. The rating must be set before the feedback text, because the
 * colours are picked from the rating when the text is assigned, and a later setRating does not
 * recolour it. After deserialization readObject applies those colours again.
 */
package com.zenvinor.data;

import com.zenvinor.awt.RPChoiceTextItem;
import com.zenvinor.sim.SimContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.io.IOException;
import java.util.Vector;

public class RPChoiceDataObj extends  ChoiceDataObj implements java.io.Serializable 
{
   static final long serialVersionUID = -990090111203471269L;

   TextObj			summaryFeedbackText;  
   TextObj			feedbackText;	
   String			pageId;		
   int			    rating;		    
   Vector			attributes;	

   /**
    * Transient, so it is null after deserialization until setSimMenuObjects is called or
    * addSimMenuObjects recreates it.
    */
   transient Vector simMenuObjects;

   Vector resourceItems;

	public RPChoiceDataObj(){
		super();
		initFont();
	}

    public RPChoiceDataObj(int x, int y, int wd, int ht, boolean visible, String extId, TextObj feedbackText,
	     String pageId, Vector attributes, int rating, String label){
		super(x, y, wd, ht, visible, extId);
		this.rating = rating;
		// A null feedback text is skipped here, since setFeedbackFont calls setFont on its
		// argument without a check.
		if(feedbackText != null)
			setFeedbackText(feedbackText);
		this.pageId = pageId;
		this.attributes = attributes;
		initFont();
	} // constructor
	// Accessors.
	
	public void setSimMenuObjects(Vector simMenuObjects) {
		this.simMenuObjects = simMenuObjects;
	} // setSimMenuObjects
	
	/**
	 * Creates the vector on first use, so the first add works on a fresh or a deserialized object.
	 */
	public void addSimMenuObjects(Object menuObj) {
		if(simMenuObjects == null) 
			simMenuObjects = new Vector();
			
		simMenuObjects.addElement(menuObj);
	} // addSimMenObjects
	
	public Vector getSimMenuObjects() {
		return simMenuObjects;
	} // getSimMenuObjects

	public void setResourceItems(Vector resourceItems)
	{
		this.resourceItems = resourceItems;

	}
	public void addResourceItems(MenuItemDataObj menuObj)
	{
		if(resourceItems == null)
            resourceItems = new Vector();

		resourceItems.addElement(menuObj);

	}
	public Vector getResourceItems()
	{
		return resourceItems;
	}

	/*
	 Initialise the various fonts using corresponding values from the resources..
	 */
	
	public void initFont(){
		// initialise the font using corresponding values from the resources.
		setFont(new Font(SimContext.getResourceString("ChoiceText_Font") ,
					 		 SimContext.getFontResource("ChoiceText_FontStyle"),
							 Integer.parseInt(SimContext.getResourceString("ChoiceText_FontSize"))));

		// set the colour for the choice test. 
		setBackground(new Color(Integer.parseInt(SimContext.getResourceString("ChoiceTextBck_R")),
								Integer.parseInt(SimContext.getResourceString("ChoiceTextBck_G")),
							    Integer.parseInt(SimContext.getResourceString("ChoiceTextBck_B"))));
		// Each colour component string goes through Integer.parseInt, so a non-numeric resource
		// throws NumberFormatException, and java.awt.Color rejects values outside 0 to 255.
		setForeground(new Color(Integer.parseInt(SimContext.getResourceString("ChoiceTextFgd_R")),
						        Integer.parseInt(SimContext.getResourceString("ChoiceTextFgd_G")),
						        Integer.parseInt(SimContext.getResourceString("ChoiceTextFgd_B"))));
		setActiveForeground(SimContext.getResourceColour("ChoiceTextActive"));
	} // init font

	// Accessors.
	
	public void setRating(int rating){ 
		this.rating = rating; 
	} // setRating(int)
	
	public int getRating(){
		return rating;
	} // getRating();

	public TextObj getFeedbackText(){ 
		return feedbackText; 
	} // getFeedbackText

	public String getPageId(){ 
		return pageId; 
	} // getPageId

	public TextObj getSummaryFeedbackText(){ 
		return summaryFeedbackText; 
	} // getSummaryFeedbackText

	public Vector getAttributes(){ 
		return attributes; 
	} // getAttributes
	
	public void setFeedbackText(TextObj feedbackText){ 
		this.feedbackText = feedbackText; 
		// Font is applied first and then colour, both to the stored object. The font comes from
		// fixed resource keys, so every feedback text gets the same font, while its colours depend
		// on rating.
		setFeedbackFont(this.feedbackText);
		setFeedbackColour(this.feedbackText);
	} // setFeedbackText

	public void setFeedbackFont(TextObj textObj){
		// method to set the feedback font.
		textObj.setFont(new Font(SimContext.getResourceString("FeedbackText_Font") ,
									SimContext.getFontResource("FeedbackText_FontStyle"),
									Integer.parseInt(SimContext.getResourceString("FeedbackText_FontSize"))));
	} // setFeedbackFont

	public void setFeedbackColour(TextObj textObj){
		// method to set the feedback colour.
		// feedback colors are fixed on rating.
		if (textObj != null)
			{
			// Example: rating 2 uses FeedBackTextRating2Fgd and FeedBackTextRating2Bck. A rating
			// other than 1, 2 or 3 leaves the text's colours as they were, which is null for a
			// fresh or deserialized TextObj.
			switch (rating) {
			case 1:
				textObj.setForeground(SimContext.getResourceColour("FeedBackTextRating1Fgd"));
				textObj.setBackground(SimContext.getResourceColour("FeedBackTextRating1Bck"));
				break;
			case 2:
				textObj.setForeground(SimContext.getResourceColour("FeedBackTextRating2Fgd"));
				textObj.setBackground(SimContext.getResourceColour("FeedBackTextRating2Bck"));
				break;
			case 3:
				textObj.setForeground(SimContext.getResourceColour("FeedBackTextRating3Fgd"));
				textObj.setBackground(SimContext.getResourceColour("FeedBackTextRating3Bck"));
				break;
			default:
				break;
         	} // switch
		  } // if

	} // setFeedbackColour

	public void setSummaryFeedbackText(TextObj summaryFeedbackText){
		this.summaryFeedbackText = summaryFeedbackText;
		// The summary text gets its own font resources and no rating-based colours.
		this.summaryFeedbackText.setFont(new Font(SimContext.getResourceString("SummaryFeedbackText_Font") ,
							 SimContext.getFontResource("SummaryFeedbackText_FontStyle"),
							 Integer.parseInt(SimContext.getResourceString("SummaryFeedbackText_FontSize"))));
	} // setSummaryFeedbackText

	public void setPageId(String pageId){ 
		this.pageId = pageId; 
	} // setPageId

	public Component createAwtObj(Container parentObj){
		// Each call builds a new RPChoiceTextItem bound to this data object and the given parent.
		return new RPChoiceTextItem(this,parentObj);
	} // createAwtObj

	public void addAttribute(AttributeDataObj attributeDataObj){
		if(attributes == null)
			attributes = new Vector();
		attributes.addElement(attributeDataObj);
	} // addAttribute

	public void setAttributes(Vector attributes){
		this.attributes = attributes;
	} // setAttributes
	
	/*
	Text colours are transient, so the feedback colours are set again after deserialization.
	*/
	
	private void readObject(java.io.ObjectInputStream stream)
    throws IOException,ClassNotFoundException{
		// The stored fields are restored first, so rating and feedbackText are in place before the
		// colours are recomputed from them.
		stream.defaultReadObject();     // Read the non-static and non-transient fields
		// set the feedback colors
		if (getFeedbackText() != null) 
			setFeedbackColour(getFeedbackText());
	} // readObject
} // class RPChoiceDataObj
