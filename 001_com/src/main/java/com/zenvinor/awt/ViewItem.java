/*
 * Base AWT component that takes its bounds and visibility from a DataObj and keeps the container
 * page it belongs to. Repainting goes through that parent, cast to BufferPanel, and clippedPaint
 * repaints only when the parent is PageManager's current page. reset and setSize reapply the
 * DataObj values. Image names that begin with assets are fetched directly, and other names are
 * resolved against the SimContext document base.
 */
package com.zenvinor.awt;

import com.zenvinor.awt.image.ImageFetcher;
import com.zenvinor.awt.image.ImageObjFiltered;
import com.zenvinor.data.DataObj;
import com.zenvinor.sim.PageManager;
import com.zenvinor.sim.SimContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class ViewItem extends Component implements IComponent {

    /**
     * State codes declared for subclasses; nothing in this class reads them.
     */
    public static final int NORMAL = 0;
    public static final int ROLLOVER = 1;
    public static final int CLICK = 2;
    public static final int DISABLED = 3;

    protected DataObj dataObj;
    protected Container parentPage;

    /** Empty constructor.  Subclasses call setDataObj instead */
    public ViewItem() {
    }

    /**
     * The data object must not be null, because setDataObj reads its bounds straight away.
     */
    public ViewItem(DataObj dobj, Container page) {
	setDataObj(dobj);
	parentPage = page;
    }

    public void setDataObj(DataObj dobj) {
	dataObj = dobj;
	setBounds(dataObj.getX(), dataObj.getY(), dataObj.getWidth(), dataObj.getHeight());
	setVisible(dataObj.getVisible());
    } // end of setDataObj()

    public DataObj getDataObj() {
	return dataObj;
    }
    
    public void setVisibleAndPaint(boolean isVisible)
    {
        super.setVisible(isVisible);
        clippedPaint();
    } // end of setVisibleAndPaint()
    
    /**
     * Repaint this object together with overlapping components, if its page is the current page.
     */
    public void clippedPaint() {
        // Skipped when the parent is not the current page, so off-screen pages are not redrawn. A
        // parent that is not a BufferPanel throws ClassCastException.
        if(getParentPage() != null && PageManager.getCurrentPage().equals(getParentPage())) {
            ((BufferPanel)getParentPage()).paintComponentWithOverlap(this, true); 
        }
    } // end of clippedPaint()

    public void paintComponentOnly(){
    	if(getParentPage() != null) {
    		((BufferPanel)getParentPage()).paintComponent(this, true);
    	}
    }

    public void paint( Graphics g )
    {   
        // A null Graphics is ignored instead of being passed to Component.paint.
        if(g != null)
            super.paint(g);
    } // end of paint()

    public boolean isReady()
    {
	return true;
    } // end of isReady()

    public void update(Graphics g) {
	paint(g);
    }

    public void initialize()
    {   
    } // end of initialize()

    public Container getParentPage() {
	return parentPage;
    } // end of getParentPage()

    public void reset()
    {
	// Restores the visibility stored in the DataObj and re-enables the item, undoing changes made
	// while the page was shown.
	setVisible(getDataObj().getVisible());
	setEnabled(true);
    } // end of reset

    public void setSize()
    {
	setBounds(dataObj.getX(), dataObj.getY(), dataObj.getWidth(), dataObj.getHeight());
    } // end of setSize()
    
    public Dimension getPreferredSize() {
	return new Dimension(dataObj.getBounds().width, dataObj.getBounds().height);
    }
    
    public void freeResources()
    {   
	dataObj = null;
	parentPage = null;
    } // end of freeResources()

    /**
     * Returns null when the fetch throws IOException, including when getImageURL cannot build the
     * URL, so callers must check for null.
     */
    public ImageObjFiltered loadImageFiltered(String fileName, int colorToFilter) {
        ImageObjFiltered img = null;
        
        try
        {   
            if(fileName.startsWith("assets"))
            {
                img = ImageFetcher.getImageObjFiltered(fileName, colorToFilter);
            }
            else
            {
       	     img = ImageFetcher.getImageObjFiltered(getImageURL(fileName), colorToFilter);
            }
        }
        catch(IOException ioe)
        {
        }
        return img;
    }

    public URL getImageURL(String fileName) throws IOException {
	URL url = null;
	// Without a SimContext instance the URL stays null and is returned as null. A malformed URL is
	// rethrown as IOException.
	if (SimContext.getInstance() != null) {
	    try {
		url = new URL(SimContext.getInstance().getDocumentBase(), fileName);
	    } catch (MalformedURLException mue) {
		throw new IOException("can't open courseBase URL: "+fileName);
	    }
	}
	return url;
    } // end of getImageURL()

}// end of ViewItem()
