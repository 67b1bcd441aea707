package com.zenvinor.awt;

/**
 * A response button of an assessment page: a course page button
 * (ButtonFilteredItem) through which the learner answers.
 */
public class ResponseButtonItem extends ButtonFilteredItem
{
    public ResponseButtonItem()
    {
        super();
    }
}
