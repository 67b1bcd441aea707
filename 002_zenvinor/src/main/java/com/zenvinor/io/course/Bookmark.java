package com.zenvinor.io.course;

import com.zenvinor.util.LocatorID;
import com.zenvinor.util.SSProperties;

/**
 * Represents a locator ID of an object in the Course hierarchy.  Locator IDs are generally
 * in the JNG string form.  These represent a group of objects with different types that
 * are related.  For instance, a locator ID may include the course ID, lesson number, topic
 * number and page number, or it may include some of these.
 * <p>
 * The equivalency test ignores special version numbers at the end of the locator ID; use versionEquals
 * to test if only the version numbers are equal.
 * The Bookmark maintains an optional Course object that corresponds to it; Lesson and Topic
 * objects are looked up from it.  This permits a client to move around the Course object
 * hierarchy by following links and finding information associated with Bookmarks.
 */
public class Bookmark
{
	static private boolean debug;

	// used when optional course parameter is not present in constructor
	static private Course defaultCourse;
	
	private String locatorID;
	// locator ID without version; used for equality test
	private String locatorIDNoVersion;
	private Course course;

	public static void setDefaultCourse(Course course)
	{
		// Until the first call, debug stays false; it is re-read on every call.
		debug = SSProperties.getProps().isEnabled("DEBUG");
		defaultCourse = course;
	}

	public static void clearDefaultCourse()
	{
		defaultCourse = null;
	}

	/**
	 * Creates a Bookmark with the specified JNG string.  The Bookmark will have a
	 * loose reference to its corresponding Course object, but the Lesson and Topic
	 * objects will be determined in real time.
	 */
	public Bookmark(String locatorID, Course course)
	{
		// The abbreviated form is expanded first, so equals and hashCode always compare the full
		// form.
		this.locatorID = LocatorID.convertAbbreviatedForm(locatorID);
		this.course = course;
		// Derived from the converted ID, not the argument.
		locatorIDNoVersion = LocatorID.decodeUpToVersionString(this.locatorID);
	}

	/**
	 * Like Bookmark(locatorID, course), but uses the default course; usually set by setDefaultCourse.
	 */
	public Bookmark(String locatorID)
	{
		this(locatorID, defaultCourse);
	}

	/**
	 * Converts page bookmark to another page bookmark with a different
	 * page number.
	 */
	public Bookmark(Bookmark b, int pageNum)
	{
		// Uses the default course, not the course of b.
		this(LocatorID.encodePage(b.getLocatorID(), pageNum), defaultCourse);
	}

	/**
	 * Creates an empty Bookmark, without course reference.
	 */
	public Bookmark()
	{
	}

	/**
	 * Encodes the current page bookmark as a topic bookmark.
	 */
	public Bookmark convertToTopic()
	{
		// The one-argument constructor attaches the default course, not this bookmark's course;
		// the same holds for the other convert methods.
		return new Bookmark(LocatorID.encodeTopicFromPage(locatorID));
	}

	/**
	 * Converts the current topic bookmark to an objective bookmark.
	 */
	public Bookmark convertTopicToObjective()
	{
		return new Bookmark(LocatorID.encodeObjectiveFromTopic(locatorID));
	}

	/**
	 * Converts any bookmark to a lesson bookmark for the appropriate lesson.
	 */
	public Bookmark convertToLesson()
	{
		return new Bookmark(LocatorID.encodeLesson(getCourseID(), getLessonIndex(), 32768));
	}

	/**
	 * Implements equality test between Bookmarks.
	 * Bookmarks, excepting optional version string, must be identical to be equal.
	 */
	public boolean equals(Object o)
	{
		// The course reference is ignored; only the locator ID up to its version counts.
		return (o instanceof Bookmark) && (((Bookmark)o).locatorIDNoVersion.equals(locatorIDNoVersion));
	}

	/**
	 * Tests for bookmarks pointing to the same page.
	 */
	public boolean mostlyEquals(Bookmark b)
	{
		// Compares only up to the page part, so bookmarks that differ after it still match.
		return LocatorID.decodeUpToPageString(b.locatorID).equals(LocatorID.decodeUpToPageString(locatorID));
	}

