package com.zenvinor.awt;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class AwtMouseListener extends MouseAdapter {
    public void mousePressed(MouseEvent event) {
        // hides the popup menu when the mouse is pressed anywhere else
        BufferPanel.setMenuShow(false) ;
     }
}
