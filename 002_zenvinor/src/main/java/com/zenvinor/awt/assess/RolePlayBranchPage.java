package com.zenvinor.awt.assess;

import com.zenvinor.audio.SSAudio;
import com.zenvinor.awt.ButtonItem;
import com.zenvinor.awt.IntAudioItem;
import com.zenvinor.io.AudioFileID;
import com.zenvinor.io.course.BranchPage;
import com.zenvinor.io.course.ItemBehavior;
import com.zenvinor.io.course.Page;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.player.TopicDisplayHandler;
import com.zenvinor.util.SSProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Enumeration;

/**
 * The RolePlayBranchPage represents a AWT Page object that
 * contains a MultiPathSummaryPage during display.
 */

public class RolePlayBranchPage extends MultiChoicePage
{		
    /** The next active branch. */
	protected int activeBranchID;
    /** The group of actual Role Play Branches, some of these will be containers and 
    not simple Branches and the like */
	protected RolePlayBranchPage[] branches;
    /** The Summary page for this Role Play */
	protected MultiPathSummaryPage summaryPage;
    /** The page this branch page was reached from. */
    protected AssessmentPage parentPage;
    /** The save default audio. */
	private AudioFileID saveDefaultAudio;
    /** Flag to indicate that all of the Branch Pages are constructed */
	protected boolean complete = false;
    /** Button Item that represents the Next button. */
	private ButtonItem nextButton;
	private static final int kColumnCutoff = 70;
    /** Flag to indicate that the Previous button is enabled */
    protected boolean isPrevButtonEnabled = true;
    /** Flag to indicate that the Next button is enabled */
	private boolean isNextButtonEnabled = true;
  /** When set, the next push goes back to the parent page. */
  private boolean gotoParentPage = false;        
  /**
   * Watermark that indicates the current branching hierarchy id;
   * it is drawn only if the developer property DISPLAY_ROLEPLAY_BRANCH_ID is set to true.
   */
  public String roleplayBranchID = "";
  
  /**
   * Assigns a watermark that indicates the current branching hierarchy id
   * based on the RolePlay Branch ID of the parent page and the supplied
   * extension value.  
   * 
   * @param extension - The value that should be appended to the
   * parent page's BranchID.
   */
  public void generateBranchID(int extension)
  {
    // Under a summary page the ID is the summary's root ID and extension is ignored. Any other
    // parent must be a RolePlayBranchPage, or the cast fails.
    if(getParentpage() instanceof MultiPathSummaryPage)
      roleplayBranchID = ((MultiPathSummaryPage)getParentpage()).roleplayRootID;
    else
    {
      RolePlayBranchPage parent = (RolePlayBranchPage)getParentpage();
      // A parent ID of "12" with extension 3 gives "123".
      roleplayBranchID = parent.roleplayBranchID.concat(String.valueOf(extension));
    }
    if(branches != null)
    {  
     //propagate the Branch ID down to children RolePlay branches
     for(int i =0; i< branches.length; i++)
     {
       // Children are numbered from 1. Every entry must already be filled, which is not the case
       // before loadAWTBranches when branches were deferred.
       branches[i].generateBranchID(i+1);
     }  
    }
  }

	public RolePlayBranchPage(TopicDisplayHandler _tdh, BranchPage _pd, boolean generateBranches)
	{
		super(_tdh,_pd);
					
		Page[] branchPages = _pd.getBranchPages();
		
		// Only when getReferToID() is -1 are branches and the next button set up. Otherwise
		// branches and nextButton stay null.
		if (_pd.getReferToID() == -1)
		{
			if (branchPages != null)
			{
				branches = new RolePlayBranchPage[branchPages.length];
				
				// With generateBranches false the children are built here and complete is set.
				// With it true the array holds nulls until loadAWTBranches fills it, and complete
				// stays false.
				if (!generateBranches)
				{
					for (int i = 0; i < branches.length; i++)
					{
						branches[i] = (RolePlayBranchPage)branchPages[i].asAWTObject(_tdh);
						branches[i].setParentPage(this);
					}
					complete = true;
				}
			}
			
			if (_pd.getExitButtonIndex() != 0)
			{
				ButtonItem exitButton =  (ButtonItem)items[_pd.getExitButtonIndex()];    			
			}
			
			if (_pd.getNextButtonIndex() != 0)
			{      
				// Index 0 means no next button. enableNextButton dereferences nextButton, so it
				// must not be called while this is null.
				nextButton = (ButtonItem)items[_pd.getNextButtonIndex()];    			
			}
		}

		// Set after super so it overrides whatever the base constructor left.
		exclusive = true;
		// Kept before play() can overwrite the background audio, so that updateAudio can restore
		// it.
		saveDefaultAudio = _pd.getBackgroundAudio();			
	}

