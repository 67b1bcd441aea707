/*
 * Draws a page item's text, which may contain markup, through a set of prebuilt TextPainter
 * objects and swaps among them for the plain, highlighted and focus-box looks. setText rebuilds
 * all the painters from one string. highlight and focus changes only point textPainter at another
 * painter, set strHasChanged and repaint. On paint, the item first grows to fit its text once.
 * After each swap it counts lines again and, when asked, shrinks the font to fit. Measuring is
 * done by the inner TextCalculator, which renders the text with a throwaway painter on a copy of
 * the Graphics and reads back the height and metrics.
 */
package com.zenvinor.awt;

import com.zenvinor.io.TextParser;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.SSProperties;
import com.zenvinor.util.VmInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Locale;

public class TextItem extends PageItem {

    /**
     * Loaded by initProps. Read when focus listeners are added and when highlightText decides
     * whether to highlight at all.
     */
    public static boolean usingAScreenReader = false;

    public static int screenReaderTextDelay = 0;

    /**
     * Passed to every painter made later, and pushed to existing painters by setDelayPaint.
     */
    private boolean delayPaint = true;

    /**
     * Becomes true after the first paint has checked the height, so the bounds are adjusted at
     * most once.
     */
    protected boolean fixHeight = false;

    /**
     * The painter that paint draws with. It always points at one of the other painters or at the
     * first painter made by setText.
     */
    protected TextPainter textPainter;

    protected TextPainter focusGainedBoxPainter;

    protected TextPainter focusLostBoxPainter;

    protected TextPainter focusGainedBoxWithHighlightPainter;

    protected TextPainter focusLostBoxWithHighlightPainter;

    protected TextPainter highlightPainter;

    protected TextPainter unhighlightPainter;

    private String highlightStr;

    /**
     * Text after trim, so trailing line-break markers are gone. getText, equals and hashCode use
     * it.
     */
    private String str;

    protected boolean isHighlighted = false;

    protected boolean boxed;

    /**
     * While set, the next paint counts lines again and, with automatic font, fits the font size
     * again.
     */
    protected boolean strHasChanged = true;

    private boolean isSetFontAutomatically = false;

    private int numLines = 1;

    /**
     * Together with localeTested, decides whether makeTextPainter tries to load a locale-specific
     * painter class or goes straight to the plain TextPainter.
     */
    private static boolean useLocaleTextPainter = false;

    private static boolean localeTested = false;

    /**
     * Zero means the painters keep their own leading. It only reaches painters made after it is
     * set.
     */
    private int leadingFactor = 0;

    protected boolean textIsHighlighted = false;

    private static final int kLargePrime = 1000003;

    /**
     * Resets the locale lookup so the next non-English makeTextPainter call tries the class load
     * again, and reloads the screen-reader settings.
     */
    public static void initProps() {
        useLocaleTextPainter = false;
        localeTested = false;
        usingAScreenReader = SSProperties.getProps()
                .isScreenReaderEnabled();
        screenReaderTextDelay = SSProperties.getProps()
                .getIntProp("SCREEN_READER_TEXT_DELAY");
    }

    public TextItem() {
    }

    public boolean resizeHeight() {
        return false;
    }

    public void init() {
    }

    public int getMargin() {
        return 0;
    }

    /**
     * Runs its check once per item. The height grows to the text height plus margin when the text
     * does not fit and the item is neither boxed nor auto-sized, or when resizeHeight says so. For
     * example, with height 20, text height 34 and margin 0, the item becomes 34 high, and a parent
     * 30 high is raised to 34.
     */
    private void fixHeight(Graphics g) {
        if (!fixHeight) {
            int textHeight = calcTextHeight(g, getFont());
            if ((textHeight > getBounds().height && !(this.boxed || this.isSetFontAutomatically)) || this.resizeHeight()) {
                setBounds(getBounds().x, getBounds().y, getBounds().width, textHeight + getMargin());
                if (getParent() != null && getParent().getBounds().height < getBounds().height) {
                    Rectangle rect = getParent().getBounds();
                    getParent().setBounds(rect.x, rect.y, rect.width, getBounds().height + getMargin());
                }
            }
            fixHeight = true;
        }
    }

    public TextItem(Rectangle bounds, String str, boolean visible) {
        this(bounds, str, visible, false);
    }

    public TextItem(Rectangle bounds, String str, boolean visible, boolean ok) {
        super(bounds, visible);
        this.boxed = ok;
        setText(str);
    }

