/*
 * Draws a button from a filtered multi-frame image with a text label laid over it. Font family,
 * size, style and colour are turned into a markup prefix (fontText), and that prefix plus the
 * plain label (origText) becomes buttonText, which a TextItem paints. Changing the button state
 * picks one of four label colours and rebuilds that prefix. The no-argument path relies on init()
 * to choose the image, label and tag from the item's data. On the first paint, configButtonText
 * shrinks the font until the label fits and then centres it vertically.
 */
package com.zenvinor.awt;

import com.zenvinor.io.PlayerAssetLoader;
import com.zenvinor.player.CourseConstants;
import com.zenvinor.player.PlayerConstants;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.SSProperties;
import com.zenvinor.util.VmInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Locale;

public class ButtonFilteredItem extends ButtonItem implements PlayerConstants, CourseConstants
{
  /**
   * Holds one frame per button state; paint draws the frame selected by buttonState.
   */
  protected ImageObjFiltered image;

  // text-related fields
  protected String buttonText        = "";
  /**
   * Plain label without markup; text measurement in calcTextWidth uses this, not buttonText.
   */
  protected String origText		 = "";
  /**
   * Markup prefix built by setFont; setLabelText and setFont both prepend it to origText.
   */
  protected String fontText			 = "";
  protected int    textOffset        = 0;

  /**
   * Starts at 1 and is increased once by setYCoordinate, so the text is drawn at the vertically
   * centred offset.
   */
  protected int yOffset				= 1;
  protected Color normalLabelColor       = null, rolloverLabelColor = null,
  clickonLabelColor = null, disabledLabelColor = null;
  private Color textColor = null;
  protected Font buttonFont = null;

  protected TextItem text;

  /**
   * Set by the first paint so that configButtonText, which shrinks the font and adds to yOffset,
   * runs only once.
   */
  boolean configuredSize;
    int fontSize;
    /**
     * Stored by setFont so that later rebuilds from setTextColor and configButtonText keep the
     * same centring.
     */
    boolean centerText;
  public ButtonFilteredItem(Rectangle bounds, ImageObjFiltered img, boolean b)
  {
    super( bounds, b );
    setButtonTextColors();
    image = img;
    // Frames are loaded for the given height and width, so the bounds must already be final here.
    img.loadFrames( bounds.height, bounds.width );
    configuredSize = false;
  }

  public ButtonFilteredItem(Rectangle bounds, int prefix, int image, boolean b, String null_orig_text)
  {
    this( bounds, PlayerAssetLoader.getButtonImageFilteredObj( prefix, image, null_orig_text ), b );
  }
  public ButtonFilteredItem(Rectangle bounds, int prefix, int image, boolean b, String null_orig_text, String origText)
  {
    this( bounds, PlayerAssetLoader.getButtonImageFilteredObj( prefix, image, null_orig_text ), b );
     // The TextItem made below gets origText with no font markup; only a later setFont call adds
     // the prefix.
     this.origText=origText;
     this.buttonText=origText;
     text = makeTextItem(b);
  }

  public ButtonFilteredItem( Rectangle bounds, int prefix, int image, boolean b, String origText, String font, Color textColor, int fontSize )
  {
    // The file name is IMAGE_PREFIXES[prefix] followed by IMAGE_NAMES[prefix][image] and ".gif",
    // so both indices must be in range for those arrays.
    this( bounds, PlayerAssetLoader._getImageObjFiltered( PlayerConstants.IMAGE_PREFIXES[ prefix ] + PlayerConstants.IMAGE_NAMES[ prefix ][ image ]+".gif"), b);
    this.origText = origText;
  this.buttonText=origText;
  text = makeTextItem(b);
    this.textColor= textColor;
     normalLabelColor = textColor;

      // Applies bold and centred styling in the given colour, which replaces the plain buttonText
      // set above with a marked-up one.
      setFont(font, normalLabelColor, fontSize, true, false, true);
      setEnabled(true);
  }

    public ButtonFilteredItem(){
        setButtonTextColors();
    }

     /**
      * Runs in constructors while buttonFont is still null, so setTextColor only picks a colour
      * and does not build any markup.
      */
     private void setButtonTextColors() {
        normalLabelColor = getNormalLabelColor();
        rolloverLabelColor = getRolloverLabelColor();
        clickonLabelColor = getClickonLabelColor();
        disabledLabelColor = getDisabledLabelColor();
        setTextColor(buttonState);
    }

