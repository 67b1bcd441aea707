/*
 * Always-empty enumeration that Node.getChildren shares for childless nodes, so loops need no null
 * check.
 */
package com.zenvinor.awt.tree;

import java.util.Enumeration;

class NullEnumeration implements Enumeration {
	
	public Object nextElement() {
		return null;
	}
	
	public boolean hasMoreElements() {
		return false;
	}
}
