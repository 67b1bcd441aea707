/*
 * Lays out and paints one row of an indented tree: an optional expand/collapse icon, the item's
 * text (wrapped onto several lines when too wide), up to two decorative icons left of the indent,
 * a role-play icon right of the text and an optional right-aligned score. draw works out all
 * geometry from the clip, depth and row, keeps the resulting rectangles in fields for the getters,
 * and paints only when the row's bottom lies inside the clip. The layout values are static and
 * reset by every constructor. initIcons must supply the tree icons before the first draw, since
 * row height always reads the expanded icon.
 */
package com.zenvinor.awt.tree;

import com.zenvinor.awt.ImageObj;
import com.zenvinor.awt.MSPainter;
import com.zenvinor.awt.TextPainter;
import com.zenvinor.player.PlayerConstants;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.SSProperties;
import com.zenvinor.util.VmInfo;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class DrawableTreeItem implements Drawable, PlayerConstants {

    /**
     * A depth-2 row starts 76 pixels right of the clip's left edge.
     */
    protected static int XPAD;     // indentation per tree level
    private static int YPAD;    // additional vertical padding of a row
    /**
     * Absolute x where scores are drawn; it is not offset by the clip or the depth.
     */
    private static int scoreX; 

    /**
     * Text limit measured from x = 0: draw subtracts the row start x0, so with clip.x 0 and depth
     * 2 the text may use 472 - 76 = 396 pixels before it wraps.
     */
    private static int MAX_TEXT_WIDTH;

    static int X1;          // extra width added to the text width
    static int X2;          // left padding of the text
    static int X3;          // padding between tree icon and text
    static int X4;           // padding between icons and text
       
    /**
     * Shared by all items; set by initIcons and cleared by freeResources.
     */
    private static ImageObj treeExpandedIcon;
    private static ImageObj treeElidedIcon;

    public FontMetrics fm;
    public Graphics g;

    private int treeIconStyle;
     /**
      * -1.0, the default from the shorter constructors, means no score is drawn.
      */
     private double score;

    /**
     * 0 draws plain text, 1 adds an XOR highlight frame and 2 draws yellow text on a black fill;
     * disabled items ignore it and draw gray.
     */
    private int contentStyle;

    protected ImageObj decorativeIcon1; 
    protected ImageObj decorativeIcon2;
    protected ImageObj rpIcon;

    protected String content;
    /**
     * Row bounds widened to take in the decorative icons' top-left corners; it is the same object
     * as rectangle when there is no first decorative icon.
     */
    private Rectangle allRectangles;

    /**
     * Union of the tree icon and content rectangles, or just the content rectangle when there is
     * no tree icon.
     */
    private Rectangle rectangle;

    private Rectangle contentRectangle;
    private Rectangle treeIconRectangle;
    private boolean isSelected;
    private boolean isDisabled;
    private boolean isExpanded;
    private boolean isOnScreen = false;
    private boolean hasTreeIcon;

    private int   tag;
    /**
     * Non-null only when the last draw had to wrap the text; reset at the start of each draw.
     */
    private WrappedText wt;

    public static void initIcons(ImageObj treeElidedIcon, ImageObj treeExpandedIcon) {
        DrawableTreeItem.treeElidedIcon = treeElidedIcon;
        DrawableTreeItem.treeExpandedIcon = treeExpandedIcon;
    }

    /**
     * After this, initIcons must be called again before any draw, because row height reads
     * treeExpandedIcon.
     */
    public static void freeResources() {
    if(treeExpandedIcon != null)
           treeExpandedIcon.freeResources();
    if(treeElidedIcon != null)
           treeElidedIcon.freeResources();
    treeElidedIcon = treeExpandedIcon = null;
    }


      public double getScore() { return this.score; }

      /**
       * Plain item: collapsed, no tree icon, tag -1 and no score.
       */
      public DrawableTreeItem(String content) {
         this(content, false, false, -1, -1.0);
         }

      public DrawableTreeItem(String content, boolean isExpanded, boolean hasTreeIcon, int tag) {
         this(content, isExpanded, hasTreeIcon, tag, -1.0);
         }

      public DrawableTreeItem(String content, boolean isExpanded, boolean hasTreeIcon, int tag, double score) {

          // A null content becomes the text <null>, which is measured and drawn like any other
          // text.
          this.content = (content != null) ? content : "<null>";
          this.isExpanded   = isExpanded;
          this.hasTreeIcon  = hasTreeIcon;

          this.contentStyle = 0;

	      this.decorativeIcon1 = null;
	      this.decorativeIcon2 = null;
          this.rpIcon = null;

          this.tag     = tag;
          this.score   = score;
          // Tree Item defaults

          XPAD        = 38;          
          // These statics are shared by every instance and rewritten by each constructor call, so
          // a change here alters the layout of all items, including ones built earlier.
          YPAD        = 7;            

          MAX_TEXT_WIDTH = 472;

          X1          = 19;  // additional padding for right side of text
          X2          = 7;             // further padding for left side of text
          X3          = 7;             // additional padding between tree icon and text;
          X4          = 4;             // padding between icons and text
          
          scoreX = 500;

      }

     /**
      * Returns null when the item has no tree icon; draw uses that null to skip the icon and its
      * spacing.
      */
     private ImageObj currentTreeIcon() {

        if (!hasTreeIcon ) {
           return null; 
           }
        else   {
           return (isExpanded) ? treeExpandedIcon : treeElidedIcon;             
           }                 
        }
   
     /**
      * Reads the expanded icon even for items without a tree icon, so every row is at least that
      * icon's height.
      */
     private int getTreeIconHeight() {
         return treeExpandedIcon.getImageHeight();
         }
 
     /**
      * Returns whether the row was painted. Icons go straight onto gIn, while text, fills and
      * colour changes go onto the copy g. If create throws or returns null, g stays gIn, and the
      * colour saved in c is put back at the end.
      */
     public boolean draw(Rectangle clip, int depth, int row, Graphics gIn) {
        this.g = gIn;
        this.fm = g.getFontMetrics();
        isOnScreen = false;

        try
        {
            g = gIn.create();
        }
        catch(Exception ex)
        {

        }
        if ( g == null )
            g = gIn;

        Color c = g.getColor(); 

        // MSPainter may replace the public fm and g fields here; any failure leaves them as set
        // above.
        if(TextPainter.isNonOrientalCourseInOrientalLocale())
            getFontMetricsX();        


          int indent                    = 0;
          ImageObj treeIcon             = currentTreeIcon();
          // The larger of the adjusted font height and the tree icon height, plus YPAD: font
          // height 15 and icon height 16 give 23. Every row is taken to share this height, so row
          // 3 starts at clip.y + 69.
          int height                    = getHeight(fm, g, indent);
          // X1 pads the right side of unwrapped text; wrapped text takes its width from
          // WrappedText instead.
          int contentWidth              = fm.stringWidth(content) + X1;
          

          int x0                        = clip.x + (depth * XPAD);
          int x                         = x0;
          int y                         = clip.y + (row *  height);

          int treeIconX                 = 0,
              treeIconY                 = 0;

          int decorativeIconX1          = 0,
              decorativeIconY1          = 0;
          int decorativeIconX2          = 0,
              decorativeIconY2          = 0;          
              
          int rpX                       = 0,
              rpY                       = 0;
              

          // Can go negative at deep indents, in which case any text, even empty text, is handed to
          // WrappedText.
          int maxTextWidth              = MAX_TEXT_WIDTH - x0; 

          wt = null;

          if ( treeIcon == null ) {
           if ( fm.stringWidth(content) > maxTextWidth) {
               wt = new WrappedText("", fm, x, y, X2, maxTextWidth, height, content); 
               contentRectangle = wt.rectangle;
           } else {
                                 
              contentRectangle = new Rectangle(x, y, contentWidth, height);
           }

           rectangle = contentRectangle;
          } else {
             treeIconX = x;
             // Centres the icon vertically: row height 23 and icon height 16 put its top 3 pixels
             // below y.
             treeIconY = y + (height)/2 - treeIcon.getImageHeight()/2; 
             treeIconRectangle = new Rectangle(x, y, treeIcon.getImageWidth(), height);  

             // The text moves right by the icon width plus X3, but the wrap width below shrinks
             // only by the icon width.
             x += (treeIcon.getImageWidth() + X3);
             // We also transform maxTextWidth with respect to the new clip x
             maxTextWidth = maxTextWidth - treeIcon.getImageWidth();

            if ( fm.stringWidth(content) > maxTextWidth) {
               wt = new WrappedText("", fm, x, y, X2, maxTextWidth, height, content); 
               contentRectangle = wt.rectangle;
            }
            else  {
               contentRectangle = new Rectangle(x, y, contentWidth, height);
            }

            rectangle     = treeIconRectangle.union(contentRectangle);
            }

          allRectangles = rectangle;
		    if (decorativeIcon1 != null) {
              // A copy, so adding the icon corners below leaves rectangle itself unchanged.
              allRectangles = new Rectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height);

			  // Decorative icons sit left of the indent start x0, the second further left of the
			  // first, each followed by an X4 gap.
			  decorativeIconX1 = x0 - (decorativeIcon1.getImageWidth() + X4);
              decorativeIconY1 = y + (height)/2 - decorativeIcon1.getImageHeight()/2; 
			  // Adding a point only stretches the bounds to that point, so the icon's top-left
			  // corner is included but not its full size.
			  allRectangles.add(decorativeIconX1, decorativeIconY1);
              
              // The second icon is placed only when the first one is set.
              if ( decorativeIcon2 != null) {
                decorativeIconX2 = decorativeIconX1 - (decorativeIcon2.getImageWidth() + X4);
                decorativeIconY2 = decorativeIconY1;
			    allRectangles.add(decorativeIconX2, decorativeIconY2);
                   }
                
			}    
          
         // Paints only when the bottom edge lies strictly above the clip's bottom; otherwise the
         // rectangles above are still stored, nothing is drawn and isOnScreen stays false.
         if ( (allRectangles.y+allRectangles.height) < clip.y + clip.height ) {
                
            // Painted on gIn, so colours set on g below do not affect them.
            if ( treeIcon != null) treeIcon.paint(gIn, treeIconX, treeIconY);
            if ( decorativeIcon1 != null) decorativeIcon1.paint(gIn, decorativeIconX1, decorativeIconY1);
            if ( decorativeIcon2 != null) decorativeIcon2.paint(gIn, decorativeIconX2, decorativeIconY2);
                

            if ( getDisabled() ) {
                 g.setColor(Color.gray);
            }
            else {

              switch (contentStyle) {
              case 1:
                drawHighlight(g);
                break;
              case 2:
                g.setColor(Color.black);
                if ( wt == null ) {
                    // The black fill goes down before the text so the yellow text shows on top of
                    // it.
                    g.fillRect(contentRectangle.x, contentRectangle.y, 
                            contentRectangle.width, contentRectangle.height);
                    }
                 else {
                    g.fillRect(wt.rectangle.x, wt.rectangle.y, 
                            wt.rectangle.width, wt.rectangle.height);
                    }

                g.setColor(Color.yellow);
                break;
              }
           }
           
           if ( rpIcon != null) {
              // X4 past the content rectangle's right edge, vertically centred; the icon is
              // painted after the text.
              rpX    = contentRectangle.x + contentRectangle.width + X4;
              rpY    = y + (height)/2 - rpIcon.getImageHeight()/2; 
			  }
              
           // In screen-reader mode this colour replaces the gray, style or caller colour chosen
           // above.
           if(SSProperties.getProps().isScreenReaderEnabled())
               g.setColor(PlayerContext.getInstance().getScreenReaderModeTextColor());
 
           int y2 = 0;
           // The smaller metrics only place the baseline; the text itself is drawn in g's current
           // font. With y 0, height 23 and ascent 12 the baseline is 17.
           fm = adjustFontMetrics(fm, g);
           y2      = y + (height)/2 + fm.getAscent()/2;                

           if ( wt == null ) 
                g.drawString(content, contentRectangle.x+X2, y2);
           else  
                wt.draw(g); 

          	if ( score != -1.0) {
          		String scoreStr = getScoreString();

                FontMetrics fm1 = g.getFontMetrics();
                // Right-aligns the score within the width of "100" in g's font; with equal-width
                // digits, "7" shifts two digit widths right.
                int leftPadding = fm1.stringWidth("100") - fm1.stringWidth(scoreStr);

                g.drawString(scoreStr, scoreX + leftPadding, y2);
           	}

          if ( c != null )
            g.setColor(c);

          isOnScreen = true; 

          if ( rpIcon != null )
            rpIcon.paint(gIn, rpX, rpY);
         }

        // Only a copy made by create is disposed; gIn belongs to the caller.
        if ( g != gIn )
            g.dispose();

        return isOnScreen;    
      }  

    	/**
    	 * Rounds half up: 72.5 gives 73 and 72.4 gives 72.
    	 */
    	public String getScoreString(){
    		return Integer.toString( (int) (score + 0.5) );
    	}      

     private int getPad(FontMetrics fm, Graphics g) {
          return adjustFontMetrics(fm, g).getLeading();
          }      
 
     private int getHeight(FontMetrics fm, Graphics g, int indent) {
         return  Math.max(adjustFontMetrics(fm, g).getHeight() + (4*indent), getTreeIconHeight()) + YPAD;
         }      

     /**
      * On a 1.1 VM fm is returned unchanged. Otherwise ascent 12, descent 3 and height 16 sum to
      * 31, giving a font 2 points smaller, while a sum of 42 gives one 3 points smaller. Row
      * heights and baselines here and in DrawableScore use these metrics.
      */
     public static FontMetrics adjustFontMetrics(FontMetrics fm, Graphics g) {
         FontMetrics adjustedFm;
         
         if (VmInfo.JVM1_1) {
            adjustedFm = fm;
         }
         else {
            // Use a smaller font than the one of the given metrics

            if ( (fm.getAscent() + fm.getDescent() + fm.getHeight())/10 == 3) 
                //  ascent + descent + height between 30 and 39: reduce font by 2
                adjustedFm = g.getFontMetrics(TextPainter.getFont(fm.getFont().getName(), 
				            fm.getFont().getStyle(), fm.getFont().getSize() - 2));                                            

            else        
                //  otherwise reduce font by 3
                adjustedFm = g.getFontMetrics(TextPainter.getFont( fm.getFont().getName(), 
                                              fm.getFont().getStyle(), fm.getFont().getSize() - 3)); 
         }

                                   
         return adjustedFm;
         }      


    /**
     * An XOR outline: drawing it twice at the same place restores the pixels. It does nothing
     * before the first draw has set contentRectangle, or when disabled. The colour and the paint
     * mode are restored afterwards.
     */
    public void drawHighlight(Graphics g) {
           if ( g == null || contentRectangle == null) 
               return;

           if ( getDisabled() ) 
               return;

           Color c = g.getColor();

           g.setXORMode(Color.white);
           g.setColor(Color.blue);
           g.drawRect(contentRectangle.x, contentRectangle.y, contentRectangle.width, contentRectangle.height);        

           if ( c != null )
               g.setColor(c);

           g.setPaintMode();
      }

    /**
     * This and the other rectangle getters return null until the first draw.
     */
    public Rectangle getAllRectangles() {
      return allRectangles;
      }                 

    public Rectangle getRectangle() {
      return rectangle;
      }                 

    public Rectangle getTreeIconRectangle() {
      return treeIconRectangle;
      }                 

    public String getContent() {
        return content;
        }

    public Rectangle getContentRectangle() {
      return contentRectangle;
      }                 

     public void setTreeIconExpanded(boolean isExpanded) {
     this.isExpanded = isExpanded;
    }

   public void setContentStyle( int contentStyle ) {
      this.contentStyle = contentStyle;
      }

   public void setDecorativeIcon1(ImageObj decorativeIcon) {
      this.decorativeIcon1 = decorativeIcon;
      }

   public void setDecorativeIcon2(ImageObj decorativeIcon) {
      this.decorativeIcon2 = decorativeIcon;
      }
      
   public void setRolePlayIcon(ImageObj icon) {
      this.rpIcon = icon;
      }
      
   public boolean getTreeIconExpanded() {
     return this.isExpanded;
     }      

   public int getContentStyle() {
     return contentStyle;
     }

   public ImageObj getDecorativeIcon1() {
       return decorativeIcon1;
      }  
      
   public ImageObj getDecorativeIcon2() {
       return decorativeIcon2;
      }        

   public void setSelected(boolean isSelected) {
     this.isSelected = isSelected;
     }

   public boolean getSelected() {
     return this.isSelected;
     }      

   public void setDisabled(boolean isDisabled) {
      this.isDisabled = isDisabled;
      }

   public boolean getDisabled() {
     return this.isDisabled;
     }      

   public boolean getOnScreen() {
     return this.isOnScreen;
     }      

   public String toString() {
     return this.content;
     }   

   public int getTag() {
       return this.tag;
      }

   /**
    * One line unless the last draw wrapped the text, in which case the number of wrapped lines.
    */
   public int getViewableCount() {
       int contentCount;
       if (wt == null)
	   contentCount =  1;
       else  // At this point this will always be non-null
           contentCount =  wt.contents.size();
       return contentCount;
   }

	/**
	 * Loads MSPainter by name and hands it this item, so it can reset the public fm and g fields;
	 * any exception is swallowed and the metrics already set stay in use.
	 */
	private void  getFontMetricsX() 
	{
		try 
		{
		    MSPainter mspainter = (MSPainter) Class.forName("com.zenvinor.awt.MSPainter").newInstance();
		    mspainter.getFontMetricsX(this);
		}
	    catch (Exception e) 
	    {
	    }
	}

   } // Class DrawableTreeItem
