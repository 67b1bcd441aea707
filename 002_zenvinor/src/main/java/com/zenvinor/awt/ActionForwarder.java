package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Passes every action event on to the given item.
public class ActionForwarder implements ActionListener
{
    private Item mForwardItem=null;
    public ActionForwarder(Item forwardItem)    {
        mForwardItem=forwardItem;
    }
    /**
     * The same event object is passed on, so its source is still the original component.
     */
    public void actionPerformed( ActionEvent e )    {
        mForwardItem.fireActionEvent(e);
    }
}
