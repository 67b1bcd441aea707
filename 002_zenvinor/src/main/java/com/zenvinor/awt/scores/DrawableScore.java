package com.zenvinor.awt.scores;

import com.zenvinor.awt.ImageObj;
import com.zenvinor.awt.MSPainter;
import com.zenvinor.awt.TextPainter;
import com.zenvinor.awt.tree.Drawable;
import com.zenvinor.awt.tree.DrawableTreeItem;
import com.zenvinor.awt.tree.WrappedText;
import com.zenvinor.io.course.Lesson;
import com.zenvinor.player.PlayerConstants;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.player.PlayerController;
import com.zenvinor.util.SSProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/** 
  DrawableScore draws the name and the pre-assessment and mastery scores of a lesson
  as one row of a score list.
 */
public class DrawableScore implements Drawable, PlayerConstants {
	/**
	 * These layout statics are shared by every instance and are set again by each constructor, so
	 * draw uses zeros until one DrawableScore has been built.
	 */
	private static int PRE_SCORE_WIDTH;           // number of pixels reserved for preassessment score. used during init.
	private static int MAX_LESSON_TEXT_WIDTH;     // number of pixels reserved for lesson text. used during init.
	private static int MAS_SCORE_WIDTH;           // number of pixels reserved for mastery scores. used during init.
	private static int INTER_SCORE_PAD;           // number of pixels wide for the padding between the preassessment and mastery scores.
	private static int XMARGIN;                 // number of pixels to the margin of the score panel
	private static int YMARGIN;                 // number of pixels to the top of the score panel
	private static int YPAD;                    // number of pixels to pad the row vertically

	private static int XINSET;                  // number of pixels to indent the preassess/mastery scores and icons from the panel.

	private boolean isPreAssessDisabled;        // Disabled state
	Rectangle rectangle;                       // bounding rectangle
	private static ImageObj[] preIcons;        // Pre-assessment icons, indexed by preIconStyle
	private static ImageObj[] masIcons;        // Mastery assessment icons, indexed by masIconStyle
	private static Color gray;

	private String content;
	private Lesson    lesson;
	private Rectangle preIconRectangle;
	private Rectangle masIconRectangle;
	private int preIconStyle;
	private int masIconStyle;
	private WrappedText wt;

	private boolean   isOnScreen = false;
	private int tag;
	private PlayerController player;

	public FontMetrics fm;
	public Font fff;
	public Graphics graphics;

	/**
	 * Must be called before any draw. Both arrays need at least four entries, because updateStatus
	 * can switch either style to index 3.
	 */
	public static void initIcons(ImageObj[] preIcons, ImageObj[] masIcons) {
		DrawableScore.preIcons = preIcons;
		DrawableScore.masIcons = masIcons;
		gray = new Color(204, 204, 204);                
	}

	public String getContent() {
		return content;
	}
	
	public DrawableScore(Lesson lesson, int tag, PlayerController player) {
		this.content = lesson.getName();
		this.preIconStyle = 0;
		this.masIconStyle = 0;
		this.lesson = lesson;
		this.tag = tag;
		this.isPreAssessDisabled = false;
		this.player = player;

		// The same values are written on every construction, so the last constructor call sets the
		// layout for all rows.
		PRE_SCORE_WIDTH         = 25;
		MAX_LESSON_TEXT_WIDTH   = 355; 
		MAS_SCORE_WIDTH         = 67;
		INTER_SCORE_PAD         = 20;
		XMARGIN                 = 0;
		YMARGIN                 = 10;
		YPAD                    = 5;
		XINSET                  = 4;
	}

