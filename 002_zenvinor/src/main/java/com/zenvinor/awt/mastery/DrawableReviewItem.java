/*
 * Tree entry for the mastery review map. It widens the course map item's horizontal pad and marks
 * mastered entries with the mastered icon. The completed mark is passed to the base class only for
 * topics visited during this review, so lesson entries, which carry no topic, never show it.
 */
package com.zenvinor.awt.mastery;

import com.zenvinor.awt.cmap.DrawableMapItem;
import com.zenvinor.io.course.Lesson;
import com.zenvinor.io.course.Topic;

public class DrawableReviewItem
    extends DrawableMapItem {
    MasteryReviewContainer masteryReviewContainer;

    public DrawableReviewItem(String name, boolean isLesson,
                              boolean isExamIfTopic, int tag,
                              Lesson lesson, Topic topic,
                              MasteryReviewContainer masteryReviewContainer,double scaledScore) {
        super(name, isLesson, isExamIfTopic, tag, lesson, topic,scaledScore);
        this.masteryReviewContainer = masteryReviewContainer;
	XPAD = 24;
    }

    public void setMastered() {
        setDecorativeIcon1(true, DrawableMapItem.masteredIcon);
    }

    public void setCompleted() {
        if (topic!=null && masteryReviewContainer.visitedTopics[getTag()]) {
            super.setCompleted();
        }
    }

    public void setStarted() {
        // the started state is not shown during the review
    }
}
