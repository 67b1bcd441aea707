package com.zenvinor.io.course;

/**
 * An item of a sequence page: a MatchingItem whose drop targets are the
 * places of the sequence.
 */
public class SequenceItem extends MatchingItem {

    public byte getClassCode() { return 35; }
}
