/*
 * Navigation strip laid out with absolute positions. When a SimulationObj is given, it builds a
 * hidden menu title area with a course icon beside it and a visible simulation title; a
 * previous-scene button and a WIP indicator are added either way. Colours come from SimContext
 * resources, and placement comes from the bounds of the menu title and title objects. paint and
 * repaintLabels fill the strip with MainView's background and then repaint the label containers
 * and the previous button directly through their Graphics. showMenuPanel reveals the menu area,
 * losing focus on the menu container closes the menu, and freeResources drops the child
 * references.
 */
package com.zenvinor.awt;

import com.zenvinor.awt.image.AnimatedImageItem;
import com.zenvinor.awt.image.ButtonImageItem;
import com.zenvinor.data.AnimatedImageObj;
import com.zenvinor.data.ButtonImageObj;
import com.zenvinor.data.SimulationObj;
import com.zenvinor.data.TextBoxSizerGraphics;
import com.zenvinor.data.TextObj;
import com.zenvinor.sim.SimContext;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * <P><B>Title:</B>    NavPanel
 *
 */
public class NavPanel extends Panel implements FocusListener {
    public Panel menuContainer;
    private Wip wip;
    public TextView menuLabel;
    private TextView title;
    public ButtonImageItem prevButton;

    private AnimatedImageItem courseIcon;
    private Panel iconContainer;

    /**
     * Constructor
     * @param sim Simulation the SimulationObject
     */
    public NavPanel(SimulationObj sim, boolean borderSet) {

        // With a null layout, every child below must be placed by setBounds or setLocation; the
        // strip itself is 800 by 20 pixels at the origin.
        setLayout(null);
        setBounds(0, 0, 800, 20);
        setBackground(MainView.backgroundColor);
        if (sim != null) {
            setForeground(sim.getMenuTitle().getForeground());
            menuContainer = new Panel(null);
            // The menu area takes the menu title's own bounds and stays hidden until showMenuPanel
            // is called.
            menuContainer.setBounds(sim.getMenuTitle().getX(),
                                    sim.getMenuTitle().getY(),
                                    sim.getMenuTitle().getWidth(),
                                    sim.getMenuTitle().getHeight());
            menuContainer.setForeground(sim.getMenuTitle().getForeground());
            menuContainer.setBackground(sim.getMenuTitle().getBackground());
            menuContainer.setVisible(false);
            menuContainer.addFocusListener(this);
            add(menuContainer);

            iconContainer = new Panel(null);
            // The 16-pixel icon column sits directly to the right of the menu title, so a title at
            // x 10 with width 100 puts it at x 110.
            iconContainer.setBounds( (sim.getMenuTitle().getX() + sim.getMenuTitle().getWidth()),
                                    sim.getMenuTitle().getY(),
                                    16,
                                    sim.getMenuTitle().getHeight());
            iconContainer.setForeground(sim.getMenuTitle().getForeground());
            iconContainer.setBackground(sim.getMenuTitle().getBackground());
            // This resource colour replaces the background set on the line above.
            iconContainer.setBackground(SimContext.getResourceColour("SimMenuTitleBck"));
            iconContainer.setVisible(false);
            add(iconContainer);

            // The icon is loaded from assets/sim/ and kept hidden until setCourseIconVisible(true)
            // is called.
            AnimatedImageObj aio = new AnimatedImageObj(0, 0, 16, 18, true, "courseIcon.gif", null, null, true);
            aio.setFilePrefix("assets/sim/");
            courseIcon = new AnimatedImageItem(aio, iconContainer);
            courseIcon.setVisible(false);
            iconContainer.add(courseIcon);

            menuLabel = new TextView(sim.getMenuTitle(), this, false);
            menuLabel.setVisible(false);
            menuLabel.setLocation(0, 0);
            menuLabel.setSize(menuLabel.getSize().width, menuLabel.getSize().height);
            menuContainer.add(menuLabel);

            TextObj txtObj = (TextObj) menuLabel.getDataObj();
            // The label's model gets resource colours for its active, normal and background
            // states, and the view's foreground is then synced to the normal colour.
            txtObj.setActiveForeground(SimContext.getResourceColour("SimMenuTitleActive"));
            txtObj.setForeground(SimContext.getResourceColour("SimMenuTitleFgd"));
            txtObj.setBackground(SimContext.getResourceColour("SimMenuTitleBck"));
            menuLabel.setForeground(txtObj.getForeground());

            addMouseListener(new AwtMouseListener());

            TextObj titleObj = sim.getTitle();
            titleObj.setForeground(SimContext.getResourceColour("SimTitleFgd"));
            titleObj.setBackground(SimContext.getResourceColour("SimTitleBck"));
            titleObj.initFont();
            // The title is widened to its measured text width plus 20 pixels, so text 180 pixels
            // wide gives a width of 200. This happens before the title container below reads the
            // sim.getTitle() bounds.
            TextBoxSizerGraphics sizer = new TextBoxSizerGraphics(titleObj.getFont());
            int width = sizer.getFontMetrics().stringWidth(titleObj.getText());
            titleObj.setBounds(titleObj.getX(),
                               titleObj.getY(),
                               width + 20,
                               titleObj.getHeight()
                           );
            Panel titleContainer = new Panel(null);
            titleContainer.setBounds(sim.getTitle().getX(),
                                    sim.getTitle().getY(),
                                    sim.getTitle().getWidth(),
                                    sim.getTitle().getHeight());

            titleContainer.setForeground(sim.getTitle().getForeground());
            titleContainer.setBackground(sim.getTitle().getBackground());
            titleContainer.setVisible(true);
            titleContainer.addMouseListener(new AwtMouseListener());
            add(titleContainer);
            title = new TextView(titleObj, this, true);
            title.setLocation(0, 0);
            titleContainer.add(title);
        }
        // The button is built whether or not a simulation was given, so the four PrevButton
        // resource strings must exist and be numeric, or parseInt throws.
        ButtonImageObj prevObj = new ButtonImageObj (Integer.parseInt(SimContext.getResourceString("PrevButton_x")),
                                                     Integer.parseInt(SimContext.getResourceString("PrevButton_y")),
                                                     Integer.parseInt(SimContext.getResourceString("PrevButton_width")),
                                                     Integer.parseInt(SimContext.getResourceString("PrevButton_height")),
                                                     true,
                                                     "prev_all.gif",
                                                     true,
                                                     null,
                                                     true
                                                 );
        prevObj.setFilePrefix("assets/sim/");
        prevButton = (ButtonImageItem) prevObj.createAwtObj(this);
        prevButton.addMouseListener(new PrevButtonItemListener(prevButton));
        // The button stays hidden until showMenuPanel(true) is called.
        prevButton.setVisible(false);
        add(prevButton);

        wip = Wip.initializeWIP(this);
        add(wip);
        // paint resets the background to MainView.backgroundColor on every call, so this black
        // lasts only until the first paint.
        setBackground(Color.black);
    }

