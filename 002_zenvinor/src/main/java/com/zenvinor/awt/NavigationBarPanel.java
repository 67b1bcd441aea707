package com.zenvinor.awt;

import com.zenvinor.player.NavigationLogic;
import com.zenvinor.player.NavigationState;
import com.zenvinor.player.PlayerConstants;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.player.PlayerController;
import com.zenvinor.util.SSProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.MissingResourceException;

/**
 *  Navigation bar panel -- contains the next, previous and bookmark buttons,
 *  the lesson status and location captions, the audio panel and the menu
 *  panel.
 */
public class NavigationBarPanel extends ItemContainer implements PlayerConstants {

    /**
     *  Work-in-progress bitmap shown on this panel
     */
    WorkInProgress wip = null;

    /**
     *  The menu panel
     */
    public MenuPanel panelMenu;


    /**
     *  The audio controls panel
     */
    public NavigationAudioController audioPanel = null;


    /**
     *  Caption showing the lesson status
     */
    LessonStatusTextItem lessonStatusText = null;


    PlayerController playerController = null;


    /**
     *  Returns the gotoNextItem.
     *
     *@return    The gotoNextItem value
     */
    public NextButtonItem getGotoNextItem() {
        return gotoNextItem;
    }


    /**
     *  Returns the lessonStatusText.
     *
     *@return    The statusText value
     */
    public LessonStatusTextItem getLessonStatusTextItem() {
        return lessonStatusText;
    }


    /**
     *  Returns the locationText.
     *
     *@return    The pageLocationText value
     */
    public LocationTextItem getLocationTextItem() {
        return locationText;
    }


    /**
     *  Constructor for the NavigationBarPanel object
     *
     *@param  pc                       The player controller
     *@param  navigationLogicInstance  The navigation logic
     */
    public NavigationBarPanel(PlayerController pc, NavigationLogic navigationLogicInstance) {

        // Layout is disabled, so every child is placed only by the bounds it is given from
        // resource values or fixed sizes.
        super();
        final String NAVIMAGE = "NavImage";
        setLayout(null);

        createWip();
        add(wip);
        NavigationState navigationState = navigationLogicInstance.getNavigationState();

        // Stored before the buttons are built; updateAll and updateBookmark later read the
        // controller from this field.
        playerController = pc;

        //Create the not printed image component
        addCustomGraphic(NAVIMAGE);
        //Create the Buttons and Their listeners
        createNavButtons(navigationLogicInstance, navigationState);
        //Create the page and status captions 
        createStatusAndLocation();
        // Creates the audio panel
        createAudioPanel(navigationState);
        // Creates the menu panel
        createMenuPanel(pc);
        this.setBackground(PlayerContext.getTanColor());
    }


    /**
     * Call at most once: panelMenu and the buttons are used without a null check, so a second
     * call, or updateAll, updateBookmark or setFocus after this, throws NullPointerException. Only
     * audioPanel is checked.
     */
    public void freeResources() {
        panelMenu.freeResources();
        panelMenu = null;

        if (audioPanel != null) {
            audioPanel.freeResources();
            audioPanel = null;
        }

        gotoNextItem.freeResources();
        gotoPreviousItem.freeResources();
        gotoBkmkItem.freeResources();
        lessonStatusText.freeResources();
        locationText.freeResources();

        gotoNextItem = null;
        gotoPreviousItem = null;
        gotoBkmkItem = null;
        lessonStatusText = null;
        locationText = null;
        playerController = null;
    }


    /**
     *  Toggles the background of the NavPane based on the current view.
     *
     *@param  switchBGtoState - the state of the toggle box.  Only state 3
     *      shows the legend image, all other known states turn it off
     */
    public void toggleBackground(int switchBGtoState) {
        // Only state 3 shows the legend image; 0, 1, 2 and 4 show the colored box instead. Any
        // other value leaves both as they are.
        switch (switchBGtoState) {
            case  3:
                // show the legend image
                setLegendBoxVisible(true);
                break;
            case  0:
                setLegendBoxVisible(false);
                break;
            case  1:
                setLegendBoxVisible(false);
                break;
            case  2:
                setLegendBoxVisible(false);
                break;
            case  4:
                setLegendBoxVisible(false);
                break;
            default:
        }
    }


