/*
 * Holds one objective in SCORM terms: index, identifier, status and score. It is either built from
 * an index and identifier, or parsed from an AICC objective's text. That parse reads each line for
 * j_id, j_score and j_status keys. setStatus reduces any status string to a fixed set of words by
 * its first letter.
 */
package com.zenvinor.io.coursestats;

import java.util.Locale;
import java.util.StringTokenizer;

public class SimSCORMObjective {
	public static final String PASSED = "passed";
	public static final String COMPLETED = "completed";
	public static final String FAILED = "failed";
	public static final String INCOMPLETE = "incomplete";
	public static final String BROWSED = "browsed";
	public static final String NOT_ATTEMPTED = "not attempted";

	private int objectiveIndex;
	private String id;
	private String status = null;
	/**
	 * -1 means no score has been set.
	 */
	private int score = -1;

	public SimSCORMObjective(int jid, String identifier)
	{
		objectiveIndex = jid;
		id = identifier;
	}

	public SimSCORMObjective(SimAiccObjective in) { // AICC to SCORM
		String objString = in.toString();
		StringTokenizer tokenizer;
		String temp = "";

		// Each non-blank line is tested for all three keys. For example, "j_id.3=abc" gives index
		// 3 and id "abc".
		tokenizer = new StringTokenizer(objString, "\r\n");
		while (tokenizer.hasMoreTokens()) {
			temp = tokenizer.nextToken().trim();
			if (temp.equals("")) {
				continue;
			}
			int jidEq = -1;
			int jscoreEq = -1;
			int jstatusEq = -1;

			String jidPtr = "j_id.";
			jidEq = temp.indexOf(jidPtr);

			try {
				if (jidEq > -1) {
					// The index is the text between "j_id." and the first "="; if it is not an
					// integer, a message is printed and the index and id keep their previous
					// values.
					objectiveIndex = Integer.valueOf(temp.substring(jidEq + jidPtr.length(), temp.indexOf("=")));
					id = temp.substring(temp.indexOf("=") + 1);
				}
			} catch (NumberFormatException noField) {
				System.out.println("JID FAILED : " + temp.substring(jidEq + jidPtr.length(), temp.indexOf("=")));
			}
			jscoreEq = temp.indexOf("j_score.");
			try {
				// The value is parsed as a double and truncated, so "87.5" stores 87.
				if (jscoreEq > -1)
					setScore(new Double(temp.substring(temp.indexOf("=") + 1)).intValue());
			} catch (NumberFormatException noField) {
				System.out.println("JSCORE FAILED : " + temp.substring(temp.indexOf("=") + 1));
			}
			jstatusEq = temp.indexOf("j_status.");
			try {
				if (jstatusEq > -1)
					setStatus(temp.substring(temp.indexOf("=") + 1));
			} catch (NumberFormatException noField) {
				System.out.println("JSTATUS FAILED : " + temp.substring(temp.indexOf("=") + 1));
			}
		}
	}

	public void setStatus(String _status) {

		// Null or empty input leaves any earlier status unchanged.
		if (_status == null || _status.length() == 0)
			return;

		// Make sure that the status is only one of the correct types...
		switch (_status.toLowerCase(Locale.ENGLISH).charAt(0)) {
		case 'c':
			status = COMPLETED;
			break;
		case 'i':
			status = INCOMPLETE;
			break;
		case 'n':
			status = NOT_ATTEMPTED;
			break;
		case 'p':
			status = PASSED;
			break;
		case 'f':
			status = FAILED;
			break;
		case 'b':
			status = BROWSED;
			break;
		default:
			// If the incoming status cannot be interpreted as above
			// then just set the status to the incoming parameter.
			status = _status;
		}
	}

	public String getStatus() {
		return status;
	}

	public String getID() {
		return id;
	}

	public int getIndex() {
		return objectiveIndex;
	}

	public void setScore(int _score) {
		score = _score;
	}

	/**
	 * The stored int is widened to double, so an unset score reads as -1.0.
	 */
	public double getScore() {
		return score;
	}
}
