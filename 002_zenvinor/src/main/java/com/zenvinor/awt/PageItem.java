package com.zenvinor.awt;

import com.zenvinor.player.NavigationState;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.player.TopicDisplayHandler;
import com.zenvinor.util.SSProperties;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

/**
 * AWT item backed by course PageItem data. createItem builds it and wires its behaviors.
 */
public class PageItem extends Item implements IPageItem {

	protected Page handler;
	protected com.zenvinor.io.course.PageItem data;

	public boolean isInitiallyVisible;

	/** used to figure out whether to display the panel
	 * on top of the parent bufferPanel or not.
	 */
	public boolean displayOnTop = false;
	
	// Indicates if this PageItem contains a feedback behavior
	protected boolean assessmentFeedbackPresent = false;
	
    // True if this item has an feedback box overlay that needs to be painted.
    protected boolean showPaintBox = true;

	// ---------------------------------------------------------------
	public PageItem() {

	}

	// ---------------------------------------------------------------
	/**
	 * setHandler
	 *
	 * @param h the page handling this item
	 */
	public void setHandler(Page h) {
		handler = h;
	}

	public void init() throws IOException {
		// setData must have been called first, because data is read here.
		isInitiallyVisible = data.visible;
	}
	public PageItem(Rectangle r, boolean visible) {
		super(r, visible);
		isInitiallyVisible = visible;
	}
	public void setData(com.zenvinor.io.course.PageItem data) {
		this.data = data;
		
		// Check if this PageItem has an feedback behavior
		checkForAssessmentFeedbackBehavior();
	}

	public void resetVisibility () {
		setVisible(this.isInitiallyVisible);
	}

	// ---------------------------------------------------------------
	/**
	 * Creates the AWT item for the given page item data and adds its behaviors.
	 */
	public static PageItem createItem(Rectangle r, com.zenvinor.io.course.PageItem pi, Page handler) {
		PageItem panel = null;
		panel = pi.asAWTObject(r, handler);
		
		panel.displayOnTop = pi.displayOnTop;
		panel.setBackground (pi.getBackgroundColor());
		// The page is passed as both the behavior handler and the display handler, so Page
		// implements both interfaces.
		addItemBehaviors(panel, pi.behaviors, handler, handler);
		
		return panel;
	}

	// --------------------------------------------------------------------
 	/**
	 * Adds the behaviors to the PageItem.
	 *
	 * @param panel		Panel which will have the behaviors added to it.
	 * @param handler	PageItemBehaviorHandler that the ItemBehavior
	 * 					might use, for example to notify on a
	 * 					click behavior.
	 * @param display	TopicDisplayHandler that some of the ItemBehavior
	 *                  might need, when processing a behavior.
	 */
	static void addItemBehaviors(PageItem panel,
					com.zenvinor.io.course.ItemBehavior[] behaviors,
					PageItemBehaviorHandler handler,
					TopicDisplayHandler display) {

	    // Null or empty behaviors disable the panel. If every behavior is disabled, the panel
	    // stays enabled but has no listeners.
	    if ((behaviors == null || behaviors.length == 0)) {
		panel.setEnabled(false);
	    } else {
		for (int behaviorCounter = 0;
		     behaviorCounter < behaviors.length;
		     behaviorCounter++) {

		    // Behavior enabled ?
		    if (behaviors[behaviorCounter].isEnabled()) {
			ItemBehavior behavior =
			    ItemBehavior.createItemBehavior(handler,
							    display,
							    behaviors[behaviorCounter]);
			// The checks are independent, so a behavior implementing several listener interfaces
			// is registered for each one.
			if (behavior instanceof MouseListener) {
			    panel.addMouseListener((MouseListener)behavior);
			}
			if (behavior instanceof ActionListener) {
			    panel.addItemBehaviorListener((ActionListener)behavior);
			}
			// Focus behaviors also make the panel traversable, and the panel takes focus on mouse
			// enter so the focus behavior fires on hover.
			if (behavior instanceof FocusListener) {
			    panel.addFocusListener ((FocusListener)behavior);
			    panel.setFocusTraversable(true);
			    panel.addMouseListener(new MouseFocusListener(panel));
			}
			// This runs after createItem copied displayOnTop from the data, so grading and retry
			// behaviors always force it to true.
			if ((behavior instanceof GradeBehavior) || (behavior instanceof TryAgainBehavior)) {
				panel.displayOnTop = true;
			}
			
    		if(SSProperties.getProps().isScreenReaderEnabled()) {
				// The click tooltip is added only for screen readers and never on grid boxes.
				if((behavior instanceof ShowMutexItemClickOnBehavior) && !(panel instanceof GridBoxItem)) {
					panel.setToolTipTextFormatted(PlayerContext.getInstance().getString("M_ClickMeTip"));
				}
			}
		    }
		}
	    }
	}
	
