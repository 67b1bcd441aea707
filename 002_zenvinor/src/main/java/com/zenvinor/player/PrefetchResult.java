/*
 * Holds one topic's prefetched pages, their validity flags and the last filled index.
 */
package com.zenvinor.player;

import com.zenvinor.awt.Page;

class PrefetchResult {
	public Page[] awtPages;
	public boolean[] validPages;
	public int lastValidIndex = -1;
}
