package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeObject;
import com.zenvinor.io.serialize.SerializePPDataInputStream;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class CourseData
{
	protected static final String COURSEFILE = "course.ssm";
	protected static final String COURSEINFOFILE = "courinfo.ssm";
	protected static final String COURSEOBJECTIVEFILE = "courobj.ssm";
	protected URL courseLocation;
	/**
	 * Resolved against courseLocation. With a base of .../c1/, the course file is
	 * .../c1/output/out6x4/course.ssm.
	 */
	protected final static String prefix = "output/out6x4/";
	private Course course = null;
	private CourseInfo courseInfo = null;
	private CourseObjective courseObj = null;
	private Vector objectives;
	private String courseLang = null;

	public CourseData(URL courseLocation)
	{
		this.courseLocation = courseLocation;
	}

	public CourseData(File dir)
	{
		try
		{
			// On failure courseLocation stays null. Every later load then fails inside
			// processCourseObj and is only logged.
			this.courseLocation = dir.toURL();

		}
		catch (MalformedURLException er)
		{
			System.out.println("CourseData error: " + er.toString());
		}
	}

	/**
	 * Processes data associated with the course.
	 */
	private void processCourseObj(SerializeObject obj, String fileName)
	{
		// Any failure is logged and swallowed. The object keeps whatever was read before the
		// failure, and the getters still cache it, so the file is not retried.
		try
		{
			URL courseFile = new URL(courseLocation, prefix + fileName);
			InputStream courseInputStream = courseFile.openStream();
			try
			{
				SerializePPDataInputStream sdis = null;
				sdis = new SerializePPDataInputStream(courseInputStream);
				obj.readObject(sdis);
				sdis.close();
			}
			finally
			{
				courseInputStream.close();
			}
		}
		catch (Exception e)
		{
			System.out.println("Error processing course files");
			e.printStackTrace();
		}
	}

	/**
	 * Returns the Course object contained within course.ssm.
	 * If this object is not created it will be created.
	 */
	public Course getCourse()
	{
		// Each file is read at most once per CourseData.
		if (course == null)
		{
			course = new Course();
			processCourseObj(course, CourseData.COURSEFILE);
		}
		return course;
	}

	/**
	 * Returns the CourseInfo object contained within courinfo.ssm.
	 * If this object is not created it will be created.
	 */
	public CourseInfo getCourseInfo()
	{
		if (courseInfo == null)
		{
			courseInfo = new CourseInfo();
			processCourseObj(courseInfo, CourseData.COURSEINFOFILE);
		}
		return courseInfo;
	}

	/**
	 * Returns the CourseObjective object contained within courobj.ssm.
	 * If this object is not created it will be created.
	 */
	public CourseObjective getCourseObj()
	{
		if (courseObj == null)
		{
			courseObj = new CourseObjective();
			processCourseObj(courseObj, CourseData.COURSEOBJECTIVEFILE);
		}
		return courseObj;
	}

	/**
	 * Loads the Objective objects from courobj.ssm into objectives.
	 */
	private void loadObjectives()
	{
		objectives = new Vector();
		if (getCourseObj() != null)
		{
			Enumeration lessEnum = getCourseObj().getLessons().elements();
			LessonObjective lo;
			while (lessEnum.hasMoreElements())
			{
				lo = (LessonObjective)lessEnum.nextElement();
				if (lo.getAffectObj() != null)
					objectives.add(lo.getAffectObj());
				if (lo.getLesson1Obj() != null)
					objectives.add(lo.getLesson1Obj());
				if (lo.getLesson2Obj() != null)
					objectives.add(lo.getLesson2Obj());
				if (lo.getLesson3Obj() != null)
					objectives.add(lo.getLesson3Obj());
				Enumeration topEnum = lo.getTopics().elements();
				TopicObjective to;
				String o;
				while (topEnum.hasMoreElements())
				{
					to = (TopicObjective)topEnum.nextElement();
					o = to.getObjective();
					// Topic objectives are added without a null check, unlike lesson ones, so the
					// Vector may hold nulls.
					objectives.add(o);
				}
			}
		}
	}

	public String getCourseID()
	{
		return getCourseInfo().getBookmark().getCourseID();
	}

	public String getCourseTitle()
	{
		return getCourseInfo().getTitle();
	}

	public String getCourseDescription()
	{
		return getCourseInfo().getDescription();
	}

	public String getCourseVersion()
	{
		String version = getCourse().getCourseVersion();
		if (version == null || version.equals(""))
			version = "Unavailable";
		return version;
	}

	/**
	 * Turns decimal hours into h:mm:00. "1.5" gives "1:30:00", "2.25" gives "2:15:00", and "2"
	 * gives "2:00:00". An empty length throws NoSuchElementException.
	 */
	public String getDuration()
	{
		String length = "";
		// add tokenizer to parse into parts separated by periods
		StringTokenizer tokenizer = new StringTokenizer(getCourseInfo().getLength(), ".\n\r ");
		// hours is the first number
		length = tokenizer.nextToken() + ":";
		if (tokenizer.hasMoreTokens())
		{
			try
			{
				// convert fraction portion and create minute value
				int minutes =
					(int)(60.0 * Float.parseFloat("0." + tokenizer.nextToken()));
				// pad minutes to two digits
				if (minutes < 10)
				{
					length = length + "0" + minutes;
				}
				else
				{
					length = length + minutes;
				}
			}
			catch (NumberFormatException nfe)
			{
				System.out.println("Unable to parse minutes from duration string");
				length = length + "00";
			}
		}
		else
		{
			length = length + "00";
		}
		return length + ":00";
	}

	/**
	 * Returns Vector of Objective objects from courobj.ssm.
	 * If objectives not already created will create them
	 */
	public Vector getObjectives()
	{
		// Loaded on the first call only; later calls return the same Vector.
		if (objectives == null)
			loadObjectives();
		return objectives;
	}

	public String getCourseLaunchLocation()
	{
		return "http://courseserver.example/Content/" + this.getCourseID() + "B.htm";
	}

	public String getCourseLang()
	{
		if (courseLang == null)
			// we don't know what it is yet, assume it is enUS
			courseLang = "enUS";
		return courseLang;

	}
}
