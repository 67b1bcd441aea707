/*
 * Turns mouse entry and exit into highlight and unhighlight of the same target, through the
 * inherited handler, so the highlight lasts only while the pointer is over the item.
 */
package com.zenvinor.awt;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Highlights the target item while the mouse is over the item.
 */
class HighlightItemRollBehavior extends ItemBehavior implements MouseListener
{
    public HighlightItemRollBehavior()
    {
    }

    public void mouseEntered(MouseEvent e)
    {
        pibHandler.highlight(targetID);
    }

    public void mouseExited(MouseEvent e)
    {
        pibHandler.unhighlight(targetID);
    }

    /**
     * Clicks and presses change nothing.
     */
    public void mouseClicked(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
}
