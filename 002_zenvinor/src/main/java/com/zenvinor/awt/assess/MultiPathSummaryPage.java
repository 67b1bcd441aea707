/*
 * Summary page that ends a role-play made of branch pages. It tallies good, fair and bad ratings
 * per attribute as branch answers arrive, then lays out the summary once the role-play ends.
 * loadAWTBranches must run before getBranchPage, which waits for it to set complete.
 * pushBranchPage shows the branch, and after each pop showAfterPop goes to a parent page, the next
 * branch or this summary. The layout stacks title, completion, passed and failed text downward,
 * each step returning the y below it; show mode lists covered attributes instead. Grading is all
 * or nothing from the passed flag.
 */
package com.zenvinor.awt.assess;

import com.zenvinor.audio.SSAudio;
import com.zenvinor.awt.PageItem;
import com.zenvinor.awt.TextItem;
import com.zenvinor.io.AudioFileID;
import com.zenvinor.io.course.BranchPage;
import com.zenvinor.io.course.SummaryPage;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.player.TopicDisplayHandler;
import com.zenvinor.util.SSProperties;

import java.awt.Component;

public class MultiPathSummaryPage extends AssessmentPage {
	
	// rating given for each attribute: GOOD, FAIR, BAD
	public static int RATE_GOOD = 0;
	/**
	 * RATE values index the second dimension of attributeScores and the single dimension of
	 * ratingScores.
	 */
	public static int RATE_FAIR = 1;
	public static int RATE_BAD  = 2;
	
	// bombed because answered too many questions wrong
	public static int RATE_BOMB = 3;
	
	// indexes into the summary sub-title list
	public static int YOU_PASSED	 = 0;
	
	/**
	 * YOU values index the course's subtitle list; YOU_COMPLETED equals the literal 3 used by
	 * createCompletedText.
	 */
	public static int YOU_FAILED	 = 1;
	
	// use in non-testing mode there is no passing/failing
	public static int YOU_COVERED	 = 2;
	
	public static int YOU_COMPLETED = 3;
	                               
	protected 	  int 					  threshold;
	protected 	  RolePlayBranchPage	  branch; // top level branch page
	/**
	 * The branch currently shown, which differs from the top-level branch after moving to another
	 * branch or a parent page.
	 */
	protected 	  RolePlayBranchPage	  activeBranch; // the active branch
	/**
	 * Returned by isNextButtonEnabled; only gotoSummaryPage sets it.
	 */
	protected 	  boolean				  enabled = false;
	/**
	 * Kept because gotoSummaryPage clears the page's background audio and updateAudio restores it.
	 */
	private 	  AudioFileID			  saveDefaultAudio;
	public 		  boolean               exitRolePlay = false;
	/**
	 * Indexed [attribute][rating]; attribute must be below 10 and rating below 3.
	 */
	protected     int 					  attributeScores[][]; 
	protected     int 					  ratingScores[]; 
	/**
	 * -1 means the page has no summary text item.
	 */
	protected     int 					  summaryIndex=0;
	String        defaultSummaryText=null;
	protected     boolean               bombRolePlay=false;
	protected 	  boolean				passed=false;
	/**
	 * Template cached on first use, because the subtitle item's text is then overwritten with the
	 * filled-in string.
	 */
	protected 	  String                summarizeText=null;
	public        String                roleplayRootID="";
	
    public MultiPathSummaryPage(TopicDisplayHandler he,SummaryPage p) {
    	super(he, p);
    	this.attributeScores = new int[10][3]; // 10 different attributes
		this.ratingScores 	 = new int[3]; 	// Good, Fair, Bad
		saveDefaultAudio     = p.getBackgroundAudio();
		summaryIndex		 = p.getSummaryTextIndex();
		if(summaryIndex!=-1){			
			// Saved so resetAssessment can put the original text back.
			defaultSummaryText=((TextItem)items[summaryIndex]).getText();
		}
		resetScores();
    }

