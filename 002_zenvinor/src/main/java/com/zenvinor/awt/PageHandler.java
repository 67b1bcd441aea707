package com.zenvinor.awt;

import java.awt.Graphics;

import com.zenvinor.player.NavigationLogic;
import com.zenvinor.player.NavigationState;
import com.zenvinor.player.PlayerConstants;
import com.zenvinor.player.TopicDisplayHandler;
import com.zenvinor.util.SSProperties;

/**
 * Shows the page the navigation state reports after each navigation update, and tracks which page
 * is currently on screen.
 */
public class PageHandler implements PlayerConstants, TopicDisplayHandler {
	private Page currentPage;
	int state;
	private boolean pushedArbitraryPage;
	NavigationLogic navLogic;
	GeneralContent generalContent;

	// ------------------------------------------------------
	public PageHandler(GeneralContent generalContent, NavigationLogic navLogic) {
		this.navLogic 			= navLogic;
		pushedArbitraryPage 	= false;
		this.generalContent 	= generalContent;
	}
	
	// ------------------------------------------------------
	/**
	 * Shows the given page, hiding the current one if it differs.
	 */
	protected void handleArbitraryPageChange(Page page) {

		if (page != currentPage) { //new page
			//if there is a current page, make it invisible
			if (currentPage != null) {
				currentPage.setVisible(false);
			}
			
			// shift 'page' container down to allow primary 'page' to become visible
			generalContent.setPrimaryContainer(page);
			
			//Is this page pushed on top of an existing page
			if (pushedArbitraryPage) {
				page.showAfterPop();
			} else {
				page.setVisible(true);
			}

			//resurrect last known page location
			currentPage = navLogic.getNavigationState().getCurrentPage();
			
			// shift back primary container
			generalContent.setPrimaryContainer(currentPage);
			
		} else { // Same page was sent in
					
			// Check if this is transition page and make it visible
			if (page.isTransitionPage()) {
				page.setVisible(true);
			}
		}

		// Debugging for dumpTree...
		if (SSProperties.getProps().isEnabled("ITEM_DEBUG")) {
			System.out.println();
			System.out.println("Page contents:");
			ItemInspector.dumpTree(page);
		}

		// If for some reason we don't drop a drag...
		DragManager.instance().cancelDrag();

		// Recomputed on every call, so the next page change uses showAfterPop whenever the state
		// is showing an arbitrary page.
		pushedArbitraryPage = navLogic.getNavigationState().isShowingArbitraryPage();

		// Force BufferPanel to paint for screenreader
		if (SSProperties.getProps().isScreenReaderEnabled()) {
		    generalContent.repaint();
		} else {
		    Graphics g = generalContent.getGraphics();
		    try {
		        generalContent.paint(g);
		    } finally {
		        if (g != null) {
		            g.dispose();
		        }
		    }
		}
	}	

	// ------------------------------------------------------
	/**
	 * Gets State from NavigationState via the playback engine.
	 */
	public void update(NavigationState navigationState, int updateType) {

		// updateType 0 does nothing, 1 only re-shows the current page, and above 1 pages are
		// loaded first. Engine state 3 hides the page and returns without showing anything.
		if (updateType > 1) { //load pages only when we are onto the "chapter" level

			switch (navigationState.getPlaybackEngineState()) {

				case 0:
				case 1:
				case 2:
					navigationState.loadPages(this, generalContent);
					break;

				case 3:
					if (currentPage != null) {
						currentPage.setVisible(false);
						currentPage = null;
					}
					return;
			}

			// Pages were just loaded, so the next page is shown with setVisible rather than
			// showAfterPop.
			pushedArbitraryPage = false;
		}
		
		if (updateType >= 1) {
			handleArbitraryPageChange(navigationState.getCurrentPage());
		}
	}


	/**
	 * Returns current player state by directly calling the play engine
	 */
	public int getTopicState() {
		navLogic.getNavigationState();
		return NavigationState.getPlaybackEngineState();
	}

	public NavigationState getNavigationState() {
		return (navLogic.getNavigationState());
	}

	public NavigationLogic getNavigationLogic() {
		return (navLogic);
	}

	public void gotoPage(int pageID) {
		NavigationState ns = navLogic.getNavigationState();
		navLogic.gotoLessonAndTopicAndPage(ns.getCurrentLessonNumber(), ns.getCurrentTopicNumber(), pageID, true);
	}
	/**
	 * pushArbitraryPage
	 */
	public void pushArbitraryPage(int targetID, Page aPage) {

		navLogic.getNavigationState().pushArbitraryPage(targetID, aPage);
	}
	// ------------------------------------------------------
	public void freeResources() {
		// Clears the reference so a later page change does not hide a page whose resources are
		// already freed.
		if (currentPage != null) {
			currentPage.freeResources();
			currentPage = null;
		}
	}

	public void setPushedArbitraryPage(boolean pushedArbitraryPage) {
		this.pushedArbitraryPage = pushedArbitraryPage;
	}
}
