package com.zenvinor.awt;

import com.zenvinor.data.DataObj;

import java.awt.Graphics;

/**
 * Description: Base interface for components
 */
public interface IComponent {

    /**
     * Repaint the component.
     *
     */
    void paint(Graphics g);

    /**
     * Checks to see if component is active
     *
     * @return boolean state
     */
    boolean isEnabled();

    /**
     * Fetches the form Graphic objects
     *
     * @return Graphics
     */
    Graphics getGraphics();

    /**
     * Checks the visibility of the component
     *
     * @return boolean state
     */
    boolean isVisible();

    /**
     * Repaints the component by clipping it.  Needed for items like the Chart.
     *
     */
    void clippedPaint();

    /**
     * Sets the visibility of the component
     *
     * @param bSetState visibility state
     */
    void setVisible(boolean bSetState);
    
    /**
     * Callers cast the result to the concrete type, e.g. TextObj for a TextView.
     */
    DataObj getDataObj();

    void initialize();

    void reset();
    
    void freeResources();
    
}
