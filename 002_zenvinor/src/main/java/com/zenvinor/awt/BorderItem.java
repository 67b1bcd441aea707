/*
 * Draws a rectangle outline inset from the right and bottom edges, in the data's background colour
 * or black when none is set.
 */
package com.zenvinor.awt;

import com.zenvinor.player.PlayerConstants;

import java.awt.Color;
import java.awt.Graphics;

public class BorderItem extends PageItem implements PlayerConstants
{


	public void paint(Graphics g)
	{

		if (g == null)
			return;

		int height = getBounds().height;
		int width = getBounds().width;

		int offset = 3;

		if (data.getBackgroundColor() != null)
				g.setColor(data.getBackgroundColor());
		else
				g.setColor(Color.black);

		// With width 100 and height 50, the top runs from (0,1) to (97,1), the bottom lies at y 47
		// and the right side at x 97.
		g.drawLine(1 - 1, 1, width - offset, 1);
		g.drawLine(1 - 1, 1, 0, height - offset);

		g.drawLine(0, height - offset, width - offset, height - offset);
		g.drawLine(width - offset + 1 - 1, 1, width - offset, height - offset);

	}

}
