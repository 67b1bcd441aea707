/*
 * Holds a block of text with its margins, paint flags, colours and font, and sizes itself from its
 * measured text before building a TextView for display. Colours and font are transient, so after
 * deserialization initFont has to run before the font is used, and spaceTextObj does this itself.
 * createAwtObj respaces the object when dynamic spacing is on, fitting its height to the text, and
 * then wraps it in a TextView.
 */
package com.zenvinor.data;

import com.zenvinor.awt.TextView;
import com.zenvinor.awt.TextViewPainter;
import com.zenvinor.sim.SimContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

public class TextObj extends DataObj implements java.io.Serializable 
{
    static final long serialVersionUID = -2357702563821632284L;

    private String				text;
    private int 				rightMargin;
    private int					leftMargin;
    private boolean 	  		paintBackground;
    private boolean 	  		paintBorder;
    private boolean 	  		activeColor;
	private transient Color   	foreground;   	// transient
    private transient Color        background; 	// transient
    private transient Color        activeForeground;	// transient
	/**
	 * Null until initFont or setFont runs. initFont only fills it when it is null, so a font set
	 * explicitly is kept.
	 */
	private transient Font		font;		// transient
	/**
	 * In spaceTextObj, true keeps the current top edge, while false anchors the bottom edge at
	 * originalY.
	 */
	private boolean 			topJustified = true;
    private boolean             dynamicSpacing = true;
	/**
	 * This is the Y at the first spaceTextObj call, recorded once through spaced. Bottom-justified
	 * spacing therefore keeps the same bottom edge across repeated calls even though setBounds
	 * moves Y.
	 */
	private int 				originalY;
    private boolean             spaced = false;

	public TextObj(){
		super();
	}

    public TextObj(int x, int y, int wd, int ht, boolean visible, String text) {
        super(x, y, wd, ht, visible);
        this.text = text;
        initFont();
    } // Constructor

    public TextObj(int x, int y, int wd, int ht, boolean visible, String text, boolean dynamicSpacing, Font font) {
        this(x, y, wd, ht, visible, text);
        // This replaces the default font that initFont set in the delegated constructor. Passing
        // null leaves the font null until the next initFont call.
        this.font = font;
        setDynamicSpacing(dynamicSpacing);
    } // Constructor

    // Methods to set the data for the Text.
	public void setFont(Font font){
		this.font = font;
	} // setFont

    public void setText(String text){ 
    	this.text = text; 
    } // setText

    public void setMargin(int margin) { 
    	rightMargin = margin; 
    	leftMargin = margin;
    } // setMargin

    public void setRightMargin(int margin) { 
    	this.rightMargin = margin; 
    } // setRightMargin

    public void setPaintBackground(boolean paintBackground){ 
    	this.paintBackground = paintBackground; 
    } // setPaintBackground

    public void setPaintBorder(boolean paintBorder){ 
    	this.paintBorder = paintBorder; 
    } // setPaintBorder

	public void setActiveColor(boolean activeColor){ 
		this.activeColor = activeColor; 
	} // setActiveColor

	public void setForeground(Color foreground) {
		this.foreground  = foreground;
	} // setForeground

	public void setBackground(Color background) {
		this.background = background;
	} // setBackground

	public void setActiveForeground(Color activeForeground) {
		this.activeForeground = activeForeground;
	} // setActiveForeground

    public Font getFont(){ 
    	return font; 
    } // getFont

    public String getText(){ 
    	return text; 
    } // getText

    public int getLeftMargin(){ 
    	return leftMargin; 
    } // getLeftMargin

    public int getRightMargin(){ 
    	return rightMargin; 
    } // getRightMargin

    public boolean paintBackground(){ 
    	return paintBackground; 
    } // paintBackground

    public boolean paintBorder(){ 
    	return paintBorder; 
    } // paintBorder

	public boolean activeColor(){ 
		return activeColor; 
	} // activeColor

	public Color getForeground() {
		return foreground;
	} // getForeground

	public Color getBackground() {
		return background;
	} // getBackground

	public Color getActiveForeground() {
		return activeForeground;
	} // getActiveForeground

//Top Justify Setting

	public void setTopJustified(boolean topJustified){
		this.topJustified = topJustified;
	}

    public void setDynamicSpacing(boolean dynamicSpacing) {
        this.dynamicSpacing = dynamicSpacing;
    }

    public void spaceTextObj() {
        // original Y becomes invalid after the first
        // iteration, so we hold on to it the first time we
        // perform the spacing
        if (!spaced) {
            originalY = getY();
            spaced = true;
        }

        initFont();

        TextViewPainter textPainter = new TextViewPainter();
        // The height comes from TextViewPainter laying out this object's text in its font on a
        // sizing graphics object, which is why initFont runs first.
        int textHt = textPainter.calcTextHeight(new TextBoxSizerGraphics(getFont()), this);

        // Example: with originalY 200 and a measured height of 40, bottom-justified text gets y
        // 160 and height 40. Top-justified text keeps its current y and takes height 40.
        if(topJustified)
            setBounds(getX(), getY(), getWidth(), textHt);
        else
            setBounds(getX(), originalY - textHt, getWidth(), textHt);

    } // spaceTextObj

    public Component createAwtObj(Container parentObj) {
        if (dynamicSpacing) {
            spaceTextObj();
        }

        return new TextView(this,parentObj, true);
    } // createAwtObj



    public boolean isDynamicSpace() {
        return dynamicSpacing;
    }

	public void initFont(){
		if(font == null){
			// Without a SimContext instance, a fixed Arial bold 17 font is used, so the object
			// gets a font even with no resources loaded.
			if(SimContext.getInstance() == null)
				setFont(new Font("Arial", Font.BOLD, 17));
			else
				setFont(new Font(SimContext.getResourceString("TextObjDefault_Font") ,
								 SimContext.getFontResource("TextObjDefault_FontStyle"),
								 Integer.parseInt(SimContext.getResourceString("TextObjDefault_FontSize"))));
		}
	} // Initfont


} // class TextObj
