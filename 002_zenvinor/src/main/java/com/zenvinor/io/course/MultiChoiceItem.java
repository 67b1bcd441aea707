package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * This class extends AssessmentItem to implement an item that can
 * be represented as a Button or CheckBox in a typical user interface.
 * @see com.zenvinor.awt.assess.AssessmentItem
 */
public class MultiChoiceItem extends AssessmentItem {
    boolean correctWhenSelected;
    protected String objVersion = new String("1");
    int buttonItemID;

    public MultiChoiceItem() { 
        // Default button id, kept until readObject overwrites it. correctWhenSelected starts
        // false.
        buttonItemID = 1;
    }

    /**
     * Returns the classcode for the object.
     */
    public byte getClassCode() {return 23; }

    /**
     * Determines whether this item represents a correct answer.
     */
    public boolean isCorrectWhenSelected() { return correctWhenSelected;}

    /**
     * Superclass fields are read first, then the version, the flag and the id. This order must
     * match the stream.
     */
    public void readObject(SerializeDataInputStream in) throws IOException {
            super.readObject(in);
            objVersion = in.readString();
            correctWhenSelected = in.readBoolean();           
            buttonItemID = in.readInt();
    }

    /**
     * Returns a AWT implementation of the multi choice item.
     * @see com.zenvinor.awt.assess.AssessmentItem
     * @see com.zenvinor.awt.assess.MultiChoiceItem
     */
    public com.zenvinor.awt.assess.AssessmentItem
    asAWTObject(com.zenvinor.awt.assess.AssessmentPage parent,
                Rectangle[] checkers) {
        com.zenvinor.awt.assess.AssessmentItem result =
            new com.zenvinor.awt.assess.MultiChoiceItem(
                        this, parent, checkers, buttonItemID, 
                        correctWhenSelected);
        return result;
    }
}
