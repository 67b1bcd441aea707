package com.zenvinor.awt;

/**
 * Used to perform animations on components.
 *
 */
public interface IAnimate {
	/**
	 * Performs an animation
	 *
	 */
	void animate();
}