    protected String getScreenReaderHint()
    {
        return PlayerContext.getInstance().getString("M_RolePlayPageScreenHint");        
    }
	
	/**
	 * Answers if the RolePlayBranchPage is Done with all loading of child
	 * role play branch pages.
	 *
	 * @return boolean true if done, false otherwise
	 */
	public boolean isComplete()
	{
	    return complete;
	}

	/**
	 * Handle the loading of Branch pages in the AWT tree.
	 *
	 * @param _tdh The displayHandler
	 */
	public synchronized void loadAWTBranches(TopicDisplayHandler _tdh)
	{
		if (branches != null)
		{
			// Rebuilds every child from the data. The data's branch list must be at least as long
			// as branches.
			Page[] branchPages = ((BranchPage)data).getBranchPages();
			for (int i = 0; i < branches.length; i++)
			{
				branches[i] = (RolePlayBranchPage)branchPages[i].asAWTObject(_tdh);
				branches[i].setParentPage(this);
			}
		}
		complete = true;
	}

	protected boolean addExtraText()
	{
		return false;
	}

	protected void pageSetupHook()
	{
		setColumnCutoff(kColumnCutoff);
	}
	
	public boolean isReordered()
	{
		return false;
	}
	
	/**
	 * Controls the forward Showall on Parent page Action. 
	 * @param state true - next item is parents page, false sequential
	 */
	public void setGotoParentPage(boolean state) 
	{
		this.gotoParentPage = state;
	}

