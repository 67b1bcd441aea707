/*
 * Builds and reads locator strings: a course id, then three 3-digit decimal fields (base page hit
 * index, scenario page index, mode), an "X", and six hex digits holding a type byte above a 16-bit
 * revision. The encode helpers write this layout; the decode helpers cut it apart by position,
 * counting from the last X or from the end of the string. encodePage reads one locator and
 * rewrites it with the page bit set and a new mode.
 */
package com.zenvinor.sim.util;

import java.util.Locale;

public class SimLocatorID {

/** is int 0 which is not subject to change */
public final static int INVALID_REVISION_NUMBER = 0;
/** is int 32768 which is not subject to change */
public final static int PRESNOWBIRD_REVISION_NUMBER = 32768;
 
/**
 * Nine triplet digits, the "X" and six hex digits make 16, so the course id is whatever comes
 * before the last 16 characters.
 */
private static final int NUMBER_LENGTH = 16; // length of the encoded part following the course id

private static final int VERSION_FIELD_LENGTH = 4;
private static final int STATE_FIELD_LENGTH = 2;

private static final int RADIX = 16;
private static final int REV_FIELD_SIZE = 16;
private static final int STATE_FIELD_SIZE = 4;                                   
/**
 * The state word keeps the revision in bits 0-15 and the type in bits 16-23; PAGE_FIELD_MASK is
 * the top bit of that type byte.
 */
private static final int REV_FIELD_MASK = 0xFFFF;
private static final int STATE_FIELD_MASK = 0xFF0000;
private static final int TYPE_FIELD_MASK = 0x7F0000;
private static final int PAGE_FIELD_MASK = 0x800000;
    
private static final int EXPLORE = 0x00;
private static final int SCORE  = 0x01;
private static final int TOPIC = 0x02;

private static final String DEFAULT_PPP = "000";
private static final String DEFAULT_VERSION = "0000";

private static final int DEFAULT_PAGE=0;


private static final String X = "X";

/**
 * Example: course "C1", spi 4, bphi 12, mode 1, version 0 gives "C1012004001X000000", with bphi
 * written before spi.
 */
public static String encodeScenarioPage(
                            String courseId, 
                            int spi, 
                            int bphi, 
                            int bayonneMode, 
                            int version) {

    String result = "";

	result += courseId; // course id;
    
    StringBuffer coded = encode(bphi, spi, bayonneMode, version);
    result += coded;


    return result;
}



    
    
    /**
     * Extract the course ID from this locator if any
     *  
     */
    public static String getCourseID(String locator) {

        // A null locator gives an empty string, and a locator of 8 characters or fewer is returned
        // whole as the course id.
        String result = "";// default return course id

        if (locator != null) {
            if (locator.length () > 8)
                result = locator.substring(0, locator.length() - NUMBER_LENGTH);
            else 
                result = locator;

        }

        return result;
    }
    
    public static String defaultLongerCourseID (String courseId) {
        return courseId + "000000";
    }

 

    static boolean versionEquals (String locator1, String locator2) {
        return decodeVersionString(locator1).equals(decodeVersionString(locator2));
    }

    /**
     * Index 0 is the base page hit index, 1 the scenario page index and 2 the mode; text that is
     * not a number, such as the "???" from encodeDecimal, gives -1.
     */
    public static int decodeTriplet(int i, String locator) {

        int iRet = -1;

        try{
          iRet = Integer.parseInt(decodeTripletString(i, locator));

        }catch(NumberFormatException nfe){}

        return iRet;
    }

    /**
     * The topic id fills the base page hit slot and the state fills the scenario page slot, with
     * mode 0 and TOPIC as the type; e.g. state 2, revision 5 gives "002" there and "020005" after
     * the X.
     */
    public static String encodeTopic(String courseId, int topicId, int state, int revision) {

        StringBuffer result = new StringBuffer();

	    result.append(courseId);

        result.append(
	        encode(TOPIC, topicId, encodeDecimal(state), 0, revision));

        return result.toString();
    }


    public static String encodePage(SimBookmark simBookmark, int bayonneMode) {
        return encodePage(simBookmark.toString(), bayonneMode);
    }

    public static String encodePage (String locator, int bayonneMode) {


        // Example: a locator ending "X020005" decodes to 0x020005; OR with 0x800000 makes
        // 0x820005, so the type passed on is 0x82 and the revision 5, and encode rebuilds "820005"
        // after the new mode.
        int bayonneState = decodeBits(locator);
        //mark the state as a page

		bayonneState = bayonneState | PAGE_FIELD_MASK;

        return getCourseID(locator) +                                       // course id
               encode((bayonneState & STATE_FIELD_MASK) >> REV_FIELD_SIZE, // type
                      decodeTriplet(0, locator),                           // bphi
                      decodeTripletString(1, locator),                     // spi
                      bayonneMode,                                         // mode
                      bayonneState & REV_FIELD_MASK);                      // revision
    }


