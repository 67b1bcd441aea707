/*
 * A panel that holds page items and adds custom graphics, modal handling, background painting and
 * hit testing. Custom graphics are built from PlayerContext strings keyed by graphic type and
 * added as ImageItems. Given an item, setModalItem disables every other enabled component and
 * inserts a full-size click item that forwards actions and input to the modal one. Given null, it
 * removes that click item and re-enables the components it disabled. Several setup hooks are empty
 * here.
 */
package com.zenvinor.awt;

import com.zenvinor.io.PlayerAssetLoader;
import com.zenvinor.io.course.Course;
import com.zenvinor.player.IdleProcess;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.player.PlayerController;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Vector;

public class ItemContainer extends BufferPanel
{
	protected Rectangle displaySize;	//Size of canvas in App display
									//extra for borders and menubar
	private Vector backgroundItems;
	/**
	 * Holds the components that were enabled when modality was set, so that unsetting re-enables
	 * exactly those and leaves the already-disabled ones alone.
	 */
	private Vector enableItems = null;
	/**
	 * Full-size overlay made by setModalItem; it is non-null only while a modal item is set.
	 */
	private PageItem clickItem = null;
	protected PlayerController player;
	private ToolTipHolder toolTipHolder = null;
    
    public static void init()
    {
    }

	public void setPlayer( PlayerController player )
	{
		this.player = player;
	}
	
    // Rectangle specifying border around course
    public void setCourseRect(Rectangle cr)
	{
	}

	public void initContainer()
	{
	}

	// Used to set the Course in this container.
	public void setCourse(Course crs)
	{
	}
	
	public void setBackgroundItems(Vector bkItems)
	{
		backgroundItems = bkItems;
	}
	
	public ImageItem addCustomGraphic(String gfxType)
	{
		return addCustomGraphic(gfxType, false);
	}
	
	public ImageItem addCustomGraphicRight(String gfxType)
	{
		return addCustomGraphic(gfxType, true);
	}
	
	private ImageItem addCustomGraphic(String gfxType, boolean rightJustify)
	{
		ImageItem gfxItem = getCustomGraphic(gfxType, rightJustify);
		if ( gfxItem != null )
		{
			add(gfxItem);
		}
		return gfxItem;
	}
	
	// Build the specified custom graphic, or return null if none is configured.
	protected ImageItem getCustomGraphic(String gfxType, boolean rightJustify)
	{
		Rectangle rect;
		String imageFile = null;
		int xPos = 0;
		int yPos = 0;
		ImageItem gfxItem = null;
		ImageObj image;
		
        try 
        {
			// Keys are built from the type; a type of Logo reads M_8x6LogoFile, M_8x6LogoX and
			// M_8x6LogoY, with X and Y defaulting to 0.
			imageFile = PlayerContext.getInstance().getString("M_8x6" + gfxType + "File");
			if ( imageFile != null )
			{
				xPos = PlayerContext.getInstance().getInteger("M_8x6" + gfxType + "X", 0);
				yPos = PlayerContext.getInstance().getInteger("M_8x6" + gfxType + "Y", 0);
				image = PlayerAssetLoader.getImageObj(10, imageFile);
				// Example: a panel width of 800, an image width of 120 and a configured X of -10
				// give 800 - 120 - 10 = 670, so the image ends 10 pixels inside the right edge.
				if ( rightJustify )
				{
					// X is an offset from the right edge.
					xPos = (getSize().width - image.getImageWidth()) + xPos;
				}
				rect = new Rectangle(xPos, yPos, image.getImageWidth(), image.getImageHeight());
				gfxItem = new ImageItem(rect, image, true);
			}
		}
		catch (MissingResourceException mre)
		{
			// The graphic is optional.
		}
		// A missing resource key leaves this null, and addCustomGraphic then adds nothing.
		return gfxItem;
	}

	public void setModalItem(PageItem pItem)
	{
	
		if (pItem != null)
		{
			// Sized to the current component count, the most the list can ever hold.
			enableItems = new Vector(getComponentCount());
	
			Component[] components = getComponents();
			for (int i=0; i<components.length; i++)
			{
	
				if (components[i] == pItem)
				{
					// The overlay takes this container's bounds. It is inserted at index i, which
					// in AWT's stacking order puts it above the modal item.
					clickItem = new PageItem(this.getBounds(), true);
					clickItem.setEnabled(true);
					clickItem.displayOnTop = pItem.isDisplayedOnTop();
					clickItem.addActionListener( new ActionForwarder(pItem) );
					// These casts require pItem to be a PopupItem; any other PageItem throws
					// ClassCastException here.
					clickItem.addMouseListener( new MouseForwarder((PopupItem) pItem) );
					clickItem.addMouseMotionListener( new MouseForwarder((PopupItem) pItem) );
					clickItem.addKeyListener( new MouseForwarder((PopupItem) pItem) );
					add( clickItem, i );
				}
				else
				{
					// Only components enabled at this moment are disabled and recorded, so
					// restoring never enables something that was disabled before.
					if (components[i].isEnabled())
					{
						enableItems.addElement(components[i]);
						components[i].setEnabled(false);
					}
				}
			}
		}
		else	// unsetting modality, release the modal item
		{
			if (clickItem != null)
			{
				remove(clickItem);
				clickItem = null;
			}
			if (enableItems != null)
			{
				for (Enumeration e = enableItems.elements(); e.hasMoreElements();)
				{
					Component c = (Component) e.nextElement();
					c.setEnabled(true);
				}	
			}
		}
	}

	public void setToolTipHolder( ToolTipHolder toolTipHolder )
	{
		this.toolTipHolder = toolTipHolder;
	}
	
	public ToolTipHolder getToolTipHolder()
	{
		return toolTipHolder;
	}
		
	public void paintBackground(Graphics g)
	{
	    // When background items are set they replace the superclass background painting entirely.
	    if (backgroundItems != null)
		{
	        
	        for (Enumeration e = backgroundItems.elements() ; e.hasMoreElements() ;)
	        {
	            Item item = (Item)e.nextElement();
				Rectangle rect = item.getBounds();
				// Each item gets a Graphics that is translated and clipped to its bounds, so it
				// paints in its own coordinates.
				Graphics itemGraphics = g.create(rect.x, rect.y, rect.width, rect.height);
				if (item.isVisible())
	            {
	        		item.paint(itemGraphics);
					itemGraphics.dispose();
	        	}
	        } 
		}
		else
		{
			super.paintBackground( g );
		}
	}

	public void setSelected(int i)
	{
	}

	public Component getTargetItem(int x, int y, Item sourceItem)
	{
		Component c;
		// Returns the first component in index order, which is the topmost in AWT, whose bounds
		// contain the point, skipping sourceItem. x and y are in this container's coordinates,
		// like the children's bounds.
		for (int i = 0; i < getComponentCount(); i++)
		{
			c = getComponent(i);
			if (c.getBounds().contains(x, y) && !c.equals(sourceItem))
			{
				return c;
			}
		}
		return null;
	}
	
	public static void resetIdleItem()
	{
		if ( IdleProcess.getInstance().isAlive() )
		{
			IdleProcess.getInstance().resetCounter();
		}
		else
		{
			IdleProcess.getInstance().restart();
		}
	}
}
