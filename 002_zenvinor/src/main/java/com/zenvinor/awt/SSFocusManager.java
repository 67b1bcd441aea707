package com.zenvinor.awt;

import java.awt.Component;
import java.awt.Container;

/**
 * Only static helpers are used, so an instance holds no state.
 */
public class SSFocusManager{

    public SSFocusManager()
    {
        
    } //SSFocusManager()
    
    /*
     * Returns true if the Component's visible, enabled, and focusTraversable
     * properties are all set. Returns false otherwise.
     */
    private static boolean isFocusable(Component c)
    {
        boolean retVal = false;
        if(c.isVisible() && c.isEnabled() && c.isFocusTraversable())
            retVal = true;
        return retVal;    
    } //isFocusable()
    
    /*
     * Returns the first single (not container) focusable component in the
     * container it is passed.
     */
    public static Component findFocusForward(Container c)
    {

        Component focusFwd = null;

        // The search is depth-first in component order. A Container child is searched but never
        // returned itself, even when focusable. An empty or unfocusable container is skipped, and
        // null comes back when nothing matches.
        for(int x = 0; x < c.getComponentCount(); ++x)
        {
            Component child = c.getComponents()[x];
            if (child instanceof Container && child.isVisible() && child.isEnabled())
            {
                Component comp = findFocusForward((Container)child);
                if (comp != null)
                {
                    focusFwd = comp;
                    break;
                } // if
            } //if
            else if (isFocusable(child))
            {
                focusFwd = child;
                break;
            } //else if
        } //for

        return focusFwd;
    } //findFocusForward()
    
} //SSFocusManager
