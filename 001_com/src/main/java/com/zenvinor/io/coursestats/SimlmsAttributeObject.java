package com.zenvinor.io.coursestats;

import java.util.StringTokenizer;

/**
 * Good, fair and poor counts for one attribute, written as "a.<index>=good,fair,poor" plus CRLF.
 */
public class SimlmsAttributeObject {

	private int index;
	private int good;
	private int fair;
	private int poor;
	
	/**
	 * This constructor does not parse the string, 
	 * it is assumed that in some later step that this 
	 * will be done to acquire the data into this object
	 * 
	 * @param index attribute index
	 */
	public SimlmsAttributeObject(int index) {
		this.index = index;
	}

	/**
	 * This constructor takes the good, fair and poor counts explicitly
	 * 
	 * @param index attribute index
	 */
	public SimlmsAttributeObject(int index, int good, int fair, int poor) {
	    this.index = index;
	    this.good = good;
	    this.fair = fair;
	    this.poor = poor;
	}
	
	/**
	 * Returns the index
	 * 
	 * @return index
	 */
	public int getIndex() {
		return index;
	}
	
	/**
	 * 1 selects good, 2 fair and 3 poor. Any other value gives 0.
	 */
	public int getScore(int x) {
		if (x == 1) return good;
		else if (x == 2) return fair;
		else if (x == 3) return poor;
		else return 0;
	}

	/**
	 * StringTokenizer skips empty fields, so "5,,2" sets good 5 and fair 2. Tokens past the third
	 * are ignored, missing ones keep their old value, and a non-numeric token throws
	 * NumberFormatException.
	 */
	public void parseAttributeString(String attributeString) {
	    StringTokenizer strtok = new StringTokenizer(attributeString, ",");
	    int tokenIndex = 1;
	    
	    while (strtok.hasMoreTokens()) {
	    	String token = strtok.nextToken();
	    	if (tokenIndex == 1)
	    		good = Integer.parseInt(token.trim());
	    	else if (tokenIndex == 2)
	    		fair = Integer.parseInt(token.trim());
	    	else if (tokenIndex == 3)
	    		poor = Integer.parseInt(token.trim());
	    	tokenIndex++;
	    }
	}
	
	/**
	 * Index 4 with counts 5, 2, 1 gives "a.4=5,2,1" plus CRLF.
	 */
	public String toString() {
		// make sure to add the index when you do the toString
		return "a." + index + "=" + good + "," +fair + "," + poor + "\r\n";
	}
	
}