    /**
     *  Sets the visibility of legendBox2, creating it on first use. The
     *  visibility of legendBox1 is set to the alternate.
     *
     *@param  visible  boolean indicates whether or not LEGENDBOX2 should be
     *      visible or not
     */
    private void setLegendBoxVisible(boolean visible) {

        // The image is built on the first request to show it. Hiding it before then creates
        // nothing. It uses the same LEGEND_X/LEGEND_Y as legendBox1 with a fixed 111x145 size, so
        // the two overlap and take turns being visible.
        if ((legendBox2 == null) && visible) {
            legendBox2 = new ImageItem(
                    new Rectangle(PlayerContext.getInstance().getResInt("LEGEND_X"), PlayerContext.getInstance().getResInt("LEGEND_Y"), 111, 145),
                    1, 2, false);
            add(legendBox2);
        }
        if (legendBox2 != null) {
            legendBox2.setVisible(visible);
        }
        // legendBox1 is null when M_LegendBoxVisible was not "true", so only the image is toggled
        // then.
        if (legendBox1 != null) {
            legendBox1.setVisible(!visible);
        }
    }


    /**
     *  Paints the WIP Bitmap for this panel.
     */
    public void paintWip() {
        // Drawn straight to the screen: the buffered copy would wait in LockUITask's queue for
        // the end of the very task that the indicator shows.
        Graphics g = getGraphics();
        if (wip != null && g != null) {
            Rectangle r = wip.getBounds();
            Graphics wg = g.create(r.x, r.y, r.width, r.height);
            wip.paint(wg);
            wg.dispose();
            g.dispose();
        }
    }


    /**
     *@param  arg  The status update flag
     */
    public void setAudioPanelStatus(boolean arg) {

        // Throws NullPointerException once freeResources has cleared audioPanel.
        audioPanel.setStatusUpdate(arg);
    }

    /**
     * Refreshes every control for the given state. The bookmark button is updated from the stored
     * controller, not from ns.
     */
    public void updateAll(NavigationState ns, int viewRestriction) {
        lessonStatusText.update(ns, viewRestriction);
        locationText.update(ns, viewRestriction);
        gotoNextItem.update(ns, viewRestriction);
        gotoPreviousItem.update(ns, viewRestriction);
        gotoBkmkItem.update(playerController, viewRestriction);
        audioPanel.update(ns, viewRestriction);
        panelMenu.update();
    }

    /**
     *  Updates the bookmark, next and previous buttons.
     *
     *@param  viewRestrictionID  The current view restriction
     */
    public void updateBookmark(int viewRestrictionID) {
        gotoBkmkItem.update(playerController, viewRestrictionID);
        // Next and Previous read the state from the controller's navigation logic, since none is
        // passed in.
        gotoNextItem.update(playerController.navigationLogic.getNavigationState(), viewRestrictionID);
        gotoPreviousItem.update(playerController.navigationLogic.getNavigationState(), viewRestrictionID);
    }


    /**
     *@param  content  The focus content pane or the root pane
     */
    public void setFocus(Container content) {
        // With a screen reader on, focus always goes to the menu's exit control and content is
        // never searched.
        if (SSProperties.getProps().isScreenReaderEnabled()) {
            // screen reader: focus goes to the menu exit instead of prev and next buttons
            this.panelMenu.setFocusToExit();
        } else {
            // Read before any focus request, so it reflects whichever item had focus when this was
            // called.
            Item theItem = Item.getCurrentlyFocusedItem();
            Component newFocus = null;
            if (content != null)
                newFocus = SSFocusManager.findFocusForward(content);
            // the focus manager might return a page with a play item
            // rollover behavior, we prefer the navigation buttons in that case
            if (newFocus instanceof PageItem) {
                // A page whose play item has a rollover behavior is not used as a focus target;
                // the navigation buttons are chosen instead.
                if (((PageItem) newFocus).hasPlayItemRolloverBehavior())
                    newFocus = null;
            }
            if (newFocus == null) {
                // Previous keeps focus only if it already had it and is still enabled. Otherwise
                // Next, then Bookmark, is tried. If none is enabled, focus is not moved.
                if ((theItem != null) && (theItem.equals(gotoPreviousItem))
                        && (gotoPreviousItem.isEnabled())) {
                    gotoPreviousItem.requestFocus();
                } else if (gotoNextItem.isEnabled()) {
                    gotoNextItem.requestFocus();
                } else if (gotoBkmkItem.isEnabled()) {
                    gotoBkmkItem.requestFocus();
                }
            } else {
                newFocus.requestFocus();
            }
        }
    }


    /**
     *  Creates the work-in-progress bitmap for this panel.
     */
    private void createWip() {
        wip = WorkInProgress.initializeWIP(this, PlayerContext.getInstance());
        wip.setLocation(PlayerContext.getInstance().getResInt("WipX"), PlayerContext.getInstance().getResInt("WipY"));
    }


