package com.zenvinor.awt;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Shows the target item while the mouse is over the item, and hides it
 * again when the mouse leaves.
 */
class ShowItemRolloverBehavior extends ItemBehavior implements MouseListener
{
    public ShowItemRolloverBehavior()
    {
    }

    public void mouseEntered(MouseEvent e)
    {
        pibHandler.showItemByID(targetID);
    }

    public void mouseExited(MouseEvent e)
    {
        pibHandler.hideItemByID(targetID);
    }

    public void mouseClicked(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
}
