package com.zenvinor.awt;

import com.zenvinor.player.NavigationLogic;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.player.PlayerController;

/**
 * Root panel of the player: the course content on the left and a navigation column on the right,
 * placed with absolute bounds. The static sizes are rewritten by every construction, so they
 * always hold the values set by the most recently built panel.
 */
public class MainPanel extends LockedUpdatePanel {

    /**
     * Defines the height of the panel.
     */
    public static int HEIGHT;

    /**
     * Defines the width of the panel.
     */
    public static int WIDTH;

    /**
     * Defines the y position of the course viewing area in a vertical
     * floating menu mode panel.
     */
    public static int kContentY;

    /**
     * Defines the x position of the course viewing area in a vertical
     * floating menu mode panel.  
     */
    public static int kContentX;

    /**
     * Defines the height of the course viewing area.
     */
    public static int kContentHeight;

    /**
     * Defines the width of the course viewing area.
     */
    public static int kContentWidth;

    /**
     * Defines the y position of the menu panel in a vertical
     * floating menu mode.
     */
    static int kMenuPanelY;

    /**
     * Defines the x position of the menu panel in a vertical
     * floating menu mode.
     */
    static int kMenuPanelX;

    /**
     * Defines the height of the menu panel in a vertical
     * floating menu mode.
     */
    static int kMenuPanelHeight;

    /**
     * Defines the width of the menu panel in a vertical
     * floating menu mode.
     */
    static int kMenuPanelWidth;

    /**
     * Defines the x position of the navbar menu in a horizontal
     * floating menu mode.
     */
    static int kNavBarPanelX;

    /**
     * Defines the y position of the navbar menu in a horizontal
     * floating menu mode.
     */
    static int kNavBarPanelY;

    /**
     * Defines the width of the navbar menu in a horizontal
     * floating menu mode.
     */
    static int kNavBarPanelWidth;

    /**
     * Defines the height of the navbar menu in a horizontal
     * floating menu mode.
     */
    static int kNavBarPanelHeight;

    public PageHandler pageHandler;

    public GeneralContent generalContent;
    public NavigationBarPanel navPanel;


    /**
     * Creates the content panel and the navigation panels.  
     *
     * @param context a reference to the global application controller
     * @param logic the primary engine for the navigation control.
     */
    public MainPanel(PlayerController context, NavigationLogic logic) {
        
        super();
        
        // With a null layout nothing sizes the children, so each one below needs explicit bounds
        // or it stays zero-sized.
        setLayout(null);

        // Default background 
        setBackground(PlayerContext.getTanColor());

        // Defaults Vertical Menu
        kContentY = 0;
        kContentX = 0;

        kMenuPanelY = 0;

        kNavBarPanelY = 0;


        // Defaults Vertical Menu Mode
        HEIGHT = 522;
        // Total width is the content width plus the 130-pixel navigation column.
        WIDTH = 772; // 642 + 130
        
        kContentHeight = 522;
        // 772 - 130 = 642.
        kContentWidth = 642; // 772 - 130

        kMenuPanelHeight = 291;
        kMenuPanelWidth = 130;
        
        // Common variables
        kNavBarPanelHeight = HEIGHT;
        // 772 - 642 = 130, the same width as kMenuPanelWidth, so the menu fills the column
        // horizontally.
        kNavBarPanelWidth = WIDTH - kContentWidth;
        
        // Menu panel menu positions
        // Use defaults
        kMenuPanelX = kContentWidth;
        // The navigation column starts at x = 642, where the content area ends.
        kNavBarPanelX = kContentWidth;


        // Create the component for the Actual Course Content
        generalContent = new GeneralContent(context);

        generalContent.setBounds(kContentY, kContentX, kContentWidth, kContentHeight);
        add(generalContent);
        generalContent.setVisible(true);

        // An awt.PageHandler to control html page loading and the real-time
        //  interfact between the contentbrowser and the pageLogic object
        pageHandler = new PageHandler(generalContent, logic);

        
        // Panel that holds the navigation bar beside the Content Pane.
        LockedUpdatePanel curtainSSPanel = new LockedUpdatePanel();

        // Default to the Vertical Float Menu positons.
        curtainSSPanel.setBounds(kNavBarPanelX, kNavBarPanelY, kNavBarPanelWidth, kNavBarPanelHeight);
        add(curtainSSPanel);
        curtainSSPanel.setVisible(true);


        // NavigationBarPanel contains the navigation features
        navPanel = new NavigationBarPanel(context, logic);

        // Default to the Vertical Float Menu positons
        navPanel.setBounds(0, 0, kNavBarPanelWidth, kNavBarPanelHeight);
        // These bounds are relative to navPanel, so the menu sits at the top of the column and
        // takes 291 of its 522 pixels.
        navPanel.panelMenu.setBounds(0, 0, kMenuPanelWidth, kMenuPanelHeight);

        curtainSSPanel.add(navPanel);
        navPanel.setVisible(true);


        // NavigationState need to be setup with the 
        // NavigationBarPanel and pageHandler
        logic.getNavigationState().navPanel = navPanel;
        logic.getNavigationState().pageHandler = pageHandler;
    }


    /**
     * Frees all system resources held by the MainPanel. The panel immediately
     * becomes unusable and should be disposed.     
     */
    public void freeResources() {
        // Clean up children
        navPanel.freeResources();
        generalContent.freeResources();
        
        // Fields are nulled only after their own freeResources calls. Any later use of them,
        // including a second call to this method, throws NullPointerException.
        navPanel = null;
        generalContent = null;
        
        pageHandler.freeResources();
        pageHandler = null;
        
        removeAll();
    }
    
}