	/**
	 * Answers if the parent page receives focus after leaving this branch page,
	 * as opposed to the next sequential page in the tree.
	 */
	public boolean gotoParentPage() 
	{
		return this.gotoParentPage;
	}
	/**
	 * Sets the parent page of the branch page.
	 * @param page the Parent Page
	 */
	public void setParentPage(AssessmentPage page)
	{
		parentPage = page;
	}
    /**
     * Return the parent page for access by this class, and subclasses.
     * @return the AssessmentPage object
     */
    public AssessmentPage getParentpage()
    {
        return parentPage;
    }
	/**
	 * Push the parent page of the branch page onto the AWT tree stack.
	 */
	public void pushParentPage()
	{
		displayHandler.pushArbitraryPage(0, parentPage);
	}	
	/**
	 * Sets the MultiPage Summary for a RolePlay.
	 * @param mpsp the MultiPath summary page
	 */
	public void setSummaryPage(MultiPathSummaryPage mpsp)
	{
		summaryPage = mpsp;
        if(branches != null)
        {
            for (int i = 0; i < branches.length; i++)
            {
                //only propagate to subBranches that have not already been explored
                if(branches[i].summaryPage == null)
                   branches[i].setSummaryPage(summaryPage);
            }
        }
	}
	 /**
     * Sets the exit state of the role play on the summary page.
     * @param state The new state.
     */
    public void setExitRolePlay(boolean state)
    {
        // Needs setSummaryPage to have been called first.
        summaryPage.setExitRolePlay(state);
    }
    /**
     * Get the state of the Previous Button Panel
     */
    public boolean isPrevButtonEnabled()
    {
    	return isPrevButtonEnabled;
    }
    /**
     * Get the state of the Next Button Panel
     */
    public boolean isNextButtonEnabled()
    {
    	return isNextButtonEnabled;
    }
    /**
     * Set the state of the Previous Button Panel
     * @param state True - previous is enabled, False disabled
     */
    public void enablePrevButton(boolean state)
    {
        isPrevButtonEnabled = state;
        if (branches != null )
		{
			for (int i = 0; i < branches.length; i++)
            {
                // Recurses only into children not already in the requested state.
                if(branches[i].isPrevButtonEnabled() != state)
                    branches[i].enablePrevButton(state);
            }
		} 
    }         
    /**
     * resets the RolePlay items.
     */
    public void resetShowMode()
    {
        resetItemsVisibility();
        hideOnShowMode();
        SSAudio.StopCurrentAudioStat();
    }
    /**
     * Sets the show mode for this page and its branches.
     */
    public void setShowMode(boolean state)
    {
        super.setShowMode(state);
        // Entering show mode hides the items its behaviors target. Leaving it does not unhide
        // them.
        showMode = state;
        if (state)
			hideOnShowMode();
        if (branches != null )
		{
			for (int i = 0; i < branches.length; i++)
            {
                if(branches[i].showMode != state)
                    branches[i].setShowMode(state);
            }
		}      
    }     
    /**
     * Hides the items that the page's behaviors mark as hidden in show mode.
     */
    private void hideOnShowMode()
    {                                             
        Enumeration enuHideItems = ItemBehavior.getListOfBehaviorsByType(getData().pageBehaviors, 38);
        while (enuHideItems.hasMoreElements())
        {
            ItemBehavior behaviorHideItems = (ItemBehavior)enuHideItems.nextElement();
            hideItemByID(behaviorHideItems.getTargetID());   //simple hide
        }  
    }  
    /**
     * Disables the items that the page's behaviors mark as disabled in practice mode.
     */
    private void disableOnPracticeMode()
    {                                             
        Enumeration enuDisableItems = ItemBehavior.getListOfBehaviorsByType(getData().pageBehaviors, 39);
        while (enuDisableItems.hasMoreElements())
        {
            ItemBehavior behaviorDisableItem = (ItemBehavior)enuDisableItems.nextElement();
            disableItemByID(behaviorDisableItem.getTargetID());
        }  
    }
	/**
	 * Disables an Item by ID
	 */
    public void disableItemByID(int itemID)
    {
        // itemID indexes items directly. An ID outside the array throws.
        items[itemID].setEnabled(false);
    }
    /**
     * Enables an Item by ID
     */
    public void enableItemByID(int itemID)
    {
        items[itemID].setEnabled(true);
    }
    /**
     * Enables the items targeted by the page's enable-action behaviors.
     */
     public void enableAction()
     {
        Enumeration enuItemActionList = ItemBehavior.getListOfBehaviorsByType(getData().pageBehaviors,40);
        while (enuItemActionList.hasMoreElements())
        { 
            ItemBehavior itemActionBehavior = (ItemBehavior)enuItemActionList.nextElement();
            enableItemByID(itemActionBehavior.getTargetID());                                              
        }
        // In show mode, enabling the action items also unlocks Next.
        if(showMode)
            enableNextButton(true);
     }
    /**
     * Play the responses assoc. with this branch.
     */
    protected void playResponse(int id)
    {
			// id is a behavior type here, not an item index. Every matching target is played in
			// turn, and the last one leaves its audio as the background.
			Enumeration enuPlayResponse = ItemBehavior.getListOfBehaviorsByType(getData().pageBehaviors, id);
			while (enuPlayResponse.hasMoreElements())
			{
				ItemBehavior behaviorPlay = (ItemBehavior)enuPlayResponse.nextElement();
				play(behaviorPlay.getTargetID());
			}
    }
    /**
     * Enables or disables the next button
     */
     public void enableNextButton(boolean state)
     {
        isNextButtonEnabled=state;
        // Both paths use nextButton when the page has one. Disabling leaves the button visible.
        if(state == true)
        {
            if (nextButton != null)
            {
                nextButton.setEnabled(true);
                nextButton.setVisible(true);
            }
			getNavigationState().navPanel.getGotoNextItem().setEnabled(true);
            
			hideResponse(42);
        } 
        else
        {
			if (nextButton != null)
				nextButton.setEnabled(false);
			getNavigationState().navPanel.getGotoNextItem().setEnabled(false);
        }
     }
    /**
     * Answer to the next branch from the data.
     */
     public boolean getNextBranch()
     {
        return ((BranchPage) this.data).getBranch();
     }

