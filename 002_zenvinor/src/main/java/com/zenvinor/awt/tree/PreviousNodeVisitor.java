package com.zenvinor.awt.tree;

/** 
 * extract and return the previous viewable node above
 * the current node
 */
public class PreviousNodeVisitor extends NodeVisitor {
	
	int itemIndex;
			
	/**
	 * the current node - passed in
	 */
	private Node mCurrent;
	
	/**
	 * the last node
	 */
	private Node mLast;
	
	/** clean up variables 
	 * @param rootNode the node to start from
	 * @param currentNode the current node (to find)
	 */
	public Node findPrevious(Node rootNode, Node currentNode) {
		mCurrent = currentNode;
		mLast = null;
		itemIndex = 0;
		
		resetCounts(0);
		
		// The result is the node processed just before currentNode. It is null if currentNode
		// comes first, or the last node reached if currentNode is never found.
		rootNode.accept(this);

		return mLast;
	}
	
	public Node process(Node node) {
			if (node == mCurrent) {
				return node;
			}

			mLast = node;
			// visitCount is raised only after process(), so this is a 1-based position. For
			// example, the third processed node gives 3.
			itemIndex = visitCount + 1;
			
			return null;
	}
}
