package com.zenvinor.awt.tree;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Node visitor implementation that returns the node matching the 
 * selection co-ordinates - uses the node content as an Drawable. 
 */
public class SelectionVisitor extends NodeVisitor {
	
	/**
	 * test the overall extent of the rectangle for the drawable
	 */
	public static final int SEARCH_TREE_OR_CONTENT = 0;

	/** 
	 * test the tree rectangle 
	 */
	public static final int SEARCH_TREE_ICON = 1;

	/** 
	 * test the content rectangle 
	 */
	public static final int SEARCH_CONTENT = 2;
	
	/**
	 * mouse co-ordinates
	 */
	private MouseEvent mouseEvent;

	/** 
	 * set to SEARCH_XXX to indicate the rectangle against which
	 * the mouse co-ordinates must lie 
	 */
	private int searchFlag;
	
	/** 
	 * resetup to run a new search
	 * @param startCount the number of viewable nodes you want to skip
	 * @param mouseEvent the mouse co-ordinates
	 * @param searchFlag the searchFlag can be SEARCH_TREE_OR_CONTENT, SEARCH_TREE_ICON or SEARCH_CONTENT
	 */
	public void reset(int startCount, MouseEvent mouseEvent, int searchFlag) {
		// Counted nodes before startCount are passed over without hit testing.
		resetCounts(startCount);
		this.mouseEvent = mouseEvent;
		this.searchFlag = searchFlag;
	}
	
	/**
	 * look for the rectangle to see if the mouse coordinates fall
	 * within
	 */
	public Node process(Node node) {
		// Elided and off-screen nodes give null, so the search goes on to later nodes.
		if (node.getEllided()) {
			return null;
		}
		
		// get the drawable object from the data for the tree node
		Drawable drawable = (Drawable) node.getContent();
		
		if (!drawable.getOnScreen()) {
			return null;
		}

		/**
		 * get the rectangle to search included icons etc
		 */
		Rectangle rect = null;
		
		// Any other searchFlag leaves rect null, so nothing matches.
		switch (searchFlag) {
			
			case SEARCH_TREE_OR_CONTENT: {
				rect = drawable.getRectangle();
				break;
			}
			
			case SEARCH_TREE_ICON: {
				rect = drawable.getTreeIconRectangle();
				break;
			}
			
			case SEARCH_CONTENT: {
				rect = drawable.getContentRectangle();
				break;
			}
		}
			
		// The first match in depth-first order is returned and ends the traversal.
		if ((rect != null) && rect.contains(mouseEvent.getX(), mouseEvent.getY())) {
			return node;
		} else {
			return null;
		}
	}
}
