/*
 * Adds popup menu handling on top of the button rollover behaviour. A press on an active image
 * with menu items raises BufferPanel's menu-shown flag, repaints the page and shows the menu;
 * release or exit lowers the flag again. The same flag holds back branch time events in
 * TimeEventTask and rollover changes in ButtonImageItemListener.
 */
package com.zenvinor.awt.image;

import com.zenvinor.awt.BufferPanel;
import com.zenvinor.awt.IActiveImage;
import com.zenvinor.awt.MainView;
import com.zenvinor.sim.PageManager;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class ActiveImageItemListener extends ButtonImageItemListener {
    public ActiveImageItemListener(IActiveImage item) {
        super(item);
    }

    public void mouseReleased(MouseEvent event) {
        super.mouseReleased(event);
        BufferPanel.setMenuShow(false);
    }

    public void mouseExited(MouseEvent event) {
        super.mouseExited(event);
        BufferPanel.setMenuShow(false);
    }

    public void mousePressed(MouseEvent event) {
        super.mousePressed(event);

        // The item given to the constructor must be an ActiveImageItem, or this cast throws
        // ClassCastException.
        ActiveImageItem activeImage = (ActiveImageItem)item;

        if ( ((event.getSource() instanceof IActiveImage) && (activeImage != null) &&
             (activeImage.getPopupMenu() != null)) &&
            !BufferPanel.MENU_SHOW &&
            !BufferPanel.LOCK_UI && !BufferPanel.UPDATING)
        {
            // The flag is raised before the pause, so other handlers and timed branch events treat
            // the menu as open at once.
            BufferPanel.setMenuShow(true);

            try {
                //Brief pause before showing the menu
                Thread.sleep(100);
            }
            catch (Exception e) {}

            /*
             * Repaint the current page on a copy of its graphics context,
             * using the background color, before showing the menu.
             */
            if ((PageManager.getCurrentPage() != null) &&
                (PageManager.getCurrentPage().getGraphics() != null))
            {
                Graphics g = PageManager.getCurrentPage().getGraphics().create();
                if (g != null) {
                    g.setColor(MainView.backgroundColor);
                    PageManager.getCurrentPage().paint(g);
                    g.dispose();
                }
            }

            // Also repaints the navigation panel's labels before the menu appears.
            PageManager.getNavPanel().repaintLabels();

            // Event coordinates are relative to the component, so only presses strictly inside its
            // width and height open the menu; with width 80, x = 0 or x = 80 is rejected.
            boolean insideComponent = event.getComponent().getBounds().width > event.getX() &&
                                      event.getX() > 0 &&
                                      event.getY() > 0 &&
                                      event.getComponent().getBounds().height > event.getY();

            if (insideComponent) {
                activeImage.getPopupMenu().show(event.getComponent(), event.getX(), event.getY());
            }
        }
        else {
            // Any press that cannot open a menu clears the flag.
            BufferPanel.setMenuShow(false);
        }
    }
}