    /*
     * Return the branch on the roleplaypage, waiting until it is loaded
     */
    public RolePlayBranchPage getBranchPage(){
    
    	// Polls every 250 ms and ignores interrupts; returns only once complete has become true.
    	while(complete==false){
    		try {
    			Thread.sleep(250);
    		}
    		catch (InterruptedException ie){
    		}
    	}
    	return branch;
    }
    
	public void updateAudio(){
		data.setBackgroundAudio(saveDefaultAudio);
	}
    
    /**
     * loadAWTBranches
     * load the awt branches from non-awt
     */
    public  synchronized void loadAWTBranches(TopicDisplayHandler he){
    	
    	BranchPage bp= ((SummaryPage)data).getBranch();
    	// With no branch there is nothing to load, so getBranchPage returns null at once.
    	if(bp==null){ complete=true; return; }
    	// The AWT branch is linked back to this page as both summary and parent page.
    	branch=(RolePlayBranchPage)bp.asAWTObject(he,true);
    	branch.summaryPage=this;
    	branch.parentPage=this;
    	if(bp.getBackgroundAudio()!=null)
    		bp.getBackgroundAudio().downLoadAudio();
    	branch.loadResponseAudio();
    	// Set before the sub-pages load, which releases callers waiting in getBranchPage while the
    	// rest is still loading.
    	complete=true;
    	
    	// load ALL pages on the branch
    	branch.loadAWTBranches(he);
    	
    	// After all pages load, the links and current show mode are applied again and the branch
    	// is marked complete.
    	if(branch!=null){
    		branch.setSummaryPage(this);
    		branch.setParentPage(this);
    		branch.enablePrevButton(showMode);
    		branch.setShowMode(showMode);
    		branch.complete=true;
    	}

    }
    
	public boolean isReordered(){
    	return false;
    }
    
	public void incrementScore(int attribute, int rating, int amount,int scoreAmount)
    {
    	// Counts only outside show mode. Example: (2, RATE_FAIR, 3, n) adds 3 to
    	// attributeScores[2][1] and 1 to ratingScores[1].
    	if (showMode == false)
    	{
    		attributeScores[attribute][rating] += amount;
    		ratingScores[rating]++;
    	}
}

	public void incrementScore(int attribute)
    {
    	return ;
    }
	
	public void incrementScore(int attribute,int rating)
    {
    	return ;
    }

	public void setActiveBranch(RolePlayBranchPage branch){
		this.activeBranch=branch;
	}

	public void setExitRolePlay(boolean b){
		this.exitRolePlay=b;
	}

    public void setShowMode(boolean s)
    {
    	
    	// With this property on, show mode is forced regardless of the argument.
    	if (SSProperties.getProps().isEnabled("DISABLE_ROLEPLAY_SCOREMODE"))
    	{
    		// no role play in score mode
    		s=true;
    	}
    	showMode = s;
    	getBranchPage().showMode=s;
    	getBranchPage().isPrevButtonEnabled=s;
    	// The flags are set at once; the full mode switch on the branch waits until it is
    	// complete.
    	if(getBranchPage().isComplete()){
    		getBranchPage().setShowMode(s);
    		getBranchPage().enablePrevButton(s);
    	}
    }

    public void pushBranchPage(int pushPage){
    	
    	// Stops playing audio and restores the branch's own audio before pushing the requested
    	// page.
    	SSAudio.StopCurrentAudioStat();
    	activeBranch=getBranchPage();
    	activeBranch.updateAudio();
    	displayHandler.pushArbitraryPage(pushPage,this.branch);
    }