    /**
     * Repaint the panel and its labels.
     */
    public void paint(Graphics g) {
        setBackground(MainView.backgroundColor);
        // Repaint the simulation title.
        super.paint(g);
        // Now repaint the menuLabel & title
        repaintLabels();

    }

    /**
     * The parent is repainted first, so the parent must be a MainView. The whole strip is then
     * filled with the background through a new Graphics, which is skipped while getGraphics
     * returns null.
     */
    public void repaintLabels(){
        ((MainView)getParent()).repaintMainView();
        Graphics g = getGraphics();
        if( g != null ){

            Graphics offscreenLabelG = g.create();
            offscreenLabelG.setColor(MainView.backgroundColor);
            offscreenLabelG.fillRect(0,0,this.getSize().width,this.getSize().height);
            offscreenLabelG.dispose();
            g.dispose();
        }

        // All three exist only when a simulation was given and freeResources has not run; the
        // label containers are then painted over the fill.
        if (title != null && menuLabel != null && prevButton != null) {

            Graphics menuLabelG = menuLabel.getParent().getGraphics();
            Graphics titleG = title.getParent().getGraphics();

            menuLabel.getParent().paint(menuLabelG);
            title.getParent().paint(titleG);

            // Only a visible button is repainted.
            if(prevButton.isVisible()){
                Graphics prevButtonG = prevButton.getGraphics();
                prevButton.paint(prevButtonG);
                prevButtonG.dispose();
                prevButton.setVisible(true);
            }

            /*
             * Dispose of any resources that the various graphics objects
             * might hold.
             */
            menuLabelG.dispose();
            titleG.dispose();

        }
    }

    /**
     * Get the previous button.
     * @return ButtonImageItem the button that is used for the previous scene
     */
    public ButtonImageItem getPrevButton() {
        return prevButton;
    }

    /**
     * Show the menu panel and set the visibility of the prev button.
     * @param prevButtonVisible boolean true to show the prev button.
     */
    public void showMenuPanel(boolean prevButtonVisible) {
        // menuContainer and iconContainer are created together in the constructor and cleared
        // together in freeResources, so checking menuContainer also covers iconContainer.
        if (menuLabel != null && menuContainer != null) {
            menuLabel.setVisible(true);
            menuContainer.setVisible(true);
            iconContainer.setVisible(true);
        }

        if (prevButton != null) {
          if (prevButtonVisible){
              prevButton.setVisible(true);
          }else{
              prevButton.setVisible(false);
          }
        }
    }


    /**
     * Paint WIP Image to the panel - used for moving between Interactions
     */
    public void paintWip() {
        // The WIP image is painted straight onto its own Graphics instead of waiting for a
        // repaint; a NullPointerException from getGraphics just skips the paint.
        Graphics g = null;
        if (wip != null) {
            try {
                g = wip.getGraphics();
            }catch(NullPointerException e){
                return;
            }
            if (g != null) {
              wip.paint(g);
              g.dispose();
            }
        }
    }

    public TextView getMenuLabel(){
        return menuLabel;

    }

    /**
     * Each child view frees its own resources before its reference is dropped. The focus listener
     * comes off menuContainer, the only component in this class it was added to.
     */
    public void freeResources() {
        wip = null;
        if (menuLabel != null) {
            menuLabel.freeResources();
            menuLabel = null;
        }
        if (prevButton != null) {
          prevButton.freeResources();
          prevButton = null;
        }
        if (menuContainer != null) {
            menuContainer.removeFocusListener(this);
            menuContainer = null;
        }
        if (iconContainer != null){
            iconContainer = null;
        }
        if (title != null) {
            title.freeResources();
            title = null;
        }
        this.removeFocusListener(this);
    }

    /**
     * Close the menu when the focus is lost.
     * @param e FocusEvent
     */
    public void focusLost(FocusEvent e){
        // Close the menu.
        BufferPanel.setMenuShow(false);
    }

    public void focusGained(FocusEvent e) {
    }

    /**
     * Hiding the icon also calls flush on it. Without a simulation the icon was never built, so
     * this does nothing.
     */
    public void setCourseIconVisible(boolean visible){
        if (courseIcon != null){
            courseIcon.setVisible(visible);
            if (!visible) {
                courseIcon.flush();
            }
        }
    }

    public Panel getmenuContainer(){
        return menuContainer;
    }

}
