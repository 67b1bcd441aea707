package com.zenvinor.io.course;

/**
 * A question button of a summary page: a choice (MultiChoiceItem) whose
 * button takes the learner to the question it names.
 */
public class QuestionButtonItem extends MultiChoiceItem {

    public byte getClassCode() { return 30; }
}
