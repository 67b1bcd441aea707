package com.zenvinor.sim.util;

import com.zenvinor.sim.SimContext;

/**
 * Everything you need to know about the current location of the sim in the scenario.
 *
 */
public class SimBookmark {

    private static boolean debug = false;
    private String         locatorID;
    private String         locatorIDNoVersion;


    /**
     * Constructor that takes the scenario page index and the base page hit index
     *
     * @param pageIndex    the scenario page index
     * @param pageHitIndex the base page hit index
     * @param mode         the mode
     */
    public SimBookmark(String pageIndex, String pageHitIndex, int mode) {
        // Indices are parsed as decimal and encoded with revision 0. For example, pageIndex "12",
        // pageHitIndex "3" and mode 1 encode as <courseID>003012001X000000.
        locatorID = SimLocatorID.encodeScenarioPage(SimContext.getCourseID(), Integer.parseInt(pageIndex), Integer.parseInt(pageHitIndex), mode, 0);
    }

    /**
     * Creates a bookmark from an encoded locator ID
     * @param locatorID
     */
    public SimBookmark(String locatorID) {
        this.locatorID = locatorID;
    }

    /**
     * Leaves locatorID null; the index getters then throw NullPointerException.
     */
    public SimBookmark() {
    }

    /**
     * Triplet 0 is the base page hit index, 1 the scenario page index and 2 the mode. A
     * non-numeric triplet yields -1.
     */
    public int getScenarioPageIndex() {
        return SimLocatorID.decodeTriplet(1, locatorID);
    }

    public int getBasePageHitIndex() {
        return SimLocatorID.decodeTriplet(0, locatorID);        
    }

    public int getMode() {
        return SimLocatorID.decodeTriplet(2, locatorID);
    }

    /**
     * Get the course id of this bookmark
     * @return the course id
     */
    public String getCourseID() {
        return SimLocatorID.getCourseID(locatorID);
    }

    /**
     *  @return locatorID - the stored locator ID
     */
    public String toString() {
        return locatorID;
    }

}
