/*
 * Root of a course read from a serialized stream: the file header is checked first, then come the
 * object version, the course bookmark, the lessons, a reference object and the name, plus a
 * customization count when the object version is at least 3. Reading registers this course as the
 * Bookmark default before any bookmark in the stream is built, so one-argument Bookmarks created
 * during the read resolve to it. freeResources drops the lessons and the bookmark afterward.
 */
package com.zenvinor.io.course;

import com.zenvinor.io.SSMVersionException;
import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeObject;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.LocatorID;

import java.io.IOException;

public class Course extends SerializeObject
{
	public static final String SSM_VERSION = "5";
	public static final String MAGIC_STRING = "Zenvinor-SSM";
	public static final int CUSTOM_OBJVERSION = 3;

	public Lesson[] lessons;
	protected String name, courseVersion;
	private String splashFile;
	protected String objVersion = new String("3");
	private String header;
	protected Bookmark bookmark;
	protected int customized=0;

	/**
	 * Constructor.
	 */
	public Course()
	{
	}

	public byte getClassCode()
	{ 
		return 13; 
	}

	public String getCourseVersion()
	{
		return courseVersion;
	}

	public String getName()
	{
		return name;
	}

	public String getCourseid()
	{
		// Precondition: readObject has run, since bookmark stays null until then.
		return LocatorID.getCourseID(bookmark.toString());
	}

	/**
	 * Returns the bookmark corresponding to this Course.
	 */ 
	public Bookmark getBookmark()
	{
		return bookmark;
	}

	/**
	 * Returns customization message for display to user if the course
	 * has been customized, otherwise null.
	 */
	public String getCustomizationText()
	{
		if (customized > 0)
		{
			return PlayerContext.getInstance().resbundle.getString("M_CustomizedMsg");
		}
		else
			return null;
	}

	public int getNumberOfTopics()
	{
		int topics=0;
		// Counting starts at index 1, so topics of lessons[0] are not counted; e.g. lessons with
		// 2, 3 and 4 topics give 7. lessons must be non-null.
		for (int i=1; i < lessons.length; i++)
		{
			topics += lessons[i].topics.length;
		}
		return topics;
	}

        public void readObject(SerializeDataInputStream input)
		 throws java.io.IOException
       {
		courseVersion = readFileHeader(input);
		objVersion = input.readString();
		// Must come before the bookmark and lesson reads so that one-argument Bookmarks built
		// during them pick up this course; it also refreshes the Bookmark debug flag from the
		// DEBUG property.
		Bookmark.setDefaultCourse(this);
		bookmark = new Bookmark(input.readString(), this);
		// These two ints are read and discarded, which keeps the stream position aligned for the
		// fields after them.
		input.readInt();
		input.readInt();
		int lessonCount = input.readInt();
		// A zero lesson count leaves lessons null rather than an empty array.
		if (lessonCount != 0)
		{
                       lessons = new Lesson[lessonCount];
                       for (int i= 0; i < lessons.length; i++)
                       {
                              lessons[i] = new Lesson();
                              lessons[i].readObject(input);
                       }
               }
		// The reference object is read to advance the stream and is not kept.
		Reference reference = (Reference)(input.readObject());
		name = input.readString();
		try{
			// A non-numeric object version prints an error and leaves customized at its current
			// value, 0 unless set earlier.
			if (Integer.valueOf(objVersion).intValue() >= CUSTOM_OBJVERSION)
				customized = input.readInt();
		}
		catch (NumberFormatException ex)
	        {
			System.err.println("Course.objVersion is not numeric.");
		}
	}

	public static String readFileHeader(SerializeDataInputStream input) throws SSMVersionException, IOException
	{
		String	magicString = input.readString();
		String	buildNumber = input.readString();
		String formatVersion = input.readString();
		String courseVersion = input.readString();
		
		// A non-numeric format version throws NumberFormatException here, which propagates to the
		// caller.
		Integer intFormatVersion = new Integer(formatVersion);
		Integer intCurrentVersion = new Integer(SSM_VERSION);

		// Rejected when the magic string differs, the format is "1", or the format is newer than
		// SSM_VERSION; e.g. format "4" passes and "6" fails against "5".
		if ((!magicString.equals(MAGIC_STRING)) ||
			formatVersion.equals("1") ||
			intFormatVersion.intValue() > intCurrentVersion.intValue())
			throw new SSMVersionException("Found version# " + magicString +
					"|" + buildNumber +
					"|" + formatVersion +
					" Expected version#" + MAGIC_STRING + "|" + "3.3.5.17" + "|" + SSM_VERSION);
		return courseVersion;
	}

	public int getCustomized()
        {
		return customized;
	}
	public void setCustomized(int i)
        {
		customized = i;
	}
	public void freeResources()
	{
		if (lessons != null)
			for (int i= 0; i < lessons.length; i++)
			{
				if (lessons[i] != null)
					lessons[i].freeResources();
				// Each slot is nulled after its lesson frees its resources, then the array and
				// bookmark are cleared.
				lessons[i] = null;
			}
		
		bookmark = null;
		lessons = null;
	}
}
