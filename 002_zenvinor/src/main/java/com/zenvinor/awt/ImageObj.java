/*
 * Holds an AWT Image and tracks whether it is ready to draw. An image given without a MediaTracker
 * is ready at once. One given with a tracker and id is checked on the first isReady call, which
 * blocks until the tracker finishes that id. If loading failed, the image is swapped for the
 * loader's empty image. paint and the size getters all go through isReady, while flush and
 * freeResources clear the ready state.
 */
package com.zenvinor.awt;

import com.zenvinor.io.PlayerAssetLoader;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

/**
 * Wraps an image, optionally loaded through a MediaTracker,
 * for use within an ImageItem.
 */
public class ImageObj
{
    protected java.awt.Image         image;
    protected java.awt.MediaTracker  tracker;
    public java.lang.String fileName;

    public int     id = -1;
    /**
     * Stays false for an object built with the empty constructor, since isReady then has no
     * tracker or id to wait on.
     */
    protected boolean ready = false;  // true if ready to paint


    /**
     * empty base constructor for derived images
     */
    public ImageObj() { }

    public ImageObj(MediaTracker mediaTracker, Image image, int id, String fileName)
    {
        this.tracker = mediaTracker;
        this.image = image;
        this.id = id;
        this.fileName = fileName;
    }

    public ImageObj(Image image, String fileName)
    {
        this.tracker = null;
        this.image = image;
        this.id = -1;
        this.fileName = fileName;
        // No tracker is involved, so the image counts as ready immediately.
        this.ready = true;
    }

    public void waitForImg(int id)
    {
        try
        {
            tracker.waitForID(id);
        }
        catch(java.lang.InterruptedException ex)
        {
            System.out.println("Interrupt in isReady routine");
        }
    }
    
    public boolean isReady()
    {
        if (ready)
        {
            return true;
        }
        else if (tracker != null && id != -1)
        {
            // Blocks the calling thread until the tracker reports this id as finished, whether it
            // loaded or failed.
            waitForImg(id);
            
            if (tracker.isErrorID(id))
            {
                System.out.println("Error loading image " + fileName + " " + tracker.statusID(id, false));
                image = PlayerAssetLoader.getEmptyImageObj().getImage();
            }
            // Marked ready even after an error or an interrupted wait, so later calls do not block
            // again.
            ready = true;
        }

        return ready;
    }

    public Image getImage()
    {
        return image;
    }

    public void setImage(Image image)
    {
        this.image = image;
    }

    public void paint(Graphics g, Rectangle area)
    {
        paint(g, area.x, area.y, null);
    }

    public void paint(Graphics g, Rectangle area, ImageObserver o)
    {
        paint(g, area.x, area.y, o);
    }

    public void paint(Graphics g, int x, int y)
    {
        paint(g, x, y, null);
    }

    public void paint(Graphics g, int x, int y, ImageObserver o)
    {
        if (isReady() && g != null)
        {
            g.drawImage(image, x, y, o);
        }
    }

    public int getImageHeight()
    {
        // Waits for loading first; Image.getHeight(null) still returns -1 if the height is not
        // known yet.
        isReady();
        return image.getHeight(null);
    }

    public int getImageWidth()
    {
        isReady();
		return image.getWidth(null);
    }

    public void flush()
    {
        if (image != null)
        {
            image.flush();
        }
        // With a tracker, the next isReady waits on it again; without one, ready stays false and
        // paint draws nothing.
        ready = false;
    }

    public void freeResources()
    {
        flush();
        // With the tracker gone, isReady can no longer become true, so this object will not paint
        // again.
        tracker = null;
    }

    public void freeAwtResources() { }
}
