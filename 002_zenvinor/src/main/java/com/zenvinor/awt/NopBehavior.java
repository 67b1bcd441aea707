package com.zenvinor.awt;

/** 
 * This is the do nothing behavior used to avoid
 * using NULL
 */

class NopBehavior extends ItemBehavior {

	/**
	 * Used in place of null so callers can invoke a behavior without checking.
	 */
	public NopBehavior() {
	}
	
}
