package com.zenvinor.awt.tree;

import java.util.Enumeration;
import java.util.Vector;

public class Node {
	
	/**
	 * null enumeration
	 */
	private static Enumeration nullEnumeration = null;
	
	/**
	 * children
	 */
	private Vector children;
	
	/**
	 * data object
	 */
	private Object content;
	
	/**
	 * depth in tree
	 */
	private int depth;
	
	/** 
	 * parent node
	 */
	private Node parent;
	
	/**
	 * ellided node - ie it is hidden
	 */
	private boolean ellide;
	
	/**
	 * if true - skip this node when drawing or using visitor
	 */
	private boolean skip;
	
	/**
	 * Construct a node
	 */
	public Node(Object content, boolean elide, boolean skip) {
		this.content = content;
		ellide = elide;
		this.skip = skip;
	}
	
	/**
	 * append a node as a child of this node
	 */
	public void appendChild(Node aNode) {
		if (children == null) {
			children = new Vector();
		}

		children.addElement(aNode);
		
		// Only aNode's depth is set. Nodes already below aNode keep their old depth, and aNode
		// stays in any earlier parent's children.
		aNode.depth = depth + 1;		
		aNode.parent = this;
	}
	
	/**
	 * scan the children to see if anyone wants to visit you - 
	 * see visitor base class
	 */
	public Node accept(NodeVisitor visitor) {		
		Node result = null;
		
		// allow us to skip visiting for this node
		if (!skip) { 
			// A node is counted whether or not it was processed, so the first startCount counted
			// nodes are passed over.
			if (visitor.canVisit()) {
				result = visitor.process(this);
				
				visitor.incrementVisitCount();
			} else {
				visitor.incrementVisitCount();
			}
		}
			
		// A hit on this node ends the search without going down into its children.
		if (result == null) {
						
			Enumeration enumeration = getChildren();
			while (enumeration.hasMoreElements()) {
				Node node = (Node) enumeration.nextElement();
					
				// The first elided child ends the scan of all its remaining siblings and returns
				// null, so the parent moves on to its own next sibling. elide() and expand() set
				// all children alike.
				if (node.getEllided()) {
					return result;
				}
	
				result = node.accept(visitor);
				
				if (result != null) {
					break;
				}
			}			
		}
		
		return result;
	}
		
	/**
	 * Return an enumeration of the children of this node
	 */
	public Enumeration getChildren() {
		
		// All leaves share one empty enumeration, created on first use.
		if (nullEnumeration == null) {
			nullEnumeration = new NullEnumeration();
		}
		
		return children != null ? children.elements() : nullEnumeration;
	}
	
	/**
	 * Once any child has been appended this stays false, since children are never removed.
	 */
	public boolean isLeaf() {
		return children == null;
	}
	
	/**
	 * @return the content
	 */
	public Object getContent() {
		return content;
	}
	/**
	 * @param aData The content to set.
	 */
	public void setContent(Object aData) {
		content = aData;
	}
	/**
	 * @param ellide The ellide to set.
	 */
	public void setEllided(boolean ellide) {
		this.ellide = ellide;
	}
	/**
	 * @return Returns the ellide.
	 */
	public boolean getEllided() {
		return this.ellide;
	}
	
	/**
	 * @param skip The skip to set.
	 */
	public void setSkip(boolean skip) {
		this.skip = skip;
	}
	/**
	 * @return Returns true if this node should be skipped during
	 * visitor processing
	 */
	public boolean getSkip() {
		return this.skip;
	}
	
	/**
	 * return true if the children of this are ellided
	 */
	public boolean isChildrenEllided() {
		Enumeration children = getChildren();
		
		if (!children.hasMoreElements()) {
			return false;
		}
		
		// Only the first child is checked.
		return ((Node) children.nextElement()).getEllided();
	}
	
	public void expand() {
		Enumeration children = getChildren();
		
		while (children.hasMoreElements()) {
			Node node = (Node) children.nextElement();
			node.setEllided(false);
		}
	}
	
	public void elide() {
		Enumeration children = getChildren();
		
		while (children.hasMoreElements()) {
			Node node = (Node) children.nextElement();
			node.setEllided(true);
		}
	}
	
	/**
	 * @return Returns the depth.
	 */
	public int getDepth() {
		return depth;
	}
	/**
	 * @return Returns the parent.
	 */
	public Node getParent() {
		return parent;
	}
	
	/** 
	 * text for displaying in trees and debugging.
	 */	
	public String toString() {
		// Throws NullPointerException when content is null.
		return content.toString();
	}
}
