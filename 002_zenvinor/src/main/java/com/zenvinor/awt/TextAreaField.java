/*
 * AWT text area serving as the on-screen field of a TextEntryItem within the page item interface.
 * Visibility is deferred: setVisibleState only records the wanted state, resetVisibleState applies
 * it, and resetVisibility reloads it from the item's initial visibility; storeImageObj does
 * nothing.
 */
package com.zenvinor.awt;

import com.zenvinor.player.NavigationState;

public class TextAreaField extends java.awt.TextArea implements IPageItem {
	TextEntryItem item;
	boolean m_visible;
	
	public TextAreaField(TextEntryItem item) {
		super("", 0, 0, java.awt.TextArea.SCROLLBARS_VERTICAL_ONLY);
		this.item = item;
	}
    
    /**
     * The multiline flag only picks this overload, which has no scrollbars.
     */
    public TextAreaField(TextEntryItem item, boolean multiline) {
        super("", 0, 0, java.awt.TextArea.SCROLLBARS_NONE);
        this.item = item;
    }
    
    public void freeResources() {
        this.item = null;        
    } //freeResources()
    
    public void freeAwtResources()
    {
        
    } //freeAwtResources()
    
    
    public void storeImageObj(int imageHandle, int alphaMaskHandle, NavigationState myState) {
        return;
    }

    public void setVisibleState(boolean vis) {
    	m_visible = vis;
    }
    
    public boolean isDisplayedOnTop() {
    	return item.displayOnTop;
    }
    
    public void resetVisibleState() {
    	setVisible(m_visible);
    }
	
	public void resetVisibility()
	{
		m_visible = item.isInitiallyVisible;
	}
    
} //TextAreaField
