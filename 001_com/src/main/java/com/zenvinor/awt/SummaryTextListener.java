/*
 * Drives a popup-menu summary text item: entering it switches to the active foreground, leaving it
 * restores the normal one, and a press arriving as a SummaryTextMouseEvent repaints the current
 * page and navigation labels before showing the popup menu. The colour changes happen only when
 * LockUITask.queueRequest returns 0 for the item. A press is ignored while BufferPanel.LOCK_UI or
 * BufferPanel.UPDATING is set. The item comes from ActiveTextListener; the menu is supplied by the
 * caller.
 */
package com.zenvinor.awt;

import com.zenvinor.data.TextObj;
import com.zenvinor.sim.PageManager;
import com.zenvinor.sim.util.LockUITask;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.MouseEvent;

public class SummaryTextListener extends ActiveTextListener {

    private PopupMenu menu;

    public SummaryTextListener(TextView item,  PopupMenu menu) {
        super( item );
        this.menu = menu;
    }

    public void mouseEntered(MouseEvent ev) {
        if( item != null && item.isEnabled() && ((TextView)item).getBounds().contains( ev.getPoint()) &&
                item != null && item.isEnabled() ) {

            // A non-zero result leaves the colour unchanged and nothing is repainted.
            if( LockUITask.queueRequest( item ) == 0 ) {
                item.setForeground( ((TextObj)item.getDataObj()).getActiveForeground() );
                // The parent is painted directly rather than through repaint(); getGraphics
                // returns null when the parent is not displayable, and painting is skipped then.
                Graphics g = ((TextView)item).getParent().getGraphics();
                if( g != null ) {
                    ((TextView)item).getParent().paint(g);
                    g.dispose();
                }

            }
        }
    }

    public void mouseExited(MouseEvent ev) {
        if( item != null && item.isEnabled() ) {
            // The normal colour is restored only when the exit point lies outside the item's
            // bounds.
            if( !((TextView)item).getBounds().contains( ev.getPoint() ) ) {
                if( LockUITask.queueRequest( item ) == 0 ) {
                    item.setForeground( ((TextObj)item.getDataObj()).getForeground() );
                    Graphics g = ((TextView)item).getParent().getGraphics();
                    if( g != null ) {
                        ((TextView)item).getParent().paint(g);
                        g.dispose();
                    }
                }
            }
        }
    }

    public void mousePressed( MouseEvent e) {
        if( e instanceof SummaryTextMouseEvent && item != null && item.isEnabled() &&
            ((TextView)item).getBounds().contains( e.getPoint()) && !BufferPanel.LOCK_UI && !BufferPanel.UPDATING ) {

            try{ Thread.sleep(100); }catch(Exception er){}

            if( PageManager.getCurrentPage() != null ) {
                if( PageManager.getCurrentPage().getGraphics() != null ) {
                    Graphics g = PageManager.getCurrentPage().getGraphics().create();
                    if( g != null ) {
                        g.setColor(MainView.backgroundColor);
                        PageManager.getCurrentPage().paint( g );
                        g.dispose();
                    }
                }
            }

            PageManager.getNavPanel().repaintLabels();
            PageManager.getCurrentPage().repaintChildren();

            // The menu is placed at the point the event carries from its origin, not at
            // e.getPoint(), relative to the component that fired the event.
            Point p = ((SummaryTextMouseEvent)e).getOrigPoint();
            menu.show( e.getComponent(), p.x, p.y );
        }
    }

}
