package com.zenvinor.awt.assess;

import com.zenvinor.audio.SSAudio;
import com.zenvinor.awt.Page;
import com.zenvinor.awt.TextItem;
import com.zenvinor.io.course.Bookmark;
import com.zenvinor.io.course.ChecklistPage;
import com.zenvinor.io.course.IOConstants;
import com.zenvinor.io.course.ItemBehavior;
import com.zenvinor.io.coursestats.Util;
import com.zenvinor.player.PlayerConstants;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.player.TopicDisplayHandler;
import com.zenvinor.util.RangedList;
import com.zenvinor.util.SSProperties;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;

/**
   Displays a single assessment page.

   @see com.zenvinor.io.course.AssessmentPage
   @see Page
*/
public abstract class AssessmentPage
extends Page
implements PlayerConstants, IOConstants {

	/**
	 * Static, so it applies to every page; once the FORCE_CORRECT property turns it on, nothing
	 * here turns it off again.
	 */
	public static boolean FORCE_CORRECT = false;
	/** <b>true</b> if the learner answered correctly */
	public boolean isCorrect;
	/** A percent grade from 0 to 100. */
	public double assessmentScore;
	/** <b>true</b> if in "show"/review mode */
	public boolean showMode = true;
	/** <b>true</b> if the assessment elements are mutually exclusive. */
	protected boolean exclusive;

////// PRIVATE VARIABLES //////

	/** Keeps track of which attempt the learner is on. */
	int numTries;
	/** Maximum number of tries to answer correctly. */
	int maxTries;

	/** Page state denoting mastery test */
	static final int PAGE_MASTERY = 0;
	/** Page state denoting show mode */
	static final int PAGE_SHOW = 1;
	/** Page state denoting practice test */
	static final int PAGE_PRACTICE = 2;
	/** Page state denoting preassessment test */
	static final int PAGE_PREASSESSMENT = 3;
	/** Stores which type of test the page is. */
	protected int assessmentMode;

	/** List of assessment items on this page. */
	protected AssessmentItem[] assessmentItems;

	/** Holds object for screen reader hint. */
	TextItem screenReaderHintItem;

    private boolean testingMode = true;

	/**
	 * Index in the component list at which the partial correct
	 * feedback text item is located.
	 */
	int feedbackTextIndex;
	
	/**
	 * This is the TextItem that contains the message indicating
	 * that there is additional assessment feedback text available.
	 */
	TextItem assessmentFeedbackTextHint;
	
	/** <b>true</b> if the page contains at least one assessment feedback text item. */
	private boolean assessmentFeedbackTextItemsPresent = false;

	protected final com.zenvinor.io.course.AssessmentPage getData(){
		return (com.zenvinor.io.course.AssessmentPage)data;
	}

	/**
	 * Order matters here. The feedback-text scan must run before the hint check at the end. The
	 * mode must be known before maxTries is set and before the partial feedback text is added.
	 * Until calcAssessmentMode runs, assessmentMode still holds 0, which is PAGE_MASTERY.
	 */
	AssessmentPage(TopicDisplayHandler th,
				   com.zenvinor.io.course.AssessmentPage page){
		super(th, page, null);

		checkForAssessmentFeedbackTextItemObjects();
		
		buildAssessmentItems();
		calcAssessmentMode();
		// Practice pages allow 3 tries when a type 7 behavior target exists, and 2 otherwise.
		// Every other mode allows a single try.
		if(assessmentMode == PAGE_PRACTICE){
			int i = getData().getBehaviorTargetByType(7);
			if(i != -1)
				maxTries = 3;
			else
				maxTries = 2;
		}
		else
			maxTries = 1;

		SSProperties props = SSProperties.getProps();
		if(props.isEnabled("FORCE_CORRECT"))
			FORCE_CORRECT = true;

		// Runs after the items are built, so subclass overrides of calcExclusive can inspect them.
		exclusive = calcExclusive();

		if (props.isScreenReaderEnabled()) {
			addScreenReaderHint();
		}

		addMultipleCorrectAnswerText();
			
		// Must follow every add that should sit before the feedback text. feedbackTextIndex
		// records the component position at the moment of the add.
		addPartialCorrectFeedbackText();
		
		if (hasAssessmentFeedbackText()) {
		    addAssessmentFeedbackTextHint();
		}
	}

	protected boolean addExtraText() {
		return false;
	}
	
	protected void addAssessmentFeedbackTextHint() {
        PlayerContext context = PlayerContext.getInstance();
        String hintMessage = PlayerContext.getString("M_AssessmentFeedbackHint");
        Rectangle r = PlayerContext.getInstance().getResRectangle("AssessmentFeedbackHint_X", 
                "AssessmentFeedbackHint_Y", "AssessmentFeedbackHint_WIDTH",
                "AssessmentFeedbackHint_HEIGHT");
        assessmentFeedbackTextHint = new TextItem(r, hintMessage, false);
        assessmentFeedbackTextHint.setEnabled(false);
        this.add(assessmentFeedbackTextHint);
    }
	
	/**
	 * Moves focus to the navigation panel even when no hint item exists.
	 */
	public void showAssessmentFeedbackTextHint() {	    
		if (!hasAssessmentFeedbackText()) return;
		
		if(assessmentFeedbackTextHint!=null) {
	        assessmentFeedbackTextHint.setVisible(true);
	        assessmentFeedbackTextHint.clippedPaint();
		}
        getNavigationState().navPanel.setFocus(getNavigationState().navPanel);
    }
	
	public void hideAssessmentFeedbackTextHint() {
	    if (!hasAssessmentFeedbackText()) return;
	    // Hiding only happens in screen reader mode, while showing happens in all modes, so
	    // outside that mode the hint stays visible once shown.
	    if (!SSProperties.getProps().isScreenReaderEnabled()) return;
	    
	    if(assessmentFeedbackTextHint!=null) {
	        assessmentFeedbackTextHint.setVisible(false);
	        assessmentFeedbackTextHint.clippedPaint();
	    }
	}

	private void addMultipleCorrectAnswerText() {
		if(!addExtraText())
			return;
		if (SSProperties.getProps().isScreenReaderEnabled()) return;
		PlayerContext context = PlayerContext.getInstance();
		String title = PlayerContext.getString("M_MultipleCorrectAnswerText");
		Rectangle r = PlayerContext.getInstance()
			.getResRectangle("MultipleCorrectAnswerText_X", "MultipleCorrectAnswerText_Y",
				"MultipleCorrectAnswerText_WIDTH", "MultipleCorrectAnswerText_HEIGHT");
		TextItem ti = new TextItem(r, title, true);
		ti.setEnabled(false);
		ti.displayOnTop = false;
		this.add(ti);
	}
	
	private void addPartialCorrectFeedbackText() {
		SSProperties props = SSProperties.getProps();
		/*
		 * Add a feedback text to this page if the page uses partial credit grading and
		 * the app is configured for partial credit grading.
		 */
		if(props.isPartialCreditEnabled() && usePartialCredit() && (assessmentMode == PAGE_PREASSESSMENT || assessmentMode == PAGE_MASTERY)) {
			
            Rectangle fbRect = PlayerContext.getInstance()
                    .getResRectangle("FeedbackText_X", "FeedbackText_Y",
                            "FeedbackText_WIDTH", "FeedbackText_HEIGHT");

			/* Get the partial correct text out of the resource manager */
			PlayerContext context = PlayerContext.getInstance();
			String fbText = PlayerContext.getString("M_PartialCorrectFeedbackText");
			TextItem feedbackText = new TextItem(fbRect, fbText, false, true);

			feedbackText.isInitiallyVisible = false;
			// Read before the add, so this is the index the new item receives. Later adds do not
			// shift it, but inserting a component ahead of it would.
			feedbackTextIndex = getComponentCount();
			
			this.add(feedbackText);
			feedbackText.displayOnTop = true;			
		}
	}

	protected boolean isReordered(){
		return true;
	}

	/**
		Build an assessment item for this page.

		@param boxes An array of <code>Rectangle</code>s containing an item's
			bounding boxes, passed on to the item's <code>asAWTObject</code> method.
	*/
	AssessmentItem createAssessmentItem(com.zenvinor.io.course.AssessmentItem ai, Rectangle[] boxes){
			return ai.asAWTObject(this, boxes);
	}

	AssessmentItem createAssessmentItem(com.zenvinor.io.course.AssessmentItem ai, int y){
		Rectangle[] boxes = getData().getAdjPositions(ai, y);
		return ai.asAWTObject(this, boxes);
	}

	/**
		Instantiate the assessment items.
	*/
	void buildAssessmentItems(){
		// Always leaves assessmentItems non-null, empty when the data has no items. Later loops
		// rely on that.
		if(getData().getAssessmentItems() == null){
			assessmentItems = new AssessmentItem[0];
			return;
		}
		assessmentItems = new AssessmentItem[getData().getAssessmentItems().length];
		Object[] boxesArray = null;

		if(isReordered()){
			//check if random positions have to be assigned to items
			if(getData().isYAdjustable){
				/*
					The items are stacked vertically in the order given for
					the page cycle; only their y value is changed.
				*/
				int[] order = RangedList.getOrderedList(getData().getAssessmentItems().length,
					getData().getPageCycle());
				// Stacking starts at the y of the first element of the first data item. This needs
				// at least one item with at least one element.
				int y = getData().getAssessmentItems()[0].getItems()[0].position.y;
				for(int i = 0; i < order.length; i++){
					com.zenvinor.io.course.AssessmentItem ai =
						getData().getAssessmentItems()[order[i]];
					assessmentItems[i] = createAssessmentItem(ai, y);
					// The tag uses the data index, so it follows the item rather than its
					// on-screen slot.
					assessmentItems[i].setWinRunnerTag("Assess " + order[i]);
					// Checklist rows overlap by 4 pixels, and other rows get a 6 pixel gap.
					// Example: start y 100, height 30 gives a next y of 126 for a checklist and
					// 136 otherwise.
					if(getData() instanceof ChecklistPage)
						y += ai.getItems()[0].position.height - 4;
					else
						y += ai.getItems()[0].position.height + 6;
				}
			}
			else{
				/*
					boxesArray is an array holding many arrays of rectangles (boxes).
					The ith index corresponds with the ith
					com.zenvinor.io.course.AssessmentItem object in the underlying data.
				*/
				boxesArray = getData().getOrderedPositions();
				for(int i = 0; i < getData().getAssessmentItems().length; i++){
					com.zenvinor.io.course.AssessmentItem ai;
					ai = getData().getAssessmentItems()[i];
					assessmentItems[i] = createAssessmentItem(ai,
						(boxesArray != null) ? ((Rectangle[])boxesArray[i]) : null);
					assessmentItems[i].setWinRunnerTag("Assess " + i);
				}
			}
		}
		else
			for(int i = 0; i < getData().getAssessmentItems().length; i++){
				com.zenvinor.io.course.AssessmentItem ai;
				ai = getData().getAssessmentItems()[i];
				assessmentItems[i] = createAssessmentItem(ai,
					(boxesArray != null) ? ((Rectangle[])boxesArray[i]) : null);
				assessmentItems[i].setWinRunnerTag("Assess " + i);
			}

		// Items are added only after all of them exist, in slot order.
		for(int i = 0; i < assessmentItems.length; i++)
			this.add(assessmentItems[i]);
	}

	boolean calcExclusive(){
		return false;
	}
	
	/**
	 * Does this page use partial credit grading? Should be overridden in sub-classes.
	 * @return <b>true</b> if partial credit grading is used
	 */
	protected boolean usePartialCredit() {
		return false;
	}

	protected boolean isExclusive(){
		return exclusive;
	}

	/**
		Based on the page's state, does this page init as a practice test, mastery test,
		or preassessment (denoted by the constants <code>PAGE_PRACTICE</code>,
		<code>PAGE_MASTERY</code>, or <code>PAGE_PREASSESSMENT</code>), or show mode.
	*/
	void calcAssessmentMode(){
		int b1;
		int b2;
		// Topic state 0 is show mode unless a type 7 or type 6 behavior target exists, which makes
		// it practice. State 2 is mastery, and every other state is preassessment.
		int topicState = displayHandler.getTopicState();
		switch (topicState) {
			case 0:
				b1 = getData().getBehaviorTargetByType(7);
				b2 = getData().getBehaviorTargetByType(6);
				if(b1 == -1 && b2 == -1)
					assessmentMode = PAGE_SHOW;
				else
					assessmentMode = PAGE_PRACTICE;
				break;
			case 2:
				assessmentMode = PAGE_MASTERY;
				break;
			default:
				assessmentMode = PAGE_PREASSESSMENT;
		}
	}

	/**
	 * Adds the screen reader hint text item, if the page provides a hint.
	 */
	private void addScreenReaderHint() {

		String hintMessage = getScreenReaderHint();
		if (hintMessage != null) {
			Rectangle r = PlayerContext.getInstance()
				.getResRectangle("ReaderHint_X","ReaderHint_Y","ReaderHint_WIDTH",
								 "ReaderHint_HEIGHT");
			screenReaderHintItem = new TextItem(r, hintMessage, true);
			screenReaderHintItem.setFontAutomatically();
			screenReaderHintItem.setEnabled(false);
			screenReaderHintItem.displayOnTop = true;
			this.add(screenReaderHintItem);
		}
	}

	/**
	 * Returns the hint string used in screen reader mode.
	 *
	 * The default implementation returns <code>null</code>, which
	 * disables the addition of this hint. Page types where this hint
	 * is meaningful should override this method to provide a proper
	 * value.
	 *
	 * @return A string used in screen reader mode, or <code>null</code>.
	 */
	protected String getScreenReaderHint() {
		return null;
	}

	/**
		Clears the page's old answers by resetting the assessment items and reinitializing
		the tries and scores.
	*/
	protected void resetAssessment(){
		isCorrect = false;
		numTries = 0;

		enterTestMode();
	}

	public void setVisible(boolean b){
		// Every time the page is shown, the previous answers and the try count are cleared.
		if(b)
			resetAssessment();
		super.setVisible(b);
	}

	/**
	 * By default no-op.
	 */
	public void enableAction() {
		return;
	}

	/**
		Assesses the page's score.

		@return 100 if all items are correct, otherwise 0; with partial
			credit grading, the rounded percentage of correct items
			(0 if nothing was selected).
	*/
	protected double gradeTest(){
		int numCorrect = 0;
		int numItems = 0;
		int numSelected = 0;

		if(assessmentItems != null){
			numItems = assessmentItems.length;
			for(int i = 0; i < numItems; i++){
				if(assessmentItems[i].isCorrect())
						numCorrect++;
				if(assessmentItems[i].isSelected())
					numSelected++;
			}
		}

		double score = 0;
		SSProperties props = SSProperties.getProps();
		// Example with partial credit: 3 of 4 items correct gives 75.0 before rounding. The
		// numSelected check also keeps an empty page from dividing by zero.
		if(usePartialCredit() && props.isPartialCreditEnabled()){
			//PartialCredit grading is on
			if(numSelected == 0){
				score = 0.0d;
			} else{
				score = Util.roundObjectiveScore(100.0d * numCorrect / numItems);
			}
		} else{
			// Without partial credit, a page with no items scores 100 because 0 equals 0.
			if(numCorrect == numItems){
				score = 100.0d;
			}else{
				score = 0.0d;
			}
		}

		return score;
	}

	protected void hideResponse(int inBehaviorType){
		for(Enumeration e = ItemBehavior.getListOfBehaviorsByType(getData().pageBehaviors,
				inBehaviorType); e.hasMoreElements();)
			hideItemByID(((ItemBehavior)e.nextElement()).getTargetID());
	}

	protected void showResponse(int inBehaviorType){
		for(Enumeration e = ItemBehavior.getListOfBehaviorsByType(getData().pageBehaviors,
				inBehaviorType); e.hasMoreElements();)
			showItemByID(((ItemBehavior)e.nextElement()).getTargetID());

		// partially correct response also shows the partial feedback text
		if(inBehaviorType == 61)
			getComponent(feedbackTextIndex).setVisible(true);
	}

	protected void enterGradedMode(boolean makeChoices){
		if(assessmentItems != null)
			for(int i = 0; i < assessmentItems.length; i++)
				assessmentItems[i].enterGradedMode(makeChoices);

		if (screenReaderHintItem != null) {
			screenReaderHintItem.setVisible(false);
		}
		
		// The feedback hint and tab traversal to item text only open up once the page is finished,
		// meaning correct or out of tries.
		testingMode = false;
		if (isCorrect || isMaxTriesAttempted()) {
		    showAssessmentFeedbackTextHint();
		    setFocusTraversableOnAssessmentTextItems(true);
		}
	}

	protected void enterTestMode(){

		if(assessmentItems != null)
			for(int i = 0; i < assessmentItems.length; i++)
				assessmentItems[i].enterTestMode();

		if (screenReaderHintItem != null) {
			screenReaderHintItem.setVisible(true);
		}

		testingMode = true;
		setFocusTraversableOnAssessmentTextItems(false);
		repaint();
	}
	
	

	public void tryAgainPage(){
		enterTestMode();
	}

	/**
		Stops the current audio and returns to the first clone page of the
		case study's active branch.
	*/
	public void reviewPage() {
		
		SSAudio.StopCurrentAudioStat();
		// Always restarts at the first clone page, index 0.
		Page[] clonePages= caseStudyPage.getClonePages();
		int id= caseStudyPage.getactiveBranchID();
		int i =0;
		caseStudyPage.SetCloneCount(i);
		displayHandler.pushArbitraryPage(id, clonePages[i]);
	}

	/**
		Determines whether the user has answered all items correctly, after grading the test.
		the score is stored; the attempts are counted. The appropriate feedback response is
		shown.
	*/
	public void gradePage(){
		assessmentScore = gradeTest();
		// Only an exact 100 counts as correct, so a partial-credit 75 is incorrect.
		if(assessmentScore == 100.0d)
			isCorrect = true;
		else
			isCorrect = false;

		boolean makeChoices = false;
		getNavigationState().navPanel.getGotoNextItem().setEnabled(true);
		Graphics navGraphics = getNavigationState().navPanel.getGraphics();
		getNavigationState().navPanel.paint(navGraphics);
		if (navGraphics != null) navGraphics.dispose();

		numTries++;
        // keep the parent page's try count in sync with this page
        if(caseparentPage!=null) ((AssessmentPage)caseparentPage).numTries = numTries;
        
        int response;
        
        if(isCorrect){
            makeChoices = true;
            response = getCorrectResponse(numTries);
        } else{
            // Uses == like isMaxTriesAttempted. A try past the limit falls into the switch below,
            // where 3 or more tries yields response 7 with choices shown.
            if(numTries == maxTries){
                makeChoices = true;
                response = getIncorrectResponse(assessmentMode, numTries, assessmentScore);
            } else{
                switch(numTries){
                    case 1:
                        response = 5;
                        break;
                    case 2:
                        response = 6;
                        break;
                    default:
                        response = 7;
                        makeChoices = true;
                        break;
                }
            }
        }
        
		// The following must happen BEFORE the response is shown.
		enterGradedMode(makeChoices);
		showResponse(response);

        // set default focus to current page only if at least one is true
        boolean changeFocus = !hasAssessmentFeedbackText() | ((!isCorrect) && !isMaxTriesAttempted());
        if (changeFocus) {
            getNavigationState().navPanel.setFocus(this); // set focus to the assessment page itself
        }
	}
	
	public boolean isMaxTriesAttempted() {
	    // Equality only, so it becomes false again if numTries passes maxTries.
	    return (numTries == maxTries);
	}

	/**
		helper for gradePage();
	*/
	protected int getCorrectResponse(int tries){
		int response = 0;
		// The first try maps to 2, the second to 3, and any later try to 4.
		switch(tries){
			case 1:
				response = 2;
				break;
			case 2:
				response = 3;
				break;
			default:
				response = 4;
		}
		return response;
	}

	/**
		helper for gradePage();

		@param tries					number of attempts made so far, starting at 1.
		@param assessmentScore	For PAGE_MASTERY and PAGE_PREASSESSMENT, used to determine
			if the score is > 0 and show the partially correct response.
	*/
	protected int getIncorrectResponse(int assessmentMode, int tries, double assessmentScore){
		int response = 0;
		switch(tries){
			case 1:
				switch(assessmentMode){
					case PAGE_MASTERY:
						if(SSProperties.getProps().isPartialCreditEnabled() && assessmentScore > 0){
							response = 61;
						}
						else{
							response = 9;
						}
						break;
					case PAGE_PREASSESSMENT:
						if(SSProperties.getProps().isPartialCreditEnabled() && assessmentScore > 0){
							response = 61;
						}
						else{
							response = 8;
						}
						break;
					default:
						response = 5;
						break;
				}
				break;
			case 2:
				response = 6;
				break;
			default:
				response = 7;
		}
		return response;
	}

	/**
	 * sets the topic score.
	 * @param callerBM bookmark obj of the topic
	 * @param isCorrect whether the learner got all the questions correct
	 * @param locked whether to lock master score for the session
	 */
	public void setTopicMastered(Bookmark callerBM,
			boolean isCorrect,
			boolean locked){

		// A correct page always records 100. Otherwise the possibly partial assessmentScore is
		// recorded.
		if(isCorrect){
			PlayerContext.getInstance().getResultsMgr().setTopicScore(
					callerBM,
					100.0,
					locked);
		}else{
			PlayerContext.getInstance().getResultsMgr().setTopicScore(
					callerBM,
					assessmentScore,
					locked);
		}
	}

	/**
		Update the scores of the learner based on the number of tries.
		Scores are only recorded in mastery and preassessment mode.
	*/
	public void updateScores(){
		if(FORCE_CORRECT) {
			isCorrect = true;
			numTries = 1;
		} else if(numTries == 0)
			isCorrect = false;
		
		// Branch pages record no score.
		if(!isBranchPage()) {
			Bookmark callerBM = getData().getObjectiveBookmark();
			if (callerBM == null)
				System.out.println("AssessmentPage.updateScores: null objective " + this);
			else {
				switch(assessmentMode){
					case PAGE_MASTERY:
						// Mastery locks the topic score for the session, while preassessment
						// leaves it unlocked.
						setTopicMastered(callerBM, isCorrect, true);
						break;
					case PAGE_PREASSESSMENT:
						setTopicMastered(callerBM, isCorrect, false);
						break;
					default:
						//no-op
				}
			}
		}
	}

	public void hideAssessItems(){
		// No null check is needed because the constructor always assigns the array.
		for(int i = 0; i < assessmentItems.length; i++)
			assessmentItems[i].setVisible(false);
	}
	public void showAssessItems(){
		if(assessmentItems != null){
			for(int i = 0; i < assessmentItems.length; i++){
				assessmentItems[i].setVisible(true);
			}			
		}
	}

	public void resetShowMode(){}

	public boolean allBranchesVisited(){
        
		return false;
	}
	
	public void CasePage(){
		
		SSAudio.StopCurrentAudioStat();
        AssessmentPage parent= this.caseStudyPage;
        
        // Returns to the case study parent only when it is the last child and some branch is
        // unvisited. Otherwise the player moves to the next page.
        if(this.caseStudyPage.isLastChild() && !this.caseStudyPage.allBranchesVisited()){   
           // This is last child
            displayHandler.pushArbitraryPage(0, parent);
        }
        else
        	getNavigationLogic().nextPage(-1);
	}
    
    
	
	public boolean isTestingMode() {
		return testingMode;
	}
	/**
	 * Is this page contain at least one AssessmentFeedbackText object.
	 * @return <b>true</b> if the page contains at least one assessment feedback text item.
	 */
    public boolean hasAssessmentFeedbackText() {
        return assessmentFeedbackTextItemsPresent;
    }

    /**
     * Determines whether this page contains at least one AssessmentFeedbackText object.
     */
    protected void checkForAssessmentFeedbackTextItemObjects() {
        // Only ever sets the flag and never clears it. It runs in the constructor before the hint
        // check.
        if (items == null) return;
        for (int i = 0; i < items.length; i++) {
           if (items[i] instanceof AssessmentFeedbackTextItem) {
               assessmentFeedbackTextItemsPresent = true;
           }
        }
    }
    
    /**
     * Sets whether assessment text items can receive focus.
     * @param status <b>true</b> if these items should be traversable via tab key.
     */
    protected void setFocusTraversableOnAssessmentTextItems(boolean status) {
        if (assessmentItems==null) return;
        for (int i = 0; i < assessmentItems.length; i++) {
            assessmentItems[i].setFocusTraversableOnTextItems(status, i);
        }
    }
    
    /**
     * Remove the highlight from the old item and place it on the new one.
     * @param newAssessFBIdx index of the assessment item to highlight
     * @param newChoiceIdx index of the component within that assessment item
     */
    public void highlightAssessmentItem(int newAssessFBIdx, int newChoiceIdx) {
        // no action without feedback text or while the page is still being answered
        if (!hasAssessmentFeedbackText() | (!isCorrect && !isMaxTriesAttempted())) {
                return;
        }
        if (highlightedItem!=null) {
            highlightedItem.highlightText(false);
        }

        assessmentItems[newAssessFBIdx].items[newChoiceIdx].highlight();
        // The cast assumes the chosen component is a TextItem.
        highlightedItem = (TextItem)assessmentItems[newAssessFBIdx].items[newChoiceIdx];
    }
    
    public void hideUnspecificAssessmentFeedback() {
        if (!SSProperties.getProps().isScreenReaderEnabled()) return;
        // Unlike the scan in checkForAssessmentFeedbackTextItemObjects, items must be non-null
        // here.
        for (int i = 0; i < items.length; i++) {
            if (!(items[i] instanceof AssessmentFeedbackTextItem)) {
                // hide boxed text items
                if ( (items[i] instanceof TextItem) && ((TextItem)items[i]).isBoxed() ) {
                        items[i].setVisible(false);
                    }
            }
        }
    }

}
