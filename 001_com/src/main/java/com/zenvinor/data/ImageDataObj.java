package com.zenvinor.data;

import com.zenvinor.awt.image.ImageItem;
import com.zenvinor.sim.util.SimUtils;

/**
 * <code>ImageDataObj</code> is the base class for all the data objects
 * that display image on the system. It contains the name of the image
 * file to display.
 */
public class ImageDataObj extends DataObj
    implements java.io.Serializable {

    /**
     * Fixed so serialized instances stay compatible.
     */
    static final long serialVersionUID = 4127958158319076944L;

    private String imageFileName;

    /**
     * Preload the image - applies if this object is used as a background.
     */
    private boolean load;
    /**
     * Set only through setFilePrefix and null until then. It is normalized with convertToUnixPath,
     * unlike imageFileName, which uses convertToUnixFileName.
     */
    private String filePrefix;


  /**
     * Constructor.
     */
    public ImageDataObj() {
        // imageFileName stays null and load stays false until set.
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
     * @param load preload the image? - applies if this object is used as a background.
     */
    public ImageDataObj(int x, int y, int w, int h, boolean vis,
                        String url, boolean load) {
        super(x, y, w, h, vis);
        // The name is stored in Unix form. setImageFileName normalizes it the same way, so
        // getImageFileName always returns that form.
        imageFileName = SimUtils.convertToUnixFileName(url);
        this.load = load;
    }

    /**
     * should preload the image - applies if this object is used as a
     * background.
     * @return should preload image?
     */
    public boolean load(){
        // Shares its name with the field. This method only reads it.
        return load;
    }

    /**
     * specify if should preload the image - applies if this object is used
     * as a background.
     *
     * @param load should preload image?
     */
    public void setLoad(boolean load){
        this.load = load;
    }

    /**
     * sets the name of the file to display
     *
     * @param imageFileName name of the file to display
     */
    public void setImageFileName(String imageFileName) {
        this.imageFileName = SimUtils.convertToUnixFileName(imageFileName);
    }

    /**
     * sets the filePrefix of the file to display
     *
     * @param prefix a part of name of the file to display
     */
    public void setFilePrefix(String prefix) {
        this.filePrefix = SimUtils.convertToUnixPath(prefix);
    }

    /**
     * gets the name of the file to display
     *
     * @return name of the file to display
     */
    public String getImageFileName() {
        return imageFileName;
    }

    /**
     * gets the filePrefix of the file to display
     *
     * @return a part of name of the file to display
     */
    public String getFilePrefix() {
        return filePrefix;
    }

    /**
     * creates an awt object, that can display itself based on the data stored
     * in this object.
     *
     * @param cont container which will hold this object
     * @return Component defined
     */
    public java.awt.Component createAwtObj(java.awt.Container cont) {
        // Subclasses override this to return richer views. The base class shows the image alone.
        return new ImageItem(this, cont);
    }
}



/* end of file */
