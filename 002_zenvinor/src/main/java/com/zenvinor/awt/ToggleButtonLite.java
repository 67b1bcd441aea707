package com.zenvinor.awt;

/**
 * The light toggle button of matching pages: a ToggleButtonItem, whose
 * images come from the item's media id like its sibling's.
 */
public class ToggleButtonLite extends ToggleButtonItem
{
    public ToggleButtonLite()
    {
        super();
    }
}
