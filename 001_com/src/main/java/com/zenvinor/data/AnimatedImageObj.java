/*
 * Keeps all of ActiveImageObj's data and changes only the view: createAwtObj builds an
 * AnimatedImageItem for the given container.
 */
package com.zenvinor.data;

import com.zenvinor.awt.image.AnimatedImageItem;

public class AnimatedImageObj extends ActiveImageObj
    implements java.io.Serializable {

    static final long serialVersionUID = 383628267439527102L;
    public AnimatedImageObj() {
        super();
    }

    public AnimatedImageObj(int x, int y, int w, int h,
                            boolean vis, String url, String roll, String click, boolean load) {
        // The parent constructors convert the image, rollover and click file names to Unix form.
        super(x, y, w, h, vis, url, roll, click, load);
    }

    public java.awt.Component createAwtObj(java.awt.Container cont){
        return new AnimatedImageItem(this, cont);
    }

}
