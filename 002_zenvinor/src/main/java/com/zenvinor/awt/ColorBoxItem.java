/*
 * Fills its bounds with its background color. Two static helpers build a layered background from
 * three such boxes in tan, dark tan and blue, adding them to a container in that order and sizing
 * them from the container's bounds.
 */
package com.zenvinor.awt;

import com.zenvinor.player.PlayerContext;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * just a colored rectangle - uses getBackground for its color.
 */
public class ColorBoxItem extends PageItem
{

	public void init()
	{
		// Nothing
	}

	public void paint(Graphics g)
	{
		// A null Graphics is skipped instead of painted.
		if (g != null)
		{
			g.setColor( getBackground());
			g.fillRect( 0, 0,
				getBounds().width, getBounds().height);
		}
	}

	/** creates tan and blue shading boxes if they are not already present on the container
	 */
	static public void addBackgroundItems(ItemContainer cont, boolean tanOnly)
	{
		// If a custom background image is present, leave it alone
		Object img = cont.addCustomGraphic( "ContentBackgroundImage" );
		// The boxes are added only when addCustomGraphic returns null for the background image
		// name.
		if (img == null)
		{
			ColorBoxItem pItem = new ColorBoxItem();
			pItem.setBounds( new Rectangle( 0, 0, cont.getBounds().width, cont.getBounds().height));
			pItem.setBackground( PlayerContext.getTanColor());
			pItem.setVisible( true);
			cont.add( pItem );

			if ( !tanOnly)
			{
				pItem = new ColorBoxItem();
				// For a 400 by 300 container this gives tan at 0,0 sized 400x300, dark tan at 5,5
				// sized 394x300, and blue at 3,3 sized 394x297. Dark tan therefore sits 2 pixels
				// right of and below the blue box.
				pItem.setBounds( new Rectangle( 5, 5, cont.getBounds().width - 6, cont.getBounds().height));
				pItem.setBackground( PlayerContext.getDarkTanColor());
				cont.add( pItem);
				pItem.setVisible( true);

				pItem = new ColorBoxItem();
				pItem.setBounds( new Rectangle( 3, 3, cont.getBounds().width - 6, cont.getBounds().height - 3));
				pItem.setBackground( PlayerContext.getBlueColor());
				cont.add( pItem);
				pItem.setVisible( true);
			}
		}
	}

	// Adds tan, dark tan and blue boxes placed from the resource file values
	static public void addBackgroundItems( ItemContainer cont )
	{
		Object sizeRS=null;

		ColorBoxItem tanBox = new ColorBoxItem();

		// Tan takes its origin from the resource values and its size from the container's full
		// width and height.
		tanBox.setBounds(
			new Rectangle(
				PlayerContext.getInstance().getResInt( "TAN_BOX_X" ),
				PlayerContext.getInstance().getResInt( "CmcBack_TAN_BOX_Y" ),
				cont.getBounds().width,
				cont.getBounds().height));
		tanBox.setBackground(PlayerContext.getTanColor());
		cont.add(tanBox);
		tanBox.setVisible(true);
		ColorBoxItem darkTanBox = new ColorBoxItem();
		// Dark tan uses the blue box's resource origin plus 2 on each axis, with the same width-6
		// by height-6 size as blue, so it is offset 2 pixels right and down from it.
		darkTanBox.setBounds(
			new Rectangle(
				PlayerContext.getInstance().getResInt( "CmcBack_BLUE_BOX_X" )+2,
				PlayerContext.getInstance().getResInt( "CmcBack_BLUE_BOX_Y" )+2,
				cont.getBounds().width-6, cont.getBounds().height-6));
		darkTanBox.setBackground(PlayerContext.getDarkTanColor());
		cont.add(darkTanBox);
		darkTanBox.setVisible(true);

		ColorBoxItem blueBox = new ColorBoxItem();
		blueBox.setBounds(
			new Rectangle(
				PlayerContext.getInstance().getResInt( "CmcBack_BLUE_BOX_X" ),
				PlayerContext.getInstance().getResInt( "CmcBack_BLUE_BOX_Y" ),
				cont.getBounds().width-6, cont.getBounds().height-6));
		blueBox.setBackground(PlayerContext.getBlueColor());
		cont.add(blueBox);
		blueBox.setVisible(true);
	}
}
