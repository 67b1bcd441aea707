package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Class DoneReflectiveBehavior.  Simply calls the handler's donePage method
 *  when an action is performed on the receiving item.
 */
class DoneReflectiveBehavior extends ItemBehavior implements ActionListener
{
    public DoneReflectiveBehavior()
    {
    }

    //ActionListener Interface
    public void actionPerformed(ActionEvent ae)
    {
        // The event itself is not examined, so every action ends the page.
        pibHandler.donePage();
    }
}
