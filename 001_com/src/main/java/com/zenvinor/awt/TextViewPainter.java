package com.zenvinor.awt;

import com.zenvinor.data.TextObj;
import com.zenvinor.sim.SimController;
import com.zenvinor.util.Globals;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
*  Paints the text of a TextObj for a TextView, applying the formatting
 *  tags contained in the text.
 *
 *  The following are valid formatting tags:
 *
 *  |p - plain
 *  |b - bold
 *  |i - italic
 *  |z - bold and italic
 *  |n - new line - you will be in the same left justified position
 *  |x - first name macro (must be either on start of line or black space on
 *       both sides)
 *  |y - last name macro (must be either on start of line or black space on
 *        both sides)
 *
 * Tags are separated from the words by spaces.
 * For example,
 *      This is |b bold |p morning.
 */

public class  TextViewPainter
{
    /**
     * Layout state shared across calls: y is the current baseline and x is the width used on the
     * current line. init resets both on every paint.
     */
    int y, x;

    // Cache of fonts keyed by size, name and style.
    public static Hashtable fontTable;

    int space, advanceX;

    /**
     * Must run before getFont is used, or the table lookup throws. Calling it again empties the
     * cache.
     */
    public static void initializeFontTable() {
        fontTable = new Hashtable();
    }

    private void init( TextView tv, int bumpY, FontMetrics fontMetrics, FontMetrics adjustedFontMetrics )
    {
        // First baseline sits at the ascent less one, e.g. bumpY 0 and ascent 12 give y 11.
        y = bumpY + adjustedFontMetrics.getAscent() - 1;
        space = fontMetrics.stringWidth( " " );
        x = 0;
        advanceX = 0;
    }

    private FontMetrics getAdjustedFontMetrics( Graphics g )
    {
        Font currentFont = g.getFont();
        FontMetrics adjustedFontMetrics = g.getFontMetrics( getFont( currentFont.getName(),
                                                    currentFont.getStyle(),
                                                    currentFont.getSize() ) );

        FontMetrics fontMetrics = g.getFontMetrics();
        // When ascent + descent + height is 38 or 39 and Globals.JVM1_1 is false, the metrics come
        // from a font (test - 36) points smaller. For example, size 12 with test 39 gives size 9.
        int test = fontMetrics.getAscent() + fontMetrics.getDescent() + fontMetrics.getHeight();

        if( (test == 39 || test == 38) && !Globals.JVM1_1 ) {
            adjustedFontMetrics = g.getFontMetrics( getFont( currentFont.getName(),
                                                    currentFont.getStyle(),
                                                    currentFont.getSize() - (test -36) ) );
        }

        return adjustedFontMetrics;
    }

    /**
    * A view item calls this method to draw a text string on the ui.
    * This method will be passed the graphics context to render the text.
    **/
    public void paint( Graphics g, TextObj text, TextView tv, boolean paint ) {
        paint(g, text, tv, paint, 0);
    }

