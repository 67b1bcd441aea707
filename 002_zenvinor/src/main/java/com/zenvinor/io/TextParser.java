package com.zenvinor.io;

import com.zenvinor.awt.TextPainter;
import com.zenvinor.util.GrowableStringTokenizer;

import java.awt.Color;
import java.awt.Font;

/**
 * The DHTML type grammar.
 *   |y<n>: replace with the stylesheet specified.
 *   |n: make a new line
 *   |r: make the line centered
 *   |>: make the line right justified
 *   |h: links
 *   |c<color>: change the color
 *   |s<fontsize>: change the font size
 *   |f<fontface>: change the font face
 *   |p: make the font plain
 *   |b: make the font bold
 *   |i: make the font italic
 *   |z: make the font bold-italic
 *   ||: a literal |
 *   <other>: plain word.  In all cases, the space following the
 *       end of a command terminates the command so that you can
 *       be sure what a command pertains to.
 */
public class TextParser {

    private TextParserCallbacks theCallbacks;
    private String inputString;
    
    /** Constructs a TextParser given a TextParserCallbacks object to receive textual
     *  components.  If "Input" is malformed, assumes the string is {@link com.zenvinor.io.StyleSheets#styleSheets styleSheet} 0
     *  @param Input The string to parse
     *  @param theCallbacks the callback object
     */
    public TextParser(String Input, TextParserCallbacks theCallbacks) {
        // Input not starting with "|y" is wrapped in stylesheet 0: "Hello" becomes "|y 0 Hello",
        // and a null input becomes "|y 0 null" through string concatenation.
        this.theCallbacks = theCallbacks;
        if ((Input == null) || (Input.length()<2) || 
            ((Input.charAt(0)!='|') || (Input.charAt(1)!='y'))) {
                this.inputString = StyleSheets.format(0, Input);
        } else {
            this.inputString = Input;
        }
    }

    /** Constructs a TextParser given a TextParserCallbacks object to receive textual
     *  components.  If "styleSheet" is < 0, ignore it.
     *  @param Input The string to parse
     *  @param theCallbacks the callback object
     * @param styleSheet the stylesheet to use, or if < 0, no stylesheet
     */
    public TextParser(String Input, TextParserCallbacks theCallbacks,
		      int styleSheet) {
        this.theCallbacks = theCallbacks;
        // A negative value leaves the input unchanged; stripFormatting relies on this.
        if (styleSheet>=0) {
          this.inputString = StyleSheets.format(styleSheet, Input);
        } else {
          this.inputString = Input;
        }
    }

    /** Parses the input, calling out to the callbacks. 
     */
    public void parse() {

        String curToken;
        String tok;
        GrowableStringTokenizer st;

        st = new GrowableStringTokenizer(inputString);
        if( st == null ) return;

        while ((st != null) && st.hasMoreTokens()) {
            curToken = st.nextToken();
            try {
                // A token starting with | is a command named by its second character. A bare "|"
                // throws on charAt(1), is reported below, and then goes out as a plain word.
                if (curToken.charAt(0) == '|') {
                    processCommand(curToken.charAt(1), st);
                    continue;
                }
            } catch(Exception e) {
                e.printStackTrace();

                // not a usable command; the token is passed on as a plain word
                System.out.println("TextParser: not a valid number or "+
                    "command after "+curToken); 
            }
            theCallbacks.doWord(curToken);
            // Words are joined with single spaces and none follows the last token; command tokens
            // skip this through the continue above.
            if ((st != null) && (st.hasMoreTokens())) {
                theCallbacks.doWord(" ");
            }
        }
        // A final end of line is sent even when the input has no tokens.
        theCallbacks.doEndOfLine();
        tok = null;
    }

