package com.zenvinor.awt;

import java.io.IOException;

/**
 * An animated image that starts by itself each time it is shown, where an
 * AnimatedImageItem waits for a click.
 */
public class AutoAnimatedImageItem extends AnimatedImageItem
{
    public AutoAnimatedImageItem()
     throws IOException
    {
        super();
    }

    public void setVisible(boolean show)
    {
        super.setVisible(show);
        if (show)
            animate();
    }
}