	// Returns true if the item has a play item behavior
	public boolean hasPlayItemRolloverBehavior() {
		if (data == null) return false;
	    com.zenvinor.io.course.ItemBehavior[] behaviors = data.behaviors;
		if (behaviors == null) {
		    return false;
		}
		for (int ii = 0; ii < behaviors.length; ii++) {
		    if (behaviors[ii].getType() == 20) {
			return true;
		    }
		}
		return false;
	}
	/**
	 * Checks if the PageItem is displayed on top
	 * @return true if is displayOnTop
	 */
	public boolean isDisplayedOnTop () {
		return this.displayOnTop;
	}
	public void storeImageObj(int w,int h, NavigationState navStat){}

	/*
	* calls the corresponding method in the bufferPanel for repainting
	*/
	public void clippedPaint() {
		// getBounds is relative to the direct parent. The helper translates it into BufferPanel
		// coordinates; for example, (10,5) inside a container at (100,50) becomes (110,55).
		Rectangle r=getBounds();
		BufferPanel b=getBufferPanelParent(r);
		if (b != null) {
			b.clippedPaint(r);
		}
	}
	/**
	 * Returns null when no ancestor is a BufferPanel, and clippedPaint then skips painting.
	 */
	private BufferPanel getBufferPanelParent(Rectangle r) {
		Container parent = getParent();
		while (parent != null && (!(parent instanceof BufferPanel))) {
			Point p= parent.getLocation();
        	r.translate(p.x,p.y);
			parent = parent.getParent();
		}
		return (BufferPanel)parent;
	}
	// Now freeing resources on per page basis
	public void freeAwtResources () {
		super.freeAwtResources ();
		handler = null;
		data = null;
	}

	// Check to see if this Pageitem has an feedback behavior
	public void checkForAssessmentFeedbackBehavior () {
		// data must be non-null here. setData calls this before anything else can.
		if ((data.behaviors == null) || (data.behaviors.length <= 0))  {			
			return;
		} else {
			for (int behaviorCounter=0; behaviorCounter<data.behaviors.length; behaviorCounter++) {
				if (data.behaviors[behaviorCounter].getType() == 64) {
					assessmentFeedbackPresent = true;
				}
			}
		}	
	}
	
	// Returns true if this PageItem have a feedback behavior
	public boolean hasAssessmentFeedbackBehavior () {
		return assessmentFeedbackPresent;
	}
	
	public com.zenvinor.io.course.PageItem getData() {
		return(this.data);
	} 

	// Sets the focus traversable flag; for items with a feedback behavior
	// it also decides whether the feedback box is painted
		public void setFocusTraversableForAssessmentFeedback(boolean isItemFocusTraversable) {
			// showPaintBox only follows the traversable flag for items with a feedback behavior;
			// other items keep it true.
			this.isItemFocusTraversable = isItemFocusTraversable;
			if (this.hasAssessmentFeedbackBehavior()) {
				this.showPaintBox = isItemFocusTraversable;
			}
	  }
		
  /**
   * Gives the item focus on mouse enter, so hover triggers its focus behaviors.
   */
  private static class MouseFocusListener extends MouseAdapter {
  	
  	private PageItem mItem;
  	MouseFocusListener (PageItem pitem) {
  		super();
  		mItem = pitem;
  	}
  	
  	public void mouseEntered(MouseEvent e) {
  		mItem.requestFocus();
  	}
  	
  }
}
