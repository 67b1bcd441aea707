/*
 * When its menu action fires, hides the menu and opens the simulation reference page in a window
 * named Reference.
 */
package com.zenvinor.awt;

import com.zenvinor.sim.SimContext;
import com.zenvinor.sim.util.SPProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

//Listen for click on the reference item in the menu
class ReferenceItemListener implements ActionListener {
	boolean offline = false;
	public ReferenceItemListener() {
		// new Boolean(String) is true only for "true" in any case, so a missing property gives
		// false.
		offline = new Boolean(SPProperties.getProps().getProperty("OFFLINE_MODE")).booleanValue();
	}


	/**
	 * handle the show reference page event 
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			BufferPanel.setMenuShow(false);
			// The page path is appended as text to the document base rather than resolved against
			// it.
			SimContext.getInstance().showDocument(new URL(
				SimContext.getInstance().getDocumentBase()
				+ "output/simReference.html"), "Reference");
		} catch (MalformedURLException ex) {
			System.out.println("Error creating URL ");
		}
	}
}