    /**
     * Two passes: the first looks for accented names, the second lays out. With paint false
     * nothing is drawn, but y still advances, which calcTextHeight relies on.
     */
    public void paint( Graphics g, TextObj text, TextView tv, boolean paint, int bumpY )
    {
	    int xBase = text.getLeftMargin();
	    int rightMargin = text.getRightMargin();
	    String token = null;

	    // Tokenize the text on spaces.
	    StringTokenizer tok = new StringTokenizer( text.getText(), " " );
	    String line = "";

	    text.initFont();

        // Set when a profile name contains accented characters, which need
        // extra vertical space.
        boolean foreignFont = false;

        // Look for the name macros and check the first and last names for
        // accented characters.
        while( tok.hasMoreElements() )
        {
            token = tok.nextToken();
            // Macros are recognised only as whole space-separated tokens. SimController.firstName
            // or lastName must be non-null when its macro appears.
            if ( token.equals("|x") || token.equals("|y") )
            {
               // if we already found a foreign entity then don't
               // add extra spaces.
               if ( foreignFont == true )
                break;

               // Detect if it is the first or last name that we are
               // looping through and set accordingly.
               String name = null;
               if ( token.equals("|x") )
                name = SimController.firstName;
               else
                name = SimController.lastName;

               char c;

               // Look for accented Latin-1 characters in the name.
               for( int k=0;k<name.length(); k++ )
               {
                   c = name.charAt(k);
                   int code = (int)c;

                   // Any character from 192 to 255 adds 2 to the starting offset and to every line
                   // height.
                   if ( code > 191 && code < 256 )
                   {
                    	 foreignFont = true;
                        // One character between 192 and 255 is enough.
                        break;
                    }
                }
            } // end of if name is |x or |y.
        } // end of while we are finding id names.

        if ( foreignFont == true )
            bumpY += 2;

	    // The first pass used up the tokenizer, so a fresh one is needed.
	    tok = new StringTokenizer( text.getText(), " " );

	    Font currentFont = null;

	    g.setFont( text.getFont() );
            currentFont = g.getFont();
        FontMetrics fontMetrics = g.getFontMetrics();

        // This will set up all of the tracking members.
        FontMetrics adjustedFontMetrics = getAdjustedFontMetrics( g );
        init( tv, bumpY, fontMetrics, adjustedFontMetrics );
        paintBackground( paint, text, g );
        if( tv != null )
            g.setColor( tv.getForeground() );

	    // The line height comes from the actual height of the font.
        int lineHeight = adjustedFontMetrics.getMaxAscent() + adjustedFontMetrics.getMaxDescent() - 2;

        if ( foreignFont == true )
            lineHeight += 2;

	    int startX = xBase;

	    // Set after a name macro, so that a following "." or "," is joined
	    // to the name without a space.
	    boolean afterName = false;
        while( tok.hasMoreElements() )  {
            token = tok.nextToken();

            if( !token.equals("|p") && !token.equals("|b") && !token.equals("|z") && !token.equals("|i") && !token.equals("|n") && !token.equals("|x") && !token.equals("|y") )
            {
                advanceX = fontMetrics.stringWidth( token );
                // Wraps when the word would pass width - rightMargin - xBase, e.g. 200 - 10 - 10 =
                // 180. A word wider than that still goes alone onto a new line.
                if( (x + advanceX) > text.getWidth() - rightMargin - xBase ) {
        	        line = drawString(g, paint,startX, lineHeight, line, token );
                    startX = xBase;
                }
                else
                {
                    // A standalone "." or "," straight after a name is joined to it with no space.
                    if( afterName == true && (token.equals(".") || token.equals(",")) )
                    	line = addWord( space, line, token, false );
                    else
                    	line = addWord( space, line, token, true );
                }
                afterName = false;
                continue;
            }

	    	    // We just paint the text that is present and
	    	    if( paint == true && line != null && g != null )
		    {
	    		g.drawString( line, startX, y );
		    }
		    // then clear it.
	    	    line = "";

    	    startX = this.x + xBase;

	    // get the font that is being used for this object.
    	    currentFont = g.getFont();

    	    if( token.equals("|p") )
    	    {
        		// Style tags keep the current font's name and size. Only the style changes.
        		g.setFont( getFont( currentFont.getName(), Font.PLAIN, currentFont.getSize() ) );
    	    }
    	    else if( token.equals("|b") )
    	    {
    		g.setFont( getFont( currentFont.getName(), Font.BOLD, currentFont.getSize() ) );
    	    }
    	    else if( token.equals("|i") )
    	    {
    		g.setFont( getFont( currentFont.getName(), Font.ITALIC, currentFont.getSize() ));
    	    }
    	    else if( token.equals("|z") )
    	    {
    		g.setFont( getFont( currentFont.getName(), Font.BOLD + Font.ITALIC, currentFont.getSize() ));
    	    }
    	    else if( token.equals("|x") || token.equals("|y") )
    	    {
                String fName = null;
                // Detect if it is the first or last name that we are
                // looping through and set accordingly.
                if ( token.equals("|x") )
                    fName = SimController.firstName;
                else
                    fName = SimController.lastName;
               advanceX = fontMetrics.stringWidth( fName );

                if( (x + advanceX) > text.getWidth() - rightMargin - xBase ) {
                    line = drawString(g, paint,startX, lineHeight, line, fName );

                    startX = xBase;

                }
                else
                {
                    line = addWord( space, line, fName, true );
                    afterName = true;
                }

        	    }
    	    else if( token.equals("|n") )
    	    {
                // Only move to the next line, no word is added here.
    		    line = drawString(g, paint,startX, lineHeight, line, null );

                startX = xBase;
                // You have to reset the x position each time, or else
    		    // the x position will creep over until it goes off the screen.
    		    this.x = 0;
                    // Null makes the next word start a fresh line and skips the final flush. x is
                    // set to 0, replacing the value drawString left.
                    line = null;

                }

    	        // Widths after a tag must be measured in the new style.
    	        fontMetrics = g.getFontMetrics();

            } //end of while

	    // Paint the text that is left.
	    if( line != null )
	    {
                if( paint && g != null ) {
            g.drawString( line , startX, y );
                }
	    }

    } //end of paint

    private void paintBackground( boolean paint, TextObj text, Graphics g ) {
        if( text.paintBackground() ) {
            if( paint == true ) {
        	        g.setColor( text.getBackground() );
                    g.fillRect( 0, 0, text.getWidth(), text.getHeight() );
                }
        }
    }


    /**
     * Draws the pending line, moves y down one line height and starts the next line with token. x
     * becomes the carried word's width plus a space, e.g. 40 + 4 = 44.
     */
    protected String drawString( Graphics g, boolean paint, int startX, int lineHeight, String line, String token ) {
        //let's us know that we have something to be printed
            if( paint == true && g != null )
            {
                if( line != null )
                    g.drawString( line, startX, y );
            }
          // then start the next line with the token and move down.
            if( token != null )
                line = new String(token);
            y = y + lineHeight;
            // You have to reset the x position each time, or else
            // the x position will creep over until it goes off the screen.
            x = advanceX + space;

        return line;
    }

    private String addWord( int space, String line, String token, boolean addSpace ) {
        // The "" test is by reference. It matches the literals assigned in paint; an empty string
        // built any other way takes the concat branch.
        if( line == null || line == "" || token == null )
    	    line = token;
    	else {
            if( addSpace == true )
        	    line = line.concat( " " ).concat( token );
            else
                line = line.concat( token );
        }

        if( addSpace == true )
    	    x = x + advanceX + space;
    	else
    	    x = x + advanceX;

        return line;
    }


    /**
    * calculates the amount of pixels the text object takes up on the page.
    **/
    public int calcTextHeight( Graphics g, TextObj text ) {
	    // Runs the layout without drawing. This leaves g's font set to whatever the last tag
	    // chose, and that font's descent is added to the final baseline.
	    paint( g, text,null, false);
        FontMetrics fontMetrics = g.getFontMetrics();
	    return y + fontMetrics.getDescent();
	}

    public static Font getFont( String name, int style, int size ) {
    	// The key joins size, name and style, e.g. 12, "Dialog", 1 gives "12Dialog1".
    	String key = "" + size + name + style;

    	Font f = (Font)fontTable.get( key );
        if( f == null ) {
            f = new Font( name, style, size );
            fontTable.put( key, f );
        }

        return f;
    }

}
