package com.zenvinor.data;

import java.awt.Font;
import java.awt.image.BufferedImage;

import javax.swing.DebugGraphics;

/**
 * A Graphics that draws into a 1x1 offscreen image, used to measure text
 * in a given font before anything is on the screen.
 */
public class TextBoxSizerGraphics extends DebugGraphics {

    public TextBoxSizerGraphics(Font font) {
        super(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
        setFont(font);
    }
}
