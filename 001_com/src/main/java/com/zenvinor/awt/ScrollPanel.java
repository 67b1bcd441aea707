package com.zenvinor.awt;

import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Scrolls a BufferScrollPanel up and down with a vertical scroll bar on
 * its right edge.
 */
public class ScrollPanel extends Panel implements AdjustmentListener {

    private static final int SCROLLBAR_WIDTH = 17;

    private Scrollbar scrollbar;
    private BufferScrollPanel content;

    public ScrollPanel() {
        super(null);
        scrollbar = new Scrollbar(Scrollbar.VERTICAL);
        scrollbar.addAdjustmentListener(this);
        add(scrollbar);
    }

    public void setScrollBarSize() {
        scrollbar.setBounds(getSize().width - SCROLLBAR_WIDTH, 0, SCROLLBAR_WIDTH, getSize().height);
    }

    /**
     * Shows panel in place of the content shown before.
     */
    public void add(BufferScrollPanel panel) {
        if (content != null)
            remove(content);
        content = panel;
        add(panel, -1);
    }

    /**
     * Fits the scroll bar to the height of the content.
     */
    public void repaintScrollbar() {
        int view = getSize().height;
        int total = (content == null) ? view : Math.max(content.getSize().height, view);
        scrollbar.setValues(Math.min(scrollbar.getValue(), total - view), view, 0, total);
        scrollbar.setBlockIncrement(view);
        scrollbar.setVisible(total > view);
        scrollbar.repaint();
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        if (content != null)
            content.scroll(0, e.getValue());
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (content != null)
            content.repaint();
    }
}