    private void processCommand(char key, GrowableStringTokenizer st) {

        try { 
            switch (key) {
    
              // Commands of the form |x
              case 'p':
                theCallbacks.doPlain();
                break;
              case 'b':
                theCallbacks.doBold();
                break;
              case 'i':
                theCallbacks.doItalic();
                break;
              case 'z':
                theCallbacks.doBoldItalic();
                break;
              case 'n':
                theCallbacks.doEndOfLine();
                break;
              case 'r':
                theCallbacks.doCenter();
                break;
              case '>':
                theCallbacks.doRight();
                break;
              case '|':
                theCallbacks.doWord("|");
                break;
              case 'h':
                theCallbacks.doLinks();
                break;

              // Commands of the form |x argument
              case 'a': case 'c': case 's': case 'y':
              case 'f': 
                processCommandsWithArgument(key, st);
                break;
    
              // All others
              default:
                theCallbacks.doUnknown(key);
                break;
            }
        } catch (Exception e) {
            System.out
              .println("TextParser.processCommand(): "+
		  "Error parsing |"+key+
		  " in \""+inputString+"\"");
        	e.printStackTrace();
        }
    }

    private void processCommandsWithArgument(char key, 
        GrowableStringTokenizer st) {

        // With no argument token left, tok stays empty: |f then gets an empty face, and the
        // numeric commands fail to parse and are reported by processCommand.
        String tok = "";
        if (st == null) return;
        if ((st != null) && (st.hasMoreTokens())) {
            tok = st.nextToken();
        }
        switch (key) {
          // Things needing stylesheet arguments
          case 'y':
            try {
              // The sheet's text goes back into the tokenizer, so its own commands are parsed as
              // well. A non-numeric argument throws NumberFormatException, which processCommand
              // reports.
              st.insert(StyleSheets.expandStyleSheet(Integer.parseInt(tok)));
            } catch(ArrayIndexOutOfBoundsException e) {
              // assume bad stylesheet...
              System.out.println("TextParser: bad stylesheet number: "+
		  Integer.parseInt(tok));
            }
            break;
          case 'c':
            // The argument is hexadecimal RGB, so "|c FF0000" gives red.
            theCallbacks.doColor(new Color(Integer.parseInt(tok, 16)));
            break;
          case 's':
            // The argument is a decimal size; a non-numeric one throws and is reported by
            // processCommand.
            theCallbacks.doFontSize((int)Integer.parseInt(tok));
            break;
          case 'f':
            theCallbacks.doFontFace(tok);
            break;
        }
    }
 
    /** free memory resources */
    public void freeResources()
    {
        theCallbacks = null;
    }

    /** Returns the input string with the formatting commands removed.
    */
    public String stripFormatting() {
	  return stripFormatting(inputString);
	}
    
    /**
     * Method that strips all formatting commands from the String str.
     * @param str String to be stripped of formatting.
     * @return Stripped string.
     */
    public static String stripFormatting(String str) {
     	// Call parse with a stripper whose result is the string without formatting.
		FormatStripper stripper = new FormatStripper();
		// -1 stops stylesheet 0 from being prepended; otherwise that sheet's words would appear in
		// the result.
		new TextParser(str, stripper, -1 /* stylesheet # */ ).parse();
		return stripper.getResult();
    }
    
    /**
	 * Static method that extracts the first font size from an unparsed string.
	 * @param input The string to extract from
	 * @param initialSize The default size to return if a font size is not found in the stream
	 * @return Font size found, or initial size if none found
	 */
	public static int getFirstFontSize(String input, int initialSize) {
		FontSizeExtracter extracter = new FontSizeExtracter(initialSize);
		// The two-argument constructor wraps unprefixed input in stylesheet 0, so that sheet's |s
		// can be the first size found.
		new TextParser(input, extracter).parse();
		return extracter.getSize();
	}
	
	/**
	 * Static method that extracts the last color from an unparsed string.
	 * @param input The string to extract from
	 * @return Color found, or null if none found
	 */
	public static Color getColor(String input) {
	    ColorExtracter extracter = new ColorExtracter();
		// Each doColor overwrites the last, so the result is the final color in the input,
		// including one from stylesheet 0.
		new TextParser(input, extracter).parse();
		return extracter.getColor();
	}
    
