package com.zenvinor.io.serialize;

import com.zenvinor.io.course.CourseInfo;
import com.zenvinor.io.course.CourseObjective;
import com.zenvinor.io.course.LessonObjective;
import com.zenvinor.io.course.TopicObjective;

import java.io.IOException;
import java.io.InputStream;

/**
 * special serialize data input stream that will read preplayer object
 *
 */
public class SerializePPDataInputStream extends SerializeDataInputStream {

	public SerializePPDataInputStream(InputStream is) {
		super(is);
	}

	/**
	 * read only preplayer object and call the superclass for other objects. 
	 * @param classCode
	 * @throws IOException
	 */
	protected SerializeObject createObject(byte classCode) throws IOException{
		// Codes 42 to 45 are resolved here before delegation. Every other code falls back to the
		// base mapping, so ordinary objects stay readable through this stream.
		switch (classCode){
			case CLASS_COURSE_INFO:
				return new CourseInfo();
			case CLASS_COURSE_OBJECTIVE:
				return new CourseObjective();
			case CLASS_LESSON_OBJECTIVE:
				return new LessonObjective();
			case CLASS_TOPIC_OBJECTIVE:
				return new TopicObjective();
			default:
				return super.createObject(classCode);
		}
	}


}
