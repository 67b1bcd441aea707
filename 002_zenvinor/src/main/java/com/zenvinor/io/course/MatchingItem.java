package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * This class extends AssessmentItem to implement an item that contains drag and drop answers and
 * drop targets.
 * @see com.zenvinor.awt.assess.AssessmentItem
 */
public class MatchingItem extends AssessmentItem {
    protected int correctAnswerID;
    protected int dragTargetItemID;
    protected int toggleAnswerItemID;
    protected String objVersion = new String("1");
        
    /** Constructs a matching item with the default drag target and toggle answer ids. */
    public MatchingItem() {
        // These defaults hold until readObject overwrites them. correctAnswerID starts at 0.
        dragTargetItemID = 1;
        toggleAnswerItemID = 2;
    }
    
    /**
     * Returns the classcode for the object.
     */
    public byte getClassCode() {return 21; }
        
    /**
     * Superclass fields come first in the stream, then the version and the three ids in this
     * order.
     */
    public void readObject(SerializeDataInputStream in) throws IOException {
        super.readObject(in);
        objVersion = in.readString();
        correctAnswerID = in.readInt();
        dragTargetItemID = in.readInt();
        toggleAnswerItemID = in.readInt();
    }
    
    /**
     * Returns a AWT implementation of the matching item.
     * @see com.zenvinor.awt.assess.AssessmentItem
     * @see com.zenvinor.awt.assess.MatchingItem
     */
    public com.zenvinor.awt.assess.AssessmentItem
    asAWTObject(com.zenvinor.awt.assess.AssessmentPage parent,
                Rectangle[] checkers) {
        // The AWT constructor takes the ids in the order drag target, correct answer, toggle
        // answer, which differs from the field order.
        com.zenvinor.awt.assess.AssessmentItem result =
            new com.zenvinor.awt.assess.MatchingItem(
                    this, parent, checkers, dragTargetItemID, correctAnswerID,
                                   toggleAnswerItemID);
        return result;
    }
}
