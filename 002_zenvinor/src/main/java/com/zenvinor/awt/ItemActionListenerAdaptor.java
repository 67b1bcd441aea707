/*
 * Every method here has an empty body, so a subclass overrides only the mouse or key events it
 * needs, and freeResources when it holds something to release.
 */
package com.zenvinor.awt;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * An ItemActionListener whose methods do nothing. Subclasses override the
 * events they handle.
 */
public class ItemActionListenerAdaptor implements ItemActionListener {

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Empty because the adaptor holds nothing of its own.
	 */
	public void freeResources() {
	}
}
