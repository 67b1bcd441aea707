/*
 * Holds a course title with an ordered list of LessonObjective entries. It serializes them as
 * version, title, lesson count and then each lesson in turn, and renders them as an HTML page
 * using localized labels. appendLesson and readObject create the list when it is null, and
 * readObject adds the lessons it reads to whatever the list already holds. compare matches the
 * titles and then the lessons pairwise by position.
 */
package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeDataOutputStream;
import com.zenvinor.io.serialize.SerializeObject;
import com.zenvinor.io.serialize.SerializeObjectHelper;
import com.zenvinor.util.CharEncoding;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 *
 * Simple container class to encapsulate the course objective, and its
 * associated lesson objectives.
 *
 */

public class CourseObjective extends SerializeObject {

	private String title;
	private Vector lessons;
	private String objVersion = new String("1");
  	/**
  	 * Loaded for every instance when it is constructed; the bundle supplies the heading and label
  	 * strings used by asHtmlPage.
  	 */
  	private ResourceBundle resources = ResourceBundle.getBundle("com.zenvinor.io.course.resourceBundle");

        public byte getClassCode(){return 43;}


	public void setTitle(String s) {
		title = s;
		// A null title is still stored; the warning only goes to standard error.
		if (title == null) {
			System.err.println("Course Warning, null course title found in Lesson Objectives.  Possible null lesson present in course.");
		}
	}

	public String getTitle() {
		return title;
	}

	public Vector getLessons() {
		// Returns the stored Vector itself, so changes made by the caller affect this object.
		return lessons;
	}

	public void setLesson(Vector l) {
		lessons = l;
	}

	public void appendLesson(LessonObjective l) {
		if (lessons == null) {
			lessons = new Vector();
		}
		lessons.addElement(l);
	}


	public void writeObject(SerializeDataOutputStream output) throws IOException {
        output.writeString(objVersion);
		output.writeString(title);
		// A null list is written as a count of 0, so it reads back as an empty, non-null list.
		if (lessons != null) {
			output.writeInt(lessons.size());
			for(int i=0; i<lessons.size(); i++) {
					((LessonObjective)lessons.elementAt(i)).writeObject(output);
			}
		} else {
			output.writeInt(0);
		}
	}

	public void readObject(SerializeDataInputStream input) throws IOException {
                objVersion = input.readString();
		if (lessons == null) {
			lessons = new Vector();
		}
		title = input.readString();
		int loadCnt = input.readInt();
		for(int i=0; i<loadCnt; i++) {
			LessonObjective ln = new LessonObjective();
			ln.readObject(input);
			lessons.addElement(ln);
		}

	}

	public String asHtmlPage(){
		final String htmlHeader =  "<HTML><HEAD><META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=";
		String charEnc = CharEncoding.getCurrentEncoding();
		// The current encoding is kept only if it equals the default or is Shift_JIS in any letter
		// case. Any other encoding, for example EUC-JP when the default differs, is declared as
		// UTF-8.
		if(!charEnc.equals(CharEncoding.getDefaultEncoding()) && !charEnc.toLowerCase().equals("shift_jis"))
			charEnc = "UTF-8";
		String header = new String(htmlHeader+charEnc+"\"><TITLE>"+resources.getString("M_CourseObjectives")+"</TITLE></HEAD><BODY><H3>"+resources.getString("M_CourseObjectives")+"</H3>");
		StringBuffer buffer = new StringBuffer(header);

		buffer.append("<B>"+resources.getString("M_CourseTitle")+": </B>"+title);
		buffer.append("<TABLE>");
		if (lessons != null) {
			for(int i=0; i<lessons.size(); i++) {
				// Each lesson supplies its own rows inside the table; with no lessons the table
				// stays empty.
				buffer.append(((LessonObjective)lessons.elementAt(i)).asHtmlStr());
			}
		}

		buffer.append("</TABLE></BODY></HTML>");

		return buffer.toString();
	}

	public boolean compare(CourseObjective co) {
		boolean ret = true;
		ret = ret
			& SerializeObjectHelper.checkEqualString("COURSEOBJ"
				+ " ^ "
				+ "CourseObjective.title", title, co.getTitle());
		// A null lesson list counts as empty. Lessons are compared pairwise by index and labelled
		// "LO0", "LO1", and so on.
		int mySize = (this.lessons == null) ? 0 : this.lessons.size();
		int coSize = (co.getLessons() == null) ? 0 : co.getLessons().size();
		if (mySize == coSize) {
			for (int i = 0, m = mySize; i < m; i++) {
				ret = ret & ((LessonObjective)this.lessons.elementAt(i)).compare(((LessonObjective)co.getLessons().elementAt(i)), new StringBuffer().append("LO").append(i).toString());
			}
		} else {
			// On a size mismatch no lesson pair is compared, and the result is false.
			System.err.println("COURSEOBJ"
				+ " ^ Mismatch number of lessons ^ "
				+ mySize + " ^ " + coSize+ " ^ ");
			ret &= false;
		}

		return ret;
	}

}
