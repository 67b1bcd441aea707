/*
 * An active image whose pictures bypass the image cache, so each load gets its own copy; it loads
 * on first paint, and flush() drops the default picture.
 */
package com.zenvinor.awt.image;

import com.zenvinor.data.AnimatedImageObj;

import java.awt.Container;
import java.awt.Graphics;
import java.io.IOException;

public class AnimatedImageItem extends ActiveImageItem {
    public AnimatedImageItem(AnimatedImageObj dataObj, Container parent) {
        super(dataObj, parent, true);
    }

    public ImageObj loadImage(String fileName) {
        ImageObj obj = null;

        try {
            // Paths under assets are fetched by name, and any other name is turned into a URL
            // first; a failed read returns null.
            if (fileName.startsWith("assets")) {
                obj = ImageFetcher.getImageObjNoCache(fileName);
            }
            else {
                obj = ImageFetcher.getImageObjNoCache(getImageURL(fileName));
            }
        }
        catch (IOException ioe) {}

        return obj;
    }

    public void paint(Graphics g) {
        // Loads the picture on first paint when a file name exists.
        if ((imageObj == null) && (((AnimatedImageObj)dataObj).getImageFileName() != null)) {
            load();
        }

        imageObj.paint(g, 0, 0, getParentPage());
    }

    public void flush() {
        if (defaultImageObj != null) {
            defaultImageObj.flush();
            defaultImageObj = null;
        }
    }

}
