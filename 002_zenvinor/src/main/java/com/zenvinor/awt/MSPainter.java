/*
 * Replaces text fonts with FontX-based equivalents and stores matching metrics on the objects that
 * draw text. resetFont works on a TextPainter's fields: it reads fontName and currentFont,
 * resolves a leading font and a current font, then writes currentFont, the graphics font,
 * leadingFontMetrics and currentFontMetrics. The three getFontMetricsX overloads do the same for a
 * drawable tree item, a tree item and a drawable score, each setting its graphics font from
 * FontX.getFont and assigning its fm field.
 */
package com.zenvinor.awt;

import com.ms.awt.FontMetricsX;
import com.ms.awt.FontX;
import com.ms.awt.GraphicsX;
import com.zenvinor.awt.scores.DrawableScore;
import com.zenvinor.awt.tree.DrawableTreeItem;
import com.zenvinor.awt.tree.TreeItem;
import com.zenvinor.player.PlayerContext;

import java.awt.Font;

/**
*	Font handling based on the FontX and FontMetricsX classes.
*/
public class MSPainter 
{
	static public void resetFont(TextPainter tp)
	{
		int					actualWidth = 0, w = 0, h = 0, d = 0;
		Font 				newFont = null, leadingFont = null;
		FontX				fxf;
		FontMetricsX		fxfm;
		GraphicsX			gx;
		String				fontName = null;

		// With no current font there is nothing to convert, so ourSetFont builds one from the
		// stored name, style and size, and no metrics are replaced here.
		if (tp.currentFont == null)
		{
			tp.ourSetFont(TextPainter.getFont(tp.fontName, tp.fontStyle, tp.fontSize), tp.currentColor);
			return;
        }
		else
		{
			// TimesRoman or Serif become Times New Roman; every other name, including null,
			// becomes Arial, so Helvetica gives Arial.
			if ((tp.fontName != null) && ((tp.fontName.equals("TimesRoman")) || (tp.fontName.equals("Serif"))))
			{
				fontName = "Times New Roman";
			}
			else if ((tp.fontName != null) && ((tp.fontName.equals("SansSerif")) || (tp.fontName.equals("Helvetica")) || (tp.fontName.equals("Dialog"))))
			{
				fontName = "Arial";
			}
			else
			{
				fontName = "Arial";
			}
			//Leading Font
			leadingFont = FontX.getFont(fontName, tp.currentFont.getStyle(), tp.getLeadingFontSize(), 0);
			// When FontX.getFont gives null, a FontX is built at the leading size and the font is
			// read back from the graphics' metrics for it.
			if (null == leadingFont)
			{
				fxf = new FontX(fontName, tp.currentFont.getStyle(), tp.getLeadingFontSize());
			
				if (null == fxf)
				{
					fxf = new FontX(tp.currentFont.getName(), tp.currentFont.getStyle(), tp.getLeadingFontSize());
				}
				
				leadingFont = tp.theGraphics.getFontMetrics(fxf).getFont();
				if (null == leadingFont)
				{
					if (null == fxf)
					{
						fxf = new FontX(tp.currentFont.getName(), tp.currentFont.getStyle(), tp.getLeadingFontSize());
					}
					leadingFont = tp.theGraphics.getFontMetrics(fxf).getFont();
				}
			}
			
			//Current Font
			newFont = FontX.getFont(fontName, tp.currentFont.getStyle(), tp.currentFont.getSize(), 0);
			// Only the family changes: a bold 12-point Serif becomes bold 12-point Times New
			// Roman.
			if (null == newFont)
			{
				fxf = new FontX(fontName, tp.currentFont.getStyle(), tp.currentFont.getSize());
			
				if (null == fxf)
				{
					fxf = new FontX(tp.currentFont.getName(), tp.currentFont.getStyle(), tp.currentFont.getSize());
				}
				
				newFont = tp.theGraphics.getFontMetrics(fxf).getFont();
				if (null == newFont)
				{
					if (null == fxf)
					{
						fxf = new FontX(tp.currentFont.getName(), tp.currentFont.getStyle(), tp.currentFont.getSize());
					}
					newFont = tp.theGraphics.getFontMetrics(fxf).getFont();
				}
			}
		}

		// Fields change only after both fonts are resolved, so the graphics and both metrics
		// reflect the same pair.
		tp.currentFont = newFont;
		
		tp.theGraphics.setFont(newFont);
		tp.leadingFontMetrics = tp.theGraphics.getFontMetrics(leadingFont);
		tp.currentFontMetrics = new FontMetricsX(newFont, tp.theGraphics);

	}
	
	// font metrics for a drawable tree item
	public void getFontMetricsX(DrawableTreeItem drtreeitem)
	{
		//NEW FONT
		FontX fxf = new FontX(
			drtreeitem.g.getFont().getName(), 
			drtreeitem.g.getFont().getStyle(), 
			drtreeitem.g.getFont().getSize(), 0);

			drtreeitem.g.setFont(FontX.getFont(
				drtreeitem.g.getFont().getName(), 
				drtreeitem.g.getFont().getStyle(), 
				drtreeitem.g.getFont().getSize(), 0));
		GraphicsX gx = new GraphicsX(drtreeitem.g);
		drtreeitem.fm = new FontMetricsX(drtreeitem.g.getFont());
	}

	// font metrics for a tree item
	public void getFontMetricsX(TreeItem treeitem)
	{
		//NEW FONT
		String familyName = treeitem.fontTitle.getName();
		int fontStyle = treeitem.graphics.getFont().getStyle();
		PlayerContext.getInstance();
		// A non-numeric bundle value makes parseInt throw NumberFormatException before any font is
		// set.
		int fontSize = Integer.parseInt(PlayerContext.resbundle.getString("M_TreeItemTitleFontSize"));
		treeitem.fff = TextPainter.getFont(familyName,fontStyle,fontSize);
		FontX fxf = new FontX(treeitem.fff.getName(), treeitem.fff.getStyle(), treeitem.fff.getSize(), 0);
		treeitem.graphics.setFont(FontX.getFont(
			treeitem.fff.getName(), 
			treeitem.fff.getStyle(), 
			treeitem.fff.getSize(), 0));
		treeitem.fm = new FontMetricsX(fxf, treeitem.graphics);
	}

	// font metrics for a drawable score
	public void getFontMetricsX(DrawableScore drScoreItem)
	{
		//NEW FONT
		FontX fxf = new FontX(
			drScoreItem.fff.getName(), 
			drScoreItem.fff.getStyle(), 
			drScoreItem.fff.getSize(), 0);

		drScoreItem.graphics.setFont(FontX.getFont(
			drScoreItem.fff.getName(), 
			drScoreItem.fff.getStyle(), 
			drScoreItem.fff.getSize(), 0));
		// Metrics come from the FontX built above, matching the font just set on the graphics.
		drScoreItem.fm = new FontMetricsX(fxf, drScoreItem.graphics);
	}
}
