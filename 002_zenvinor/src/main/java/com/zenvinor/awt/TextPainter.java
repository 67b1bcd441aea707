package com.zenvinor.awt;

import com.zenvinor.io.TextParser;
import com.zenvinor.io.TextParserCallbacks;
import com.zenvinor.io.course.Course;
import com.zenvinor.io.course.Lesson;
import com.zenvinor.io.course.Topic;
import com.zenvinor.io.coursestats.Util;
import com.zenvinor.player.NavigationState;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.SSProperties;
import com.zenvinor.util.VmInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * TextPainter paints marked-up text, as parsed by a TextParser, into a
 * rectangle, wrapping words at the right edge and handling font, color,
 * alignment and hyperlink commands.
 */
public class TextPainter implements TextParserCallbacks {

   /**
    * Set only by init(); they stay null until init() has run, so init() must come before any
    * painting with borders.
    */
   protected    static Color 
      outerBorderColor;
   protected    static Color 
      innerBorderColor;

   /**
    * Codes are 0, 1 and 2. See the static block for how each is chosen.
    */
   static       int
      currentJVM;

   protected    boolean   
      delayPaint = true;
   // ignoredColors: used for screen readers to represent which colors must not change the font color.
   protected    static Hashtable
      ignoredColors;

   /**
    * With the default factor, a 12 point font gives a leading size of 10 (see getLeadingFontSize).
    */
   protected    static final int 
      // Amount added to the font size to get the leading font size.
      LEADING_FACTOR = -2;
   protected int
      leadingFactor = LEADING_FACTOR;
   protected TextParser        
      textParser;
   protected Graphics          
      theGraphics = null;
   protected Font              
      currentFont = null;
   protected FontMetrics       
      currentFontMetrics = null;
   protected FontMetrics       
      leadingFontMetrics = null;
   protected FontMetrics       
      // adjustedFontMetrics is used to advance to the next line.
      adjustedFontMetrics = null;

   protected Rectangle         
      drawingRectangle = new Rectangle(0,0,0,0);
   protected int               
      // currentLineLength: reflects the total length of the current line of text,
      // up to the beginning of the word to be added.
      currentLineLength = 0;
   protected int               
      currentXpos = 0;
   protected int               
      currentTextHeight = 0;
   protected boolean           
      paintBackgroundAndFrame = false;

   // 5 for a border around the inside of the text.
   protected int               
      offset = 0;
   protected Color             
      backgroundColor;
   protected HyperlinkTextPageItem 
      hltpItem;
   protected boolean           
      hyperlinkArea = false;
   protected String            
      fontName;
   protected int               
      fontSize;
   protected int               
      fontStyle; // bold, italic, etc.
   protected boolean           
      fontChange = false;

   protected StringBuffer      
      lineStr; // text collected for the current run.
   protected int               
      lineLen; // lineLen is the size of the text in pixels.
   protected Color             
      currentColor; // color of the displayed text.
   protected Color             
      defaultTextColor = Color.black;
   protected Color             
      defaultLinksColor = Color.blue;
   protected boolean           
      center = false;
   protected boolean           
      right = false;
   /**
    * Static, so all painters share it, and it is never emptied. Keys are built as size, name,
    * style: size 12, "Arial", style 1 gives "12Arial1".
    */
   public static Hashtable
      fontTable;               // Cache of fonts keyed by size, name and style.

   protected static String     
      prevChar;

   // Used to decrement the text font size.
   protected int               
      fontSizeDelta = 0;

   protected           boolean doPaint;
   protected           boolean paintBorders = true;
   /**
    * multipleLineCentering:
    * When true, centering measures the current run instead of the whole
    * stripped line.
    */
   protected           boolean multipleLineCentering = false;
   // used to retreive the locale id
   protected static    final String  
      systemBundle = "java.text.resources.LocaleElements";


