package com.zenvinor.io.course;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * The feedback text of an assessment page, which the page shows after it
 * has been graded.
 * @see com.zenvinor.awt.assess.AssessmentFeedbackTextItem
 */
public class AssessmentFeedbackTextItem extends PageItem {

	public byte getClassCode() {
		return 63;
	}

	public com.zenvinor.awt.PageItem asAWTObject(Rectangle bounds, com.zenvinor.awt.Page handler) {
		try {
			com.zenvinor.awt.PageItem item = new com.zenvinor.awt.assess.AssessmentFeedbackTextItem(bounds, this);
			item.setHandler(handler);
			return item;
		} catch (IOException e) {
			System.out.println("Error loading the feedback text");
			return null;
		}
	}
}