    /**
     * Reads visibility and data from the course item, then sets boxed from the item type before
     * setText. Order matters because makeTextPainter reads boxed.
     */
    public TextItem(Rectangle bounds, com.zenvinor.io.course.PageItem pi) throws IOException {
        super(bounds, pi.visible);
        setData(pi);
        if (pi.type == 7) {
            this.boxed = true;
        } else if (pi.type == 26 || pi.type == 27 || pi.type == 28) {
            this.boxed = true;
        }
        // these item types get their own background color
        switch (pi.type) {
        case 26:
            setText((String) pi.getMedia(), new Color(166, 207, 179));
            break;
        case 27:
            setText((String) pi.getMedia(), new Color(167, 191, 216));
            break;
        case 28:
            setText((String) pi.getMedia(), new Color(230, 174, 172));
            break;
        default:
            setText((String) pi.getMedia());
        }
    }

    /**
     * Two items are equal when they are the exact same class and their text is equal after
     * whitespace trimming. Once the text is null, only identity matches.
     */
    public boolean equals(Object o) {
        // AWT looks components up with equals, also after freeResources has dropped the text.
        if (o == this) {
            return true;
        }
        if (o == null || getText() == null) {
            return false;
        }
        if (o.getClass() != getClass()) {
            return false;
        }
        TextItem other = (TextItem) o;
        return other.getText() != null && this.getText().trim().equals(other.getText().trim());
    }

    /**
     * Matches equals: the hash comes from the trimmed text, and 0 when the text is null.
     */
    public int hashCode() {
        return getText() == null ? 0 : getText().trim().hashCode();
    }

    /**
     * The listener type is chosen from the static screen-reader flag as it is at the moment of
     * this call. Each call with true adds another listener.
     */
    public void setFocusTraversable(boolean b) {
        super.setFocusTraversable(b);
        if (b) {
            if (usingAScreenReader) {
                this.addFocusListener(new SpeakAndBoxFocusListener(this));
            } else {
                this.addFocusListener(new FocusBoxListener(this));
            }
        }
    }

    public void setFontAutomatically() {
        isSetFontAutomatically = true;
        strHasChanged = true;
    }

    public void setLeadingFactor(int leadingFactor) {
        this.leadingFactor = leadingFactor;
    }

    /**
     * Painters made later pick up the flag through makeTextPainter.
     */
    public void setDelayPaint(boolean delay) {
        delayPaint = delay;
        if (textPainter != null) {
            textPainter.setDelay(delayPaint);
        }
        if (highlightPainter != null) {
            highlightPainter.setDelay(delayPaint);
        }
        if (unhighlightPainter != null) {
            unhighlightPainter.setDelay(delayPaint);
        }
        if (focusGainedBoxPainter != null) {
            focusGainedBoxPainter.setDelay(delayPaint);
        }
        if (focusLostBoxPainter != null) {
            focusLostBoxPainter.setDelay(delayPaint);
        }
        if (focusGainedBoxWithHighlightPainter != null) {
            focusGainedBoxWithHighlightPainter.setDelay(delayPaint);
        }
        if (focusLostBoxWithHighlightPainter != null) {
            focusLostBoxWithHighlightPainter.setDelay(delayPaint);
        }
    }

    /** sets "fontSizeDelta" of the current TextPainter */
    private void calcFontAutomatically(Graphics g) {
        // Fits the font to the item height: it starts from the first font size in the text and
        // gives up one point per step until the height minus descent fits. For example, with a
        // first size 14 that is too tall at deltas 0 and 1 but fits at delta 2, the painter gets
        // delta 2.
        int height = getSize().height;
        int defaultSize = PlayerContext.getInstance()
                .getInteger("M_DefaultFontForAutoSet");
        int initFontSize = TextParser.getFirstFontSize(str, defaultSize);
        int size = initFontSize;
        TextCalculator tc = new TextCalculator(g, null, initFontSize - size);
        while (tc.getTextHeightMinusDescent() > height) {
            size--;
            tc = new TextCalculator(g, null, initFontSize - size);
        }
        textPainter.setFontSizeDelta(initFontSize - size);
    }

    /**
     * Order matters: the main painter and any separate unhighlight painter get the new text, then
     * the stored text is set. The unhighlight painter defaults to the main one. The highlight
     * painter gets the text behind a fixed prefix. The four focus painters are built anew on every
     * call.
     */
    public void setText(String newText) {
        if (textPainter == null) {
            textPainter = makeTextPainter(newText);
        } else {
            textPainter.setString(newText);
        }
        if (unhighlightPainter != null && unhighlightPainter != textPainter) {
            unhighlightPainter.setString(newText);
        }

        highlightStr = "|c 0000ff " + newText;

        this.internalSetText(newText);

        if (unhighlightPainter == null) {
            unhighlightPainter = textPainter;
        }
        if (highlightPainter == null) {
            highlightPainter = makeTextPainter(highlightStr);
        } else {
            highlightPainter.setString(highlightStr);
        }

        setFocusPainters(newText);
    }

