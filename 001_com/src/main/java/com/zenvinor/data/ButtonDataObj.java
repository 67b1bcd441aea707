package com.zenvinor.data;

/**
 *  ButtonDataObj
 */
public class ButtonDataObj extends TextObj implements java.io.Serializable {

    static final long serialVersionUID = 1314764831384598370L;

    /**
     * default constructor
     */
    public ButtonDataObj() {
        super();
    }
    
    /**
     * Constructor to create a button.
     * @param x x-position of the button
     * @param y y-position of the button
     * @param w width of the button
     * @param h height of the button
     * @param vis visibility of the button
     * @param text text displayed on the button
     */
    public ButtonDataObj(int x, int y, int w, int h, boolean vis, String text) {
        // Position, size, visibility and the label text are all kept by TextObj. This class only
        // adds the button view.
        super(x, y, w, h, vis, text);
    }

    /**
     * creates an awt object, that can display itself based on the data stored
     * in this object.
     * @param cont container which will hold this object
     * @return Component defined
     */
    public java.awt.Component createAwtObj(java.awt.Container cont){
        // Each call returns a new ButtonView tied to this object and the given container.
        return new com.zenvinor.awt.ButtonView(this, cont);
    }

}
