/*
 * An image component with optional rollover and click pictures and a popup menu created on first
 * use. Mouse listeners and TimeEventItem switch its picture through showNewImage(). A PageView
 * parent keeps it in its active item list, which TimeEventItem searches to hide other items of the
 * same action type. freeResources() evicts the extra pictures from ImageFetcher.
 */
package com.zenvinor.awt.image;

import com.zenvinor.awt.IActiveImage;
import com.zenvinor.awt.MenuView;
import com.zenvinor.awt.PageView;
import com.zenvinor.data.ActiveImageObj;
import com.zenvinor.data.MenuItemDataObj;

import java.awt.Container;
import java.awt.MenuItem;
import java.awt.PopupMenu;

public class ActiveImageItem extends ImageItem implements IActiveImage {
    public ImageObj rollImage;
    public ImageObj clickImage;
	private PopupMenu menu;
    protected ActiveImageItemListener mouseListener;
    /**
     * Last state passed to showNewImage; it is kept even when no matching picture exists.
     */
    public int rolloverState = 0;

    public ActiveImageItem(ActiveImageObj dataObj, Container parent, boolean addListener) {
        super(dataObj, parent);

        // The item reacts to mouse rollover and clicks only when addListener is true.
        if (addListener) addActiveListener();

        // A null or empty file name means no rollover picture, so showNewImage(1) then leaves the
        // current picture in place.
        if (dataObj.getRollFileName() != null && dataObj.getRollFileName().length() != 0) {
            rollImage = loadImage(dataObj.getFilePrefix() + dataObj.getRollFileName());
        }

        if (dataObj.getClickFileName() != null && dataObj.getClickFileName().length() != 0) {
            clickImage = loadImage(dataObj.getFilePrefix() + dataObj.getClickFileName());
        }

		if (parent instanceof PageView)
			((PageView)parent).addActiveItem(this);
    }

    public void addActiveListener() {
        mouseListener = new ActiveImageItemListener(this);
        addMouseListener(mouseListener);
    }

    public void resetMenuItems() {
        if (menu != null) menu.removeAll();
	}

    public void setVisible(boolean visible) {
        // Showing or hiding always resets to the default picture, dropping any rollover or click
        // state.
        imageObj = defaultImageObj;
        super.setVisible(visible);
    }

    // 0 = default, 1 = rollover, 2 = click
    public void showNewImage(int state) {
        rolloverState = state;
        // A state without its picture changes nothing visible: state 1 with no rollImage keeps the
        // current picture, and states other than 0, 1 or 2 are ignored.
        if ((state == 1) &&
            (rollImage != null)) {
            setImageObj(rollImage);
        }
        else if ((state == 2) &&
                 (clickImage != null)) {
            setImageObj(clickImage);
        }
        else if (state == 0) {
            setImageObj(defaultImageObj);
        }
    }

    public int getActionType() {
        return ((ActiveImageObj)dataObj).getActionType();
    }

    public void addMenuItem(MenuItemDataObj itemData) {
        // The menu is created with the first item and attached to this component, since a
        // PopupMenu needs a parent before show().
        if (menu == null) {
            menu = new PopupMenu();
            add(menu);
        }

        MenuItem item = new MenuView(itemData);
        boolean contains = false;

        // Labels are compared ignoring case, so "print" after "Print" is dropped.
        for (int i=0; i<menu.getItemCount(); i++) {
            if (menu.getItem(i).getLabel().equalsIgnoreCase(item.getLabel())) contains = true;
        }

        if (!contains) {
            menu.add(item);
        }
    }

    public PopupMenu getPopupMenu() {
        return menu;
    }

    public boolean isReady() {
        super.isReady();
        if (rollImage != null) rollImage.isReady();
        if (clickImage != null) clickImage.isReady();
        return true;
    }

    public void freeResources() {
        super.freeResources();

        if (mouseListener != null) {
            mouseListener.freeResources();
            removeMouseListener(mouseListener);
        }

        if (rollImage != null) {
            ImageFetcher.removeImage(rollImage.fileName);
        }

        rollImage = null;

        if (clickImage != null) {
            ImageFetcher.removeImage(clickImage.fileName);
        }

        clickImage = null;

   		menu = null;
        mouseListener = null;
    }

	public String getWinRunnerTag() {
		return ((ActiveImageObj)dataObj).getImageFileName();
	}

    public int getRolloverState() {
        return rolloverState;
    }

}