    /** Create painters with the focus box already painted onto the text */
    private void setFocusPainters(String newText) {
        // Lost-focus painters use the item's own boxed setting. Gained-focus painters are always
        // boxed, take the rollover color (yellow by default), and have no offset or borders.
        focusLostBoxPainter = makeTextPainter(newText);

        focusGainedBoxPainter = makeTextPainter(newText, true);
        focusGainedBoxPainter.setBackgroundColor(PlayerContext.getColorProperty("M_RolloverTextColor", Color.yellow));
        focusGainedBoxPainter.setOffset(0);
        focusGainedBoxPainter.setPaintBorders(false);

        // With a screen reader on, the highlighted focus painters show the plain text rather than
        // the highlight string.
        focusLostBoxWithHighlightPainter = makeTextPainter(SSProperties.getProps().isScreenReaderEnabled() ? newText
                : highlightStr);

        focusGainedBoxWithHighlightPainter = makeTextPainter(SSProperties.getProps().isScreenReaderEnabled() ? newText
                : highlightStr, true);
        focusGainedBoxWithHighlightPainter.setBackgroundColor(PlayerContext.getColorProperty("M_RolloverTextColor",
                Color.yellow));
        focusGainedBoxWithHighlightPainter.setOffset(0);
        focusGainedBoxWithHighlightPainter.setPaintBorders(false);
    }

    /**
     * The unhighlight painter becomes whatever textPainter is at the moment of this call. The
     * focus painters are not rebuilt here and keep the highlight string from the last setText.
     */
    public void setHighlightText(String highlightText) {
        highlightStr = highlightText;
        unhighlightPainter = textPainter;
        highlightPainter = makeTextPainter(highlightStr);
    }

    /**
     * Like setText(String), which also makes the highlight and focus painters; the text's own
     * painters, plain and highlighted, with and without the focus box, keep the background color.
     */
    public void setText(String newText, Color bgColor) {
        setText(newText);
        // The gained-focus painters keep the rollover color set in setFocusPainters.
        textPainter.setBackgroundColor(bgColor);
        highlightPainter.setBackgroundColor(bgColor);
        focusLostBoxPainter.setBackgroundColor(bgColor);
        focusLostBoxWithHighlightPainter.setBackgroundColor(bgColor);
    }

    protected void internalSetText(String s) {
        str = trim(s);

        strHasChanged = true;
    }

    /** strips trailing "|n" markers */
    protected String trim(String s) {
        // Null comes back as null. Only trailing markers go: "Hello|n |n" loses the last marker,
        // becomes "Hello|n ", then becomes "Hello", while "A|nB" is left as it is.
        if (s != null) {
            while (s.trim().endsWith("|n")) {
                s = s.substring(0, s.lastIndexOf("|n"));
            }
        }
        return s;
    }

    protected TextPainter makeTextPainter(String s) {
        return makeTextPainter(s, boxed);
    }

    protected TextPainter makeTextPainter(String s, boolean boxed) {
        TextPainter painter = null;
        try {
            // On the first non-English call, this tries to load a painter class named after the
            // course locale. If that load throws, the catch sets the flag false and later calls
            // build the plain TextPainter at once. If it works, every later call loads the class
            // again.
            if (!SSProperties.isLocaleEnglish()) {
                // Uppercasing with Locale.ENGLISH keeps the class name independent of the default
                // locale. For example, COURSE_LOCALE "fr" gives "com.zenvinor.awt.TextPainterFR".
                String textPainterClassName = "com.zenvinor.awt.TextPainter"
                        + SSProperties.getProps().getProperty("COURSE_LOCALE", "en").toUpperCase(Locale.ENGLISH);
                if (localeTested && !useLocaleTextPainter) {
                    painter = new TextPainter(s, boxed, delayPaint);
                } else {
                    localeTested = true;
                    Class<?> textPainterClass = Class.forName(textPainterClassName);
                    painter = (TextPainter) textPainterClass.newInstance();
                    if (painter != null) {
                        useLocaleTextPainter = true;
                        // The locale painter is made through its no-argument constructor, so text,
                        // background and delay are set through its setters.
                        painter.setString(s);
                        painter.setPaintBackground(boxed);
                        painter.setDelay(delayPaint);
                    }
                }
            } else {
                painter = new TextPainter(s, boxed, delayPaint);
            }
        } catch (Exception e) {
            useLocaleTextPainter = false;
            painter = new TextPainter(s, boxed, delayPaint);
        }

        // Applied to whichever painter was made, locale or plain.
        if (leadingFactor != 0) {
            painter.setLeadingFactor(leadingFactor);
        }
        return painter;
    }