    public void showAfterPop(){
		displayHandler.getNavigationState().setAudioState(0);
	
    	// A pending parent-page request wins; otherwise no next branch or a requested exit ends at
    	// the summary, else the next branch is shown.
    	if(activeBranch.gotoParentPage()){
	   		gotoParentPage();
    	}
	   	else if (activeBranch.getNextBranch()==false||exitRolePlay){
			if(activeBranch!=null){
				activeBranch.setVisible(false);
			}
	    	gotoSummaryPage();
	   	}
	   	else{	
	    	gotoBranchPage();
	   	}	
    }
    // Display the summary page 
    protected void  gotoSummaryPage(){
    	// The exit text is laid out before gradePage, which lays it out again after hiding the
    	// assessment items.
    	enabled=true;
    	createExitText();
    	gradePage();
    	hideAssessItems();
    	getNavigationState().popArbitraryPageNoBroadcast();
    	data.setBackgroundAudio(null);
    	showResponse(35);
    	hideResponse(34);
    	repaint();			    	
    }
    
    // push the next branch page
    protected void  gotoBranchPage(){
		// Only the bomb flag diverts here while exceedFailThreshold returns false.
		if(exceedFailThreshold()==false&&bombRolePlay==false){
			activeBranch.pushBranchPage();
			activeBranch.setVisible(true);
			setVisible(false);
		}
		// exceeded fail threshold or bombed
		else{
			gotoSummaryPage();
		}
    }
    
    // goto to the parent page (correct or wrong page)
    private void gotoParentPage(){
		activeBranch.pushParentPage();
		// Cleared so the next pop does not go to the parent page again.
		activeBranch.setGotoParentPage(false);
		//  if the parent page is a roleplay then keep going
		if(activeBranch.getParentpage().isRolePlayBranchpage()){
    		activeBranch=(RolePlayBranchPage)activeBranch.getParentpage();
    		activeBranch.setVisible(true);
    	}
   		// otherwise go back to the summary page
   		else{
    		// A non-role-play parent ends the role-play: the pushed page is popped and this page
    		// resets for another try.
    		activeBranch=null;
    		getNavigationState().popArbitraryPageNoBroadcast();
    		tryAgainPage();
    		setVisible(true);
   		}		
    }
    /*
     * tryAgainPage
     * reset all the items on the page
     */
    public void tryAgainPage(){
       	// Restores audio, visibility and scores, shows the summary image, then re-enters test
       	// mode.
       	updateAudio();
       	resetItemsVisibility();
    	resetAssessment();
	   	items[((SummaryPage)data).getSummaryImageIndex()].setVisible(true);
    	enterTestMode();
    	displayHandler.getNavigationState().pageHandler.setPushedArbitraryPage(false);
   	}
   	
   	protected void createExitText(){
   		positionSummaryTextItems();
   	}

    // Updates the summary text to show what was completed, passed and
    // failed.
    private void positionSummaryTextItems()
    {
    	// see what attributes max scores and fail outright
    	int titles[] 	  = ((com.zenvinor.io.course.MultiPathSummaryPage)data).getTitleList();
    	int subTitles[]   = ((com.zenvinor.io.course.MultiPathSummaryPage)data).getSubTitleList();
    	int attributes[]  = ((com.zenvinor.io.course.MultiPathSummaryPage)data).getAttributeList();
    	int bullets[]     = ((com.zenvinor.io.course.MultiPathSummaryPage)data).getBulletList();
    	// Example: a first title at y 40 with text height 20 starts the layout at y 60.
    	int yy			  = ((TextItem)items[titles[0]]).getLocation().y + ((TextItem)items[titles[0]]).calcTextHeight();
    	
    	items[titles[0]].setVisible(true);
    	
    	if (showMode == true)
    	{
    		yy = createCoveredText(subTitles, attributes, bullets, yy);
    	}
    	else {
    		// Order fixes the vertical stacking: completion line, passed attributes, failed
    		// attributes, then the rating totals.
    		yy=createCompletedText(subTitles, yy);
    		yy=createPassedAttributeText(subTitles, attributes, bullets, yy);
    		yy=createFailedAttributeText(subTitles, attributes, bullets, yy);
    		createResultText(titles,yy);
    	}    	
    }
    