   static {
      // 0 = Microsoft, 1 = Netscape, 2 = any other JVM
      String sysName = System.getProperty("java.vendor");
      // "Sun" is tested first, so a vendor string that also names another vendor still maps to 2.
      if(sysName.indexOf("Sun") != -1) {
         currentJVM = 2;
      } else if(sysName.indexOf("Microsoft") != -1) {
         currentJVM = 0;
      } else if(sysName.indexOf("Netscape") != -1) {
         currentJVM = 1;
      } else {
         currentJVM = 2;
      }
      ignoredColors = null;
      fontTable = new Hashtable();
   }

   /**
    * The ignored-color table is created only when a screen reader is enabled; otherwise doColor
    * applies every color.
    */
   public static void init() {
      outerBorderColor = new Color(10921638);
      innerBorderColor = new Color(6684774);

      if(SSProperties.getProps().isScreenReaderEnabled()) {
         ignoredColors = new Hashtable(7); 
         addIgnoredColor(new Color(10027059));
         addIgnoredColor(new Color(3368601));
         addIgnoredColor(new Color(3368499));
         addIgnoredColor(new Color(6684774));
      } else {
         ignoredColors = null; 
      }
   }

   /**
    * Requires ignoredColors to be non-null, which holds only inside init's screen-reader branch.
    */
   protected static void addIgnoredColor(Color c) {
      ignoredColors.put(c, c);
   }

   public void setMultipleLineCentering(boolean b) {
      multipleLineCentering = b;
   }

   /**
    * The background color is reset on every call, so setPaintBackground discards an earlier
    * setBackgroundColor.
    */
   protected void _init(boolean paintBackgroundAndFrame) {
      this.paintBackgroundAndFrame = paintBackgroundAndFrame;
      if( this.paintBackgroundAndFrame == true) {
         offset = 5;
      } else {
         offset = 0;
      }
      backgroundColor = new Color(226, 211, 178);
   }

   /**
    * Only this constructor reads the color properties; the others keep black text and blue links.
    */
   public TextPainter(String str, boolean paintBackgroundAndFrame, boolean delay) {
      this(str,paintBackgroundAndFrame);
      delayPaint = delay;
      defaultTextColor =  PlayerContext.getColorProperty(
         "M_TextPainterPlainTextColor", Color.black);
      defaultLinksColor = PlayerContext.getColorProperty(
         "M_TextPainterLinksTextColor", Color.blue);
   }

   public TextPainter(String str, boolean paintBackgroundAndFrame) {
      textParser = new TextParser(str, this);
      _init(paintBackgroundAndFrame);
   }

   public TextPainter(String str, boolean paintBackgroundAndFrame, 
         HyperlinkTextPageItem item) {
      this(str,paintBackgroundAndFrame);
      hltpItem = item;
   }

   /**
    * Leaves textParser null, so setString must be called before paint.
    */
   public TextPainter() {
   }

   public void setHyperlinkTextItem(HyperlinkTextPageItem item) {
      hltpItem = item;
   }

   public void setString(String inStr) {
      textParser = new TextParser(inStr, this);
   }

   public void setDelay(boolean b) {
      delayPaint = b;
   }

   public void setPaintBackground(boolean b) {
      _init(b);
   }

   public void setBackgroundColor(Color c) {
      backgroundColor = c;
   }

   FontMetrics getCurrentFontMetrics() {
      return currentFontMetrics;
   }

   public FontMetrics getLeadingFontMetrics() {
      return leadingFontMetrics;
   }
   // Looks up the locale id of the given locale (the default locale when US
   // is given), falling back to US English.
   protected static short getLcidFromLocale(Locale loc) {
      // Defaults to 0x409 whenever the lookup fails or LocaleID is not valid hex. A parsed "411"
      // gives 1041. Values above 0x7FFF wrap to negative when cast to short.
      short defaultLcid = 0x409; // US English
      ResourceBundle sysbundle;
      String temp;

      // US stands for "use the default locale". When the default is also US, no bundle lookup
      // happens.
      if (loc.equals(Locale.US) ) {
         loc = Locale.getDefault();
         if ( loc.equals(Locale.US) ) {
            return defaultLcid;
         }
      }
      try {
         sysbundle = ResourceBundle.getBundle(systemBundle, loc);
         temp = sysbundle.getString("LocaleID");
      } catch ( Exception e ) {
         return defaultLcid;
      }
      try {
         defaultLcid = (short) Integer.parseInt( temp, 16 );
      } catch ( NumberFormatException nfe ) {}
      return defaultLcid;
   }