	public void gradePage()
	{
		int score;
		int responseID;
		int responseType;
		int scoreIncrement;
		int rating;

		// Don't allow the user to change the answer
		for (int i = 0; i < assessmentItems.length; i++)
		{
			// Disabled before scoring so the graded answer cannot change.
			assessmentItems[i].setEnabled(false);
		}

		// stays at the item count when nothing is selected
		score = assessmentItems.length;
		responseID = 0;
		// -1 marks nothing selected. Those values still go to incrementScore.
		responseType = -1;
		scoreIncrement = -1;
		rating = -1;
		
		for (int i = 0; i < assessmentItems.length; i++)
		{
			if (((MultiChoiceItem)assessmentItems[i]).isSelected())
			{
				if (getNextBranch())
				{
					activeBranchID = 0;
				}
				responseType = ((MultiChoiceItem)assessmentItems[i]).getAttribute();
				scoreIncrement = ((MultiChoiceItem)assessmentItems[i]).getScoreIncrement();
				rating = ((MultiChoiceItem)assessmentItems[i]).getRating();
				responseID = ((MultiChoiceItem)assessmentItems[i]).getResponse();
				score = i;
				break;
			}
		}

		//Since BOMB is a special values with a CMI scoring value of Bad
		//we have to handle it special, reset the rating
		if (rating == MultiPathSummaryPage.RATE_BOMB)
		{
			// The bomb flag is set before the threshold check below, so a bombed play keeps its
			// own response instead of the fail response.
			summaryPage.setBombRolePlay(true);
			rating = MultiPathSummaryPage.RATE_BAD;
		}
		
		// Mapped from the selected item's response before responseID may be replaced. The fail
		// override sets both values together.
		int playResponseID = getAudioResponse(responseID);	
		summaryPage.incrementScore(responseType,rating,scoreIncrement,score);
	
		//A role play branch page may decide whether the role play passes when it ends here
		if(super.data.isRolePlayBranchPage)
		{
			com.zenvinor.io.course.RolePlayBranchPage bp = (com.zenvinor.io.course.RolePlayBranchPage) super.data;
			boolean passCurrentBranchPage = bp.getPassIfEndHere();
			// Every graded role play branch page overwrites the pass flag, so the last one graded
			// decides.
			summaryPage.setPassed(passCurrentBranchPage);
		}
		
		//We have a narrowed scope of responses for a MultiPage RolePlay Page
		if (summaryPage.exceedFailThreshold() && (!summaryPage.bombRolePlay))
		{
			responseID = 43;
			playResponseID = 49;
		}
		
		// Show & Play the Responses.
		showResponse(responseID);
		hideResponse(42);
		playResponse(playResponseID);
		
		// Next becomes available only after grading. setVisible(true) disables it again.
		enableNextButton(true);
	} // gradePage()
    
    /**
     * Play the next button behavior triggered Play and Resume
     * @param buttonIndex - the itemIndex of the item to play
     */
    public void play(int buttonIndex)
    {    
        //Set our data's Background audio.
        data.setBackgroundAudio(((IntAudioItem)items[buttonIndex]).getData().getAudioFileID());
        // Sets the data's background audio first, because the audio panel update then picks it up.
        // items[buttonIndex] must be an IntAudioItem.
        getNavigationState().navPanel.audioPanel.update(getNavigationState(),4);
    }

	/**
	 * Return the proper int value for the switch to play the appropriate response
	 *
	 * @param responseID
	 * @return the new value
	 */ 
	protected int getAudioResponse(int responseID)
	{
       //when determining which audio to play we have to pass in the 
       //enumerated audio audio value since these will have responses attached 
         if(responseID == 29)
		  return 44;
		else if (responseID == 30)
		  return 45;
        else if (responseID == 31)
          return 46;
		else if (responseID == 32)
          return 47;
        else if (responseID == 33)
          return 48; 
        else
          return 0;
	}
   
	/**
	 * Blocks the calling thread, polling every 250 ms, until complete is true. Interrupts are
	 * swallowed and the wait goes on.
	 */
	protected void calcActiveBranchID()
    {
        //wait for this branch to be caught up
        while (!complete)
        {
            try
            {
                Thread.sleep(250);
            } catch (InterruptedException e)
            {
            }
        }
		// The last selected item wins, and its index must match the branch order. With no
		// selection activeBranchID keeps its value, which is 0 after setVisible(true).
		for (int i = 0; i < assessmentItems.length; i++)
		{
			if (((MultiChoiceItem)assessmentItems[i]).isSelected() && getNextBranch())
			{
				activeBranchID = i;
			}
		}
        //need to get branch referrals if this is a referral.
         int rootID = ((BranchPage)((BranchPage)this.data).getBranchPages()[activeBranchID]).getReferToID();
         // A positive referral ID swaps the branch for the referenced page.
         if(rootID>0)
         {
            branches[activeBranchID] = com.zenvinor.io.course.MultiPathSummaryPage.getReferencePage(rootID);
         }
    }

