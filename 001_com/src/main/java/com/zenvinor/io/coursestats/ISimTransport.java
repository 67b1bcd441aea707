package com.zenvinor.io.coursestats;

import java.net.URL;

/**
 * An implementor of this interface called a transport/transport/transport agent. The
 * implemetation has to be able to move data to/from a courseware simulation and
 * a back end store.
 *
 */

public  interface ISimTransport
{

    /**
     * set the url or other referenece.
     * Each transport type is responsible for dealing with
     *  how to get data to/from an LMS.  A POST transport would need
     *  an url. An API transport would need something like the COM class
     *  for Automation types.
     * @param url
     */
    public void setUrl(URL url);

    /**
     * fill the bucket with results given the calling
     *  class's metadata.
     * @return SimResultsBucket with filled in meta data
     */
    public SimResultsBucket fillResultsBucket();

    /**
     *  write the results in the results bucket.
     * Sets the transport state as provided by the caller.
     *  What the state means depends on the results bucket and
     *  in some cases the transport. For an LMS connected transport,
     *  it most likely would mean that the disconnect semantics
     *  need to be performed.
     *
     * @param rb
     * @param bForceFlush
     * @param bForceSetValues
     */
    public void writeResults(SimResultsBucket rb, boolean bForceFlush,
            boolean bForceSetValues);

    /**
     *  close down this transport agent.
     *  If the results have changed, they should be flushed before close.
     */
    public void close();

    /**
     * set whether the Score should be sent to the LMS in this transport cycle.
     *
     * @param isSendScore
     */
    public void setSendScore(boolean isSendScore);

    /**
     * launch an offline course.
     *
     * @param courseName
     */

    public String launchOfflineCourse(String courseName);

}
