/*
 * Draws text that contains hyperlinks and turns each link into a clickable, keyboard-focusable
 * target. As text is painted, storeXAndYCoordinate and nextLink build a list of screen rectangles,
 * each tagged with an index into links; a link that wraps across lines gets one rectangle per
 * line. Mouse handlers find the link under the pointer with that list. Tab moves focusLinkIdx
 * between links. A press and release on the same link launches its target, and so do Space, Enter
 * or Accept on the focused link. setText builds the text painter, registers this item with it and
 * collects each link's visible words for screen-reader tooltips.
 */
package com.zenvinor.awt;

import com.zenvinor.io.TextParser;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.SSProperties;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class HyperlinkTextPageItem
        extends TextItem
        implements FocusListener, KeyListener, MouseListener, MouseMotionListener
{
    /**
     * Cursor restored when the pointer leaves a link; mouseIsOver replaces it with the current
     * cursor unless that is already the hand cursor.
     */
    private Cursor origCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    /**
     * Link targets; focusLinkIdx, the stored area indices and linkText positions all index into
     * this array.
     */
    private String[] links;

    /**
     * Localized tooltip prefix followed by one space, put in front of the focused link's words
     * when a screen reader is enabled.
     */
    private final String linkStr = new StringBuffer().append(PlayerContext.getInstance().getString("M_LinkToolTip")).append(" ").toString();

    /**
     * True while no start point is pending; storeFirstCoordinates clears it and storing an area
     * sets it back.
     */
    private boolean firstCoordinate = true;

    /**
     * Set when a link end and a new link start arrive in one storeXAndYCoordinate call; the next
     * call then takes its start x from xcoorAfterLineBreak instead of currentX.
     */
    public boolean lineChangeOnHyperlink = false;

    /**
     * Lets the first nextLink call leave linksArrayIndex at 0, so the first link gets index 0
     * rather than 1.
     */
    private boolean firstLink = true;

    private int firstXCoordinate = 0;

    private int secondXCoordinate = 0;

    private int firstYCoordinate = 0;

    private int secondYCoordinate = 0;

    // Maintain a base index. When we start a  new line within a new hyperlink add to this link a new index. 
    private int linksArrayIndex = 0;

    /**
     * Index given to the most recently stored area; it lets stored areas count up one at a time
     * even when linksArrayIndex has moved ahead by more than one.
     */
    private int previouslyStoredLinksArrayIndex = 0;

    /**
     * LocationAndLinkData entries in the order stored; emptied at the start of every paint.
     */
    private Vector locationAndLink = new Vector();

    /**
     * Index of the focused link, or -1 when no link has focus.
     */
    private int focusLinkIdx = -1;

    /**
     * Set by focusGained when focus did not come from the mouse; the next Tab release then picks
     * the first or last link.
     */
    private boolean focusFromKeyboard = false;

    private boolean focusFromMouse = false;

    /**
     * Link index under the pointer at the last press, or -1; a release launches a link only if it
     * matches this.
     */
    private int mouseDownInside = -1;

    /**
     * Visible words of each link, one string per link, filled by getLinkText.
     */
    private Vector linkText;

    /**
     * Takes link targets and link and text colours from the course data, then listens to its own
     * key, mouse, motion and focus events.
     */
    public HyperlinkTextPageItem(Rectangle bounds, com.zenvinor.io.course.HyperlinkTextPageItem rawData)
            throws IOException
    {
        super(bounds, rawData);
        links = rawData.getLinks();
        textPainter.setDefaultLinksColor(rawData.getDefaultLinksColor());
        textPainter.setDefaultTextColor(rawData.getDefaultTextColor());
        addKeyListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
        addFocusListener(this);
        setFocusTraversable(true);
    }

    /**
     * Same event wiring as the other constructor, but the link targets come from the caller and no
     * colours are set.
     */
    public HyperlinkTextPageItem(Rectangle bounds, String source, boolean doIOWrap, String[] links)
    {
        super(bounds, source, doIOWrap);
        this.links = links;
        addKeyListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
        addFocusListener(this);
        setFocusTraversable(true);
    }

    /**
     * Only stores the flag in the inherited isItemFocusTraversable field.
     */
    public void setFocusTraversable(boolean isTraversable)
    {
        isItemFocusTraversable = isTraversable;
    }

    public void setText(String text)
    {
        textPainter = makeTextPainter(text);
        textPainter.setHyperlinkTextItem(this);
        // Link text is extracted last, so it parses whatever getText returns once the new text is
        // in place.
        internalSetText(text);
        // Instantiate and call method to get link text.
        getLinkText();

    }

    public void mousePressed(MouseEvent e)
    {
        mouseDownInside = getLinkUnder(e.getX(), e.getY());
    }

    public void mouseReleased(MouseEvent e)
    {
        int mouseUpInside = getLinkUnder(e.getX(), e.getY());
        // A release counts as a click only when it lands on the same link index as the press;
        // dragging off the link or onto another one only updates hover and focus.
        if ((mouseUpInside >= 0) && (mouseUpInside == mouseDownInside))
        {
            launchLink(links[mouseUpInside]);
        }
        else
        {
            // Handled like a move, so the cursor and focus follow wherever the pointer was
            // released.
            mouseMoved(e);
        }
        mouseDownInside = -1;
        ItemContainer.resetIdleItem();
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void keyReleased(KeyEvent ke)
    {
        ItemContainer.resetIdleItem();

        if (!isVisible())
        {
            return;
        }

        // if we have space, enter or accept, launch the link as
        // if it were clicked.
        if ((ke.getKeyCode() == KeyEvent.VK_SPACE) ||
            (ke.getKeyCode() == KeyEvent.VK_ENTER) ||
            (ke.getKeyCode() == KeyEvent.VK_ACCEPT))
        {
            // Launching happens on release, and Space, Enter and Accept never count as Tab events,
            // so the Tab handling below does not run for them.
            launchCurrentLink();
        }

        if (!isTabEvent(ke))
        {
            return;
        }

        // Only the first Tab release after keyboard focus arrives is handled: Shift+Tab focuses
        // the last link, plain Tab the first. The flag is cleared so later releases leave the
        // focus to keyPressed.
        if (focusFromKeyboard == true)
        {
            if (ke.isShiftDown())
            {
                doFocusGainedRight();
            }
            else
            {
                doFocusGainedLeft();
            }
            focusFromKeyboard = false;
            ke.consume();
        }
    }

    public void keyPressed(KeyEvent ke)
    {
        // On a Tab press the focus moves one link. The event is consumed only if the focus
        // actually moved, so at the first or last link the key passes on and focus can leave this
        // item.
        if (!isTabEvent(ke))
        {
            return;
        }

        if (ke.isShiftDown())
        {
            if (doFocusMoveLeft())
            {
                ke.consume();
            }
        }
        else
        {
            if (doFocusMoveRight())
            {
                ke.consume();
            }
        }
    }

    private boolean isTabEvent(KeyEvent ke)
    {
        // True for Tab with no modifier other than Shift, and never for KEY_TYPED events.
        if ((ke.getKeyCode() == KeyEvent.VK_TAB) && ((ke.getModifiers() & ~KeyEvent.SHIFT_MASK) <= 0) &&
            (ke.getID() != KeyEvent.KEY_TYPED))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void keyTyped(KeyEvent ke)
    {
    }

    public void mouseEntered(MouseEvent me)
    {
        mouseMoved(me);
    }

    public void mouseExited(MouseEvent me)
    {
        mouseIsOver(false);
    }

    public void mouseMoved(MouseEvent me)
    {
        // determine whether we are over a link...
        int link_under = getLinkUnder(me.getX(), me.getY());

        if (link_under >= 0)
        {
            // Nothing changes while the pointer stays over the link that already has focus. A
            // different link gets the hand cursor and takes focus; focusFromMouse is set first so
            // focusGained does not treat it as keyboard focus.
            if (link_under != focusLinkIdx)
            {
                mouseIsOver(true);
                if (!hasFocus())
                {
                    focusFromMouse = true;
                    requestFocus();
                }
                setFocusTo(link_under);
            }
        }
        else
        {
            mouseIsOver(false);
        }
    }

    public void mouseDragged(MouseEvent me)
    {
    }

    public void focusGained(FocusEvent fe)
    {
        // Clears focusFromMouse every time, so the flag covers only the single focus request made
        // by mouseMoved.
        if (!focusFromMouse)
        {
            focusFromKeyboard = true;
        }
        focusFromMouse = false;
    }

    public void doFocusGainedLeft()
    {
        focusLinkIdx = 0;
        highlightFocusLink();
    }

    public void doFocusGainedRight()
    {
        // With an empty links array this sets -1, the same as having no focused link.
        focusLinkIdx = links.length - 1;
        highlightFocusLink();
    }

    public boolean doFocusMoveRight()
    {
        // if we can move right at all...
        if (focusLinkIdx < (links.length - 1))
        {
            setFocusTo(focusLinkIdx + 1);
            return true;
        }
        return false;
    }

    public boolean doFocusMoveLeft()
    {
        // if we can move left at all...
        if (focusLinkIdx > 0)
        {
            setFocusTo(focusLinkIdx - 1);
            return true;
        }
        return false;
    }

    public void focusLost(FocusEvent fe)
    {
        unhighlightFocusLink();
        focusLinkIdx = -1;

    }

    void setFocusTo(int link_idx)
    {
        // The old box is erased before the index changes, because paintFocusBox finds the areas to
        // paint through focusLinkIdx.
        unhighlightFocusLink();
        focusLinkIdx = link_idx;
        highlightFocusLink();
    }

    private void highlightFocusLink()
    {
        paintFocusBox(true);
        if (SSProperties.getProps().isScreenReaderEnabled())
        {
            // Uses the linkText entry at the same index as the focused link.
            setToolTipTextFormatted(new StringBuffer().append(linkStr).append(linkText.elementAt(focusLinkIdx)).toString());
        }
    }

    private void unhighlightFocusLink()
    {
        if (focusLinkIdx >= 0)
        {
            // Skipped when no link has focus, so focusLost and setFocusTo can call this at any
            // time.
            paintFocusBox(false);
            clearToolTipText();
        }
    }

    public void paintFocusBox(boolean drawBox, Graphics g)
    {
        // if we don't have a current focus link,  don't paint
        if (focusLinkIdx < 0)
        {
            return;
        }

        Rectangle area;

        // paint the box around every stored area of the focused link...
        for (int link_idx = 0; link_idx < locationAndLink.size(); link_idx++)
        {
            // Every stored area with the focused index gets a box, so a link wrapped over two
            // lines gets two boxes. The width is cut by 5 to match the underline end drawn in
            // storeXAndYCoordinate.
            LocationAndLinkData link_and_location = (LocationAndLinkData) locationAndLink.elementAt(link_idx);

            if (link_and_location.index == focusLinkIdx)
            {
                area = link_and_location.location;
                paintFocusBox(drawBox, g, area.x, area.y + 1, area.width - 5, area.height);
            }
        }
    }

    public int getLinkUnder(int xPos, int yPos)
    {
        // Returns the index of the first stored area that contains the point, or -1.
        LocationAndLinkData link = findLinkContaining(xPos, yPos);

        if (link != null)
        {
            return link.index;
        }
        else
        {
            return -1;
        }
    }

    private LocationAndLinkData findLinkContaining(int xPos, int yPos)
    {
        Enumeration e = locationAndLink.elements();
        LocationAndLinkData nextLink;

        while (e.hasMoreElements())
        {
            try
            {
                // An entry that throws is printed and skipped, and the search goes on with the
                // next one.
                nextLink = (LocationAndLinkData) e.nextElement();
                if (nextLink.location.contains(xPos, yPos))
                {
                    return nextLink;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return null;
    }

    public void mouseIsOver(boolean is_over)
    {
        if (is_over)
        {
            Cursor curCursor = getCursor();
            // The hand cursor is never saved as the original, so repeated hover calls keep the
            // cursor from before the first one.
            if (curCursor.getType() != Cursor.HAND_CURSOR)
            {
                origCursor = curCursor;
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        else
        {
            setCursor(origCursor);
        }
    }

    private void launchCurrentLink()
    {
        // The index is checked against the bounds of links, so a stale or -1 focus index launches
        // nothing.
        if ((focusLinkIdx >= 0) && (focusLinkIdx < links.length))
        {
            String link = links[focusLinkIdx];

            if (link == null)
            {
                return;
            }
            launchLink(link);
        }
    }

    private void launchLink(String link)
    {
        if ((link != null) && (!link.equals("")))
        {
            PlayerContext instance = PlayerContext.getInstance();

            try
            {
                URL theURL;
                // A link with no "://" and no "file:" (in any case) is resolved against the
                // document base under output/html/; for example, "intro.htm" becomes documentBase
                // resolved with "output/html/intro.htm".
                if (link.indexOf("://") < 0 && link.toLowerCase().indexOf("file:") < 0)
                {
                    theURL = null;
                    theURL = new URL(instance.getDocumentBase(), new StringBuffer().append("output/html/").append(link).toString());
                }
                else
                {
                    // otherwise,  it should be a full URL.  attempt to construct it as such.
                    theURL = new URL(link);
                }

                String target = "";

                // Applets open the link in the target named "link"; otherwise an empty target is
                // passed.
                if (instance.isApplet)
                {
                    target = "link";
                }

                instance.showDocument(theURL, target);
            }
            catch (MalformedURLException mue)
            {
                // A malformed URL is only reported on the console and nothing opens.
                System.out.println(new StringBuffer().append("Unable to display the following link: ").append(link).toString());
            }
        }
    }

    private void getLinkText()
    {
        
        // The extracter receives the parser callbacks for the current text and collects the words
        // inside each link.
        LinkTextExtracter lt = new LinkTextExtracter();
        TextParser tParser = new TextParser(getText(), lt);
        tParser.parse();
        linkText = lt.getLinkText();
    }

    // Method overrides paint in super class.
    public void paint(Graphics g)
    {
        // to clear the old data stored in Hyperlink Text.
        locationAndLink.removeAllElements();

        // Link numbering restarts at 0 for this pass, so area indices line up with links again on
        // every repaint.
        linksArrayIndex = 0;
        firstLink = true;
        previouslyStoredLinksArrayIndex = 0;

        super.paint(g);
    }

    public void storeXAndYCoordinate(int currentX, int currentY, int fontHt, Graphics pg, boolean linkBegin,
                                     int xcoorAfterLineBreak)
    {
        boolean storeData = false;
        int width = 0;

        // When no start is pending there are three cases. A link start right after a wrapped link
        // stores an area from xcoorAfterLineBreak to currentX and keeps lineChangeOnHyperlink set.
        // A plain link start records a pending start. A flagged line change alone stores the
        // wrapped piece and clears the flag. With none of these, nothing happens.
        if (firstCoordinate)
        {
            if (linkBegin && lineChangeOnHyperlink)
            {
                storeFirstCoordinates(xcoorAfterLineBreak, currentY);
                width = storeSecondCoordinates(currentX, currentY);
                storeData = true;
                firstCoordinate = true;
            }
            else if (linkBegin)
            {
                storeFirstCoordinates(currentX, currentY);
                lineChangeOnHyperlink = false;
            }
            else if (lineChangeOnHyperlink)
            {
                storeFirstCoordinates(xcoorAfterLineBreak, currentY);
                width = storeSecondCoordinates(currentX, currentY);
                storeData = true;
                firstCoordinate = true;
                lineChangeOnHyperlink = false;
            }
        }
        else
        {
            // A start is pending, so this closes the area at currentX. If a new link also begins
            // here, the flag makes the next call start from xcoorAfterLineBreak.
            width = storeSecondCoordinates(currentX, currentY);
            if (linkBegin)
            {
                lineChangeOnHyperlink = true;
            }
            storeData = true;
            firstCoordinate = true;
        }

        if (storeData)
        {
            // The rectangle and underline take the end point's y, so an area always covers one
            // line of height fontHt above that baseline.
            if (firstYCoordinate != secondYCoordinate)
            {
                firstYCoordinate = secondYCoordinate;
            }
            LocationAndLinkData locAndLinkData = new LocationAndLinkData();

            // Store x,  fontHt as height and width on the same line.
            locAndLinkData.location = new Rectangle(firstXCoordinate, firstYCoordinate - fontHt, width, fontHt);

            // This if statement increments index of the links and locations 
            // only when the line changes within the same link.
            if ((linksArrayIndex > 0) && (previouslyStoredLinksArrayIndex < (linksArrayIndex - 1)))
            {
                // Example: linksArrayIndex is 3 and previouslyStoredLinksArrayIndex is 1, so this
                // area gets 2. The next area gets 3 through the else branch, which also sets
                // previouslyStoredLinksArrayIndex to 3.
                locAndLinkData.index = ++previouslyStoredLinksArrayIndex;
            }
            else
            {
                locAndLinkData.index = linksArrayIndex;
                previouslyStoredLinksArrayIndex = linksArrayIndex;
            }
            // The underline runs from 2 pixels left of the start to 5 pixels left of the end, 2
            // pixels below the baseline.
            locationAndLink.addElement(locAndLinkData);
            // underline a Hyperlink Text.Xcoordinate is decreased by 2.
            pg.drawLine(firstXCoordinate - 2, firstYCoordinate + 2, secondXCoordinate - 5, secondYCoordinate + 2);
        }
    }

    // Method increments index of links. if index is at last position the method does not increment its value 
    public void nextLink()
    {
        // Example with three links: the first call leaves the index at 0, the next calls give 1
        // and then 2, and later calls stay at 2. With no links it never increments.
        if ((linksArrayIndex == 0) && (firstLink))
        {
            firstLink = false;
        }
        else if (linksArrayIndex < links.length - 1)
        {
            ++linksArrayIndex;
        }
    }

    public void storeFirstCoordinates(int currentX, int currentY)
    {
        firstXCoordinate = currentX;
        firstYCoordinate = currentY;
        firstCoordinate = false;
    }

    private int storeSecondCoordinates(int currentX, int currentY)
    {
        int width = 0;
        secondXCoordinate = currentX;
        secondYCoordinate = currentY;
        // The width is 0 when the end x is not to the right of the start x, so the rectangle can
        // never have a negative width.
        if (secondXCoordinate > firstXCoordinate)
        {
            width = secondXCoordinate - firstXCoordinate;
        }
        return width;
    }

    /**
     * Collects the words between each doLinks and the doPlain after it into one string per link,
     * joined by single spaces. For example, the words "next" and "page" inside a link give "next
     * page".
     */
    private static class LinkTextExtracter
            extends TextParser.TextCallbackAdapter
    {

        private StringBuffer text = new StringBuffer();
        private Vector linkTextVector = new Vector(1);
        private boolean inLink = false;

        public Vector getLinkText()
        {
            return linkTextVector;
        }

        public void doLinks()
        {
            // Text is only pending here if doLinks comes twice with no doPlain between; it is
            // stored as its own entry before the new link starts.
            if (text.length() > 0)
            {
                linkTextVector.addElement(text.toString());
                text.setLength(0);
            }
            inLink = true;
        }

        public void doWord(String word)
        {
            if (inLink)
            {
                if (text.length() > 0)
                {
                    text.append(" ");
                }
                text.append(word);
            }
        }

        public void doPlain()
        {
            // Adds an entry even when the link had no words, which keeps later entries at the same
            // positions as their links.
            if (inLink)
            {
                linkTextVector.addElement(text.toString());
                text.setLength(0);
            }
            inLink = false;
        }

    } // class LinkTextExtracter

    // Inner class to get multiple  links into an array from HyperLinkText and their coordinates.
    private static class LocationAndLinkData
    {
        public Rectangle location;

        public int index;

    } // End of class

} // End of Class.. HyperlinkTextPageItem
