/*
 * A button drawn from one image split into frames, where the state number picks the frame.
 * ButtonImageItemListener changes the state on mouse events, and setEnabled switches between the
 * default and disabled frames.
 */
package com.zenvinor.awt.image;

import com.zenvinor.awt.IActiveImage;
import com.zenvinor.awt.ViewItem;
import com.zenvinor.data.ButtonImageObj;

import java.awt.Container;
import java.awt.Graphics;

public class ButtonImageItem extends ViewItem implements IActiveImage {
    ImageObjFiltered image;
    int state = 0;

    public ButtonImageItem(ButtonImageObj dataObj, Container parent) {
        super(dataObj, parent);

        // Loading is skipped when the data object's load() returns false or there is no file name,
        // and then paint() draws nothing.
        if ((dataObj != null) && dataObj.load() && (dataObj.getImageFileName() != null)) load();

        addMouseListener(new ButtonImageItemListener(this));
    }

    protected void load() {
        if (dataObj != null) {
            // Filters the image into four frames, one for each state 0 to 3, cut to the item's
            // height and width.
            image = loadImageFiltered(((ButtonImageObj)dataObj).getFilePrefix() + ((ButtonImageObj)dataObj).getImageFileName(), 4);
            image.loadFrames(dataObj.getHeight(), dataObj.getWidth());
        }
    }

    // 3 = disabled frame, 0 = default frame
    public void setEnabled(boolean b) {
        super.setEnabled(b);

        if (!b) showNewImage(3);
        else showNewImage(0);
    }

    public void showNewImage(int state) {
        // Repaints only when the state really changes, so repeated events for the same state cost
        // nothing; with no graphics yet, the state is still stored for the next paint.
        if (state != this.state) {
            this.state = state;
            Graphics g = getGraphics();
            if (g != null) {
                paint(g);
                g.dispose();
            }
        }
    }

    public void paint(Graphics g) {
        if ((image != null) && isVisible()) {
            image.paint(g, 0, 0, state);
        }
    }

    public String getWinRunnerTag() {
        return ((ButtonImageObj)dataObj).getImageFileName();
    }
}
