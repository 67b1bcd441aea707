package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.player.TopicDisplayHandler;

import java.io.IOException;

/**
 * This class extends AssessmentPage to implement a traditional assessment page
 * made up of MultiChoiceItems.
 * @see AssessmentPage
 * @see com.zenvinor.awt.assess.MultiChoicePage
 */
public class MultiChoicePage extends AssessmentPage {
    protected String objVersion = new String("1");
        
    /**
     * Returns the classcode for the object.
     */
    public byte getClassCode() { return 24; }

    /**
     * Here the version string follows the item array, whereas the item classes read it right after
     * the superclass fields. The class name passed to readArray sets the element type.
     */
    public void readObject(SerializeDataInputStream in) throws IOException {
        super.readObject(in);
        assessmentItems =
            (AssessmentItem[]) in.readArray("com.zenvinor.io.course.MultiChoiceItem");
        objVersion = in.readString();
    }

        /**
         * Returns a AWT implementation of the multiple choice page.
         * @see com.zenvinor.awt.assess.MultiChoicePage
         */
    public com.zenvinor.awt.Page asAWTObject(TopicDisplayHandler handler) {
        return 
            new com.zenvinor.awt.assess.MultiChoicePage(handler, this);
    }
}