    LocationTextItem locationText = null;


    /**
     *  Colored legend box
     */
    ColorBoxItem legendBox1 = null;

    /**
     *  Legend image shown in place of legendBox1
     */
    ImageItem legendBox2 = null;

    /**
     *  Creates the captions for Status and Location.
     */
    private void createStatusAndLocation() {

        // Only the exact string "true" shows the box, so "TRUE" or "yes" hides it. A missing key
        // keeps it shown.
        boolean showLegend = true; // default to true in case missing property
        final String M_LEGENDBOXVISIBLE = "M_LegendBoxVisible";
        try {
            showLegend = "true".equals(PlayerContext.getInstance().resbundle.getString(M_LEGENDBOXVISIBLE));
        } catch (MissingResourceException ex) {
        }

        if (showLegend) {

            legendBox1 =
                    new ColorBoxItem();

            legendBox1.setBounds(PlayerContext.getInstance().getResRectangle("LEGEND_X", "LEGEND_Y",
                    "LEGEND_WIDTH", "LEGEND_HEIGHT"));
            int red = PlayerContext.getInstance().getInteger("M_LegendBoxBackColor_R");
            int green = PlayerContext.getInstance().getInteger("M_LegendBoxBackColor_G");
            int blue = PlayerContext.getInstance().getInteger("M_LegendBoxBackColor_B");
            // The three components must each be 0-255, or the Color constructor throws
            // IllegalArgumentException.
            Color backColor = new Color(red, green, blue);
            legendBox1.setBackground(backColor);
            legendBox1.setVisible(true);
            add(legendBox1);
        }
        // Left null so setLegendBoxVisible builds the image on first use.
        legendBox2 = null;

        lessonStatusText =
                new LessonStatusTextItem(PlayerContext.getInstance().getResRectangle("kCaptionX", "kLessonCaptionY",
                "kCaptionWidth", "kLessonCaptionHeight"));
        add(lessonStatusText);
        lessonStatusText.setVisible(true);
        lessonStatusText.setDelayPaint(false);

        locationText =
                new LocationTextItem(PlayerContext.getInstance().getResRectangle("kCaptionX", "kPageCaptionY",
                "kCaptionWidth", "kPageCaptionHeight"));
        add(locationText);

        locationText.setVisible(true);

        locationText.setDelayPaint(false);
    }


    /**
     *  Next page button
     */
    NextButtonItem gotoNextItem = null;

    PreviousButtonItem gotoPreviousItem = null;

    BookmarkButtonItem gotoBkmkItem = null;

