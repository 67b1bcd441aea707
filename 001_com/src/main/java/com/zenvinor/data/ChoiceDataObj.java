package com.zenvinor.data;

/**
 *  ChoiceDataObj
 */
public class ChoiceDataObj extends TextObj implements java.io.Serializable {

    static final long serialVersionUID = -3457784015545404255L;
    
    
    /**
     * default constructor for ChoiceDataObj 
     */
    public ChoiceDataObj() {
        super();
    }

    /**
     * Constructor
     * @param x x-position of the Choice
     * @param y y-position of the Choice
     * @param w width of the Choice
     * @param h height of the Choice
     * @param vis visibility of the Choice
     * @param url url of the Choice
     */
    public ChoiceDataObj(int x, int y, int w, int h, boolean vis, String url) {
        // The url argument goes into the same TextObj slot that ButtonDataObj uses for its label
        // text.
        super(x, y, w, h, vis, url);
    }    
}
