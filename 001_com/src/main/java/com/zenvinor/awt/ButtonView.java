/*
 * AWT button built from a ButtonDataObj, which supplies its label, bounds, visibility, colours and
 * optional font, with an ActiveTextListener attached for hover colouring. paint draws only while
 * the button is visible and LockUITask.queueRequest returns 0, and freeResources detaches the
 * listener and drops the data object.
 */
package com.zenvinor.awt;

import com.zenvinor.data.ButtonDataObj;
import com.zenvinor.data.DataObj;
import com.zenvinor.sim.util.LockUITask;

import java.awt.Button;
import java.awt.Container;
import java.awt.Graphics;

public class ButtonView extends Button implements IActiveText, IComponent {
ButtonDataObj dataObj;
ActiveTextListener mouseListener = null;

public ButtonView(ButtonDataObj dataObj, Container parent) {
    super(dataObj.getText());
    this.dataObj = dataObj;
    
	setBounds(dataObj.getX(), dataObj.getY(), dataObj.getWidth(), dataObj.getHeight());	
	setVisible(dataObj.getVisible());	
	addMouseListener(mouseListener = new ActiveTextListener(this));
	setForeground(dataObj.getForeground());	
	setBackground(dataObj.getBackground());
    	
	// Without a font in the data object, the default font stays in place.
	if (dataObj.getFont() != null) { 
		setFont(dataObj.getFont());
	}
}


public void paint(Graphics g) {
	if ((isVisible()) && (LockUITask.queueRequest(this) == 0) && (g != null) ) {
		super.paint(g);
	}
}

public DataObj getDataObj() {
	return dataObj;
}

public void clippedPaint () {
	
}

public void initialize() {}

public void reset() {}

public void freeResources () {
    dataObj = null;
    freeMouseListener();
	mouseListener = null;
}

public void mouseEnter() { }
public void mouseExit() { }

/**
 * A second call finds the field null and does nothing.
 */
public void freeMouseListener() {
 	if (mouseListener != null) {
		    removeMouseListener(mouseListener);
			mouseListener = null;
       }
}



} // end of ButtonView