   /**
    * Check whether a non oriental course runs in an oriental locale on the MS VM.
   */
   public static boolean isNonOrientalCourseInOrientalLocale() {
      // A missing COURSE_LOCALE counts as "en", which is not in the list.
      if ( isOrientalLocale( Locale.getDefault() ) && VmInfo.getCurrentJVM() == 0
         && !SSProperties.getProps().getProperty("COURSE_LOCALE", "en").equals("jp") 
         && !SSProperties.getProps().getProperty("COURSE_LOCALE", "en").equals("zh")
         && !SSProperties.getProps().getProperty("COURSE_LOCALE", "en").equals("ko") 
         && !SSProperties.getProps().getProperty("COURSE_LOCALE", "en").equals("zhtw") 
         && !SSProperties.getProps().getProperty("COURSE_LOCALE", "en").equals("zhyue") ) { 
         return true;
      }
      
      return false;
   }
   private static boolean isChineseLocale (Locale loc) {
      int sublangId = getLcidFromLocale(loc) << 8 >>> 8; 
      if ( sublangId == 4 || 
         sublangId == 2052 ||
         sublangId == 1028) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * check if we have an oriental locale.
   */
   public static boolean isOrientalLocale( Locale loc ) {
      // The shift pair clears the top 8 bits of the promoted int, so a non-negative id is compared
      // unchanged.
      int sublangId = getLcidFromLocale(loc) << 8 >>> 8;
      
      if ( sublangId == 4 || 
         sublangId == 2052 ||
         sublangId == 1028 ||
          sublangId == 17 ||
          sublangId == 2065 || 
          sublangId == 1041  ||
          sublangId == 18 || 
          sublangId == 2066 ||
          sublangId == 1042 ) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Determine whether to call <em>force_resetFontInfo()</em> or set the
    * color and refresh the font metrics of the current font.
    */
   protected void resetFontInfo() {
      if ( isNonOrientalCourseInOrientalLocale() ) {
         force_resetFontInfo();
      } else {
         theGraphics.setColor(currentColor);
         // ourSetFont calls back into this method. The second pass takes the else branch because
         // currentFont is then set. With no font and no name, the metrics keep their old values.
         if (currentFont == null) {
            if (fontName != null) {
               // need theGraphics AND currentFont non null for the next line.
               ourSetFont(getFont(fontName,fontStyle,fontSize), currentColor);
           }
         } else {
               currentFontMetrics = theGraphics.getFontMetrics(currentFont);
               adjustLeading();
          }
      }
   }

   /**
    * Only the branch for the flagged VM runs. Under JVM1_1, adjustedFontMetrics is not set, and
    * advanceEndOfLine uses currentFontMetrics there instead.
    */
   protected void adjustLeading() {
      if( VmInfo.JVM1_1 ) {
         leadingFontMetrics = theGraphics.getFontMetrics(
            getFont(currentFont.getName(),currentFont.getStyle(), getLeadingFontSize())
         );
      } else if( VmInfo.JVM1_3 ) {
         adjustedFontMetrics = theGraphics.getFontMetrics(
            getFont(
               currentFont.getName(),
               currentFont.getStyle(),
               currentFont.getSize() - 2
               )
         );
         leadingFontMetrics = theGraphics.getFontMetrics(
            getFont(
               currentFont.getName(),
               currentFont.getStyle(),
               currentFont.getSize() - 4
               )
         );
      } else if( VmInfo.JVM1_4 ) {
         // For sizes 12, 19 and 24, leading uses 9, 15 and 19, and the line advance uses 10, 16
         // and 21.
         if(currentFont.getSize() < 19) {
            leadingFontMetrics = theGraphics.getFontMetrics(
               getFont(
                  currentFont.getName(),
                  currentFont.getStyle(),
                  currentFont.getSize() - 3
               )
            );
            adjustedFontMetrics = theGraphics.getFontMetrics(
               getFont(
                  currentFont.getName(),
                  currentFont.getStyle(),
                  currentFont.getSize() - 2
                )
            );
         } else if (currentFont.getSize() == 19) {
            leadingFontMetrics = theGraphics.getFontMetrics(
               getFont(
                  currentFont.getName(),
                  currentFont.getStyle(),
                  currentFont.getSize() - 4
               )
            );
            adjustedFontMetrics = theGraphics.getFontMetrics(
               getFont(
                  currentFont.getName(),
                  currentFont.getStyle(),
                  currentFont.getSize() - 3
                )
            );
         } else if (currentFont.getSize() > 19) {
            leadingFontMetrics = theGraphics.getFontMetrics(
               getFont(
                  currentFont.getName(),
                  currentFont.getStyle(),
                  currentFont.getSize() - 5
               )
            );
            adjustedFontMetrics = theGraphics.getFontMetrics(
               getFont(
                  currentFont.getName(),
                  currentFont.getStyle(),
                  currentFont.getSize() - 3
                )
            );

         }
      }
   }


   /**
    * force_resetFontInfo()
    * Uses the font of the graphics and lets the MS AWT painter reset it.
    */
   protected void force_resetFontInfo() {
      // This method does not set currentFontMetrics or leadingFontMetrics itself.
      theGraphics.setColor(currentColor);
      currentFont = theGraphics.getFont();
      if(VmInfo.getCurrentJVM() == 0) {
         try {
            // Loaded by name so MSPainter is needed only on VM code 0. A load failure is printed
            // and painting goes on.
            MSPainter aMSPainter = (MSPainter) Class.forName("com.zenvinor.awt.MSPainter").newInstance();
            aMSPainter.resetFont(this);
         } catch(Exception e) {
            System.out.println("Unable to load MS AWT classes");
         }
      }
   }

   private void setDefaultTextColor() {
      if(SSProperties.getProps().isScreenReaderEnabled()) {
         currentColor = PlayerContext.getInstance().getScreenReaderModeTextColor();
      } else {
         currentColor = defaultTextColor;
      }
   }

   private void setLinksTextColor() {
      if(SSProperties.getProps().isScreenReaderEnabled()) {
         currentColor = PlayerContext.getInstance().getScreenReaderModeLinksTextColor();
      } else {
         currentColor = defaultLinksColor;
      }
   }

   /**
    * Set the color of the links text.
    */
   public void setDefaultLinksColor(Color c) {
      // Null restores blue.
      defaultLinksColor = c == null ? Color.blue:c;
   }

   public void setDefaultTextColor(Color c) {
      // Null restores black.
      defaultTextColor = c == null ? Color.black:c;
   }

   /**
    * Set text back to the color specified by the <em>M_TextPainterPlainTextColor</em>
    * parameter.
   */
   public void resetDefaultTextColor() {
      defaultTextColor = PlayerContext.getColorProperty(
         "M_TextPainterPlainTextColor", Color.black);
   }

   /**
    * Font name, style, size, alignment and the leading and adjusted metrics are kept across
    * paints.
    */
   protected void resetPainter() {
      if(theGraphics != null) {
         // Releases the Graphics of the previous paint before setLocalDrawingState takes a new
         // one.
         theGraphics.dispose();
      }
      theGraphics           = null;
      currentFont           = null;
      currentFontMetrics    = null;
      currentLineLength     = 0;
      currentTextHeight     = 0;
      setDefaultTextColor();
   }

   /**
    * Requires theGraphics. The color applied is currentColor, set inside resetFontInfo.
    */
   protected void ourSetFont(Font f, Color c) {
      theGraphics.setFont(f);
      currentFont = f;
      resetFontInfo();
   }

   /**
    * @param g: The graphic is duplicated.
    * @param box: the rectangle to be drawn to.
    */
   protected void setLocalDrawingState(Graphics g, Rectangle box) {
      theGraphics = g.create();

      if (theGraphics == null) {
         theGraphics = g;
      }

      // Move the drawing rectangle inside the border by the offset.
      drawingRectangle.y = box.y + offset;
      // Width loses the offset once here, and doWord subtracts it again. With box width 200 and
      // offset 5: x moves 5 in, width is 195, and lines wrap past 190, ending 5 px inside the
      // right edge.
      drawingRectangle.x = box.x + offset;
      drawingRectangle.width = box.width - offset;
      drawingRectangle.height = box.height - offset;

      currentXpos = drawingRectangle.x;
      resetFontInfo();
   }

   /**
    * @param g: Graphics handle to be duplicated and used 
    * for all drawing.
    * @param b: rectangle to draw to.
    * @param doPaint: when false, the text is only laid out, not drawn.
    */
   public void paint(Graphics g, Rectangle b, boolean doPaint){
      // With doPaint false, the parse still lays out the text and advances currentTextHeight, so
      // getCalcTextHeight can measure without drawing.
      this.doPaint = doPaint;
      if(g != null) {
         // The reset must come first so the old Graphics is disposed before the new one is set up.
         resetPainter();
         setLocalDrawingState(g, b);
         // Drawn before parsing so the text lands on top of the background.
         paintBackgroundAndFrame(b);
         textParser.parse();
      }
   }

   /**
    * Fills the whole box, not the offset area.
    */
   protected void paintBackgroundAndFrame(Rectangle box) {
      if( paintBackgroundAndFrame && doPaint ) {
         theGraphics.setColor(backgroundColor);
         theGraphics.fillRect(box.x, box.y, box.width, box.height);
         if( paintBorders) {
            theGraphics.setColor(outerBorderColor);
            // drawRect covers width+1 pixels, hence -1. The inner frame is inset 1 px per side,
            // hence -3. For a 100 px box, the outer frame spans x..x+99 and the inner x+1..x+98.
            theGraphics.drawRect(box.x, box.y, box.width - 1, box.height - 1);
            theGraphics.setColor(innerBorderColor);
            theGraphics.drawRect(box.x + 1, box.y + 1, box.width - 3, box.height - 3);
         }
      }
   }

   protected void addWord(String str) {
      if (lineStr == null ) {
         lineStr = new StringBuffer(str);
      } else {
         lineStr = lineStr.append(str);
      }
   }

   public void setFontSizeDelta(int delta) {
      fontSizeDelta = delta;
   }

   public void setLeadingFactor( int leadingFactor) {
      this.leadingFactor = leadingFactor;
   }

   /**
    * getLeadingFontSize()
    * Normally the current font size plus the leading factor. With a screen
    * reader, fonts below 10 keep their size, and fonts below 11 (or bold
    * fonts below 13) shrink by only 1 when the leading factor is below -1.
    */
   public int getLeadingFontSize() {
      // Screen reader example: size 9 stays 9. Size 10, or bold 12, drops by just 1 when the
      // factor is below -1. Otherwise size 12 with factor -2 gives 10.
      if( SSProperties.getProps().isScreenReaderEnabled()) {
         if( currentFont.getSize() < 10) {
            return currentFont.getSize();
         } else if((currentFont.getSize() < 11) || 
               ((currentFont.getSize() < 13) && currentFont.isBold())) {
            if(leadingFactor < -1) {
               return currentFont.getSize() -1;
            }
         }
      }
      return currentFont.getSize() + leadingFactor;
   }

   public void doWord(String inStr) {
      // The font change is applied first so the word is measured in the font it will be drawn
      // with.
      if (fontChange ) {
         changeFont();
      }

      int wordLen = currentFontMetrics.stringWidth(inStr);

      // If the word will not fit on this line then we have
      // to print string and advance to the next line.
      if ((currentLineLength + wordLen) > (drawingRectangle.width - offset)) {
         // A word wider than the whole line is still placed, alone, on the fresh line, because
         // only one wrap happens per word.
         doDrawStringWithWrap( leadingFontMetrics.getHeight() );
      }

      // Handles spaces at the beginning of a line.
      if( inStr.equals(" ") && currentLineLength == 0) {
         return;
      }

      addWord(inStr);
      // currentLineLength counts the whole line, while lineLen counts only the run not yet drawn.
      currentLineLength += wordLen;

      // The width that is being drawn.
      lineLen += wordLen;
   }

   // Flushes the pending text and applies the new font and color.
   protected void changeFont() {
      // Pending text is drawn in the old font before the switch.
      if (lineStr != null) {
         drawString();
      } else {
         if (hyperlinkArea && hltpItem != null) {
            // An x of 0 is replaced by the left edge.
            hltpItem.storeFirstCoordinates(
               currentXpos == 0 ? drawingRectangle.x : currentXpos,
               getYDrawValue());
         }
      }

      if(fontName != null) {
         ourSetFont(getFont(fontName,fontStyle,fontSize),currentColor);
      }

      theGraphics.setColor(currentColor);

      fontChange = false;
   }

   // Draws the pending text in lineStr at currentXpos, aligning it first
   // when centering or right alignment is on, and advances currentXpos.
   public void drawString() {
      // Alignment applies only to the first run of a line.
      if ((center || right)  && (currentXpos == drawingRectangle.x)){ 
         String test = null;
         // Have to strip out font formatting commands before trying to
         // center them.
         if (multipleLineCentering || right) {
            test = lineStr.toString().trim();
         } else {
            test= textParser.stripFormatting();
         }
         int width = currentFontMetrics.stringWidth(test);
         if (center) {
            // Left edge 5, width 195 and text width 100 give 5 + 97 - 50 = 52. Right alignment
            // would give 5 + 195 - 100 = 100.
            currentXpos = currentXpos + drawingRectangle.width / 2 - width / 2;
         } else {
            currentXpos = drawingRectangle.x + drawingRectangle.width - width;
         }
      }

      if (lineStr != null) {
         draw();
      }

      // Reports where the run ends to the hyperlink item.
      if (hltpItem != null) {
         hltpItem.storeXAndYCoordinate(
            currentXpos+lineLen,
            getYDrawValue(),
            currentFontMetrics.getAscent(),
            theGraphics,
            hyperlinkArea,
            currentXpos);
      }
      currentXpos += lineLen;
      lineLen = 0;
      lineStr = null;
   }

   public void adjustClipping() { }

   public void draw() {
      if( doPaint ) {
         theGraphics.drawString(lineStr.toString(), currentXpos, getYDrawValue());
         if( TextItem.usingAScreenReader && delayPaint ) {
            // Give the screen reader time to read the drawn text.
            try {
               // Runs only while painting, on the painting thread, so it holds up the rest of the
               // parse.
               Thread.sleep(TextItem.screenReaderTextDelay);
            } catch ( Exception ignor ) {}
         }
      }
   }

   protected int getYDrawValue() {
      // The baseline is the top plus lines so far plus the leading ascent. Before leading metrics
      // exist, the ascent counts as 0.
      return drawingRectangle.y + currentTextHeight + 
         (leadingFontMetrics == null ? 0 : leadingFontMetrics.getAscent());
   }

   public void doDrawStringWithWrap(int height) {
      if (lineStr != null) {
         drawString();
      } else {
         // A hyperlink continuing on the next line starts here.
         if( hyperlinkArea && hltpItem != null) {
            hltpItem.storeFirstCoordinates(drawingRectangle.x, getYDrawValue());
         } 
      }
      currentLineLength = 0;
      currentXpos = drawingRectangle.x;
      currentTextHeight += height;
   }

   public void doCenter() {
      // Neither center nor right is cleared by any method here or by resetPainter.
      center = true;
   }

   public void doRight(){
      right = true;
   }

   public void doBold() {
      fontChange = true;
      fontStyle = Font.BOLD;
   }

   public void doPlain() {
      fontChange = true;
      fontStyle = Font.PLAIN;
      if( hyperlinkArea) {
         setDefaultTextColor();
         // Cleared before the flush, so the final run of the link is reported with hyperlinkArea
         // false.
         hyperlinkArea = false;
         if( hltpItem != null) {
            drawString();
         }
      }
   }

   public void doBoldItalic() {
      fontChange = true;
      fontStyle = Font.ITALIC | Font.BOLD;
   }

   public void doItalic() {
      fontChange = true;
      fontStyle = Font.ITALIC;
   }

   public void doColor(Color c) {
      // Lookup uses Color equality, so any Color with the same value is ignored.
      if(ignoredColors != null && ignoredColors.get(c) != null) {
         return;
      }
      currentColor = c;
      fontChange = true;
   }

   // Starts a new hyperlink.
   public void doLinks() {
      setLinksTextColor();
      fontChange = true;
      hyperlinkArea = true;
      if( hltpItem != null) {
         // Advances to the next link before any of its coordinates are stored.
         hltpItem.nextLink();
      }
   }

   public void doFontFace(String inStr) {
      fontChange = true;
      fontName = inStr;
   }

   public void doFontSize(int newSize) {
      fontChange = true;
      // Reduced by the size delta of this TextPainter.
      fontSize = newSize - fontSizeDelta;
   }

   public void doEndOfLine() {
      if (lineStr != null) {
         drawString();
         currentXpos = drawingRectangle.x;
      }

      if (fontChange) {
         // Applied here so the line advance below uses the new font. fontChange stays set, so
         // changeFont runs again on the next word.
         ourSetFont(getFont(fontName,fontStyle,fontSize),currentColor);
      }

      advanceEndOfLine();

      currentLineLength = 0;
      lineLen = 0;

      // On the Netscape VM an empty string is drawn at the centered position.
      if( doPaint && (currentJVM == 1)) {
         String test = textParser.stripFormatting();
         int width = currentFontMetrics.stringWidth(test);
         theGraphics.drawString("", drawingRectangle.x + drawingRectangle.width / 2 - width / 2, getYDrawValue());
      }
   }

   public void advanceEndOfLine() {
      // Advances currentTextHeight by one line.
      if( VmInfo.JVM1_1 ) {
         // An ascent of 10 and descent of 3 advance 13 here, and 12 in the last branch. Branches
         // other than JVM1_1 need adjustedFontMetrics from adjustLeading.
         currentTextHeight += currentFontMetrics.getAscent() + currentFontMetrics.getDescent();
      } else if( VmInfo.JVM1_3 ) {
         currentTextHeight += adjustedFontMetrics.getAscent() + adjustedFontMetrics.getDescent();
      } else {
         currentTextHeight += adjustedFontMetrics.getAscent() + adjustedFontMetrics.getDescent()-1;
      }
   }
   
   public void doUnknown(char c) {
      // Pipe symbol was put into the stream by the caller.  The character
      // that the caller thinks is unknown will be c.
      String        str = null;
      Topic         t = null;
      Lesson        l = null;
      Course        cs = null;
      
      NavigationState navState = NavigationState.getInstance();
      if (navState != null) {
         // Unknown letters, or a null name, draw nothing. "|" plus the letter is drawn only when
         // there is no NavigationState.
         switch (c) {
            case 'C':
               cs = navState.getCourse();
               if (cs != null) {
                  str = cs.getName();
               }
               break;
            case 'L':
               l = navState.getLesson();
               if (l != null) {
                  str = l.getName();
               }
               break;
            case 'M':
               l = navState.getLesson();
               if (l != null) {
                  // Counts are drawn directly, each followed by a space.
                  doWord(String.valueOf(l.getNumberOfMasteredObjectives()));
                  doWord(" ");
               }
               break;
            case 'O':
               l = navState.getLesson();
               if (l != null) {
                  doWord(String.valueOf(l.getNumberOfObjectives()));
                  doWord(" ");
               }
               break;
            case 'Q':
               cs = navState.getCourse();
               if (cs != null) {
                  str = cs.getCustomizationText();
               }
               break;
            case 'T':
               t = navState.getTopicNoLoadPages();
               if (t != null) {
                  str = t.getName();
               }
               break;
            case 'Z':
               str = getLastMasteryScoreString();
               break;
            default:
               break;
         }
         if (str != null) {

            // Names are split on whitespace, and each word gets a trailing space so it can wrap on
            // its own.
            StringTokenizer st = new StringTokenizer(str);
            while (st.hasMoreTokens()) {      
               doWord(st.nextToken()); 
               doWord( " " );
            }
            return;
         }
      } else {
         doWord("|" + c);
      }
   }
   
   public static String getLastMasteryScoreString() {
      String        score = null;
      NavigationState navState = NavigationState.getInstance();
      if (navState != null) {
         Lesson l = navState.getLesson();
         if (l != null) {  
            // Returns null when there is no navigation state or lesson.
            score = Util.formatDoubleOneDecimal(l.getLastMasteryScore());
         }
      }
      
      return score;
   }
   
   public void freeResources() {
      // After this, setString is needed before another paint.
      if(textParser != null) {
         textParser.freeResources();
         textParser = null;
      }
      resetPainter();
      leadingFontMetrics = null;
      adjustedFontMetrics = null;
      fontName	= null;
      lineStr = null;
      currentColor= null;
   }

   public int getCalcTextHeight() {
      return currentTextHeight;
   }

   public int calcTextWidth(FontMetrics fm, String str) {
      return fm.stringWidth(str);
   }

   public static Font getFont(String fontName, int fontStyle, int fontSize) {
      String stringKey = new StringBuffer().append(fontSize).append(fontName).append(fontStyle).toString();
      Font font = (Font)fontTable.get(stringKey);

      // In this case the cache lookup above is ignored, and force_getFont picks the font and cache
      // entry.
      if ( isNonOrientalCourseInOrientalLocale() ) {
         font = force_getFont(fontName, fontStyle, fontSize);
      } else {
         if(font == null) {
            font = new Font(fontName, fontStyle, fontSize);
            fontTable.put(stringKey,font);
         }
      }
      return font;
   }
   
   public static Font force_getFont( String fontname, int fontstyle, int fontsize ) {
      String font = fontname;
      String stringKey = new StringBuffer().append(fontsize).append(fontname).append(fontstyle).toString();
      String stringKey2 = null;
      // Names are mapped before the key is built, so "TimesRoman" at size 12, plain, is cached as
      // "12Times New Roman0".
      if ( fontname.equals( "TimesRoman" )) {
         font = "Times New Roman";
      } else if ( fontname.equals( "Helvetica" ) || fontname.equals( "Dialog" )) {
         font = "Arial";
      }
      stringKey2 = new StringBuffer().append(fontsize).append(font).append(fontstyle).toString();
      Font  font2 = (Font)fontTable.get(stringKey2);
      if(font2 == null ) {
         font2 = new Font(font,fontstyle,fontsize);
         fontTable.put(stringKey2, font2);
      }
      return font2;
   }


   public void setPaintBorders( boolean bool ) {
      paintBorders = bool;
   }

   public void setOffset(int offset ) {
      this.offset = offset;
   }
}
