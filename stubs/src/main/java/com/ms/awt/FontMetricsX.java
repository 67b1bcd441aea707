/*
 * Answers each metric it overrides from the default toolkit's metrics for the same font.
 */
package com.ms.awt;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

/**
 * Stand-in for the Microsoft VM's extended font metrics: it measures with
 * the toolkit's metrics of the font. Called members only.
 */
public class FontMetricsX extends FontMetrics {

    private final FontMetrics metrics;

    public FontMetricsX(Font font) {
        super(font);
        metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
    }

    public FontMetricsX(Font font, Graphics g) {
        this(font);
    }

    public int getAscent() {
        return metrics.getAscent();
    }

    public int getDescent() {
        return metrics.getDescent();
    }

    public int getLeading() {
        return metrics.getLeading();
    }

    public int getMaxAscent() {
        return metrics.getMaxAscent();
    }

    public int getMaxDescent() {
        return metrics.getMaxDescent();
    }

    public int getMaxAdvance() {
        return metrics.getMaxAdvance();
    }

    public int charWidth(char ch) {
        return metrics.charWidth(ch);
    }

    public int stringWidth(String str) {
        return metrics.stringWidth(str);
    }
}
