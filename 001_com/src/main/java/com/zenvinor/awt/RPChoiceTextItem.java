package com.zenvinor.awt;

import com.zenvinor.data.AttributeDataObj;
import com.zenvinor.data.RPChoiceDataObj;
import com.zenvinor.data.TextObj;
import com.zenvinor.sim.PageManager;
import com.zenvinor.sim.ScoreManager;
import com.zenvinor.sim.SimContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * Display a IComponent representation of the RPChoiceDataObj
 *
 */
public class RPChoiceTextItem extends ChoiceTextItem implements IActiveText,
		Runnable, MouseMotionListener {
	//the active listener for this component
	private RPChoiceTextListener textListener;

	private TextView feedbackText;

	/**
	 * Label colours for ratings 1, 2 and 3 on the summary page.
	 */
	private static Color goodColor = new Color(0, 102, 0);

	private static Color fairColor = new Color(0, 0, 153);

	private static Color poorColor = new Color(153, 0, 51);
	private Vector dataObjs;
	/**
	 * construct a IComponent given the specific dataObj, and awt container
	 * @param dataObj the RPChoiceDataObj specifying the ChoiceTextItem data
	 * @param parent the container containing this component
	 */
	public RPChoiceTextItem(RPChoiceDataObj dataObj, Container parent) {
		super(dataObj, parent);
		addActiveListener();
		// The feedback view is created once, hidden, and added to the parent container as a
		// sibling of this item.
		if (dataObj.getFeedbackText() != null) {
			dataObj.setFeedbackFont(dataObj.getFeedbackText());
			feedbackText = (TextView) dataObj.getFeedbackText().createAwtObj(
					parent);
			feedbackText.adjustFeedbackPosition();
			feedbackText.setVisible(false);
			parent.add(feedbackText);
		}	
		// parent must be a PageView whose page is already set. This list holds every data object
		// on that page and is used by getChoiceRating.
		dataObjs = ((PageView)parent).getPageObj().getDataObjs();
		addMouseMotionListener(this);
	}

	/**
	 * Creates and registers the more specific RPChoiceTextListener.
	 */
	public void addActiveListener() {
		textListener = new RPChoiceTextListener(this);
		addMouseListener(textListener);
	}

	/**
	 * Overrides the setforeground so that the embedded text item gets the
	 * same color
	 * @param color Color of this component
	 */
	public void setForeground(Color color) {
		super.setForeground(color);
		//Update the string choice if not null
		if (getTextItem() != null) {
			getTextItem().setForeground(color);
		}
	}

	/**
	 * return the RPChoiceTextItem TextView feedback
	 * @return TextView text feedback for the given RPChoiceTextItem
	 */
	public TextView getFeedbackText() {
		return feedbackText;
	}
    
	/**
	 * handle the response that this RP choice has been made:
	 *  score the choice
	 *  add the summary text, resource items and rating to the summary page
	 *  show the page according to the RP choice page id
	 *  hide the feedback of this choice
	 */
	public void selectedChoice() {
		scoreChoice();
		TextObj summaryText = ((RPChoiceDataObj) dataObj).getSummaryFeedbackText();
		if (summaryText != null) {
			if (summaryText.getFont() == null) {
				summaryText.setFont(TextViewPainter.getFont(
						SimContext.getResourceString("SummaryText_Font"),
						SimContext.getFontResource("SummaryText_FontStyle"),
						Integer.parseInt(SimContext
								.getResourceString("SummaryText_FontSize"))));
			}
			SummaryPageView pageView = PageManager.getSummaryPage();
			pageView.addSummaryText(summaryText);
			pageView
					.addResouceItems(((RPChoiceDataObj) dataObj).getResourceItems());

			// Ratings 1 to 3 add a coloured label taken from the sim's rating values at index
			// rating-1. For example, rating 2 uses elementAt(1) with fairColor. Any other rating
			// adds null.
			if ((((RPChoiceDataObj) dataObj).getRating() == 1)
					|| (((RPChoiceDataObj) dataObj).getRating() == 2)
					|| (((RPChoiceDataObj) dataObj).getRating() == 3)) {
				TextObj rt = new TextObj(
						2,
						0,
						100,
						20,
						true,
						(String) PageManager.getSimObject().getRatingValues().elementAt(
								((RPChoiceDataObj) dataObj).getRating() - 1),
						true, TextViewPainter.getFont(SimContext
								.getResourceString("SummaryText_Font"),
								SimContext
										.getFontResource("SummaryText_FontStyle"),
								Integer.parseInt(SimContext
										.getResourceString("SummaryText_FontSize"))));
				Color color = null;
				if (((RPChoiceDataObj) dataObj).getRating() == 1)
					color = goodColor;
				else if (((RPChoiceDataObj) dataObj).getRating() == 2)
					color = fairColor;
				else if (((RPChoiceDataObj) dataObj).getRating() == 3)
					color = poorColor;
				rt.setForeground(color);
				pageView.addRatingValue(rt);
			} else {
				pageView.addRatingValue(null);
			}

		} else {
			// A choice without summary text still adds a dummy entry to the summary.
			PageManager.addDummySummaryText();
		}
		//goto the page specified by the RPChoice
		PageManager.showPageView(((RPChoiceDataObj) dataObj).getPageId(),
				false, false);
		//Hide the feedback for the selected choice
		hideRelatedText(false);
	}

	/**
	 * score this choice once by incrementing each of its attributes
	 */
	private void scoreChoice() {
		// Each selection increments every attribute again, so choosing twice scores twice.
		Vector attributes = ((RPChoiceDataObj) getDataObj()).getAttributes();
		if (attributes != null) {
			for (int i = 0; i < attributes.size(); i++) {
				ScoreManager.incrementAttribute((AttributeDataObj) attributes.elementAt(i));
			}
		}
	}
	
	/**
	 * Returns the rating name plus the count of same-rated choices seen so far on the page. The
	 * walk stops at the first object whose feedback text matches this one, ignoring case and
	 * whatever its rating. For example, the third "Good" choice gives "Good3". Every page data
	 * object must be an RPChoiceDataObj with feedback text. Ratings outside 1 to 3 give "failed".
	 */
	public String getChoiceRating(){ 
		RPChoiceDataObj currentDataObj = (RPChoiceDataObj) this.getDataObj();
				switch(currentDataObj.getRating()){
				case 1:
					int count1 = 0;
					for (int k = 0; k < dataObjs.size(); k++){
						RPChoiceDataObj choice = (RPChoiceDataObj)dataObjs.elementAt(k);
						if (choice.getRating() == 1)
							count1++;
						if (choice.getFeedbackText().getText().equalsIgnoreCase(((RPChoiceDataObj) dataObj).getFeedbackText().getText())){
							return "Good"+count1; 
						}
					}
					return "Good"+count1;
				case 2:
					int count2 = 0;
					for (int k = 0; k < dataObjs.size(); k++){
						RPChoiceDataObj choice = (RPChoiceDataObj)dataObjs.elementAt(k);
						if (choice.getRating() == 2)
							count2++;
						if (choice.getFeedbackText().getText().equalsIgnoreCase(((RPChoiceDataObj) dataObj).getFeedbackText().getText())){
							return "Fair"+count2; 
						}
					}
					return "Fair"+count2;
				case 3:
					int count3 = 0;
					for (int k = 0; k < dataObjs.size(); k++){
						RPChoiceDataObj choice = (RPChoiceDataObj)dataObjs.elementAt(k);
						if (choice.getRating() == 3)
							count3++;
						if (choice.getFeedbackText().getText().equalsIgnoreCase(((RPChoiceDataObj) dataObj).getFeedbackText().getText())){
							return "Poor"+count3; 
						}
					}
					return "Poor"+count3;
				}
				return "failed";
	}
	
	public String getFeedback(){
		return ((RPChoiceDataObj) dataObj).getFeedbackText().getText();
	}
	/**
	 * perform the above logic in another thread
	 */
	public void run() {
		// Runs on a LockUITask thread. Afterwards the normal colour is restored to mark the choice
		// as visited.
		selectedChoice();
		//update text color to look visited
		setForeground(((TextObj) getDataObj()).getForeground());
	}

	/**
	 * show the feedback text in the simdata
	 */
	public void showRelatedText() {
		// Feedback is shown only in explore mode, but the checkbox image changes in every mode.
		if (PageManager.isExploreMode()) {
			if (feedbackText != null) {
				feedbackText.setVisible(true);
			}
		}
        checkBox.showNewImage(1);
        getParent().repaint();
	}

	/**
	 * hide the feedback text in the simdata
	 * @param hideAll if true, also repaint the parent
	 */
	public void hideRelatedText(boolean hideAll) {
		// Both branches hide the feedback; hideAll only decides whether the parent is repainted.
		if (PageManager.isExploreMode()) {
			if (feedbackText != null) {
				if (hideAll && feedbackText.isVisible()) {
					feedbackText.setVisible(false);
				} else
					feedbackText.setVisible(false);
			}
		}
        checkBox.showNewImage(0);
		if (hideAll)
			parent.repaint();
	}

	/**
	 * change the mouse color and show the related text in the SimData
	 */
	public void mouseEnter() {
		//Update text color to show active color
		setForeground(((TextObj) getDataObj()).getActiveForeground());
		// Other choices are cleared before this one shows its feedback. This keeps at most one
		// highlighted.
		exclusiveHightlight();
		showRelatedText();
	}

	/**
	 * change the mouse color and hide the related text in the SimData
	 */
	public void mouseExit() {
		//Update text color to show revisiting color
		setForeground(	((TextObj) getDataObj()).getForeground());
		hideRelatedText(true);
	}

	public void mouseDragged(MouseEvent ev){}
	
    public void mouseMoved(MouseEvent evt) {
		PageView.mouseMoved = true;
    }

	
	/**
	 * check all onScreen RPChoiceTextItem for highlights, force these to remove
	 * highlight
	 */
	private void exclusiveHightlight() {
		// Each other choice is given this item's normal foreground and has its feedback hidden
		// without a repaint.
		Container parent = (PageView) getParent();
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			if (c instanceof RPChoiceTextItem) {
				if (this != c) {
					((RPChoiceTextItem) c)
							.setForeground(((TextObj) getDataObj())
									.getForeground());
					((RPChoiceTextItem) c).hideRelatedText(false);
				}
			}
		}
	}

	/**
	 * reset this item for re-use, show original font color.
	 */
	public void reset() {
		// Returns the checkbox to image 0 and hides the feedback with a parent repaint.
		super.reset();
        checkBox.showNewImage(0);
		hideRelatedText(true);
	}

	/** free resources for garbage collection. */
	public void freeResources() {
		super.freeResources();
		if (feedbackText != null)
			feedbackText.freeResources();
		feedbackText = null;
		// The listener is both freed and unregistered, so no further mouse events reach it.
		if (textListener != null) {
			textListener.freeResources();
			removeMouseListener(textListener);
		}
		textListener = null;
	}

	public String getWinRunnerTag() {
		return ((TextObj) getDataObj()).getText();
	}
}
