package com.zenvinor.io.course;

import com.zenvinor.player.TopicDisplayHandler;

/**
 * A sequence page: a matching page whose SequenceItems are dragged into
 * their order.
 * @see com.zenvinor.awt.assess.SequencePage
 */
public class SequencePage extends MatchingPage {

    public byte getClassCode() { return 36; }

    protected String itemClassName() {
        return "com.zenvinor.io.course.SequenceItem";
    }

    public com.zenvinor.awt.Page asAWTObject(TopicDisplayHandler handler) {
        return new com.zenvinor.awt.assess.SequencePage(handler, this);
    }
}
