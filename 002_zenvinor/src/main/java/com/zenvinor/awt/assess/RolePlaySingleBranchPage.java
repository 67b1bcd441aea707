package com.zenvinor.awt.assess;

import com.zenvinor.io.course.BranchPage;
import com.zenvinor.player.TopicDisplayHandler;

/**
 * A role play branch page that has a single branch.
 */
public class RolePlaySingleBranchPage extends RolePlayBranchPage
{
    /**
       * Constructor for the RolePlaySingleBranchPage.
       * @param _tdh
       * @param _pd
       */
    public RolePlaySingleBranchPage(TopicDisplayHandler _tdh, BranchPage _pd)
     {
           // false builds the single child immediately and marks the page complete.
           super(_tdh,_pd, false);
     }
     /**
      * Always reported as reordered
      */
     public boolean isReordered()
     {
        return true;
     }
    	
	/**
	 * Selects the only possible branch for the single branch page
	 */
	protected void calcActiveBranchID()
	{
		// Replaces the wait, the selection scan and the referral lookup. Branch 0 is always taken.
		activeBranchID = 0;
	}
}
