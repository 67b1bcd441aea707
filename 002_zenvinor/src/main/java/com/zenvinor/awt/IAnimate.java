package com.zenvinor.awt;

/**
 * Methods a Page Item must implement to animate on the page.
 */
public interface IAnimate
{

    /**
     * Sets whether to animate or not. 
     * @param animate true or false 
     */
    public void setAnimating(boolean animate);

    /**
     * Animate page item one frame.
     * @return true if a repaint is needed
     */
    public boolean animate();

    /**
     * Marks the animation as finished or not, according to b.
     */
    public void setAnimationComplete(boolean b);

    /**
     * @return true if animating
     */
    public boolean isAnimating();

}
