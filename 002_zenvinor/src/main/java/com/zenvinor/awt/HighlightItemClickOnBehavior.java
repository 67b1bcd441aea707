/*
 * On each action event it asks the handler inherited from ItemBehavior to highlight the target
 * item; the event itself is ignored.
 */
package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Highlights the target item on action.
 */
class HighlightItemClickOnBehavior extends ItemBehavior implements ActionListener
{
    public HighlightItemClickOnBehavior()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
        pibHandler.highlight(targetID);
    }
}
