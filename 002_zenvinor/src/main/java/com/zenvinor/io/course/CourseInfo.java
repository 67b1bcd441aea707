/*
 * Holds the descriptive text of one course together with its Bookmark, and writes and reads them
 * through the SerializeObject stream framework. The setters store values as given. The
 * description, goals, audience and prerequisite getters pass their text through filterPipeChars,
 * while title, length and short description come back unchanged. writeObject and readObject must
 * keep the same field order. compare checks each field for equality against another instance.
 */
package com.zenvinor.io.course;

import com.zenvinor.io.serialize.SerializeDataInputStream;
import com.zenvinor.io.serialize.SerializeDataOutputStream;
import com.zenvinor.io.serialize.SerializeObject;
import com.zenvinor.io.serialize.SerializeObjectHelper;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 *
 * Simple Container to hold basic course information.  Course title, course id,
 * course description, course goals, etc.
 *
 */

public class CourseInfo extends SerializeObject {

	private String title;
	private Bookmark bookmark;
	private String description;
	private String goals;
	private String audience;
	private String prereq;
	private String length; 
	private String shortDesc;
	/**
	 * Version tag that writeObject writes first and that readObject replaces with whatever it
	 * reads.
	 */
	private String objVersion = new String("1");



        public byte getClassCode(){return 42;}


	public void setTitle(String s) {
		title = s;
	}

	public void registerBookmark(String s) {
		bookmark = new Bookmark(s);
	}

	public void setDescription(String s) {
		description = s;
	}

	public void setGoals(String s) {
		goals = s;
	}

	public void setAudience(String s) {
		audience = s;
	}

	public void setPrereq(String s) {
		prereq = s;
	}

	public void setLength(String s) {
		length = s;
	}
	public void setShortDesc(String s) {
		shortDesc = s;
	}

	public String getTitle() {
		return title;
	}

	public String getCourseId() {
		// The bookmark is dereferenced directly, so this throws a NullPointerException until
		// registerBookmark or readObject has set it.
		return bookmark.getCourseID();
	}

	public String getDescription() {
		return filterPipeChars(description);
	}

	public String getGoals() {
		return filterPipeChars(goals);
	}

	public String getAudience() {
		return filterPipeChars(audience);
	}

	public String getPrereq() {
		return filterPipeChars(prereq);
	}

	public String getLength() {
		return length;
	}
	public String getShortDesc() {
		return shortDesc;
	}


	public Bookmark getBookmark() {
		return bookmark;
	}

	/*
	  Splits the string on spaces and drops every two-character token
	  that starts with a pipe (|).  Each remaining token is appended
	  with a leading space.  A null string gives an empty string.
	*/
	private String filterPipeChars(String origString) {
		if (origString == null) {
			return "";
		}
		// The tokenizer skips empty tokens, so runs of spaces collapse. For example, "a  |b c"
		// gives the tokens a, |b and c, and the result is " a c", with a leading space but no
		// trailing one.
		StringTokenizer st = new StringTokenizer(origString, " ");
		StringBuffer sb = new StringBuffer();
		String tempString = null;

		while (st.hasMoreTokens()) {
			tempString = st.nextToken();
			// Only two-character tokens are dropped, so a lone "|" or "|ab" is kept.
			if (tempString.startsWith("|") && tempString.length() == 2) {
				continue;
			} else {
				sb.append(new StringBuffer().append(" ").
							  append(tempString).toString());
			}
		}
		return sb.toString();
	}

	public void writeObject(SerializeDataOutputStream output) throws IOException {
		output.writeString(objVersion);
		// The bookmark is stored as its toString form and rebuilt from that string in readObject.
		// shortDesc is not written, so an instance filled by readObject keeps its shortDesc unset.
		output.writeString(bookmark.toString());
		output.writeString(length);
		output.writeString(title);
		output.writeString(description);
		output.writeString(goals);
		output.writeString(audience);
		output.writeString(prereq);
	}

	public void readObject(SerializeDataInputStream input) throws IOException {
		objVersion = input.readString();
		// Reads must follow exactly the order used in writeObject, since the stream carries no
		// field names.
		bookmark = new Bookmark(input.readString(), null);
		length = input.readString();
		title = input.readString();
		description = input.readString();
		goals = input.readString();
		audience = input.readString();
		prereq = input.readString();
	}

	public boolean compare(CourseInfo ci) {
		boolean ret = true;
		// The non-short-circuit & makes every checkEqualString call run, so all fields are checked
		// even after the first mismatch. The bookmark is not part of the comparison.
		ret = ret
			& SerializeObjectHelper.checkEqualString("COURSEINFO"
			+ " ^ "
			+ "CourseInfo.length", length, ci.length)
			& SerializeObjectHelper.checkEqualString("COURSEINFO"
			+ " ^ "
			+ "CourseInfo.title", title, ci.title)
			& SerializeObjectHelper.checkEqualString("COURSEINFO"
			+ " ^ "
			+ "CourseInfo.description", description, ci.description)
			& SerializeObjectHelper.checkEqualString("COURSEINFO"
			+ " ^ "
			+ "CourseInfo.goals", goals, ci.goals)
			& SerializeObjectHelper.checkEqualString("COURSEINFO"
			+ " ^ "
			+ "CourseInfo.audience", audience, ci.audience)
			& SerializeObjectHelper.checkEqualString("COURSEINFO"
			+ " ^ "
			+ "CourseInfo.prereq", prereq, ci.prereq)
			& SerializeObjectHelper.checkEqualString("COURSEINFO"
			+ " ^ "
			+ "CourseInfo.shortDesc", shortDesc, ci.shortDesc);
		return ret;
	}
}
