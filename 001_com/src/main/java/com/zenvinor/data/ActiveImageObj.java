package com.zenvinor.data;

import com.zenvinor.awt.image.ActiveImageItem;
import com.zenvinor.sim.util.SimUtils;

/**
 * <code>ActiveImageObj</code> is an image data object that also holds
 * the image files to display on rollover and on click, and the action
 * to take on mouse click.
 */
public class ActiveImageObj extends ImageDataObj
    implements java.io.Serializable {

    /**
     * Fixed so serialized instances stay readable; changing it makes streams written with the old
     * value fail to deserialize.
     */
    static final long serialVersionUID = 383628267439527102L;

	/**
     * Name of the file to display on mouseEntered.
     */
    private String rollFileName;

    /**
     * Name of the file to display on mouseClicked.
     */
    private String clickFileName;

    /**
     * action to take on mouseClicked. either open dialog or go to another page.
     */
    private int actionType;

    /**
     * Constructor.
     */
    public ActiveImageObj() {
        super();
    }

    /**
     * Constructor.
     *
     * @param x x coordinate to place object.
     * @param y y coordinate to place object.
     * @param w width of object.
     * @param h height of object.
     * @param vis default visibility of object.
     * @param url image file to load.
     * @param roll image file to display on rollover.
     * @param click image file to display on click.
     * @param load preload the image?
     */
    public ActiveImageObj(int x, int y, int w, int h, boolean vis,
                          String url, String roll, String click, boolean load) {
        super(x, y, w, h, vis, url, load);
        // Both file names are stored in Unix form. clickFileName has no setter, so this
        // constructor is the only place it is set.
        rollFileName = SimUtils.convertToUnixFileName(roll);
        clickFileName = SimUtils.convertToUnixFileName(click);
    }

    /**
     * Get the type of action to perform on mouse click event.
     *
     * @return type of action - either open dialog or go to another page.
     */
    public int getActionType() {
        return actionType;
    }
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /**
     * get the name of the url of the file which represent the image on rollover
     *
     * @return url of the file which represent the image on rollover
     */
    public String getRollFileName() {
        return rollFileName;
    }

    /**
     * get the name of the url of the file which represent the image on clicked
     *
     * @return url of the file which represent the image on clicked
     */
    public String getClickFileName() {
        return clickFileName;
    }

    /**
     * set the name of the url of the file which represent the image on rollover
     *
     * @param roll name of the file which represent the image on rollover
     */
    public void setRollFileName(String roll) {
        // Normalized the same way as in the constructor, so getRollFileName always returns the
        // Unix form.
        rollFileName = SimUtils.convertToUnixFileName(roll);
    }

    /**
     * creates an awt object, that can display itself based on the data stored
     * in this object.
     * @param cont container which will hold this object
     * @return Component defined
     */
    public java.awt.Component createAwtObj(java.awt.Container cont) {
        // Returns a new view on every call, built around this data object.
        return new ActiveImageItem(this, cont, true);
    }

}



/* end of file */
