/*
 * Fills one text area on a reflective page with fixed text from the page data or, failing that,
 * text entered on an associated page. It also reveals linked items once the page is done. The
 * constructor caches that area's current text and both headers with formatting stripped. donePage
 * refetches the text, writes it into the area and shows the targets, while finishPage fetches only
 * if nothing is cached.
 */
package com.zenvinor.awt;

import com.zenvinor.io.TextParser;
import com.zenvinor.player.NavigationState;
import com.zenvinor.player.TopicDisplayHandler;

import java.util.Enumeration;

public class ReflectivePage2 extends ReflectivePage
{
	/**
	 * Cached values returned by the getters below; the two headers are held as plain text.
	 */
	String showItemText, enteredTextHeader, expertOpinionTextHeader;
	
	public ReflectivePage2(TopicDisplayHandler parent, com.zenvinor.io.course.Page pageData)
	{
		super(parent,pageData);
		
		int showItemIndex = ((com.zenvinor.io.course.ReflectivePage2)pageData).getShowItemIndex();
		// The page data's index must name a TextAreaItem in items, or the cast fails.
		showItemText = ((TextAreaItem)items[showItemIndex]).getText();
		
		enteredTextHeader = TextParser.stripFormatting(((com.zenvinor.io.course.ReflectivePage2)pageData).getEntryTextHeader());
		expertOpinionTextHeader = TextParser.stripFormatting(((com.zenvinor.io.course.ReflectivePage2)pageData).getExpertOpinionTextHeader());
	}
	
    public void donePage()
    {   
        super.donePage();
        
        // fetches and displays the text entered
        String showItemText	= ((com.zenvinor.io.course.ReflectivePage2)this.data).getShowItemText();
        int showItemIndex   = ((com.zenvinor.io.course.ReflectivePage2)this.data).getShowItemIndex();
        
        // Runs after super.donePage, so the fetched text replaces whatever the area held and is
        // cached for getShowItemText.
        this.showItemText = fetchShowItemText();
        ((TextAreaItem)items[showItemIndex]).setText(this.showItemText);
        
        showReflective();
    } //donePage()
    
    public void finishPage(NavigationState oldState)
    {
        // Fetches only when nothing is cached, so text already set by donePage is kept.
        if( this.showItemText==null || this.showItemText.equals("") )
        	this.showItemText = fetchShowItemText();
        
        super.finishPage(oldState);
    } //finishPage()
    
    protected String fetchShowItemText()
    {
        String showItemText	= ((com.zenvinor.io.course.ReflectivePage2)this.data).getShowItemText();
            
        // Text from the page data wins; only a null or empty value falls back to the associated
        // page.
        if( showItemText==null || showItemText.equals("") )
        {            
			// Get the associated page ID
			String assocPageID = ((com.zenvinor.io.course.ReflectivePage2)this.data).getAssocPageID();
			
			// get the text entered on the associated page
			showItemText = fetchEnteredText(assocPageID);            
        }
        return showItemText;
    } //fetchShowItemText()
    
    private void showReflective()
    {
        int targetID = -1;
        
        // behavior type 63 marks the items to show once the page is done
        Enumeration reflective = com.zenvinor.io.course.ItemBehavior.getListOfBehaviorsByType(data.pageBehaviors, 63);
        while (reflective.hasMoreElements())
        {
        	targetID = ((com.zenvinor.io.course.ItemBehavior)reflective.nextElement()).getTargetID();
        	showItemByID(targetID);
        } //while
    } //showReflective()
	
	public String getEnteredTextHeader()
	{
		return enteredTextHeader;
	}
	
	public String getExpertOpinionTextHeader()
	{
		return expertOpinionTextHeader;
	}
	
	public String getShowItemText()
	{
		return showItemText;
	}
}
