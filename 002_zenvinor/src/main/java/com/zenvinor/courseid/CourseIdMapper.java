package com.zenvinor.courseid;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Maps a course id to the language folder of that course. The mapping is
 * read from code2lang.properties, one line a course:
 * <pre>
 * &lt;course id&gt;=&lt;language folder&gt;
 * </pre>
 * for example <code>ABC123=jp</code>. A course that is not listed is in
 * English ("en").
 */
public class CourseIdMapper {

	public static final String DEFAULT_LANGUAGE = "en";

	private Properties code2lang = new Properties();
	private String courseId;

	public CourseIdMapper() {
	}

	public void setLangFileName(InputStream is) {
		try {
			code2lang.load(is);
			is.close();
		} catch (IOException e) {
			System.out.println("Problem reading the course languages: " + e);
		}
	}

	public void setLangFileName(String fileName) {
		try {
			setLangFileName(new FileInputStream(fileName));
		} catch (IOException e) {
			System.out.println("Problem opening the course languages file " + fileName);
		}
	}

	/**
	 * @return the language folders that the file names, each once
	 */
	public Vector listLanguages() {
		Vector languages = new Vector();
		for (Enumeration e = code2lang.elements(); e.hasMoreElements();) {
			String lang = ((String) e.nextElement()).trim();
			if (!languages.contains(lang))
				languages.addElement(lang);
		}
		return languages;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getLanguageDirectory() {
		return code2lang.getProperty(courseId, DEFAULT_LANGUAGE).trim();
	}
}
