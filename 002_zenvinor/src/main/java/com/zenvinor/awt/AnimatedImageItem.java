package com.zenvinor.awt;

import com.zenvinor.util.SSProperties;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
* AnimatedImageItem animates (to an extent) gifs via the click of the mouse. Derived
* from ImageItem, this class paints its ImageObj only while animating.
* 
* First click:
* start animating this image object and continuing to do so until the image is clicked on again.
*
* Second click:
* Animatated Image is stopped and restarted at beginning of animation.
* 
* All active animations are stopped by stopAnimation().
*
* Restart of animation is either by clicking, or making the item visible again.
*/

public class AnimatedImageItem extends ImageItem

{



    //keep a list of all animations
    static Hashtable activeImages = new Hashtable(13);



    /**
     * While this is false, paint draws nothing and imageUpdate asks for no further updates.
     */
    boolean animating = false;



    /**
     * Replaces the registry instead of clearing it. Items already in it are dropped without stop()
     * being called.
     */
    public static void initHash() {
        activeImages = new Hashtable(13);
    }



    /**
    * Constructor for the AnimatedImageItem object
    *
    * @exception IOException
    */
    public AnimatedImageItem()
     throws IOException

    {

        super();


        // With DISABLE_ANIMATION set no listener is added, so clicks never start an animation.
        if (!SSProperties.getProps().isEnabled("DISABLE_ANIMATION"))

            makeListener();

    }



    private void makeListener() {
        ActionListener aListener = new ActionListener() {


            public void actionPerformed(ActionEvent e) {


                mouseClicked();

            }

        };


        addActionListener(aListener);

    }



    /**
    * Marks the item as initially visible and not animating.
    *
    * @exception IOException
    */
    public void init()
     throws IOException

    {


        if (!SSProperties.getProps().isEnabled("DISABLE_ANIMATION")) {

            isInitiallyVisible = true;

            animating = false;

        }

    }



    /**
    * Sets the visible attribute of the AnimatedImageItem object
    *
    * @param show The new visible value
    */
    public void setVisible(boolean show)
    {

        super.setVisible(show);



        if (!SSProperties.getProps().isEnabled("DISABLE_ANIMATION"))

        {

            if (show) {

                animating = false;

                // Showing the item loads a fresh uncached image but does not start it. Hiding it
                // flushes the image and drops it.
                loadImageObj();

            } else {

                removeFromActiveList();

                stop();

            }

        }

    }

    

    /**
    * Paints a gif via the ImageObj objects paint method
    *
    * @param g  The graphic object from the container
    */
    public void paint(Graphics g)
    {



        // imageObj is null after stop(), so nothing is painted until it is reloaded.
        if (animating && imageObj != null) {

            ImageObserver obs = getImageObserver();

            imageObj.paint(g, 0, 0, obs);

        }

    }



    protected ImageObserver getImageObserver() {

        return (ImageObserver)this;

    }



    /**
    * Starts the animation, or restarts it from the beginning if it is already running.
    */
    public void mouseClicked()
    {

        if (!SSProperties.getProps().isEnabled("DISABLE_ANIMATION"))

        {

            if (!animating)

                animate();

            else {

                // Flushing and reloading makes the restarted animation begin again from its first
                // frame.
                animating = false;

                imageObj.flush();

                loadImageObj();

                animate();

            }

        }

    }



    /**
    * Start the animation of the gif and add it to the active list
    */
    protected void animate() {


        if (!SSProperties.getProps().isEnabled("DISABLE_ANIMATION")) {

            animating = true;

            addToActiveList();

            repaint();

        }

    }



    /**
    * Stop the animation if it is active
    */
    protected void stop() {

        if (imageObj != null)
            imageObj.flush();

        imageObj = null;

        animating = false;

    }



    /**
    * Override of the ImageItem's method
    *
    * @param img
    * @param infoflags
    * @param x
    * @param y
    * @param width
    * @param height
    * @return false while not animating, otherwise the result of ImageItem's method
    */
    public boolean imageUpdate(Image img, int infoflags, int x, int y,

                                 int width, int height)

    {

        // Returning false tells AWT that this observer wants no more updates for the image.
        if (!animating)

            return false;



        return super.imageUpdate(img, infoflags, x, y, width, height);

    }



    /**
    * Get an uncached image from data. If the ImageObj is not ready (imageObj.isReady)
    * then we sleep until it is.
    */
    protected void loadImageObj() {

        try {
            // On IOException, imageObj keeps its previous value.
            imageObj=(ImageObj)data.getUncachedMedia();
        }
        catch (IOException e) {}


        // Blocks the calling thread, polling every 100 ms, until the image is ready. There is no
        // timeout.
        while (imageObj != null && !imageObj.isReady()) {

            try {

                Thread.sleep(100);

            } catch (InterruptedException ie) {
                //Ignore if sleep gets interrupted.Moving on :)
            }

        }

    }



    /**
    * add this object to the list of animations
     */
    protected void addToActiveList() {

        // The item is keyed by itself, so adding it twice still leaves one entry.
        activeImages.put(this,this);

    }



    /**
    * remove this object from the list of animations
    */
    private void removeFromActiveList() {

        activeImages.remove(this);

    }



    public static void stopAnimation() {
        Enumeration e;

        // Hashtable methods lock the same monitor, so put and remove from other threads wait until
        // the stop, clear and pause finish.
        synchronized (activeImages) {
            if (activeImages.size()!=0 ) {

                e =activeImages.elements();

                while(e.hasMoreElements()) {

                    ((AnimatedImageItem)(e.nextElement())).stop();

                }


                activeImages.clear();

                try {

                    Thread.sleep(250);

                } catch (InterruptedException ie) {

                    //Ignore if sleep gets interrupted.Moving on :)
                }

            }
        }// end synch
    }



}
