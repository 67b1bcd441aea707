package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.player.TopicDisplayHandler;

import java.io.IOException;

/**
 * This class extends AssessmentPage to implement a matching page, made up
 * of MatchingItems whose answers are dragged onto their targets.
 * @see com.zenvinor.awt.assess.MatchingPage
 */
public class MatchingPage extends AssessmentPage {
    protected String objVersion = new String("1");

    public byte getClassCode() { return 22; }

    /**
     * As for MultiChoicePage, the version string follows the item array.
     */
    public void readObject(SerializeDataInputStream in) throws IOException {
        super.readObject(in);
        assessmentItems = (AssessmentItem[]) in.readArray(itemClassName());
        objVersion = in.readString();
    }

    /** The class of the page's items. */
    protected String itemClassName() {
        return "com.zenvinor.io.course.MatchingItem";
    }

    public com.zenvinor.awt.Page asAWTObject(TopicDisplayHandler handler) {
        return new com.zenvinor.awt.assess.MatchingPage(handler, this);
    }
}