    public void gradePage()
	{
		// Each grading counts as one try and clears the bomb flag afterwards.
		numTries++;
		hideAssessItems();
		positionSummaryTextItems();		 
		setBombRolePlay(false);
	}


  private int createCoveredText(int subTitles[], int attributes[], 
				 int bullets[],int yy)
  {
    // xx serves as the running y position, starting below the covered subtitle.
    int xx=0;

    xx = positionTextItem(yy, (TextItem)items[subTitles[YOU_COVERED]]);

    for (int j=0; j<attributes.length; j++)
      {
        // skip this attribute
        if(attributes[j] == -1) continue; 

	// Bullets sit 2 pixels below the top of their attribute's row.
	positionItem(xx+2, items[bullets[j]]);
	xx = positionTextItem(xx, (TextItem)items[attributes[j]]);

      }
  
    return xx;
  }

  private int createResultText(int titles[], int yy)
  {
    PlayerContext.getInstance();
    StringBuffer bf=new StringBuffer(PlayerContext.resbundle.getString("M_SummaryOfChoices"));
		
    String ratingList[] = ((com.zenvinor.io.course.MultiPathSummaryPage)data).getRatingList();
 		
    // Only the three rating slots are read. Example: scores {3, 1, 0} with a null third label add
    // two entries.
    for (int j=0; j<3; j++)
    {
      if (ratingList[j]!=null){
    	bf.append(" |n |p "+ratingScores[j] + "  " + ratingList[j]);
      }
    }
    
    TextItem it = (TextItem)items[titles[1]];
    it.setText(bf.toString()); 
    // An 18 pixel gap separates the totals from the attribute lists.
    yy = positionTextItem(yy+18,it);
    return yy;
  }

private int createFailedAttributeText(int subTitles[],
				   int attributes[], 
				   int bullets[],
				   int yy)
  {
    // The failed subtitle is placed once, 6 pixels down, before the first attribute that was
    // tested but not passed.
    boolean firstFail = false;

    for (int j=0; j<attributes.length; j++)
      {
        // skip this attribute
        if(attributes[j] == -1) continue; 
	if(passedAttribute(j) == true) continue; // skip good passes, already handled
	if(testedAttribute(j) == false) continue; // skip untested questions
	
	if(firstFail == false){
	  firstFail = true;
	  yy +=6;
	  yy = positionTextItem(yy, (TextItem)items[subTitles[YOU_FAILED]]);
	}
	
	positionItem(yy+2, items[bullets[j]]);
	yy = positionTextItem(yy, (TextItem)items[attributes[j]]);

      }

    return yy;
  }


private int createPassedAttributeText(int subTitles[],
				   int attributes[], 
				   int bullets[],
				   int yy)
  {
    // The passed subtitle is likewise placed once, before the first passing attribute.
    boolean firstPass = false;

    for (int j=0; j<attributes.length; j++)
      {
        // skip this attribute
        if(attributes[j] == -1) continue; 
	if(passedAttribute(j) == false) continue; // skip fails
		
	if(firstPass == false){
	  firstPass = true;
	  yy +=6;
	  yy = positionTextItem(yy, (TextItem)items[subTitles[YOU_PASSED]]);
	}
	
	positionItem(yy+2, items[bullets[j]]);
	yy = positionTextItem(yy, (TextItem)items[attributes[j]]);


      }

    return yy;
  }

// Fills in the " x " placeholders of the summary text with the reached
// branch and the total number of branches.
protected int createCompletedText(int subTitles[], int yy)
  {
    StringBuffer bf      = new StringBuffer();
    String       partialSubt = null;
    
  	// The template must hold two " x " markers, or substring throws. Example: "Reached x of x
  	// total" with page 4 of 7 becomes "Reached 4 of 7 total.".
  	if((bombRolePlay||exceedFailThreshold()||exitRolePlay)&& ((SummaryPage)data).getTotalBranches()!=0){

  		if(summarizeText==null){
  			summarizeText = ((TextItem)items[subTitles[3]]).getText();
  		}

  	    int s=summarizeText.indexOf(" x ",0);
	    int e=s+3;
	  	partialSubt=summarizeText.substring(0,s);
	    bf.append(partialSubt+" ");
	    bf.append(activeBranch.getPageNum());
    	s=summarizeText.indexOf(" x ",e);	   
    	partialSubt=summarizeText.substring(e,s);
  		bf.append(" "+partialSubt+ " ");
    	bf.append(((SummaryPage)data).getTotalBranches());
   	    bf.append(" " + summarizeText.substring(s+3)+".");

    	((TextItem)items[subTitles[3]]).setText(bf.toString());
    	yy = positionTextItem(yy, (TextItem)items[subTitles[3]]);
  	}

  	// gradeTest reads this flag.
  	isCorrect=passed;

  	return yy;
  }
 