    /** returns the number of lines for the given font */
    public int calcNumLines(Graphics g, Font font) {
        // With a null font, the Graphics' current font is used.
        TextCalculator tc = new TextCalculator(g, font, 0);
        return tc.getNumLines();
    }

    public int calcTextHeight() {
        // Needs a parent that can hand out a Graphics. That Graphics is disposed even when
        // measuring throws.
        Graphics g = getParent().getGraphics();
        try {
            return calcTextHeight(g, null, 0);
        } finally {
            g.dispose();
        }
    }

    /**
     * returns the text height of the given text using the given graphics object
     * for the given font
     */
    public int calcTextHeight(Graphics g, Font font) {
        return calcTextHeight(g, font, 0);
    }

    /**
     * returns the text height of this text, using the given graphics object for
     * the font with delta delta
     */
    public int calcTextHeight(Graphics g, Font font, int delta) {
        TextCalculator tc = new TextCalculator(g, font, delta);
        return tc.getTextHeight();
    }

    /**
     * Returns the text width, in pixels, of the String s, using the Font font
     * and Component c.
     */
    public int calcTextWidth(Font font, Component c, String s) {
        // getGraphics hands out a new Graphics, so the component's own Graphics keeps its font.
        Graphics g = c.getGraphics();
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();

        // Width comes from the current textPainter, so it follows whichever painter is shown now.
        int width = textPainter.calcTextWidth(fm, s);

        g.dispose();
        return width;
    }

    /**
     * Returns the text width, in pixels, of the String s, using Graphics g and
     * Font font.
     */
    public int calcTextWidth(Font font, Graphics g, String s) {
        // This sets the font on the caller's Graphics and leaves it there.
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();

        int width = textPainter.calcTextWidth(fm, s);
        return width;
    }

    public String getText() {
        return str;
    }

    public void highlight() {
        highlightText(true);
    }

    /**
     * Does nothing while a screen reader is in use. performHighlight skips that check.
     */
    public void highlightText(boolean textIsHighlighted) {
        if (!TextItem.usingAScreenReader) {
            this.performHighlight(textIsHighlighted);
        }
    }

    /**
     * Repaints only when the painter really changes. strHasChanged makes the next paint count
     * lines and fit the font again for the new painter.
     */
    public void performHighlight(boolean textIsHighlighted) {
        this.textIsHighlighted = textIsHighlighted;
        TextPainter newTP = textIsHighlighted ? highlightPainter : unhighlightPainter;
        if (textPainter != newTP) {
            textPainter = newTP;
            strHasChanged = true;
            clippedPaint();
        }
    }

    public void paint(Graphics g, int buoyA, int buoyB) {
        if (g == null) {
            return;
        }

        if (textPainter == null) {
            return;
        }

        // Bounds must be final before lines are counted and the font is fitted, since both use the
        // item's size.
        fixHeight(g);

        if (strHasChanged) {
            numLines = calcNumLines(g, null);
            if (isSetFontAutomatically) {
                calcFontAutomatically(g);
            }
            strHasChanged = false;
        }

        // Centering across lines is turned on only when the text wraps to more than one line.
        textPainter.setMultipleLineCentering((numLines > 1));
        textPainter.paint(g, new Rectangle(buoyA, buoyB, getBounds().width, getBounds().height), true);
        paintFocusBoxIfFocused(g);
    }

    public void paint(Graphics g) {
        paint(g, 0, 0);
    }

    /**
     * Goes straight to paint, without the default update step.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Frees and drops every secondary painter and the text. After this, getText returns null, so
     * equals matches only the same object and hashCode is 0.
     */
    public void freeResources() {
        super.freeResources();

        if (highlightPainter != null) {
            highlightPainter.freeResources();
            highlightPainter = null;
        }
        if (unhighlightPainter != null) {
            unhighlightPainter.freeResources();
            unhighlightPainter = null;
        }
        if (focusGainedBoxPainter != null) {
            focusGainedBoxPainter.freeResources();
            focusGainedBoxPainter = null;
        }
        if (focusLostBoxPainter != null) {
            focusLostBoxPainter.freeResources();
            focusLostBoxPainter = null;
        }
        if (focusGainedBoxWithHighlightPainter != null) {
            focusGainedBoxWithHighlightPainter.freeResources();
            focusGainedBoxWithHighlightPainter = null;
        }
        if (focusLostBoxWithHighlightPainter != null) {
            focusLostBoxWithHighlightPainter.freeResources();
            focusLostBoxWithHighlightPainter = null;
        }

        highlightStr = null;
        str = null;
    }

