/*
 * One listener type for mouse, motion and key events, which Item.addListener registers in one
 * call.
 */
package com.zenvinor.awt;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface ItemActionListener extends MouseListener, MouseMotionListener,
	KeyListener
{
	public void freeResources();
}