	/**
	 * Hash code excludes the version number, so all bookmarks with the same
	 * syntactic location get the same hash.
	 */
	public int hashCode()
	{
		// Built from the same string as equals, so equal bookmarks always hash alike.
		return locatorIDNoVersion.hashCode();
	}

	/**
	 * Tests two locator IDs for identical version number.
	 */
	public boolean versionEquals(Bookmark b)
	{
		return LocatorID.versionEquals(b.locatorID, locatorID);
	}

	public int getPageIndex()
	{
		return LocatorID.decodeTriplet(2, locatorID);
	}

	public int getTopicIndex()
	{
		return LocatorID.decodeTriplet(1, locatorID);
	}

	public int getLessonIndex()
	{
		return LocatorID.decodeTriplet(0, locatorID);
	}

	/*
	 * Returns the Topic object associated with this locatorID, or null if the locatorID does
	 * not uniquely designate one Topic object.
	 */
	public Topic getTopic()
	{
		Topic topic = null;
		Lesson lesson = getLesson();
		if (lesson != null)
		{
			int topicIndex = getTopicIndex();
			// An out-of-range index is logged and null is returned rather than throwing.
			if (topicIndex < 0 || lesson.topics.length <= topicIndex)
			{
				System.out.println("topic index out of range in Bookmark.getTopic for: " + this);
			}
			else
			{
				topic = lesson.topics[topicIndex];
				// A version mismatch is only logged, only with debug on, and only for topic
				// bookmarks. The topic is still returned.
				if (isTopicType() && debug && !versionEquals(topic.getBookmark()))
				{
					System.out.println("bookmark version mismatch: this=" + this + " other=" + topic.getBookmark());
				}
			}
		}
		return topic;
	}

	public Lesson getLesson()
	{
		Lesson lesson = null;
		Course course = getCourse();
		if (course != null)
		{
			int lessonIndex = getLessonIndex();
			if (lessonIndex < 0 || course.lessons.length <= lessonIndex)
			{
				System.out.println("lesson index out of range in Bookmark.getLesson for: " + this);
			}
			else
			{
				lesson = course.lessons[lessonIndex];
				if (isLessonType() && debug && !versionEquals(lesson.getBookmark()))
				{
					System.out.println("bookmark version mismatch: this=" + this + " other=" + lesson.getBookmark());
				}
			}
		}
		return lesson;
	}

	public Course getCourse()
	{
		// Copies the default course into this bookmark once. Later changes to the default do not
		// affect it after that.
		if (course == null)
		{
			course = defaultCourse;
			if (course == null)
			{
				// Logs and returns null; getLesson and getTopic then return null too.
				System.out.println("Cannot fixup null course in Bookmark.getCourse for: " + this);
			}
		}
		return course;
	}

	public String getCourseID()
	{
		return LocatorID.getCourseID(locatorID);
	}

	/*
	 * Tests, where applicable, whether the current bookmark is the same type as the bookmark named
	 * in the function
	 */
	public boolean isCourseType()
	{
		return LocatorID.isCourseType(locatorID);
	}

	public boolean isLessonType()
	{
		return LocatorID.isLessonType(locatorID);
	}

	public boolean isLessonPreassessmentType()
	{
		return LocatorID.isLessonPreassessmentType(locatorID);
	}

	public boolean isLessonMasteryType()
	{
		return LocatorID.isLessonMasteryType(locatorID);
	}

	public boolean isTopicType()
	{
		return LocatorID.isTopicType(locatorID);
	}

	public boolean isPage()
	{
		return LocatorID.isPage(locatorID);
	}

	public boolean isObjective()
	{
		return LocatorID.isObjective(locatorID);
	}

	/**
	 * Returns true iff this bookmark points to the "default page," indicated
	 * by a lesson/topic locator ID.
	 */
	public boolean isDefaultPage()
	{
		return LocatorID.isDefaultPage(locatorID);
	}

	/**
	 * Accesses JNG string.
	 */
	public String getLocatorID()
	{
		return locatorID;
	}

	public String toString()
	{
		return locatorID;
	}
}
