package com.zenvinor.awt;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Plays the target item while the mouse is over the item, and halts it
 * when the mouse leaves.
 */
class PlayItemRolloverBehavior extends ItemBehavior implements MouseListener
{
    public PlayItemRolloverBehavior()
    {
    }

    public void mouseEntered(MouseEvent e)
    {
        pibHandler.play(targetID);
    }

    public void mouseExited(MouseEvent e)
    {
        pibHandler.halt(targetID);
    }

    public void mouseClicked(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
}