    public void pushBranchPage(int branchID)
    {
        // branchID is ignored.
        pushBranchPage();
    }
    /**
     * Push the next appropriate branch page, or failing that the summary page.
     */
    public void pushBranchPage()
    {
        //send stop message to audio
        SSAudio.StopCurrentAudioStat();
        
        if(gotoParentPage)	// go back to the parent page instead of advancing
        {
          // One-shot flag: it is cleared before the push, so the next push advances normally.
          gotoParentPage = false;
          pushParentPage();
        }
        else
        {  
            // Branching stops once either threshold is reached, and the summary page is pushed
            // instead.
            if (branches != null && !summaryPage.exceedFailThreshold() && (!summaryPage.bombThreshold()))
            {
                //hide this page before moving on to the branch
                this.setVisible(false);

                //first we need to calc our active branchID
                calcActiveBranchID();
                
                //let the summary page know which branch is active
                summaryPage.setActiveBranch(branches[activeBranchID]);

                //force the parent property on the subPage for NEXT Button Placement
                branches[activeBranchID].setParentPage(this);
                //now load all of the audio for this branch.
                branches[activeBranchID].loadResponseAudio();
                
                displayHandler.pushArbitraryPage(0, branches[activeBranchID]);
            }
            else
            {
                //There are no branches left to follow,
                //so push the summary page
                displayHandler.pushArbitraryPage(0, summaryPage);
            }
       }        
    }                 
    
    protected void loadResponseAudio()
    {
        //look thru all of the items and pre-load their audio clips.
        for (int i = 0; i < items.length; i++)
        {
            if (items[i] instanceof IntAudioItem)
                ((IntAudioItem)items[i]).loadClip();
        }
    }
    
    /**
     * Get any background audio and reset it back to the previous audio
     */
    public void updateAudio()
    {
		AudioFileID currentAudio = data.getBackgroundAudio();
		// A null background audio is left as it is and not replaced with the saved default.
		if (currentAudio != null && !currentAudio.equals(saveDefaultAudio))
		{
			data.setBackgroundAudio(saveDefaultAudio);
		}
    }
    /**
     * Return the page number.
     */
     public int getPageNum()
     {
	   return  ((BranchPage) this.data).getPageNum();
     }
     /**
       * Makes the page visible again after a pop.
       */
      public void showAfterPop()
      {
        setVisible(true);
      }
    /**
     * Set the visibility for an AssessmentPage.
     */
    public void setVisible(boolean state)
    {
        super.setVisible(state);
        if (state)
        {
            // Shown again means ungraded: Next stays off until gradePage runs.
            isNextButtonEnabled=false;
            enableNextButton(false);     
            activeBranchID = 0;
            resetAssessment();
            // Visibility is reset before the mode behaviors run, so the hide or disable is not
            // undone.
            resetItemsVisibility();
            if (showMode) 
                hideOnShowMode();
            else
                disableOnPracticeMode();
            repaint();
        }
        else
        {
            updateAudio();
        }
    }
    /**
     * Free resources.
     */
    public void freeResources()
    {
        super.freeResources();
        if (branches != null)
		{	
			for (int i = 0; i < branches.length; i++)
			{
				// Recursive, so every entry must be non-null. The references are dropped
				// afterwards.
				branches[i].freeResources();
			}
		}
        branches = null;
        parentPage = null;
    }

	public void paint(Graphics g)
	{
		super.paint(g);
		
        // Watermark the branch id
        if (SSProperties.getProps().isEnabled("DISPLAY_ROLEPLAY_BRANCH_ID",false))
        {
            //draw the branch id in the top right corner.
            Color color = g.getColor();
            Font font   = g.getFont();
            g.setColor(new Color(255,255,255));
            g.setFont(new Font("Default", Font.BOLD, 12));
            FontMetrics fontMetrics = g.getFontMetrics();
			// Right-aligned 10 px from the edge, so a width of 600 and text 50 wide start at x =
			// 540. The baseline is the font height plus 5.
			g.drawString(roleplayBranchID, this.getSize().width - (fontMetrics.stringWidth(this.roleplayBranchID)+10), (fontMetrics.getHeight()+5));
            g.setColor(color);
            g.setFont(font);
        }
	}
}
