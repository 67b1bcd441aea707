/*
 * An ActionEvent that also holds the MouseEvent that caused it. ActionBehavior creates one on a
 * mouse release, so listeners can cast the event and call getMouseEvent to get whatever event was
 * passed in.
 */
package com.zenvinor.awt;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

public class ActionEventWithMouse extends java.awt.event.ActionEvent
{
    private java.awt.event.MouseEvent mMouseEvent = null;
    
    public ActionEventWithMouse(   Object source, 
                                    int id,
                                    String command, 
                                    int modifiers, 
                                    java.awt.event.MouseEvent e)
    {
        super( source, id, command, modifiers );
        mMouseEvent = e;
    }
    
    public java.awt.event.MouseEvent getMouseEvent()
    {
        return mMouseEvent;
    }
    
}
