package com.zenvinor.awt;

import com.zenvinor.data.MenuItemDataObj;
import com.zenvinor.data.SimulationObj;
import com.zenvinor.sim.AudioManager;
import com.zenvinor.sim.PageManager;
import com.zenvinor.sim.SimContext;
import com.zenvinor.sim.util.SPProperties;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.util.Vector;

/**
 * Description: Implements a Panel which repaints and clears the panel based on user action.  This is where the content page is drawn.
 */
public class ContentPanel extends Panel implements ActionListener, FocusListener {

    /**
     *  The Navigation pop up menu
     */
    PopupMenu menu;

    /**
     *  The sub menus which are used to represent various navigation
     */
    Vector menus = new Vector(5);

    /**
     *  Added to allow for disabling/enabling of sub menu
     */
    MenuItem printItem, exitItem;

    /**
     *  Audio Menu
     */
    MenuItem audioItem;

    /**
     * This stays null when the panel is built without a SimulationObj.
     */
    public MenuListener menuListener;

    /**
     * Fetch menu object
     *
     * @return PopupMenu
     */
    public PopupMenu getMenu() {
        return menu;
    }

    /**
     * General Constructor
     *
     */
    public ContentPanel(SimulationObj simObj, TextView menuLabel) {
        // Null layout: every child keeps the bounds it sets itself, and nothing repositions them.
        setLayout(null);
        // Each bound is read from a resource string, so any value that is not a decimal integer
        // throws NumberFormatException and the panel is not built.
        setBounds(Integer.parseInt(SimContext.getResourceString("ContentPanel_x")),
                  Integer.parseInt(SimContext.getResourceString("ContentPanel_y")),
                  Integer.parseInt(SimContext.getResourceString("ContentPanel_width")),
                  Integer.parseInt(SimContext.getResourceString("ContentPanel_height")));
        setBackground(Color.black);
        setVisible(true);

        createMenu(simObj, menuLabel);

        addFocusListener(this);

        // Add Mouse Listener
        addMouseListener(new AwtMouseListener());
    }

    /**
     *
     * Create popup menu based on SimulationObj.
     *
     * @param simObj
     */
    private void createMenu(SimulationObj simObj, TextView menuLabel) {

        // Create Audio Menu
        String audioString = "";
        // The label names the action a click will perform. With audio off it shows the "on" text,
        // and the reverse.
        if (!AudioManager.isAudioEnabled()) {
            audioString = SimContext.getResourceString("Audio_OnMenu");
        } else {
            audioString = SimContext.getResourceString("Audio_OffMenu");
        }
        audioItem = new MenuItem(SimContext.getResourceString("Audio_Menu") + " " +
                                 audioString);
        audioItem.setFont(TextViewPainter.getFont(SimContext.
                getResourceString("SubMenu_Font"),
                                                  SimContext.getFontResource(
                "SubMenu_FontStyle"),
                                                  Integer.parseInt(SimContext.
                getResourceString("SubMenu_FontSize"))));

        // Audio clicks are handled by this panel's own actionPerformed.
        audioItem.addActionListener(this);

        // With DISABLE_AUDIO set, the item stays in the menu but is greyed out.
        if (SPProperties.getProps()
            .isEnabled("DISABLE_AUDIO")) {
            audioItem.setEnabled(false);
        }

        // Create Exit Menu
        exitItem = new MenuItem(SimContext.getResourceString("ExitMenu"));
        exitItem.setFont(TextViewPainter.getFont(SimContext.
                getResourceString("SubMenu_Font"),
                                                 SimContext.getFontResource(
                "SubMenu_FontStyle"),
                                                 Integer.parseInt(SimContext.
                getResourceString("SubMenu_FontSize"))));
        exitItem.addActionListener(new ExitItemListener());

        // Create Reference Menu
        MenuItem referenceItem = new MenuItem(SimContext.getResourceString(
                "ReferenceMenu"));
        referenceItem.setFont(TextViewPainter.getFont(SimContext.
                getResourceString("SubMenu_Font"),
                                                      SimContext.
                                                      getFontResource(
                "SubMenu_FontStyle"),
                                                      Integer.parseInt(SimContext.
                getResourceString("SubMenu_FontSize"))));
        referenceItem.addActionListener(new ReferenceItemListener());

        // Create Print Menu
        printItem = new MenuItem(SimContext.getResourceString("PrintMenu"));
        printItem.setFont(TextViewPainter.getFont(SimContext.
                getResourceString("SubMenu_Font"),
                                                  SimContext.getFontResource(
                "SubMenu_FontStyle"),
                                                  Integer.parseInt(SimContext.
                getResourceString("SubMenu_FontSize"))));

        printItem.addActionListener(new PrintItemListener());
        // Print starts disabled; enablePrintItem is the only way to turn it on.
        printItem.setEnabled(false);

        // Create Help Menu
        MenuItem helpItem = new MenuItem(SimContext.getResourceString(
                "HelpMenu"));
        helpItem.setFont(TextViewPainter.getFont(SimContext.getResourceString(
                "SubMenu_Font"),
                                                 SimContext.getFontResource(
                "SubMenu_FontStyle"),
                                                 Integer.parseInt(SimContext.
                getResourceString("SubMenu_FontSize"))));
        helpItem.addActionListener(new HelpItemListener());

        // Create the menu
        menu = new PopupMenu();
        Menu theMenu;

        // With a null simObj only the fixed items are added, and menuListener stays null.
        if (simObj != null) {
            Vector tmpVector = simObj.getMenuLabels();
            if (tmpVector != null) {
                // Submenus are stored in getMenuLabels order. addMenuItems picks them by position
                // (2, 3, 4 and action types), so that order and a count of at least five must
                // hold.
                for (int Index = 0; Index < tmpVector.size(); Index++) {
                    theMenu = new Menu((String) tmpVector.elementAt(Index));
                    // The match ignores case, so "COURSE" also starts disabled.
                    if (theMenu.getLabel().equalsIgnoreCase("Course")) {
                        // For init disable Course menu. Will be enabled when menu data is filled.
                        theMenu.setEnabled(false);
                    }
                    theMenu.setFont(TextViewPainter.getFont(SimContext.
                            getResourceString(
                                    "SubMenu_Font"),
                                                            SimContext.
                                                            getFontResource(
                            "SubMenu_FontStyle"),
                                                            Integer.parseInt(
                            SimContext.getResourceString("SubMenu_FontSize"))));
                    menus.addElement(theMenu);
                    menu.add(theMenu);
                }
            }
            // menuLabel must be non-null whenever simObj is, or addMouseListener throws
            // NullPointerException.
            menuListener = new MenuListener(menu, this, menuLabel);
            menuLabel.addMouseListener(menuListener);
        }

        // AWT requires a PopupMenu to have a parent before show() is called. MenuListener shows it
        // relative to this panel.
        add(menu);
        // The data-driven submenus sit above the separator. The fixed items follow below it in
        // this order.
        menu.addSeparator();
        menu.add(referenceItem);
        menu.add(audioItem);
        menu.add(printItem);
        menu.add(helpItem);
        menu.add(exitItem);

    } // createMenu()

