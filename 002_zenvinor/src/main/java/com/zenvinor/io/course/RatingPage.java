/*
 * Presents a MultiChoicePage as an assessment rating display page.
 */
package com.zenvinor.io.course;

import com.zenvinor.player.TopicDisplayHandler;

public class RatingPage extends MultiChoicePage {

	public byte getClassCode() {
		return 33;
	}

	public com.zenvinor.awt.Page asAWTObject(TopicDisplayHandler handler) {
		return new com.zenvinor.awt.assess.RatingPage(handler, this);
	}
}
