/*
 * Abstract container that pairs a two-image check box with a TextView for a ChoiceDataObj, with
 * both drawn into the given parent for offscreen buffering. The constructor sizes the box from the
 * ChoiceCheckBox_* resource strings, places the text to its right and adds itself to parent.
 * paintComponentOnly repaints just this item through the parent BufferPanel when that parent is
 * the current page.
 */
package com.zenvinor.awt;

import com.zenvinor.awt.image.ActiveImageItem;
import com.zenvinor.data.ActiveImageObj;
import com.zenvinor.data.ChoiceDataObj;
import com.zenvinor.data.DataObj;
import com.zenvinor.sim.PageManager;
import com.zenvinor.sim.SimContext;
import com.zenvinor.sim.util.SPProperties;

import java.awt.Container;
import java.awt.Graphics;

public abstract class ChoiceTextItem extends Container implements IComponent {
private TextView textItem;
protected ActiveImageItem checkBox;
protected com.zenvinor.data.DataObj	dataObj;
protected Container parent;  // for offscreen bufferring

public ChoiceTextItem(ChoiceDataObj dataObj, Container parent)  {
	this.setLayout(null);	
    this.dataObj = dataObj;
	this.parent =  parent;
	
	// Each of these resource strings must parse as an integer, or Integer.parseInt throws
	// NumberFormatException.
	ActiveImageObj imageObj = new ActiveImageObj(Integer.parseInt(SimContext.getResourceString("ChoiceCheckBox_x")),
													Integer.parseInt(SimContext.getResourceString("ChoiceCheckBox_y")),
											      Integer.parseInt(SimContext.getResourceString("ChoiceCheckBox_width")),
												   Integer.parseInt(SimContext.getResourceString("ChoiceCheckBox_height")),
                  									true, "simselbut1.gif", "simselbut2.gif", null, true);
	imageObj.setFilePrefix("assets/sim/");

	textItem = new TextView(dataObj, parent, false);

	checkBox = new ActiveImageItem(imageObj, parent, false);
	checkBox.setVisible(true);	
					
	// setSize positions textItem, so it must run after textItem is created.
	setSize();
	setVisible(dataObj.getVisible());
	setForeground(dataObj.getForeground());
	setBackground(dataObj.getBackground());


    add(checkBox);
    add(textItem);


	// The item attaches itself to parent, so callers only need to construct it.
	parent.add(this);
}

/**
 * ADJUST_CHOICE_TEXT must be present, because getProperty returns null for a missing key; when it
 * is true the item sits 23 pixels higher. Example: with a check box width of 20 and an item width
 * of 200, the text starts at x 26 and is 174 wide, leaving a 6-pixel gap.
 */
public void setSize() {
 if (SPProperties.getProps().getProperty("ADJUST_CHOICE_TEXT").equalsIgnoreCase("true")) {
    setBounds(dataObj.getX(), dataObj.getY()-23, dataObj.getWidth(), dataObj.getHeight());
 }
 else {
     setBounds(dataObj.getX(), dataObj.getY(), dataObj.getWidth(), dataObj.getHeight());
 }
	
	// text sits to the right of the check box image
	textItem.setBounds(Integer.parseInt(SimContext.getResourceString("ChoiceCheckBox_width"))+6,
					0,
					dataObj.getWidth()- Integer.parseInt(SimContext.getResourceString("ChoiceCheckBox_width")) - 6,
					dataObj.getHeight());
}

public DataObj getDataObj() {
	return dataObj;
}

public void clippedPaint () {
}


public void initialize() {
}
/**
 *	Resets the selected state of the text item.
 */
public void reset() {
    textItem.reset();	
}

/***
* This method is called when we only need to paint a component and not the entire buffer
*/
public void paintComponentOnly ()
{
		if (parent != null)	{
			// This path casts parent to BufferPanel and copies only this item's rectangle to the
			// screen.
			if (PageManager.getCurrentPage().equals(parent))	{
				((BufferPanel)parent).paintComponent(this, true);
			}
		}
}

/**
 * Fills with the background colour before the children paint, since update comes here without
 * clearing.
 */
public void paint(Graphics g) {
if (isVisible() && (g != null)) {
    g.setClip(0, 0, this.getSize().width, this.getSize().height);
    g.setColor(this.getBackground());
	g.fillRect(0,0, this.getSize().width, this.getSize().height) ;
    super.paint(g);

}
}

public void update(Graphics g)  {
    paint(g);
}

/**
 * The TextView releases its own resources, while the check box reference is only cleared.
 */
public void freeResources() {
  dataObj = null;

   if (checkBox != null)  {
        checkBox = null;
   }

   if (textItem != null)  {
     textItem.freeResources();
     textItem = null;
   }

   parent = null;

}
public TextView getTextItem () {
	return textItem;
}
} // end of ChoiceTextItem class
