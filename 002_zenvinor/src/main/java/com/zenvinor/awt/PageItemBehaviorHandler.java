package com.zenvinor.awt;

/**
 * Callbacks that item behaviors invoke on the page that owns them. Targets are addressed by
 * integer item ID; addItemBehaviors passes the page in as this handler.
 */
public interface PageItemBehaviorHandler {

    /**
     * Shows an Item.
     *
     * @param targetID		ID of the Item to show
     */
    void showItemByID(int targetID);
	
	// Shows an item and requests focus on it
	void showAndFocusItemByID(int targetID);

    /**
     * Shows an Item in a Mutual Exclusive group.
     * All the other items, in the group with the item,
     * will be hidden.
     *
     * @param targetID		ID of the Item to show
     */
    void showMutexItemByID(int targetID);

    /**
     * Hides an Item.
     *
     * @param targetID		ID of the Item to hide
     */
    void hideItemByID(int targetID);

    /**
     * Goto a Page.
     *
     * @param targetID		ID of the targetPage
     */
    void gotoPage(int targetID);

    /**
     * Play an Item.
     *
     * @param targetID		ID of the targetItem
     */
    void play(int targetID);

    /**
     * Unhighlight an Item.
     *
     * @param targetID		ID of the targetItem
     */
    void unhighlight(int targetID);

    /**
     * Highlight an Item.
     *
     * @param targetID		ID of the targetItem
     */
    void highlight(int targetID);

    /**
     * Highlight an Assessment Item.
     *
     * @param targetID		ID of the targetItem
     * @param interactionID	ID of the Interaction it belongs to
     */
    void highlightAssessmentItem(int targetID, int interactionID);

	/* 
	 * Grade an assessment page    
	 */
	void gradePage ();
	
	/**
	 * Interupt BasicItem Behavior
     *
     * @param targetID		ID of the targetItem
	 */
	void halt(int targetID );

	/* 
	 * Retry an assessment page    
	 */
  	void tryAgainPage ();

	/* 
	 * Review and assessment page    
	   */
  	void reviewPage ();
	
	/* 
	 * Return to an assessment page    
	 */
  	void returnPage ();
  	
	  /**
	   * The implementing page decides which page counts as the next clone or child.
	   */
	  public void NextClonePage();
	
	  public void NextChildPage();
	
  	
    public void setShowMode(boolean showMode);
  	
    public void pushBranchPage(int branchId);
	public void setExitRolePlay(boolean rolePlayStat);
  	
	/**
	 * Show and hide are separate calls, so an implementation must keep the assessment items'
	 * visibility consistent across them.
	 */
	public void showAssessItems ();
	public void hideAssessItems ();
		
	//for assessment mark page complete upon clicking "done"
	void donePage();
}
