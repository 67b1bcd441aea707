/*
 * Mouse handler that moves an IActiveImage between picture states: enter and release show state 1,
 * exit shows 0 and press shows 2. Nothing changes for a null or disabled item, or while the UI is
 * locked. Enter and exit are also ignored while BufferPanel is updating, but press and release are
 * not.
 */
package com.zenvinor.awt.image;

import com.zenvinor.awt.BufferPanel;
import com.zenvinor.awt.IActiveImage;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ButtonImageItemListener extends MouseAdapter {
	protected IActiveImage item;

	public ButtonImageItemListener(IActiveImage item) {
		this.item = item;
	}

    public void mouseEntered(MouseEvent event) {
        boolean showImage = false;
        if ((item != null) && item.isEnabled() && !BufferPanel.LOCK_UI && !BufferPanel.UPDATING) {
            // An ActiveImageItem changes picture only when it has a popup menu and no menu is
            // shown, so an active image without menu items gets no rollover; any other item, or an
            // event from a source that is not an IActiveImage, always changes.
            if ((event.getSource() instanceof IActiveImage) && (item instanceof ActiveImageItem)) {
                ActiveImageItem activeImage = (ActiveImageItem)item;
                if ( (event.getSource() instanceof IActiveImage) && (activeImage != null) &&
                     (activeImage.getPopupMenu() != null) &&
                     !BufferPanel.MENU_SHOW) {
                    showImage = true;
                }
            }
            else {
                showImage = true;
            }

            if (showImage) {
                item.showNewImage(1);
            }
        }
    }

    public void mouseExited(MouseEvent event) {
        boolean showImage = false;
        if ((item != null) && item.isEnabled() && !BufferPanel.LOCK_UI && !BufferPanel.UPDATING) {
            if ((event.getSource() instanceof IActiveImage) && (item instanceof ActiveImageItem)) {
                ActiveImageItem activeImage = (ActiveImageItem)item;
                if ( (event.getSource() instanceof IActiveImage) && (activeImage != null) &&
                     (activeImage.getPopupMenu() != null) &&
                     !BufferPanel.MENU_SHOW) {
                    showImage = true;
                }
            }
            else {
                showImage = true;
            }

            if (showImage) {
                item.showNewImage(0);
            }
        }
    }

    public void mousePressed(MouseEvent event) {
        boolean showImage = false;
        if ((item != null) && item.isEnabled() && !BufferPanel.LOCK_UI) {
            if ((event.getSource() instanceof IActiveImage) && (item instanceof ActiveImageItem)) {
                ActiveImageItem activeImage = (ActiveImageItem)item;
                if ( (event.getSource() instanceof IActiveImage) && (activeImage != null) &&
                     (activeImage.getPopupMenu() != null) &&
                     !BufferPanel.MENU_SHOW) {
                    showImage = true;
                }
            }
            else {
                showImage = true;
            }

            if (showImage) {
                item.showNewImage(2);
            }
        }
    }

    public void mouseReleased(MouseEvent event) {
        boolean showImage = false;
        if ((item != null) && item.isEnabled() && !BufferPanel.LOCK_UI) {
            if ((event.getSource() instanceof IActiveImage) && (item instanceof ActiveImageItem)) {
                ActiveImageItem activeImage = (ActiveImageItem)item;
                if ( (event.getSource() instanceof IActiveImage) && (activeImage != null) &&
                     (activeImage.getPopupMenu() != null) &&
                     !BufferPanel.MENU_SHOW) {
                    showImage = true;
                }
            }
            else {
                showImage = true;
            }

            if (showImage) {
                item.showNewImage(1);
            }
        }
    }

    /**
     * Clearing the item makes every later event a no-op through the null check.
     */
    public void freeResources() {
        item = null;
    }
}
