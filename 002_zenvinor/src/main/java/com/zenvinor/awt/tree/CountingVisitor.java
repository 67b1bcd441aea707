/*
 * A visitor whose process step does nothing and always returns null.
 */
package com.zenvinor.awt.tree;

public class CountingVisitor extends NodeVisitor
{
    public CountingVisitor()
    {
        super();
    }

    public Node process(Node node)
    {

        return null;
    }
    
} // class CountingVisitor
