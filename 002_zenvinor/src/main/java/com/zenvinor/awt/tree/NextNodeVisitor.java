package com.zenvinor.awt.tree;

/**
 * Finds the node that the traversal visits right after a given node.
 */
public class NextNodeVisitor extends NodeVisitor
{
    
    private boolean mNextIsIt;
    private Node mCurrent;

    public NextNodeVisitor()
    {
        super();
    }
    
    /**
     * Convenience method to find the next node following mCurrent in
     * the tree beginning at root
     */
     
    public Node findNext(Node root, Node current)
    {
        // The state is reset on every call, so one visitor can be reused.
        mCurrent = current;
        mNextIsIt = false;
        resetCounts(0);
        return root.accept(this);
    }
    
    public Node process(Node node)
    {
        // if the current node was previously designated as it
        // then return this node as next
        if (mNextIsIt)
        {
            return node;
        }
        // if mCurrent is null, begin at the first node
        // (the root) and return this one as next
        else if (mCurrent == null)
        {
            return node;
        }
        else
        {
            // if the current node IS this node, set mNextIsIt to true
            if (node == mCurrent)
            {
                // The node visited after this one is returned. If current is the last node
                // visited, nothing is returned here.
                mNextIsIt = true;
            }
            // continue on in the tree
            return null;
        }
    }
}