	public boolean draw(Rectangle clip, int depth, int row, Graphics gIn) {
		isOnScreen = false;
		// Text and colours go to this copy, so colour changes do not reach the caller's Graphics.
		graphics = gIn.create();
		fff = TextPainter.getFont(graphics.getFont().getName(), graphics.getFont().getStyle(),
				graphics.getFont().getSize());

		if (TextPainter.isNonOrientalCourseInOrientalLocale())
			getFontMetricsX();
		else
			fm = graphics.getFontMetrics();

		int indent  = 0;                        // no indent for score tree
		// The width of "000" is the column each score is right-aligned in. "7" is shifted right by
		// width("000") - width("7").
		final int width = fm.stringWidth("000") ;

		// This must run before the icon arrays are indexed, because it may switch either style to
		// 3. It only ever sets style 3 and the disabled flag, and never clears them.
		updateStatus( lesson.getPreassessmentStatus());     // set disabled status and icons

		ImageObj preIcon = preIcons[preIconStyle];
		ImageObj masIcon = masIcons[masIconStyle];
		// The row height is the larger of the reduced font height and the pre-assessment icon
		// height, plus YPAD (5).
		int height       = getHeight(fm, gIn, indent, preIcon.getImageHeight());

		int x = clip.x + XMARGIN ;
		// Rows are placed as if every row had this same height, even when the lesson name wraps.
		int y = clip.y + (row * height) + YMARGIN;

		Rectangle textRect = null;
		Rectangle preRect;
		Rectangle masRect;

		wt = null;

		// A name wider than 355 pixels is wrapped by WrappedText with a three-space prefix.
		// Otherwise it is given a single-line box 355 wide.
		if (fm.stringWidth(content) > MAX_LESSON_TEXT_WIDTH)
		{
			wt = new WrappedText("   ", fm, x, y, (indent*2), MAX_LESSON_TEXT_WIDTH, height, content);
			textRect = wt.rectangle;                
		}
		else
		{
			textRect = new Rectangle(x, y, MAX_LESSON_TEXT_WIDTH, height);
		}

		// The row rectangle covers only the lesson name, not the score columns.
		rectangle = textRect;

		// score area
		int xx  = x + MAX_LESSON_TEXT_WIDTH;
		// Example: with a 16-pixel icon, w1 = 25 + 16 + 2*4 = 49.
		int w1  = PRE_SCORE_WIDTH + preIcon.getImageWidth() + 2*XINSET;                
		preRect = new Rectangle(xx, y, w1, height);
		int iy  = y + height/2 - preIcon.getImageHeight()/2;

		// The icon sits flush right in its column, XINSET from the right edge: xx + 49 - (16 + 4)
		// = xx + 29.
		this.preIconRectangle  = new Rectangle(xx + (w1 - (preIcon.getImageWidth() + XINSET)), y, preIcon.getImageWidth(), height);
		xx += (w1 + INTER_SCORE_PAD);
		int w2 = (MAS_SCORE_WIDTH + masIcon.getImageWidth() + 2*XINSET);
		masRect = new Rectangle(xx, y, w2, height);            

		this.masIconRectangle  = new Rectangle(xx + (w2 - (masIcon.getImageWidth() + XINSET)), y, masIcon.getImageWidth(), height);

		// A row is drawn only if its bottom lies above the bottom of the clip. The icon rectangles
		// above are still updated when it is not drawn.
		if ( (y+textRect.height) < clip.y + clip.height )
		{
			int y2      = y + height/2 + fm.getAscent()/2;  // text baseline, vertically centered in the row
			int textYOff = 0;
			if(SSProperties.getProps().isScreenReaderEnabled())
				graphics.setColor(PlayerContext.getInstance().getScreenReaderModeTextColor());

			if ( wt == null ) {
				graphics.drawString(content, textRect.x+(indent*2), y2);
				textYOff = height + textYOff;                        
			} 
			else 
			{
				wt.draw(graphics);
				textYOff = wt.rectangle.height + textYOff;
			}

			if (this.player.playerContext.isPreAssessmentsEnabled()) {
				String preScoreRep = getPreAssessScoreRep();
				int sx = preRect.x + XINSET + (width - fm.stringWidth(preScoreRep));
				graphics.drawString(preScoreRep, sx, y2);
				preIcon.paint(graphics, preIconRectangle.x, iy);
			}

			if (this.player.playerContext.isMasteriesEnabled()) {
				String bestMasScoreRep = getBestMasteryScoreRep();
				int sx   = masRect.x + XINSET + (width - fm.stringWidth(bestMasScoreRep));
				graphics.drawString(bestMasScoreRep, sx, y2);

				// -- draw the last mastery score
				String lastMasScoreRep = getLastMasteryScoreRep();
				// The last mastery score follows the best score, one "0" width later, and is
				// right-aligned in its own "000" column.
				sx   = masRect.x + XINSET + width + fm.stringWidth("0") + (width - fm.stringWidth(lastMasScoreRep));
				graphics.drawString(lastMasScoreRep, sx, y2);

				// paint mastery icon
				masIcon.paint(graphics, masIconRectangle.x, iy);
			}

			this.isOnScreen = true;
		}

		graphics.dispose();
		return isOnScreen;

	}  