    /**
     * Parses the hex digits after the last X; with no X, or digits that do not parse, the state is
     * 0.
     */
    private static int decodeBits(String locator) {

    	// next split up the version parts
        int Xindex = locator.lastIndexOf(X);

        //no X in the locator, default to version 0
        if(Xindex == -1)
        	return 0;

        String bitstr = locator.substring(Xindex+1).trim();

    	int bits = 0;
        try{
    	   bits = Integer.parseInt(bitstr, RADIX);
        }
        catch(NumberFormatException nfe){
            nfe.printStackTrace();
    	}

        return bits;
    }


    /**
     * The nine characters just before the last X hold the three fields, three per index; with no X
     * every field reads "000".
     */
    private static String decodeTripletString(int i, String locator) {

        int Xindex = locator.lastIndexOf(X);

        if(Xindex == -1)
        	return DEFAULT_PPP;

        // the three 3-digit triplets directly precede the X
        String triplets = locator.substring(Xindex -9, Xindex);

        int start = 3 * i;
        return triplets.substring(start, start + 3);
    }

	/**
	 * The last four characters are the 16-bit revision in hex, so versionEquals compares revisions
	 * only.
	 */
	private static String decodeVersionString(String locator) {

 		// get last 4 digits
    	String versionStr = locator.substring(locator.length() - VERSION_FIELD_LENGTH);
        return versionStr;
    }


    static String decodeUpToVersionString(String locator) {
        return locator.substring(0, locator.length() - VERSION_FIELD_LENGTH);
    }

    /**
     * Helper for constructing encoded location strings.
     */
    private static StringBuffer encode(int type, 
                                       int bphi, 
                                       String spi,
                                       int bayonneMode,
                                       int version) {
                            
        StringBuffer result = new StringBuffer();

        //base page hit index comes first
        result.append(encodeDecimal(bphi));
        
        //spi is passed already encoded
        result.append(spi);
        
        // bayonnemode
        result.append(encodeDecimal(bayonneMode));

        result.append(X);
        
        type = type << REV_FIELD_SIZE;
        
        int state = type | version;
    
        // ==0 is the only case we need to know about, the string will come back padded
        if (state == 0) {
            result.append("000000"); // six zeros for version
        } else {
	
        	String pad = "";
	        // Pads the hex form to six digits, since each mask tests whether the value fits in one
	        // fewer digit; e.g. 0x20005 has five digits and gets one zero, giving "020005".
	        if ((state & 0xFFFFFFF0) == 0)	// only the last hex digit is used,
	        	pad = "00000";				// so pad with 5 zeros
	        else if ((state & 0xFFFFFF00) == 0)
	        	pad = "0000";
	        else if ((state & 0xFFFFF000) == 0)
	        	pad = "000";
	        else if ((state & 0xFFFF0000) == 0)
	        	pad = "00";
	        else if ((state & 0xFFF00000)  == 0)
	        	pad = "0";
	        
	        result.append(pad);
        
	        result.append(Integer.toString(state, RADIX)
			    	 .toUpperCase(Locale.ENGLISH));          
        }
        return result;
    }

    
    private static StringBuffer encode(int bphi, 
                                       int spi, 
                                       int bayonneMode,
                                       int version) {
                            
        StringBuffer result = new StringBuffer();

        //base page hit index comes first
        result.append(encodeDecimal(bphi));
        
        result.append(encodeDecimal(spi));
        
        result.append(encodeDecimal(bayonneMode));
        
        result.append(X);

    	// Uppercase hex padded to six digits, so version 255 becomes "0000FF".
    	result.append(String.format(Locale.ENGLISH, "%06X", version)); // six hex digits for version
       
        return result;
    }
    
    /**
     * Values 0 to 999 come out as three digits with leading zeros, e.g. 7 gives "007" and 42 gives
     * "042"; anything outside that range becomes "???".
     */
    private static String encodeDecimal (int n) {
        String rval = null;
        StringBuffer padding = null;
        if (n < 0)
            padding = new StringBuffer("???");
        else if (n > 999)
            padding = new StringBuffer("???");
        else if (n < 10) {
            padding = new StringBuffer("00");
            padding.append(Integer.toString(n));
            
        }
        else if (n < 100) {
            padding = new StringBuffer("0");
            padding.append(Integer.toString(n));
            
        } else {
            padding = new StringBuffer(Integer.toString(n));
        }
        rval = padding.toString();
        return rval;
    }
}
