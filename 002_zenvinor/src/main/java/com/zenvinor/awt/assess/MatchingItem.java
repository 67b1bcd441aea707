package com.zenvinor.awt.assess;

import com.zenvinor.awt.AssessmentFeedbackTextItemSpeakFocusListener;
import com.zenvinor.awt.BufferPanel;
import com.zenvinor.awt.ButtonItem;
import com.zenvinor.awt.DragSourceItem;
import com.zenvinor.awt.DragTargetItem;
import com.zenvinor.awt.DragTargetListener;
import com.zenvinor.awt.ImageItem;
import com.zenvinor.awt.PageItem;
import com.zenvinor.awt.TextItem;
import com.zenvinor.awt.ToggleButtonItem;
import com.zenvinor.util.SSProperties;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
	Displays a single item of a matching interaction. Responsibilities include
	displaying the proper appearance for feedback events and changing state
	into test or graded mode.
*/
public class MatchingItem
extends AssessmentItem
implements DragTargetListener{

	/** The dragSourceItem's correct partner */
	int correctAnswerID;
	/**
		Which item is being dragged onto. Its characteristics are used
		to validate the dropped item.
	*/
	DragTargetItem dragTarget;
	/**
		Text describing which other DragItem is matched to
	*/
	private String matchedToText;
	
	/**
	 * Text describing the correct answer for this drop target
	 */
	private String answerText;
	/** The page that handles drops onto this item */
	MatchingPage matchingPage;

	/**
		Toggle showing whether this item was answered correctly
		*/
	ToggleButtonItem correctToggle;

	public MatchingItem(com.zenvinor.io.course.MatchingItem item,
						AssessmentPage page, Rectangle[] bounds,
						int dragTargetID, int correctAnswerID, int correctToggleID){
		super(item, page, bounds);
		matchingPage = (MatchingPage)page;
		// Both IDs are component indexes within this item, not page-level IDs.
		dragTarget = (DragTargetItem)getComponent(dragTargetID);
		this.correctAnswerID = correctAnswerID;
		correctToggle = (ToggleButtonItem)getComponent(correctToggleID);
		addSpeakFocusListenerTo(dragTarget);
		// Attached to the item itself so that leaving it resets the drag target's button state.
		MatchingListener match_listener = new MatchingListener(this, this.dragTarget);
		this.addMouseListener(match_listener);
        setTextItemFeedbackTextMouseListener(dragTarget);
	}
	
	public void setWinRunnerTag(String wrt) {
		dragTarget.winRunnerTag = wrt;
	}

	boolean isCorrect(){
		// A target that holds nothing reports -1, as setTextState shows.
		return correctAnswerID == dragTarget.getDroppedID();
	}

	void enterTestMode(){
		super.enterTestMode();
		dragTarget.reset();
		setTextState();
	}

	void enterGradedMode(boolean makeChoices){
		// The correctness toggle is set before the superclass switches modes, and only when
		// choices are to be shown.
		if(makeChoices)
			correctToggle.setSelected(isCorrect());
		super.enterGradedMode(makeChoices);
		setTextState();
	}

	void setMatchedToText(String s){
		matchedToText = s;
		setTextState();
	}
	
	void setAnswerText(String s) {
		// Does not rebuild the text. The new answer appears at the next setTextState call.
		answerText = s;
	}

	private void setTextState(){
		// Text is only rebuilt in screen reader mode and when base feedback text exists.
		if(originalFeedbackText == null)
			return;
		SSProperties props = SSProperties.getProps();
		if(!props.isScreenReaderEnabled()) {
			return;
		}
		
		// Built as the base text, then the match status, then the correctness when answers are
		// shown.
		StringBuffer sb = new StringBuffer(originalFeedbackText);
		if(dragTarget.getDroppedID() == -1) {
			sb.append(notMatchedStr);
		} else if(matchedToText != null) {
			sb.append(matchedToStr);
			sb.append(matchedToText);
		}
		
		if(showingAnswers) {
			if(isCorrect()) {
				sb.append(correctStr);
			} else {
				if(answerText != null) {
					sb.append(shouldBeStr);
					sb.append(answerText);
				} else {
					sb.append(incorrectStr);
				}
			}
		}
		setFeedbackText(sb.toString());
	}

	/**
		Clear the drop target if it holds the given DragSourceItem.

		@param dsi The DragSourceItem to check against the current DragTargetItem.
	*/
	void clearIfSameSource(DragSourceItem dsi){
		// Clears only when the held source ID matches, so other targets keep their drops.
		if(dragTarget.getDroppedID() == dsi.getSourceID()){
			matchedToText = null;
			dragTarget.reset();
			setTextState();
			repaint();
		}
	}

	/** Set dragTarget to visual feedback of drag onto. */
	public void dragOn(){
		dragTarget.dragOn();
	}
	/** Remove feedback of drag onto. */
	public void dragOff(){
		dragTarget.dragOff();
	}

/**
	Passes the dragSourceItem which is dropped onto dragTarget to the
	matching page for handling.
*/
	public void dropOn(DragSourceItem sourceItem){
		matchingPage.doDrop(dragTarget, this, sourceItem);
	}

	public void freeResources(){
		super.freeResources();
		// dragTarget is kept. Only the page and toggle references are dropped.
		matchingPage = null;
		correctToggle = null;
	}

	public void freeAwtResources(){
		super.freeAwtResources();
		matchingPage = null;
		correctToggle = null;
	}

    /**
     * Add a MouseListener to all TextItems that have associated Assessment
     * feedback.
     */
    protected void setTextItemFeedbackTextMouseListener(ButtonItem bi) {
        /**
         * loop through all the components and do initialization for each TextItem
         */
        for (int i = 0; i < getComponentCount(); i++) {
            Component component = getComponent(i);
            // Listeners are added only when the page has feedback text and the component carries a
            // feedback behavior.
            if ((component instanceof TextItem || component instanceof ImageItem)
                    && page.hasAssessmentFeedbackText() && ((PageItem)component).hasAssessmentFeedbackBehavior()) {
                MatchingListener tih = new MatchingListener(this, bi);
                component.addMouseListener(tih);
                // this item should not be traversable with tab key --
                // focus should always be transferred to parent AssessmentItem
                ((PageItem)component).setFocusTraversable(false);
            }
        }
    }

	/** Speaks the feedback item when the given component gains focus in screen reader mode. */
	void addSpeakFocusListenerTo(Component component) {
		if (!SSProperties.getProps().isScreenReaderEnabled()) {
			return;
		}
		if (feedbackItem != null) {
			component.addFocusListener(new AssessmentFeedbackTextItemSpeakFocusListener(feedbackItem, page));
		}
	}

	/** Handles the feedback logic for our TextItems in an assessment */
	static class MatchingListener extends MouseAdapter {

		ButtonItem buttonItem;
		private final MatchingItem matchingItem;

		public MatchingListener(MatchingItem matchingItem, ButtonItem bi) {
			super();
			this.matchingItem = matchingItem;
			buttonItem = bi;
		}

		public void mouseExited(MouseEvent e) {
			// While the UI is locked or the button is disabled, its state is left unchanged on
			// mouse exit.
			if (!BufferPanel.LOCK_UI && buttonItem.isEnabled()) {
				// State 0 is applied to the drag target's button whenever the pointer leaves this
				// item or one of its feedback components.
				buttonItem.setButtonStateAndDraw(0);
			}
		}
	}
}
