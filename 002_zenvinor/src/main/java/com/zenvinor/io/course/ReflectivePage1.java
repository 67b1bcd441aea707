package com.zenvinor.io.course;

import com.zenvinor.player.TopicDisplayHandler;

/**
 * The reflective page on which the learner writes an answer, which the
 * reflective report gathers.
 * @see com.zenvinor.awt.ReflectivePage1
 */
public class ReflectivePage1 extends ReflectivePage {

	public byte getClassCode() {
		return 58;
	}

	public com.zenvinor.awt.Page asAWTObject(TopicDisplayHandler handler) {
		return new com.zenvinor.awt.ReflectivePage1(handler, this);
	}
}
