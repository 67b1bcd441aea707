package com.zenvinor.data;

/** Defines an influencer for a scenario. A scenario can have multiple influencers
 *  which can be evaluated at every page to determine if known states are triggered.
 *  An influencers evaluation determines if a scenario remains on the same page
 *  or is directed to another page.
 */
public class InfluencerDataObj  implements java.io.Serializable{
    static final long serialVersionUID = -6773296576892766211L;
    
    public static int GOOD = 1;
    public static int FAIR = 2;
    public static int POOR = 3;
    /**
     * Starts at 0, which matches none of GOOD, FAIR or POOR.
     */
    int state;
    String influencerStr;

    public InfluencerDataObj(){
        super();
    }

    /**
     * Set the state 
     * @param value state
     */
    public void setState(int value){
        state = value;
    }

    /**
     * Return the current state 
     * @return int
     */
    public int getState(){
        return state;
    }

    /**
     * Return the influencers name 
     * @return String
     */
    public String getInfluencerStr(){
        return influencerStr;
    }

    /**
     * Set the influencers name
     * @param value name of influencer
     */
    public void setInfluencerStr(String value){
        influencerStr = value;
    }

    public boolean useAlternatePage(){
        // True only for FAIR and POOR. GOOD, the initial 0 and any other value return false.
        if ((state == FAIR) || (state == POOR)) {
            return true;
        }
        else return false;
    } 

    public String toString(){
        // Produces e.g. "[ Influencer=name, state=2 ]". A null name prints as "null".
        StringBuffer sb = new StringBuffer();
        sb.append("[ Influencer=");
        sb.append(getInfluencerStr());
        sb.append(", state=");
        sb.append(getState());
        sb.append(" ]");
        return sb.toString();
    }
   
}