    public static Color getNormalLabelColor() {
        return getLabelColor("M_NormButtonTextColor", Color.black);
    }

    public static Color getRolloverLabelColor() {
        return getLabelColor("M_RolloverButtonTextColor", Color.yellow);
    }

    public static Color getClickonLabelColor() {
        return getLabelColor("M_ClickonButtonTextColor", Color.yellow);
    }

    public static Color getDisabledLabelColor() {
        return getLabelColor("M_DisabledButtonTextColor", Color.gray);
    }

  /**
   * Looks up a colour property and falls back to the default when none is configured, for example
   * black for the normal label.
   */
  private static Color getLabelColor(String key, Color defaultColor) {
    Color c = PlayerContext.getColorProperty(key);
    if (c != null) return c;
    return defaultColor;
  }

  /**
   * Values outside 0 to 3 leave textColor unchanged. When a font already exists, it is reapplied
   * so the colour inside the markup follows the state.
   */
  private void setTextColor(int state) {
    switch (state) {
      case 0: // normal
      textColor = normalLabelColor;
      break;
      case 1: // rollover
        textColor = rolloverLabelColor;
      break;
      case 2: // clicked
        textColor = clickonLabelColor;
      break;
      case 3: // disabled
        textColor = disabledLabelColor;
      break;         
    }
    if(buttonFont!=null)
        setFont(buttonFont.getName(), textColor, buttonFont.getSize(), buttonFont.isBold(), buttonFont.isItalic(), centerText);
  }

  /**
   * The label colour is rebuilt only on an actual change, but the superclass is told about every
   * call.
   */
  public void setButtonState(int state) {
    if (buttonState != state) {
      setTextColor(state);
    }
    super.setButtonState( state );
  }

    /**
     * Turns each channel into two lowercase hex digits, padding single digits with a zero. For
     * example, red 255, green 8 and blue 0 give "ff0800". A null colour fails at getRed.
     */
    public void setFont(String fontFamily, Color fontColor, int fontSize, boolean bold, boolean italic, boolean center){
            String r = Integer.toHexString(fontColor.getRed());
            if(r.length()==1)
                r = "0"+r;
            String g = Integer.toHexString(fontColor.getGreen());
            if(g.length()==1)
                g = "0"+g;
            String b = Integer.toHexString(fontColor.getBlue());
            if(b.length()==1)
                b = "0"+b;
            String colorHex = r+ g+ b;
            setFont( fontFamily, colorHex, fontSize, bold, italic, center);
    }

     /**
      * The int is handed to Color(int), which reads it as packed RGB.
      */
     public void setFont(String fontFamily, int fontColor, int fontSize, boolean bold, boolean italic, boolean center){
            setFont( fontFamily, new Color(fontColor), fontSize, bold, italic, center);
    }


  public void setFont( String fontFamily, int fontSize, boolean bold, boolean italic, boolean center){
        setFont( fontFamily, textColor, fontSize, bold, italic, center);
  }

  /**
   * Picks the tag from the style: none, |b, |i, or |z for both. For family Dialog, size 12 and
   * bold, this gives "|f Dialog |s 12  |b  |c ff0800 ". A centred label also gets " |r " in front.
   * The TextItem is created if missing, otherwise its text is replaced.
   */
  public void setFont( String fontFamily, String fontColor, int fontSize, boolean bold, boolean italic, boolean center ){
      int fontStyle = Font.PLAIN;
          // small fonts are always plain
          if (fontSize<=10) {
              italic=false;
              bold=false;
          }
      if( !bold && !italic ){
          fontText = "|f "+fontFamily+" |s "+fontSize + " |c "+fontColor+" ";
          buttonFont = new Font(fontFamily, Font.PLAIN, fontSize);
      }
      else
      if( bold && !italic ) {
          fontText = "|f "+fontFamily+" |s "+fontSize +" "+" |b "+ " |c "+fontColor+" ";
          buttonFont = new Font(fontFamily, Font.BOLD, fontSize);
      }
      else
      if( !bold && italic ) {
          fontText = "|f "+fontFamily+" |s "+fontSize +" "+" |i "+ " |c "+fontColor+" ";
          buttonFont = new Font(fontFamily, Font.ITALIC, fontSize);
      }
      else{
          fontText = "|f "+fontFamily+" |s "+fontSize +" "+" |z "+ " |c "+fontColor+" ";
          buttonFont = new Font(fontFamily, (Font.BOLD|Font.ITALIC), fontSize);
      }
      if(center){
          fontText = " |r "+fontText;
      }

     // Built from origText, so origText must be set before setFont if the label is to show.
     buttonText =fontText+origText;
      centerText = center;

    if(text == null)
	text = makeTextItem(true);
    else text.setText(buttonText);
  	}
  
