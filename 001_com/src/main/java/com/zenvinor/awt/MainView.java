package com.zenvinor.awt;

import com.zenvinor.awt.image.ButtonImageItem;
import com.zenvinor.data.SimulationObj;
import com.zenvinor.sim.SimContext;
import com.zenvinor.sim.SimController;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;

/**
 * Description: This is the main class in this package.  This contains the ContentPanel (content) and the NavPanel (Navigation)
 */
public class MainView extends Panel {

    /**
     *  main content panel
     */
    private ContentPanel content;

    /**
     *  this is the nav panel
     */
    private NavPanel navPanel;

    /**
     *  used to change the look and fee for mainview
     */
    public static Color backgroundColor;

    /**
     *
     * Constructs AWT representation of simulation.
     *
     * @param simContext
     * @param isTestMode
     * @param simulationObj
     */
    public MainView(
            SimContext simContext, boolean isTestMode,
            SimulationObj simulationObj, SimController simController) {
        this.setLayout(null);
        // The colour is static, so the last MainView built sets it for ContentPanel and
        // MenuListener too. R, G and B must each be 0..255.
        backgroundColor = new Color(
                (Integer.parseInt(
                SimContext.getResourceString("MainPanelBck_R"))),
                (Integer.parseInt(
                SimContext.getResourceString("MainPanelBck_G"))),
                (Integer.parseInt(
                SimContext.getResourceString("MainPanelBck_B"))));
        this.setBackground(backgroundColor);

        // NavPanel is built first because ContentPanel needs its menu label.
        this.navPanel = new NavPanel(simulationObj, isTestMode);

        this.add(this.navPanel);

        this.content = new ContentPanel(simulationObj, this.navPanel.getMenuLabel());
        this.add(this.content);

        this.navPanel.setVisible(true);
        this.content.setVisible(true);

    } // constructor()


    /**
     * Fetches the Navigation Panel
     *
     * @return NavPanel
     */
    public NavPanel getNavPanel() {
        return this.navPanel;
    }

    /**
     * Fetches the content Panel
     *
     * @return ContentPanel
     */
    public ContentPanel getContentPanel() {
        return this.content;
    }

    /**
     * Repaints the object
     *
     * @param theGraphics  Graphics object
     */
    public void update(Graphics theGraphics) {
        // Skips AWT's default clear-to-background step, as ContentPanel does.
        paint(theGraphics);
    }

    /**
     * repaint main view
     */
    public void repaintMainView() {

        // Only fills the area with the background colour; the children are not painted here. Both
        // the copy and the original Graphics are disposed.
        Graphics graphics = getGraphics();
        if (graphics != null) {
            Graphics tmpGraphics = graphics.create();
            tmpGraphics.setColor(getBackground());
            tmpGraphics.fillRect(0, 0, getSize().width, getSize().height);
            tmpGraphics.dispose();
            graphics.dispose();
        }
    }


    /**
     * returns the nav panels prev button
     *
     * @return ButtonImageItem
     */
    public ButtonImageItem getPrevButton(){
        return this.navPanel.getPrevButton();
    }

    /**
     * After this, getNavPanel and getContentPanel return null, and getPrevButton throws
     * NullPointerException.
     */
    public void freeResources() {
        this.navPanel = null;
        this.content = null;
    }


}
