package com.zenvinor.awt;

import java.awt.Color;

/**
 * Description:  interface for text components that react to the mouse
 */
public interface IActiveText
    extends IComponent {

    void setForeground(Color color);
    /**
     * Hover hooks, called as the mouse enters or leaves the text.
     */
    void mouseEnter();
    void mouseExit();

}