  /**
   * Keeps the current font prefix, so a new label reuses the last font and colour.
   */
  public void setLabelText(String text) {
	buttonText = fontText+text;
	origText = text;

	if(this.text == null)
		this.text = makeTextItem(true);
	else this.text.setText(buttonText);
  }

  /**
   * Returns the marked-up text, not the plain label.
   */
  public String getLabelText() {
  	return buttonText;
  }

  public String getImageFileName() {
  	if(image != null)
  		return image.fileName;
  	else return null;
  }

  /**
   * With no data, returns before changing anything. Type 23 uses prefix 8 and image 0 with
   * transition labels. Type 5 uses prefix 2 and takes the image index from mediaId. Any other type
   * keeps prefix 0, image 0 and font size 0.
   */
  public void init() throws IOException
  {
  	int prefixIdx = 0, fontSize = 0, imageIdx = 0;
  	PlayerContext pctx = PlayerContext.getInstance();
  	String fontName = pctx.getString("M_ButtonItemFontStyle");
    if (data == null) return;
    int mediaId = ( (Integer) (data.getMedia()));
    switch( data.type )
    {
      case 23: // transition page button
        prefixIdx = 8;
        imageIdx = 0;
        fontSize = PlayerContext.getInstance().getResInt("TranPageItemFontSize");
        getTransButtonText( mediaId );
	winRunnerTag = getTransButtonWinRunnerTag( mediaId );
        break;
      case 5: // regular course page button
        prefixIdx = 2;
        imageIdx = 0;
        fontSize = PlayerContext.getInstance().getResInt("CoursePageItemFontSize");
        getButtonText( mediaId );
	winRunnerTag = getButtonWinRunnerTag( mediaId );
        imageIdx = mediaId;
        break;
    }
    // The label text must already be chosen above, because setFont builds buttonText from
    // origText.
    image =  PlayerAssetLoader._getImageObjFiltered( PlayerConstants.IMAGE_PREFIXES[ prefixIdx ] + PlayerConstants.IMAGE_NAMES[ prefixIdx ][ imageIdx ]+".gif");
    normalLabelColor = textColor = Color.white;
    setFont( fontName, normalLabelColor, fontSize, true, false, true);
    setEnabled(true);
    // Height follows the image before the frames are loaded, since loadFrames reads the current
    // bounds.
    setSize( getBounds().width, image.getImageHeight() );
    image.loadFrames( getBounds().height, getBounds().width );
  }
  
  /**
   * The leading factor of -1 is passed to every TextItem built here, whatever the caller asks for.
   */
  private TextItem makeTextItem(boolean b) {
	TextItem text = new TextItem( getBounds(), buttonText, b, false );
	text.setLeadingFactor(-1);
	return text;
  }

  /**
   * Maps a course-page media id to a localized label. Ids 27 to 31 become the "M_Question" text
   * followed by 1 to 5. An unknown id is printed and origText stays as it was.
   */
  private void getButtonText( int mediaId )
  {
  	handler.displayHandler.getNavigationLogic().getPlayerController();
  	PlayerContext pctx = PlayerContext.getInstance();
    switch( mediaId )
    {
      case 5:
        origText = pctx.getString("M_Done");
        break;
      case 7:
	      origText = pctx.getString("M_Evaluate");
        break;
      case 6:
	      origText = pctx.getString("M_AmIRight");
        break;
      case 13:
	      origText = pctx.getString("M_TryAgain");
        break;
      case 26:
	      origText = pctx.getString("M_More");
        break;
      case 25:
			origText = pctx.getString("M_ReviewCS");
        break;
      case 17:
	  	origText = pctx.getString("M_ToContinue");
        break;
      case 27:
	  	origText = new StringBuffer(pctx.getString("M_Question")).append(" 1").toString();
        break;
  		case 28:
  	  	origText = new StringBuffer(pctx.getString("M_Question")).append(" 2").toString();
        break;
  		case 29:
  			origText = new StringBuffer(pctx.getString("M_Question")).append(" 3").toString();
        break;
  		case 30:
  	  	origText = new StringBuffer(pctx.getString("M_Question")).append(" 4").toString();
        break;
      case 31:
  			origText = new StringBuffer(pctx.getString("M_Question")).append(" 5").toString();
        break;
  		case 66:
	  		origText = pctx.getString("M_Prev");
        break;
  		case 70:
		  origText = pctx.getString("M_Next");
        break;
  		case 67:
		  origText = pctx.getString("M_ExitRP");
        break;
  		case 77:
			origText = pctx.getString("M_ReturntoQ");
        break;
  		case 76:
			origText = pctx.getString("M_EnterCS");
        break;
      case 71:
			origText = pctx.getString("M_Done");
        break;
      case 73:
			origText = pctx.getString("M_Enter");
        break;
      case 72:
			origText = pctx.getString("M_Evaluate");
        break;
      case 64:
	      origText = pctx.getString("M_EnterScoreM");
        break;
     	case 65:
	     origText = pctx.getString("M_EnterEM");
        break;
      case 75:
	     origText = pctx.getString("M_TransExit");
        break;
      default:
        System.out.print( "unknown pageitem in getButtonText() ButtonFilteredItem: " + mediaId );
        break;
    }
  }

