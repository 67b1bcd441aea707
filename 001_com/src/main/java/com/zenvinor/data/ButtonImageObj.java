package com.zenvinor.data;

/**
 *  ButtonImageObj
 */
public class ButtonImageObj extends ImageDataObj implements java.io.Serializable {


    /**
     * Fixed so serialized instances stay compatible.
     */
    static final long serialVersionUID = 6250085800646842633L;
    /**
     * toolTipText - a TextObj for tool tip text
     */
    TextObj toolTipText;

    /**
     * enable - flag to determine whether to enable button or not
     */
    boolean enable;

    /**
     * default constructor
     */
    public ButtonImageObj() {
        // Leaves enable false and toolTipText null until they are set.
        super();
    }
    
    /**
     * Constructor
     *
     * @param x x-position of the image
     * @param y y-position of the image
     * @param w width of the image
     * @param h height of the image
     * @param vis visibility of the image
     * @param url url of the image
     * @param load preload the image?
     * @param toolTip tool tip text for this button object
     * @param enable enable or not.
     */
    public ButtonImageObj(int x, int y, int w, int h, boolean vis,
                          String url, boolean load, 
                          TextObj toolTip, boolean enable) {
        super(x, y, w, h, vis, url, load);
        this.enable = enable;
        // The TextObj reference is stored as given. Later changes to that object show up in the
        // tool tip.
        this.toolTipText = toolTip;
    }

    /**
     * Set whether button is enabled or not
     * @param en flag determines button is enabled or not
     */
    public void setEnable(boolean en){
        enable = en;
    }

    /**
     * Get whether button is enabled or not
     * @return boolean value of enable variable
     */
    public boolean getEnable(){
        return enable;
    }

    /**
     * sets the tool tip associated with the button
     */
    public void setToolTipText(TextObj txt){
        // No null check is made, so null clears the tool tip object.
        toolTipText = txt;
    }

    /**
     * gets the toolTipText object.
     * @return toolTipText - a TextObj for tool tip text
     */
    public TextObj getToolTipTextObj(){
        return toolTipText;
    }
    
    /**
     * creates an awt object, that can display itself based on the data stored
     * in this object.
     * @param cont container which will hold this object
     * @return Component defined
     */
    public java.awt.Component createAwtObj(java.awt.Container cont){
        // Each call returns a new ButtonImageItem built from this object's current state.
        return new com.zenvinor.awt.image.ButtonImageItem(this, cont);
    }

}
