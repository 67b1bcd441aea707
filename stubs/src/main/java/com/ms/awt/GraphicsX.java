package com.ms.awt;

import java.awt.Graphics;

/**
 * Stand-in for the Microsoft VM's extended graphics: it only wraps the
 * Graphics it is given. Called members only.
 */
public class GraphicsX {

    private final Graphics graphics;

    public GraphicsX(Graphics g) {
        graphics = g;
    }
}
