/*
 * Passes the mouse, mouse-motion and key-press events from whatever component it is registered on
 * to the listener that the wrapped PopupItem returns from getListener, which is looked up again on
 * each event; key releases and typed keys are dropped.
 */
package com.zenvinor.awt;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class MouseForwarder implements MouseListener,MouseMotionListener,KeyListener {
    /**
     * Item whose listener receives every forwarded event; it is set once in the constructor and
     * must be non-null, or each event throws.
     */
    PopupItem mForwardItem;
    
    public MouseForwarder(PopupItem Forward) {
        mForwardItem = Forward;
    }

    public void mouseDragged(MouseEvent e) {
	mForwardItem.getListener().mouseDragged(e);
    }

    public void mouseMoved(MouseEvent e) {
	mForwardItem.getListener().mouseMoved(e);
    }

    public void mouseEntered(MouseEvent e) {
	mForwardItem.getListener().mouseEntered(e);
    }
    
    public void mouseReleased(MouseEvent e)
    {
	mForwardItem.getListener().mouseReleased(e);
    }

    public void mousePressed(MouseEvent e) 
    {
	mForwardItem.getListener().mousePressed(e);
    }

    public void mouseExited(MouseEvent e) 
    {
	mForwardItem.getListener().mouseExited(e);
    }
  
    public void mouseClicked(MouseEvent e)
    {
	mForwardItem.getListener().mouseClicked(e);
    }

    /**
     * Left empty, so only key presses reach the item's listener.
     */
    public void keyReleased(KeyEvent e)
    {
    }

    public void keyPressed(KeyEvent e)
        {
            mForwardItem.getListener().keyPressed(e);
	}
            
            public void keyTyped(KeyEvent e)
            {
	    }
	}
