package com.zenvinor.io.coursestats;

import com.zenvinor.sim.util.SimBookmark;

/**
 *  This interface should be implemented by a ResultsMgr. A
 *   ResultsMgr class keeps track of results given to it and a
 *   ResultsTransport class does the work of moving data around. Every
 *   transport needs certain information in order to populate itself,
 *   like for instance a POST method would probably need a url to
 *   connect and "post" itself to.
 * 
 */
public interface ISimResultsMgr {

    /**
     *  set the last visited page.
     *  Before uploading anything to the LMS, you need to call this method first
     *   to update the results mgr with the request coming in from the simulation
     * 
     * @param sb: the Simulation Bookmark to set
     * @param boolean bForceFlush: should the results be flushed immediately
     * @param boolean bForcesetValues: should the results be set to the LO now?
     *           (optional). A true value will force the data to be set to
     *          this object as the formal current result structure for a
     *          particular simulation
     *
     */

    public void setLastVisitedPage(SimBookmark sb, boolean bForceFlush,
            boolean bForceSetValues);


    /**
     *  Get the last visited page.
     */

    public SimBookmark getLastVisitedPage();


    /**
     * method setSendScore
     * set whether the Score should be sent to the LMS in this transport cycle.
     * @param boolean isSendScore
     *
     */
    public void setSendScore(boolean isSendScore);


}