    /**
     * Static method that extracts a Font from an unparsed string. The Font
     * retrieved is the font that results from parsing the entire stream, and
     * will include all modifications that were specified within the stream.
     * @param input The string to extract from
     * @return Font found, with all elements in the input stream having operated upon it
     */
	public static Font getFont(String input) {
		FontExtracter extracter = new FontExtracter();
		new TextParser(input, extracter).parse();
		return extracter.getFont();
	}
	
	/**
	 * Inner class that extracts the font size.
	 */
	private static class FontSizeExtracter extends TextCallbackAdapter {
		private int fontSize;
		private boolean foundFirst = false;
		
		public FontSizeExtracter(int initialSize) {
			fontSize = initialSize;
		}
		
		public int getSize() {
			return fontSize;
		}
		
		public void doFontSize(int size) {
			// only want the first specified font size
			if(!foundFirst) {
				fontSize = size;
				foundFirst = true;
			}
		}
	}
	
	/**
	 * Inner class that extracts color.
	 */
	private static class ColorExtracter extends TextCallbackAdapter {
	    private Color color;
	    
	    public ColorExtracter() {
	        
		}
	    
	    public Color getColor() {
	        return color;
		}
	    
	    public void doColor(Color _color) {
	        color = _color;
		}
	}
	
	/**
	 * Inner class that extracts the font.
	 */
	private static class FontExtracter extends TextCallbackAdapter {
		private Font font;
		
		public FontExtracter() {
			// Base font for the commands, each of which changes one attribute; style 0 is
			// Font.PLAIN.
			font = new Font("Helvetica", 0, 10); // (everything else is relative to this)
		}
		
		public Font getFont() {
			return font;
		}
		public void doFontSize(int size) {
			font = TextPainter.getFont(font.getName(), font.getStyle(), size);
		}
	
		public void doFontFace(String fontFace) {
			font = TextPainter.getFont(fontFace, font.getStyle(), font.getSize());
		}
	
		public void doPlain() {
			font = TextPainter.getFont(font.getName(), Font.PLAIN, font.getSize());
		}
	
		public void doBold() {
			font = TextPainter.getFont(font.getName(), Font.BOLD, font.getSize());
		}
	
		public void doItalic() {
			font = TextPainter.getFont(font.getName(), Font.ITALIC, font.getSize());
		}
	
		public void doBoldItalic() {
			// no BOLDITALIC constant in java
			font = TextPainter.getFont(font.getName(), Font.BOLD | Font.ITALIC, font.getSize());
		}
	}
	
	/**
	 * Inner class that collects only the words, so all formatting
	 * commands are stripped.
	 */
	private static class FormatStripper extends TextCallbackAdapter {
		/**
		 * Collects the words plus the single spaces parse sends between them; "||" contributes
		 * "|".
		 */
		private StringBuffer result;
		
		public FormatStripper() {
			result = new StringBuffer();
		}
		
		public String getResult() {
			return result.toString();
		}
		
		public void doWord(String word) {
			result.append(word);
		}
	}
	
	/**
	 * Implementation of TextParserCallbacks interface that doesn't do
	 * anything on any of the callsites. 
	 */
	public static class TextCallbackAdapter implements TextParserCallbacks {

		public void doBold() {
		}
	
		public void doBoldItalic() {
		}
	
		public void doColor(Color color) {
		}
	
		public void doFontFace(String fontFace) {
		}
	
		public void doItalic() {
		}
	
		public void doLinks() {
		}
	
		public void doPlain() {
		}
	
		public void doWord(String word) {
		}
	
		public void doEndOfLine() {
		}

		public void doFontSize(int a) {
		}

		public void doCenter() {
		}

		public void doRight() {
		}

		public void doUnknown(char key) {
		}

	}
}
