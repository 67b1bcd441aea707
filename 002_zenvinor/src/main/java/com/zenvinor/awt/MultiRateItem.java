package com.zenvinor.awt;

/**
 * One rating of a multi-rate scale: a toggle button whose unselected and
 * selected images come from the item's media id and the one after it.
 */
public class MultiRateItem extends ToggleButtonFilteredItem
{
    public MultiRateItem()
    {
        super();
    }
}
