/*
 * Collapses each non-leaf node handed to process that is still expanded, by marking its Drawable
 * content collapsed and eliding the node; process always returns null.
 */
package com.zenvinor.awt.tree;

// Visitor-pattern visitor that collapses a (sub)tree

public class CollapseAllVisitor extends NodeVisitor 
{
  
    public CollapseAllVisitor() 
    {
        super();
    }

    public Node process(Node node) 
    {
        if (node.isLeaf())
            return null;
            
        Drawable item = (Drawable) node.getContent();
        if (!node.isChildrenEllided())
        {
             item.setTreeIconExpanded(false);
             node.elide();
         }

        return null;
    }

} // class CollapseAllVisitor
