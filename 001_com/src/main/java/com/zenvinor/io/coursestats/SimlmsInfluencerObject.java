package com.zenvinor.io.coursestats;

/**
 * One influencer line, "i.<ID>=<score>".
 */
public class SimlmsInfluencerObject {

	private int ID;
	
	private String j_id = null;
	private String j_score = null;
	String influencerStr;
	
	/**
	 * This constructor will make the ID to be set
	 * 
	 * @param ID influencer index
	 */
	SimlmsInfluencerObject(int ID) {
		// ID 3 gives the prefix "i.3=".
		StringBuilder id = new StringBuilder();
		id.append("i.");
		id.append(ID);
		id.append("=");
		this.j_id = id.toString();
	}
	
	/**
	 * j_score is the current score of the specific influencer 
	 * for this student on this page
	 * 
	 * @param j_score current score
	 */
	public void j_score(String j_score) {
		// The trailing CRLF ends this influencer's line in toString.
		StringBuilder score = new StringBuilder();
		score.append(j_score);
		score.append("\r\n");
		this.j_score = score.toString();
	}
	
	/**
	 * Returns null until a score has been set.
	 */
	public String toString() {
		String ret = null;
		
		if (this.j_score != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(this.j_id);
			if (this.j_score != null) {
				sb.append(this.j_score);
			}
			ret = sb.toString();		
		}
		return ret;
	}

	public void parseString(String value) {
		this.j_score = value.trim();
	}

	/**
	 * Expects j_score to hold only digits, as parseString leaves it. A null score, or the CRLF
	 * added by j_score(String), makes parseInt throw.
	 */
	public int getInfluencerState() {
		return Integer.parseInt(j_score);
	}
}
