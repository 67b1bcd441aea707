package com.zenvinor.data;

import com.zenvinor.sim.SimContext;

/**
 * <code>DialogDataObj</code> is the class that defines the look and feel of
 * a dialog item that appear on the screen.
 */
public class DialogDataObj extends TextObj
    implements java.io.Serializable {

    static final long serialVersionUID = 2820029212839903402L;

    /**
     * Constructor.
     * Properties of the class is set to the defaults that are currently
     * specified in the SimContext.
     */
    public DialogDataObj() {
        super();
        // Runs after the TextObj constructor, so the dialog colours and font from resources
        // override TextObj's.
        initFont();
    }

    /**
     * Constructor.
     *
     * @param x x coordinate for position.
     * @param y y coordinate for position.
     * @param w width of Dialog item.
     * @param h height of dialog item.
     * @param vis whether the object is visible.
     * @param text text displayed in the dialog.
     */
    public DialogDataObj(int x, int y, int w, int h, boolean vis, String text) {
        super(x, y, w, h, vis, text);
        initFont();
    }

    /**
     * initializes the font.
     * Properties of the class is set to the defaults that are currently
     * specified in the SimContext.
     */
    public void initFont(){
        // Every colour resource must parse as an int in 0..255. Otherwise parseInt or Color
        // throws, and the object cannot be constructed.
        setBackground(new java.awt.Color(
            Integer.parseInt(SimContext.getResourceString("DialogTextBck_R")),
            Integer.parseInt(SimContext.getResourceString("DialogTextBck_G")),
            Integer.parseInt(SimContext.getResourceString("DialogTextBck_B"))
        ));
        setForeground(new java.awt.Color(
            Integer.parseInt(SimContext.getResourceString("DialogTextFgd_R")),
            Integer.parseInt(SimContext.getResourceString("DialogTextFgd_G")),
            Integer.parseInt(SimContext.getResourceString("DialogTextFgd_B"))
        ));
        // The font size resource must be an integer string. The style comes from getFontResource
        // rather than from parsing.
        setFont(new java.awt.Font(
               SimContext.getResourceString("DialogText_Font"),
               SimContext.getFontResource("DialogText_FontStyle"),
               Integer.parseInt(SimContext.getResourceString("DialogText_FontSize"))
        ));
    }


}



/* end of file */