  /**
   * Gives the fixed English tag for the same ids as getButtonText, or an empty string for any
   * other id.
   */
  private static String getButtonWinRunnerTag( int mediaId )
  {
    String text = "";
    switch( mediaId )
    {
      case 5:
        text = "Done";
        break;
      case 7:
	   text = "Evaluate";
        break;
      case 6:
	    text = "AmIRight"; 
        break;
      case 13:
	    text = "TryAgain";
        break;
      case 26:
	   text = "More";
        break;
      case 25:
		 text = "ReviewCS";
        break;
      case 17:
	  	text = "ToContinue";
        break;
      case 27:
	  	text = "Question 1";
        break;
  		case 28:
  	  	text = "Question 2";
        break;
  		case 29:
  	  	text = "Question 3";
        break;
  		case 30:
  	  	text = "Question 4";
        break;
      case 31:
  	  	text = "Question 5";
        break;
  		case 66:
	  		text = "Prev";
        break;
  		case 70:
		  text = "Next";
        break;
  		case 67:
		  text = "ExitRP";
        break;
  		case 77:
			text = "ReturntoQ";
        break;
  		case 76:
			text = "EnterCS";
        break;
      case 71:
			text = "Done";
        break;
      case 73:
			text = "Enter";
        break;
      case 72:
			text = "Evaluate";
        break;
      case 64:
	      text = "EnterScoreM";
        break;
     	case 65:
	     text = "EnterEM";
        break;
      case 75:
	     text = "MenuExit"; 
        break;
    }
    return text;
  }

  /**
   * Same scheme as getButtonText, for transition-page ids 0 to 5.
   */
  private void getTransButtonText( int mediaId )
  {
  	handler.displayHandler.getNavigationLogic().getPlayerController();
  	PlayerContext pctx = PlayerContext.getInstance();
    switch( mediaId )
    {
      case 0:
        origText = pctx.getString("M_Skip");
        break;
      case 1:
        origText = pctx.getString("M_Start");
        break;
      case 2:
	      origText = pctx.getString("M_Return");
        break;
      case 3:
	      origText = pctx.getString("M_TryAgain");
        break;
      case 4:
	      origText = pctx.getString("M_End");
        break;
      case 5:
	      origText = pctx.getString("M_TransExit");
        break;
      default:
        System.out.print( "unknown pageitem in getButtonText() ButtonFilteredItem: " + mediaId );
        break;
    }
  }

  /**
   * Unknown ids give an empty tag.
   */
  private static String getTransButtonWinRunnerTag( int mediaId )
  {
    String text = "";
    switch( mediaId )
    {
      case 0:
        text = "Skip";
        break;
      case 1:
        text = "Start";
        break;
      case 2:
	      text = "Return";
        break;
      case 3:
	      text = "TryAgain";
        break;
      case 4:
	      text = "End";
        break;
      case 5:
	      text = "TransExit";
        break;
    }
    return text;
  }

  public void paint(Graphics g)
  {
// The flag is set before sizing, so sizing happens once even if it triggers further painting.
if (!configuredSize) {
  configuredSize = true;
  configButtonText();
}
if (isVisible()) {
    if ( image != null )
      image.paint( g, 0, 0, buttonState );
    if ( text != null )
    {
      text.paint( g, textOffset, yOffset );
    }
}
  }


