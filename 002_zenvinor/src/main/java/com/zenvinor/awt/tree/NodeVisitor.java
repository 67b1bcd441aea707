package com.zenvinor.awt.tree;

public abstract class NodeVisitor {
	
	/**
	 * the number of candidate nodes we have visited
	 */
	int visitCount;
	
	/**
	 * the number of nodes we want to skip
	 */
	int startCount;
	
	/** 
	 * send the node to this visitor, a subclass will implement this method
	 * and return null or the node found during search. 
	 */
	public abstract Node process(Node node);

	/**
	 * reset counters to run a new search,
	 * startCount is the number of viewable nodes you want to skip before
	 * requesting the processing of a node.
	 */
	public void resetCounts(int startCount) {
		this.startCount = startCount;
		visitCount = 0;
	
	}

	/**
	 * increment the list of nodes visited
	 */
	public void incrementVisitCount() {
		visitCount++;
	}

	/**
	 * return true if we can start visiting - ie we have skipped the 
	 * required number of nodes
	 */
	public boolean canVisit() {
		// With startCount 3, the first three counted nodes are passed over and the fourth is
		// processed. With 0, every counted node is processed.
		return visitCount >= startCount;
	}
}