    public void freeAwtResources() {
        freeResources();
    }

    public void paintFocusBoxIfFocused(Graphics g) {
        if (!showPaintBox) {
            return;
        }
        super.paintFocusBoxIfFocused(g);
    }

    /**
     * Hyperlink items, and any item while a screen reader is on, get the superclass focus box.
     * Otherwise the box is already drawn into one of four prebuilt painters, chosen by focus and
     * highlight state. For example, gained focus while highlighted picks
     * focusGainedBoxWithHighlightPainter.
     */
    public void paintFocusBox(boolean focusGained, Graphics g, int offsetX, int offsetY, int width, int height) {
        if (this instanceof HyperlinkTextPageItem

        || SSProperties.getProps().isScreenReaderEnabled()) {
            super.paintFocusBox(focusGained, g, offsetX, offsetY, width, height);
        } else {
            if (!showPaintBox) {
                return;
            }

            // pick the focus painter matching the current highlight state
            TextPainter newTP;
            if (focusGained) {
                newTP = (textIsHighlighted) ? focusGainedBoxWithHighlightPainter : focusGainedBoxPainter;
            } else {
                newTP = (textIsHighlighted) ? focusLostBoxWithHighlightPainter : focusLostBoxPainter;
            }

            if (textPainter != newTP) {
                textPainter = newTP;
                strHasChanged = true;
                clippedPaint();
            }
        }
    }

    public boolean isBoxed() {
        return boxed;
    }

    /**
     * Measures the outer item's current text without touching its visible painter. It draws with a
     * throwaway painter into a copy of the Graphics with the last paint flag false, keeps the
     * height and metrics, and then frees the painter and the copy. Setting the font on the copy
     * leaves the caller's Graphics font unchanged.
     */
    private class TextCalculator {

        private TextPainter textPainter;

        private FontMetrics lastFontMetrics;

        private int textHeight;

        private FontMetrics leadingFontMetrics;

        public TextCalculator(Graphics g, Font font, int delta) {
            Graphics g2 = g.create();
            if (font != null) {
                g2.setFont(font);
            }
            textPainter = makeTextPainter(str);
            // The delta is the number of points taken off the text's font sizes, as
            // calcFontAutomatically uses it.
            textPainter.setFontSizeDelta(delta);
            textPainter.paint(g2, new Rectangle(0, 800, getBounds().width, 1000), false);

            lastFontMetrics = textPainter.getCurrentFontMetrics();
            leadingFontMetrics = textPainter.getLeadingFontMetrics();
            textHeight = textPainter.getCalcTextHeight();

            textPainter.freeResources();
            textPainter = null;
            g2.dispose();
        }

        public int getTextHeight() {
            return textHeight;
        }

        /**
         * Used by calcFontAutomatically to test whether the text fits the item height.
         */
        public int getTextHeightMinusDescent() {
            return textHeight - lastFontMetrics.getDescent();
        }

        /**
         * The lines are the text height plus descent and leading, divided by line height. The
         * JVM1_1 branch uses the last font's metrics, and the others use the leading metrics. In
         * the JVM1_4 branch, 0.2 is added before truncating: for height 40, max descent 4, leading
         * 1 and line height 16, 45/16 gives 2.81, plus 0.2 gives 3.01, so 3 lines, where the
         * integer branch gives 2.
         */
        public int getNumLines() {
            if (VmInfo.JVM1_1) {
                return (textHeight + lastFontMetrics.getMaxDescent() + lastFontMetrics.getLeading())
                        / lastFontMetrics.getHeight();
            } else if (VmInfo.JVM1_4) {
                // divide as float and round up slightly
                int rval = (int) ((float) (textHeight + leadingFontMetrics.getMaxDescent()
                        + leadingFontMetrics.getLeading())
                        / leadingFontMetrics.getHeight() + .2);
                return rval;
            } else {
                return (textHeight + leadingFontMetrics.getMaxDescent() + leadingFontMetrics.getLeading())
                        / leadingFontMetrics.getHeight();
            }
        }
    }

}