	private int getHeight(FontMetrics fm, Graphics g, int indent, int height) {
		return  Math.max(DrawableTreeItem.adjustFontMetrics(fm, g).getHeight() + (4*indent), height) + YPAD;
	}

	double getPreAssessScore()        { return lesson.getPreAssessScore(); }
	double getBestMasteryScore()   { return lesson.getBestMasteryScore(); }
	double getLastMasteryScore()   { return lesson.getLastMasteryScore(); }

	String getPreAssessScoreRep(){ return scoreText(lesson.getPreAssessScore()); }
	String getBestMasteryScoreRep()  { return scoreText(lesson.getBestMasteryScore()); }
	String getLastMasteryScoreRep()  { return scoreText(lesson.getLastMasteryScore());  }

	private String scoreText(double score) {
		// A negative score shows as "---". Otherwise it is rounded half up: 74.5 gives 75 and 74.4
		// gives 74.
		return (score < 0.0) ? "---" : Integer.toString((int)(score + 0.5));
	} 

	// The pre-assessment is disabled unless pre-assessments are enabled and its status is 8;
	// the mastery icon is disabled when masteries are not enabled.
	public void updateStatus(int preAssessStatus){                    
		if(!this.player.playerContext.isPreAssessmentsEnabled() || preAssessStatus != 8) {
			this.preIconStyle = 3;
			this.setDisabled(true);
		}

		if(!this.player.playerContext.isMasteriesEnabled())
			this.masIconStyle = 3;
	}

	public Rectangle getPreIconRectangle(){
		return preIconRectangle;
	}

	public Rectangle getMasIconRectangle(){
		return masIconRectangle;
	}

	public void setPreIconStyle(int style) {
		preIconStyle = style;
	}

	public void setMasIconStyle(int style) {
		masIconStyle = style;
	}


	public int getPreIconStyle() {
		return preIconStyle;
	}      

	public int getMasIconStyle() {
		return masIconStyle;
	}      

	public Rectangle getRectangle() {
		return rectangle;
	}

	/**
	 * A score row has no tree icon or separate content area, so these members return null or do
	 * nothing.
	 */
	public Rectangle getAllRectangles() {
		return null;
	}

	public Rectangle getTreeIconRectangle() {
		return null;
	}

	public Rectangle getContentRectangle() {
		return null;
	}

	public int getContentStyle() {
		return 0;
	}

	public void setContentStyle(int style) {
	}

	public boolean getTreeIconExpanded() {
		return false;
	}

	public void setTreeIconExpanded(boolean isExpanded) {

	}

	public void setSelected(boolean isSelected) {

	}

	public boolean getSelected() {
		return false;
	}

	/**
	 * This flag is only ever set by updateStatus and refers to the pre-assessment.
	 */
	public void setDisabled(boolean isDisabled) {
		this.isPreAssessDisabled = isDisabled;
	}

	public boolean getDisabled() {
		return this.isPreAssessDisabled;
	}

	public boolean getOnScreen() {
		return this.isOnScreen;
	}

	/**
	 * The count reflects the most recent draw: 1 before any draw or when the name fit on one line.
	 */
	public int getViewableCount() {
		int contentCount;
		if (wt == null)
			contentCount =  1;
		else  // At this point this will always be non-null
			contentCount =  wt.contents.size();

		return contentCount;
	}

	public int getTag() {
		return this.tag;
	}

	public String toString() {
		return this.content;
	}

	private void  getFontMetricsX() {
		try {
			// MSPainter is loaded by name. Any exception is ignored and draw carries on with
			// whatever fm holds.
			MSPainter mspainter = (MSPainter) Class.forName("com.zenvinor.awt.MSPainter").newInstance();
			mspainter.getFontMetricsX(this);
		}
		catch (Exception e) {
		}
	}

}
