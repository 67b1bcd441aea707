/*
 * Concrete ReflectivePage that adds nothing and passes its arguments straight to the
 * ReflectivePage constructor.
 */
package com.zenvinor.awt;

import com.zenvinor.player.TopicDisplayHandler;

public class ReflectivePage1 extends ReflectivePage {
    
    public ReflectivePage1(TopicDisplayHandler tdh, com.zenvinor.io.course.Page lp) {
        super(tdh, lp);
    }
}
