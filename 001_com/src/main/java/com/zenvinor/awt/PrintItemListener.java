package com.zenvinor.awt;

import com.zenvinor.sim.PageManager;
import com.zenvinor.sim.SimContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

/**
 * Listen for click on the print item in the file menu
 *
 */
class PrintItemListener implements ActionListener {

	/**
	 * handle the show print page event 
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			// Opens the scores page, resolved against the code base, in the frame named
			// "HiddenFrame". Any failure is only logged, and the menu is still closed below.
			SimContext.getInstance().showDocument(new URL(SimContext
					.getInstance().getCodeBase(),
					"assets/simScores.html"), "HiddenFrame");
		} catch (Exception ex) {
			System.out.println("scores.url is a malformed url");
		}
		BufferPanel.setMenuShow(false);
	}


	/**
	 * Text of the summary page, taken from PageManager.
	 */
	public String getPrintableText(){
		return PageManager.getSummaryPage().getSummaryText();
	}

}
