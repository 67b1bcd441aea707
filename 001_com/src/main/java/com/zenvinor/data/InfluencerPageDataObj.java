package com.zenvinor.data;

/** Defines an influencer for a page. A page can have multiple influencers
 *  which can be evaluated at every page to determine if known states are triggered.
 *  An influencers evaluation determines if a scenario remains on the same page
 *  or is directed to another page.
 */
public class InfluencerPageDataObj  extends InfluencerDataObj implements java.io.Serializable{
    static final long serialVersionUID = -2690243894347797107L;
    
    /** if state is FAIR then go to this page */
    String fairPageId;
    /** if state is POOR then go to this page */
    String poorPageId;

    /**
     * Either page id may be null. getPageId then returns null for that state.
     */
    public InfluencerPageDataObj(String fair, String poor){
        super();
        fairPageId = fair;
        poorPageId = poor;
    }

    /**
     * Return the pageId for a specific state 
     * @return String
     */
    public String getPageId(int state){
        // FAIR and POOR map to their page ids. Any other state, including GOOD, returns the string
        // "-1", never null.
        if (state == FAIR) {
            return fairPageId;
        } if (state == POOR) {
            return poorPageId;
        } 
        return "-1";
    }

    /**
     * Set the pageId to use if the FAIR condition is true
     * @param value pageId
     */
    public void setFairPageId(String value){
        fairPageId = value;
    }

    /**
     * Set the pageId to use if the POOR condition is true
     * @param value pageId
     */
    public void setPoorPageId(String value){
        poorPageId = value;
    }
}
