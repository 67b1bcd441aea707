package com.zenvinor.awt.tree;

import java.awt.Graphics;
import java.awt.Rectangle;

 /**
  * A row item that can be laid out and painted in a tree or list. It also reports the rectangles
  * it occupies after drawing.
  */
 public interface Drawable {

    /**
     * depth and row position the item inside clip. The implementations here return true only when
     * the item was painted.
     */
    public boolean draw(Rectangle clip, int depth, int row, Graphics g);

    public Rectangle getAllRectangles();  // the entire bounding rectangle
    public Rectangle getRectangle();

    public Rectangle getTreeIconRectangle();
    public Rectangle getContentRectangle();

    public int  getContentStyle();
    public void setContentStyle(int s);

    public boolean getTreeIconExpanded();      // expanded or "collapsed"
    public void setTreeIconExpanded(boolean isExpanded);

    public void setSelected(boolean isSelected); // is selected

    public boolean getSelected(); 

    public void setDisabled(boolean isDisabled);

    public boolean getDisabled();

    public boolean getOnScreen();  // whether we are currently drawn on-screen

    /**
     * The implementations here report 1 unless the text was wrapped during the last draw.
     */
    public int getViewableCount();  // a drawable item can expand into a number of viewable lines
	
	public int getTag();
 } // interface Drawable