    /**
     * Removes any objects under the panel then adds the page to the panel
     *
     * @param newPage
     * @param oldPage
     */
    public void showPage(PageView newPage, PageView oldPage) {

        // If the page is still valid after it's last update
        if (getComponentCount() > 0) {
            // Remove old components
            for (int Index = getComponentCount() - 1; Index >= 0; Index--) {
                // Removal runs from the highest index down so lower indices stay valid. The catch
                // tolerates the count shrinking meanwhile.
                try {
                    remove(Index);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Already Removed From list
                }
            }
        }
        if (menuListener != null) {
            // A page change always clears the menu-shown state.
            menuListener.setShowState(false);
        }
        // add the new page
        newPage.setVisible(true);

        // Hide the panel while adding a page that has no page object
        if (newPage != null && newPage.getPageObj() == null) {
            // A page with no page object is added while the panel is hidden, and the panel is
            // shown again right after.
            setVisible(false);
        }

        add(newPage);

        if (newPage != null && newPage.getPageObj() == null) {
            setVisible(true);
        }

        newPage.validate();
        // getGraphics returns null while the page is not displayable, and then no immediate paint
        // happens.
        Graphics g = newPage.getGraphics();
        if (g != null) {
            newPage.update(g);
            g.dispose();
        }
    }

    // We need to paint so do it here so that we can fill the rectangle
    public void paint(Graphics g) {
        // While BufferPanel.LOCK_UI is set nothing is drawn, so the last frame stays on screen.
        // The background is reapplied on each paint so changes to MainView.backgroundColor show
        // up.
        if (!BufferPanel.LOCK_UI && g != null) {
           setBackground(MainView.backgroundColor);
           super.paint(g);
        }
    }

    /**
     * Painting hook
     *
     */
    public void update(Graphics g) {
        // This calls paint directly, skipping AWT's default clear-to-background step.
        paint(g);
    } // update()

