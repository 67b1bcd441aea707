package com.zenvinor.awt;

import com.zenvinor.player.NavigationState;

/**
 * Interface to the PageItem class needed by the NavigationState class.
 */

public interface IPageItem
{
    public void resetVisibility();

    public void freeResources();

    public void freeAwtResources();

    /**
     * ImageItem passes both ints unchanged to the navigation state with its image.
     */
    public void storeImageObj(int z, int type, NavigationState state);

    public boolean isDisplayedOnTop();
}
