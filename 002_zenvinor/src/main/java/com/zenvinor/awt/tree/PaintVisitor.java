package com.zenvinor.awt.tree;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Node visitor implementation that uses the node content to repaint itself
 * (as long as the content is an Drawable)
 */
public class PaintVisitor extends NodeVisitor {
	
	/**
	 * user must set the start node and index of startNode (relative to view)
	 */
	int lastItem;
	
	/**
	 * number of visible rows
	 */
	private int viewableCount;

	/**
	 * origin of container
	 */
	private Rectangle location;

	/** 
	 * the last icon rectangle painted
	 */
	Rectangle lastTreeIconRectangle;
	
	/** 
	 * the last content rectangle painted
	 */
	Rectangle lastContentRectangle;
	
	/**
	 * the number of viewable nodes exceed panel size
	 */
	boolean needScrollBar;

	/**
	 * the graphics context - no real need for this, could pass it to the process()
	 */
	private Graphics graphics;
		
	public PaintVisitor(Rectangle location) {
		this.location = location;
	}
	
	/** 
	 * resetup to run a new search 
	 */
	public void reset(int lastItem, Graphics graphics) {
		// The first lastItem counted nodes lie above the view and are passed over without drawing.
		resetCounts(lastItem);
		
		this.graphics = graphics;

		viewableCount = 0;
		this.lastItem = lastItem;
		needScrollBar = lastItem > 0;
	}
	
	/**
	 * paint the node - data of this object
	 */
	public Node process(Node node) {
		Drawable drawable = (Drawable) node.getContent();

		// The column is depth plus one. The row is the viewable count of all nodes drawn so far in
		// this pass.
		boolean result = drawable.draw(location, node.getDepth() + 1, viewableCount, graphics);
		
		if (result) {
			viewableCount += drawable.getViewableCount();
			lastItem++;

			
			/**
			 * remember the top two for updates (kinda nasty...).
			 */
			if (lastTreeIconRectangle == null) {
				
				if (drawable.getTreeIconRectangle() != null) {
					lastTreeIconRectangle = drawable.getTreeIconRectangle();
				}
				
				if (drawable.getContentRectangle() != null) {
					lastContentRectangle = drawable.getContentRectangle();
				}
			}
			
			return null;
		} 
		
		// Returning the node that failed to draw stops the traversal.
		needScrollBar = true;
		
		return node;
	}
}
