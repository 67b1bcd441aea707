/*
 * Stacks a list of TextObj items vertically from the group's y, giving each a height equal to its
 * measured text height plus 3 pixels. When top-justified, items are laid out downward in list
 * order; otherwise they go upward so the last item ends at the group's y.
 */
package com.zenvinor.data;

import com.zenvinor.awt.TextViewPainter;

import java.util.Vector;

public class TextObjGroup extends DataObj implements java.io.Serializable 
{
    static final long serialVersionUID = -2072336219940574500L;
    Vector textObjs;
    /**
     * Defaults to false, so bottom justification applies unless setTopJustified(true) is called.
     */
    boolean topJustified;

    public TextObjGroup(int x, int y, int wd, int ht, boolean visible) {
        super(x,y,wd,ht,visible); 
        textObjs = new Vector();
    } // Constructor

    public void addTextObj(TextObj textObj){ 
    	textObjs.addElement(textObj); 
    } // adsTextObj

    public void reset(){
		textObjs.removeAllElements();
    }//reset

	public void setTopJustified(boolean topJustified){
		this.topJustified = topJustified;
	}

    public void spaceTextObj() {
        int nextY = getY();
        TextViewPainter textPainter = new TextViewPainter();
        TextObj elem;
        int currentTextHt;

		if(topJustified)
        for(int counter = 0; counter < textObjs.size();counter++) {
			elem = (TextObj)textObjs.elementAt(counter);
            currentTextHt = textPainter.calcTextHeight(new TextBoxSizerGraphics(elem.getFont()), elem);
		    elem.setBounds(elem.getX(), nextY, elem.getWidth(), currentTextHt+3);
            nextY += currentTextHt+3;
		}
		else{ // justify bottom
		// Example: a group at y 100 holding heights 20 then 30 gives the second item y 67 and
		// height 33, and the first item y 44 and height 23. Walking backwards keeps list order
		// reading top to bottom.
		for(int counter = textObjs.size()-1; counter >= 0;counter--) {
			elem = (TextObj)textObjs.elementAt(counter);
            currentTextHt = textPainter.calcTextHeight(new TextBoxSizerGraphics(elem.getFont()), elem);
            nextY -= currentTextHt+3;
			elem.setBounds(elem.getX(), nextY, elem.getWidth(), currentTextHt+3);
		}

	}
    } // spaceTextObj

    public int getCount() { 
    	return textObjs.size(); 
    } // getCount

    public Vector getTextObjs() { 
    	return textObjs; 
    } // getTextObjs
} // class TextObjGroup