  /**
   * Does nothing without a font, and then skips vertical alignment too. The first loop shrinks
   * wrapped text until it fits the height. A single line then shrinks until it fits the width, and
   * only if the first loop made no change does a height check follow. Each loop stops before going
   * below 8 points. For example, with bW 78 and widths of 90, 82 and 75 at sizes 12, 11 and 10,
   * the label ends at 10 points, which setFont also makes plain.
   */
  public void configButtonText() {

    /** Button Widths & Heights */
    int bH = getBounds().height - 2, bW = getBounds().width - 2;

	int fontSize=8;
	boolean resized=true;
	boolean hasResized=false;

     if (buttonFont!=null) {
	  fontSize = buttonFont.getSize();

	  String textString = text.getText();

	  /** set text color for state */
	  if (buttonState == 3 ) textColor = disabledLabelColor;
        else if (textColor == null) textColor = new Color(getForeground().getRGB());

      /** resize font so that word-wrapped text will fit in button */
	  int lines=calcNumLines(buttonFont);
      // Every smaller size re-wraps the text, so the line count is measured again after each
      // setFont.
      while ((lines > 1) && (calcTextHeight(buttonFont) > bH))
      {
	    fontSize=buttonFont.getSize()-1;
	    hasResized=true;
          if (fontSize < 8) break;
	    setFont(buttonFont.getName(), textColor, fontSize, buttonFont.isBold(), buttonFont.isItalic(), centerText);
        lines=calcNumLines(buttonFont);
      }

      /** resize font so that it will fit in button */
	  if (lines==1)
	  	{
		// This loop does not set hasResized, so the height check below can still run after a width
		// shrink.
		while (calcTextWidth(buttonFont) > bW)
	  	{
		    fontSize=buttonFont.getSize()-1;
        if (fontSize < 8) break;
        setFont(buttonFont.getName(), textColor, fontSize, buttonFont.isBold(), buttonFont.isItalic(), centerText);
      }

	  /** resize font so that it will fit in button */
	if (!hasResized)
		{
		while (calcTextHeight(buttonFont) > bH)
	  	{
		fontSize=buttonFont.getSize()-1;
        hasResized=true;
        if (fontSize < 8) break;
        setFont(buttonFont.getName(), textColor, fontSize, buttonFont.isBold(), buttonFont.isItalic(), centerText);

      }

	  }
		}

    /** vertically align */
    setYCoordinate(buttonFont);
}
  }

  /**
   * Measures the plain label against the parent, so the button must already be inside a container.
   */
  private int calcTextWidth(Font font){
        return text.calcTextWidth(font, getParent(), origText);
  }
  private int calcTextHeight(Font font){
        // Each measurement borrows the parent's Graphics and disposes of it in finally, even when
        // measuring fails.
        Graphics g = getParent().getGraphics();
        try {
            return text.calcTextHeight(g, font);
        } finally {
            if (g != null) g.dispose();
        }
  }
  private int calcNumLines(Font font){
        Graphics g = getParent().getGraphics();
        try {
            return text.calcNumLines(g, font);
        } finally {
            if (g != null) g.dispose();
        }
  }

  /**
   * Corrects the measured height by JVM and locale. On a non-1.1 JVM it adds 2 for the zhtw locale
   * under 1.4, leaves zhyue unchanged and subtracts 2 otherwise. On 1.1, non-oriental locales lose
   * 4 at 9 points or less and 2 at 12 or less.
   */
  private void setYCoordinate(Font f) {
	int textH = calcTextHeight(f);

	if (!VmInfo.JVM1_1){
		if(VmInfo.JVM1_4 && SSProperties.getProps().getProperty("COURSE_LOCALE", "en").equals("zhtw")){
		    textH += 2;
		}else if(VmInfo.JVM1_4 && SSProperties.getProps().getProperty("COURSE_LOCALE", "en").equals("zhyue")){
			//no changes
		} else{
			textH += -2;
        }
	}else{
		if(!TextPainter.isOrientalLocale(Locale.getDefault())){
			if (f.getSize() <= 9){
				textH += -4;
			}else if (f.getSize() <= 12){
				textH += -2;
			}
		}
	}

	// Adds half the spare height, using integer division. For example, height 24 and textH 16,
	// lowered by 2 to 14, add 5, so yOffset goes from 1 to 6.
	yOffset += (getBounds().height - textH)/2;
  }

  /**
   * The image's own resources are released before its reference is cleared.
   */
  public void freeResources()
  {
    super.freeResources();
    if ( image != null )
    {
      image.freeResources();
      image = null;
    }
  }

  /**
   * Only drops the reference, without calling the image's freeResources.
   */
  public void freeAwtResources()
  {
    image = null;
  }
}