  // move the item to the given vertical position and show it
  protected void positionItem(int yy, PageItem item)
  {
    // Keeps the item's x and moves only its y.
    item.setLocation(item.getLocation().x,  yy);
    item.setVisible(true);
    removeAndAdd(item);

  }
  // move the text item to the given vertical position, show it and
  // return the position below it
  protected int positionTextItem(int yy, TextItem item)
  {
    // The height comes from the text, so the next item starts right below it.
    int iheight = item.calcTextHeight();
    item.setBounds(item.getLocation().x, 
       		   yy,
		   item.getBounds().width, 
		   iheight);       	   
    yy=yy+iheight;
    item.setVisible(true);
    removeAndAdd(item);
    return yy;
  }
  // moves the component to the end of the component list
  private void removeAndAdd(Component item)
  {
      // Leaves the component last in the container's list.
      remove(item);
      add(item);
  }

  
  /**
   * Example: good 3, fair 1, bad 1 passes since 3 > 2; good 2, fair 1, bad 1 fails.
   */
  protected boolean passedAttribute(int attribute)
  {
    // attribute passing rule is # of Good answers must be > (BAD+FAIR)
    if(attributeScores[attribute][RATE_GOOD] > 
       (attributeScores[attribute][RATE_FAIR] + attributeScores[attribute][RATE_BAD])){
      return true;
    }
    return false;
  }

  protected boolean testedAttribute(int attribute)
  {
    // An attribute counts as tested once any rating has been recorded for it.
    if((attributeScores[attribute][RATE_GOOD] + 
	attributeScores[attribute][RATE_FAIR] +
	attributeScores[attribute][RATE_BAD]) > 0){
      return true;
    }

    return false;
  }
  
  protected void resetAssessment()
  {
    super.resetAssessment();
    resetScores();    
    // The summary text item is hidden again and its default text restored.
    if(summaryIndex!=-1){
    	items[summaryIndex].setVisible(false);		
    	((TextItem)items[summaryIndex]).setText(defaultSummaryText);
    }

  }
  
  protected void resetScores()
  {
    for(int j=0; j<3; j++){
      ratingScores[j] = 0;
    }

    for(int x =0; x<10; x++){
      for(int y=0; y<3; y++){
	attributeScores[x][y] = 0;
      }
    }
  }

  protected double gradeTest()
  {
    // No partial credit: 100 or 0.
    if (isCorrect)   return 100; 
    else return 0;
    
  }
  
	public boolean exceedFailThreshold(){
		return false;
	}
	
	public void setBombRolePlay(boolean b){
		bombRolePlay=b;
	}
	
	public boolean bombThreshold(){
		return bombRolePlay;
	}

  public void freeResources()
  {
    super.freeResources();

    // The branch, and whatever it releases, goes with this page.
    if(branch!=null)
    	branch.freeResources();
    }


	public boolean isNextButtonEnabled(){
		return enabled;
	}
	
	/**
	 * @param passedFlag The passed state to set.
	 */
	void setPassed(boolean passedFlag)
	{
		// Copied into isCorrect the next time the completion text is built.
		this.passed = passedFlag;
	}
}
