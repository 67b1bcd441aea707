package com.zenvinor.io.coursestats;

import com.zenvinor.io.course.Bookmark;

/** Topic status and last visited bookmark operations of the results manager. */

public interface ResultsMgrInterface {

	/**	Sets the status of a topic */
	abstract public void setTopicStatus(Bookmark topicMark, int status); 
	
	/**
	 * In ResultsMgr, page, topic and lesson share one stored bookmark, so each setter replaces
	 * what the others set.
	 */
	abstract public void setLastVisitedTopic(Bookmark topicMark);
	
	abstract public Bookmark getLastVisitedTopic();
	
	abstract public void setLastVisitedLesson(Bookmark lessonMark);
	
	abstract public Bookmark getLastVisitedLesson();


	abstract public void setLastVisitedPage(Bookmark pageMark);

	abstract public Bookmark getLastVisitedPage();
	
}
