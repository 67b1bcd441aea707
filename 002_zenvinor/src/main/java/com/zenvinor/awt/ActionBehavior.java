/*
 * Turns mouse clicks and Enter, Space or Accept key releases on a component into action events.
 * addTo builds one instance and registers it as the item's mouse, motion and key listener. A press
 * inside sets mouseDownInside, while enter, exit and drag keep mouseIsInside current. A release
 * fires only if both flags are still true, so pressing, dragging out and releasing outside fires
 * nothing. Each fire resets the idle item in ItemContainer and then hands a new event to the
 * item's fireActionEvent.
 */
package com.zenvinor.awt;

import com.zenvinor.awt.assess.AssessmentItem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class ActionBehavior implements java.awt.event.KeyListener, java.awt.event.MouseListener, MouseMotionListener 
{

    private ActionBehaviorCallbacks mItem = null;
    private boolean mouseDownInside = false;
    private boolean mouseIsInside = false;
    
    public static void addTo( ActionBehaviorCallbacks item )
    {
        ActionBehavior ab = new ActionBehavior( item );
        item.addMouseListener( ab );
        item.addMouseMotionListener( ab );
        item.addKeyListener( ab );
    }
    
    public ActionBehavior( ActionBehaviorCallbacks item )
    {
        this.mItem = item;
    }
    
    public void keyPressed( KeyEvent e )
    {
    }
    
    public void keyReleased( KeyEvent e )
    {
        // Key releases on a hidden or disabled item are dropped.
        if( !mItem.isVisible() ||  !mItem.isEnabled() ) 
            return;
            
        if( e.getKeyCode() == KeyEvent.VK_ACCEPT || e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE )
            fireActionEvent();
    }
    
    public void keyTyped( KeyEvent e )
    {
    }
 
    public void mouseClicked( MouseEvent e) 
    {
    }
    
    public void mouseEntered( MouseEvent e) 
    {
        mouseIsInside = true;
        // Focus follows the pointer on entry, except for AssessmentItem instances or while
        // BufferPanel.LOCK_UI is set.
        if( mItem.isEnabled() && !( mItem instanceof com.zenvinor.awt.assess.AssessmentItem ) && ! com.zenvinor.awt.BufferPanel.LOCK_UI )
            mItem.requestFocus();
        
        log( "mouseEntered" );
    }
    
    public void mouseExited(MouseEvent e) { 
        mouseIsInside = false;
        log( "mouseExited" ); 
    }
    
    /**
     * Pressing always takes focus when enabled, unlike entry, which skips locked or assessment
     * cases.
     */
    public void mousePressed(MouseEvent e) { 
        if( mItem.isEnabled() ) {
            mItem.requestFocus();
            mouseDownInside = true;
        }
        
        log( "mousePressed" );
    }
    
    public void mouseReleased(MouseEvent e) { 
        if( mItem.isEnabled() && mouseIsInside && mouseDownInside && !BufferPanel.LOCK_UI )
            fireActionEvent( e );
        
        // Cleared after every release, so the next release needs a fresh press.
        mouseDownInside = false;
        log( "mouseReleased" );
    }
    
    public void mouseDragged( MouseEvent e )
    {
        // The inside state is recomputed from the drag point, so the release test uses where the
        // pointer is at the end of the drag.
        boolean isNowInside = mItem.contains( e.getPoint() );
        
        if( mouseIsInside != isNowInside ) {
            mouseIsInside = isNowInside;
        }
        
        log( "mouseDragged" );
    }
    
    public void mouseMoved( MouseEvent e )
    {
    }
    
    private void fireActionEvent() { 
        ItemContainer.resetIdleItem();
        mItem.fireActionEvent( new java.awt.event.ActionEvent( mItem, 1001, "" ) );
    }
    
    private void fireActionEvent( MouseEvent e ) { 
        ItemContainer.resetIdleItem();
        // The mouse variant carries the originating MouseEvent so listeners can read it through
        // ActionEventWithMouse; modifiers are passed as 0.
        mItem.fireActionEvent( new ActionEventWithMouse( mItem, 1001, "", 0, e ) );
    }
    
    private void log( String msg )
    {
    }
}