    /**
     * Adds each item whose doAdd accepts the current page id. Type 6 goes to menus[4], type 5 to
     * menus[3], and any other type to menus[type]. Submenus that end up empty are then disabled
     * and the rest enabled. The parent must be a MainView.
     */
    public void addMenuItems(Vector vMenuItems, PageView pageView) {

        if (vMenuItems != null) {
            for (int nDx = 0; nDx < vMenuItems.size(); nDx++) {
                MenuItemDataObj dataobj = (MenuItemDataObj) vMenuItems.elementAt(
                        nDx);

                // When vMenuItems is non-null, pageView must hold a non-null page object.
                if (dataobj.doAdd(pageView.getPageObj()
                                  .getPageId())) {

                    // A type outside 0..4 other than 5 or 6 makes elementAt throw
                    // ArrayIndexOutOfBoundsException.
                    if (dataobj.getActionType() == 6) {
                        ( (Menu) this.menus.elementAt(4)).add(new MenuView(dataobj));
                    } else if (dataobj.getActionType()
                               == 5) {
                        ( (Menu) this.menus.elementAt(3)).add(new MenuView(dataobj));
                    } else {
                        ( (Menu) this.menus.elementAt(dataobj.getActionType())).add(new
                                MenuView(dataobj));
                    }

                }
            }
        }
        int enabledmenus = 0;
        for (int nIx = 0; nIx < this.menus.size(); nIx++) {
            int nCnt = ( (Menu) this.menus.elementAt(nIx)).getItemCount();

            if (nCnt == 0) {

                ( (Menu) this.menus.elementAt(nIx)).setEnabled(false);
            } else {
                ( (Menu) this.menus.elementAt(nIx)).setEnabled(true);
            }
            // Position 2 is the Course submenu. DISABLE_COURSE_MENU or test mode disables it even
            // when it has items. The nav course icon is shown only if the submenu is neither
            // overridden nor empty.
            if (nIx == 2) { // Course menu, assume enabled
            	boolean isCourseVisible=true;	
            	Menu courseMenu=( (Menu) this.menus.elementAt(nIx));
            	if (SPProperties.getProps().isEnabled( "DISABLE_COURSE_MENU") || 
            			PageManager.isTestMode()) {
                	// Overrriding with properties | Overriding in test
                	courseMenu.setEnabled(false);
                	isCourseVisible=false;
                }
            	if (nCnt==0) {
            		// Hide course nav icon if course menu nbr of items are 0
            		isCourseVisible=false;
        		}
            	((MainView)this.getParent()).getNavPanel().setCourseIconVisible(isCourseVisible);
            }
        }
    }

    /**
     * Empties and disables every submenu and hides the course icon. After freeResources it does
     * nothing. It needs a MainView parent.
     */
    public void clearMenu() {
        if (this.menus != null) {
            for (int nDx = 0; nDx < this.menus.size(); nDx++) {
                ( (Menu) this.menus.elementAt(nDx)).removeAll();
                
                // Disable menu as it was removed
                ( (Menu) this.menus.elementAt(nDx)).setEnabled(false);
            }
            
            // Notify navpanel to disable course nav icon
            ((MainView)this.getParent()).getNavPanel().setCourseIconVisible(false);
        }
    }

    /**
     * Handle ItemListener for the menu
     *
     */
    public void itemStateChanged(ItemEvent itemevent) {

        // Make sure menu is hidden
        BufferPanel.setMenuShow(false);

        // Toggle Audio
        AudioManager.toggleAudio();
    } // itemStateChanged()

    /**
     * Does nothing after freeResources has cleared the item.
     */
    public void enablePrintItem(boolean bEnabled) {
        if (this.printItem != null) {
            this.printItem.setEnabled(bEnabled);
        }
    }

    public void enableExitItem(boolean bEnabled) {
        if (this.exitItem != null) {
            this.exitItem.setEnabled(bEnabled);
        }
    }

    /**
     * Event handler for menu focus lost.
     * Close the menu for a quick cancel operation.
     *
     * @param evt
     */
    public void focusLost (FocusEvent evt) {
        // make sure menu is hidden / closed
        BufferPanel.setMenuShow(false);
    }


    /**
     * Nothing to do on focus gain; only focus loss closes the menu.
     */
    public void focusGained (FocusEvent evt) {
    }

    /**
     * Toggles the audio and updates the audio menu label.
     *
     * @param event
     */
    public void actionPerformed(ActionEvent event) {
        // State is read before the toggle below, so enabled picks the "on" text. After the toggle
        // audio is off, and the label offers turning it back on, matching createMenu.
        String audioString = "";
        if (AudioManager.isAudioEnabled()) {
            audioString = SimContext.getResourceString("Audio_OnMenu");
        } else {
            audioString = SimContext.getResourceString("Audio_OffMenu");
        }
        audioItem.setLabel(SimContext.getResourceString("Audio_Menu") + " " +
                           audioString);

        // Make sure menu is hidden
        BufferPanel.setMenuShow(false);

        // Toggle Audio
        AudioManager.toggleAudio();
    }


    /**
     * Disowns resources contained in this package.
     */
    public void freeResources() {
        // After this, enablePrintItem, enableExitItem and clearMenu do nothing. addMenuItems must
        // not be called.
        this.menu = null;
        this.printItem = null;
        this.menus = null;
        this.exitItem = null;
    }

}
