package com.zenvinor.io.coursestats;

import com.zenvinor.sim.util.SPProperties;

/**
 * AICC learner objective class
 *  The formats for the setting of the values are given by the specification.
 *
 */
public class SimAiccObjective
{
    private int ID;
	/**
	 * These fields hold complete "name.ID=value\r\n" lines and stay null until they are set.
	 */
	private String j_id = null;
    private String j_status = null;
	private String j_score = null;

    /**
     * constructor
     *
     * @param objectiveId
     **/
    SimAiccObjective(int objectiveId)
    {
        ID = objectiveId;
    }

    /**
     * Get score status
     *
     * @return the score status
     */
	public String getJ_status()
	{
		return j_status;
	}


    /**
     * j_id
     *
     * @param sID objective id
     */
    public void j_id(String sID)
    {
		// With ID 2, "obj" gives "j_id.2=obj\r\n".
		j_id = "j_id." + ID + "=" + sID + "\r\n";
    }


    /**
     * j score
     * If a score line already exists, the new value is inserted as the atomic score
     *  in front of the previous value; otherwise a new score line is created.
     *
     * @param sScore string containing score
     */
    public void j_score(String sScore)
	{

		//-- We have more than 1 score value in the sScore string, so we need to parse out the atomic_score
		if (j_score != null)
		{
			// The new value goes right after the last '=' and in front of the old value.
			// "j_score.2=80\r\n" plus "90" gives "j_score.2=90,80\r\n".
			int lastIdx = j_score.lastIndexOf("=");
			if (lastIdx != -1)
			{
				String prevValue = j_score.substring(0, lastIdx + 1);                   //-- The objective score
				String atomicValue = "";
				if (SPProperties.getProps().isAiccV3())
				{
					// Double formatting adds a decimal: "90" becomes "90.0", which is joined with
					// ';'. Non-numeric input throws NumberFormatException.
					atomicValue = new Double(sScore).toString();           //-- The atomic value
					j_score = prevValue + atomicValue + ";" + j_score.substring(lastIdx + 1);
				}
				else
				{
					atomicValue = sScore;                                              //-- The atomic value
					j_score = prevValue + atomicValue + "," + j_score.substring(lastIdx + 1);
				}
			}
		}
		else
		{
			String tmp = sScore;
			if (SPProperties.getProps().isAiccV3())
				tmp = new Double(sScore).toString();

    		j_score = "j_score." + ID + "=" + tmp + "\r\n";
		}

    }



    /**
     * j score -- it should not be appending
     *  atomic score values to an already formatted string
     *
     * @param sScore string containing score
     * @param bForced, when true, will not do splitting of the objective value into the atomic/weighted
     */
    public void j_score(String sScore, boolean bForced)
	{

    	if (!bForced)
    	{
    		j_score(sScore);
    		return;
    	}
		//-- When called to prevent massaging the score value -- if there's something there, let's just
		//-- toss it on the begining of the string
		if (j_score != null)
		{
    		// Forced mode never merges values; the new line is put in front of the text that is
    		// already there.
    		j_score = "j_score." + ID + "=" + sScore + "\r\n" +
    		          j_score ;
		}
		else
		{
		   	j_score = "j_score." + ID + "=" + sScore + "\r\n";
		}
    }




    /**
     * j status
     * This status always resets the objectives status.
     *
     * @param sStatus
     */
    public void j_status(String sStatus)
    {
		j_status = "j_status." + ID + "=" + sStatus + "\r\n";
    }

    /**
     * to String
     *
     * @return string with parameters
     *
     */
    public String toString()
	{
		String tmp = null;

		// Returns null when neither score nor status is set. If j_id was never set, the text
		// starts with "null".
		if(j_score!=null || j_status!=null)
		{
			tmp = j_id;

			if(j_score!=null)
		    	tmp += j_score;

			if(j_status!=null)
				tmp += j_status;
		}
		return tmp;
    }
}
