package com.zenvinor.player;

import com.zenvinor.awt.Page;

/** Interface used by the screens to access the player.
 @see com.zenvinor.awt.Page
 */
public interface TopicDisplayHandler 
{
	/**
	 * Prefetcher passes the implementation to each page when it builds that page's AWT objects and
	 * branches.
	 */
	public int getTopicState();
	public NavigationState  getNavigationState();
	public NavigationLogic  getNavigationLogic();
	
	public void gotoPage(int thePageNo);
	
	public void pushArbitraryPage(int type, Page pageObject);
	
}