    /**
     *  Creates the tool tip holder and the buttons for moving forward,
     *  backwards and bookmarking
     *
     *@param  navigation       The navigation logic
     *@param  navigationState  The navigation state
     */
    private void createNavButtons(NavigationLogic navigation, NavigationState navigationState) {

        // Build up buttons and listeners
        final int BUTTON_WIDTH = 34;
        // Next and Previous have a fixed 34x18 size, and only their positions come from resources.
        // The bookmark button takes its whole rectangle from resources.
        final int BUTTON_HEIGHT = 18;
        Rectangle bounds = PlayerContext.getInstance().getResRectangle("TOOL_TIP_X", "TOOL_TIP_Y",
                "TOOL_TIP_WIDTH", "TOOL_TIP_HEIGHT");
        // The tool tip holder is added and registered through setInstance before any button is
        // given tool tip text.
        ToolTipHolder tth = new ToolTipHolder(bounds);
        add(tth);
        ToolTipHolder.setInstance(tth);
        tth.setDelayPaint(false);

        //Navigation Button, Next
        this.gotoNextItem = new NextButtonItem(
                new Rectangle(PlayerContext.getInstance().getResInt("kGotoNextX"), PlayerContext.getInstance().getResInt("kGotoNextY"), BUTTON_WIDTH, BUTTON_HEIGHT),
                1, 1);
        this.add(this.gotoNextItem);
        //Next Tool Tip Support
        this.gotoNextItem.setToolTipTextFormatted(
                PlayerContext.getInstance().getString("M_TTNextPage"));
        this.gotoNextItem.setMnemonic(KeyEvent.VK_RIGHT, true, true);
        this.gotoNextItem.setVisible(true);
        GotoNextItemListenerAdaptor gotoNextItemListenerAdaptor =
                new GotoNextItemListenerAdaptor(navigation);
        this.gotoNextItem.addActionListener(
                gotoNextItemListenerAdaptor);
        // The same adaptor handles clicks and key acceleration, so both paths navigate the same
        // way.
        ButtonItem.addButtonAndListenerForKeyAcceleration(this.gotoNextItem, gotoNextItemListenerAdaptor);
        //Navigation Button, Previous
        this.gotoPreviousItem = new PreviousButtonItem(
                new Rectangle(PlayerContext.getInstance().getResInt("kGotoPrevX"), PlayerContext.getInstance().getResInt("kGotoPrevY"), BUTTON_WIDTH, BUTTON_HEIGHT),
                1, 0, navigation.getPlayerController());
        this.add(this.gotoPreviousItem);
        this.gotoPreviousItem.setMnemonic(KeyEvent.VK_LEFT, true, true);
        // Previous starts disabled and is enabled only by a later update.
        this.gotoPreviousItem.setEnabled(false);
        this.gotoPreviousItem.setVisible(true);

        //Previous Tool Tip Support
        this.gotoPreviousItem.setToolTipTextFormatted(PlayerContext.getInstance().getString("M_TTPrevPage"));
        GotoPreviousItemListenerAdaptor gotoPreviousItemListenerAdaptor =
                new GotoPreviousItemListenerAdaptor(navigation);
        this.gotoPreviousItem.addActionListener(gotoPreviousItemListenerAdaptor);
        ButtonItem.addButtonAndListenerForKeyAcceleration(this.gotoPreviousItem, gotoPreviousItemListenerAdaptor);
        //Bookmark Button

        Rectangle bkmkRect =
                PlayerContext.getInstance().getResRectangle("kGotoBkmkX", "kGotoBkmkY", "kBkmkButtonWidth", "kBkmkButtonHeight");
        gotoBkmkItem = new BookmarkButtonItem(bkmkRect, 0, 0, PlayerContext.getInstance().getString("M_Bookmark"));
        gotoBkmkItem.setFont(PlayerContext.getInstance().getString("M_ButtonItemFontStyle"),
                PlayerContext.getInstance().getResInt("BkmkFontSize"), true, true, true);
        gotoBkmkItem.setMnemonic('T', true);
        add(gotoBkmkItem);
        GotoBookmarkItemListenerAdaptor gotoBookMarkListenerAdaptor = new GotoBookmarkItemListenerAdaptor(navigation);
        gotoBkmkItem.addActionListener(gotoBookMarkListenerAdaptor);
        ButtonItem.addButtonAndListenerForKeyAcceleration(gotoBkmkItem, gotoBookMarkListenerAdaptor);
        //The bookmark button starts hidden and disabled
        gotoBkmkItem.setVisible(false);
        gotoBkmkItem.setEnabled(false);
    }


    /**
     *  Creates the audio panel.
     */
    private void createAudioPanel(NavigationState navigationState) {

        // The audio buttons use resource sizes, not the fixed 34x18 of the navigation buttons.
        final int BUTTON_WIDTH = PlayerContext.getInstance().getResInt("BUTTON_WIDTH");
        final int BUTTON_HEIGHT = PlayerContext.getInstance().getResInt("BUTTON_HEIGHT");
        int toggle_button_x = PlayerContext.getInstance().getResInt("PLAY_TOGGLE_BUTTON_X");
        int toggle_button_y = PlayerContext.getInstance().getResInt("TOGGLE_BUTTON_Y");
        int play_button_y = PlayerContext.getInstance().getResInt("PLAY_BUTTON_Y");


        audioPanel =
                new NavigationAudioController(new Rectangle(toggle_button_x, play_button_y, BUTTON_WIDTH, BUTTON_HEIGHT),
                new Rectangle(toggle_button_x, toggle_button_y, BUTTON_WIDTH, BUTTON_HEIGHT),
                navigationState);

        // The panel is 8 wider than a button and tall enough to hold the play button below its
        // offset. For example, BUTTON_WIDTH 30, BUTTON_HEIGHT 20 and PLAY_BUTTON_Y 4 give a 38x24
        // panel.
        audioPanel.setBounds(new Rectangle(PlayerContext.getInstance().getResInt("AUDIO_PANEL_X"), PlayerContext.getInstance().getResInt("AUDIO_PANEL_Y"), BUTTON_WIDTH + 8,
                BUTTON_HEIGHT + play_button_y));

        audioPanel.setVisible(true);
        add(audioPanel);
    }

    /**
     *  This method adds a newly created menu panel.
     *
     *@param  pc  The player controller
     */
    private void createMenuPanel(PlayerController pc) {
        // Built last, after the buttons and audio panel have been added.
        panelMenu = new MenuPanel(pc);
        panelMenu.setVisible(true);
        add(panelMenu);
    }
}
