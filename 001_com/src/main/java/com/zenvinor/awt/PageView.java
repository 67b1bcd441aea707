/*
 * Builds the panel that shows one page and drives that page's lifecycle. setPageObj turns the page
 * data into timed-event items, child components, an optional debug page-ID label and a background,
 * and starts audio downloads. resetVisiblity, isReady and resetTimedEvents then reset, initialize
 * or rebuild those items when the page is shown again. freeResources tears it all down and clears
 * the page, so setPageObj must run again before reuse. The static mouseMoved flag is shared by
 * every page view: mouse motion sets it, resetVisiblity clears it, and RPChoiceTextListener only
 * highlights a choice once it is true.
 */
package com.zenvinor.awt;

import com.zenvinor.awt.event.TimeEventItem;
import com.zenvinor.awt.image.ActiveImageItem;
import com.zenvinor.awt.image.AnimatedImageItem;
import com.zenvinor.awt.image.ImageItem;
import com.zenvinor.data.DataObj;
import com.zenvinor.data.MenuItemDataObj;
import com.zenvinor.data.PageObj;
import com.zenvinor.data.TextObj;
import com.zenvinor.data.TimeEventDataObj;
import com.zenvinor.sim.SimContext;
import com.zenvinor.sim.util.SPProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class PageView extends BufferPanel implements MouseMotionListener,
		KeyListener, MouseListener {
	private PageObj pageObj;
	/**
	 * Created in setPageObj and set to null by freeResources, so addActiveItem only works after
	 * setPageObj has run.
	 */
	private Vector activeItems; // list of ActiveImageItem objs on this page
	private Vector timeEvents; // list of TimedEventItem objects on this page
	/**
	 * Static, so any page view's mouse motion sets it for all of them; cleared on each
	 * resetVisiblity so that a choice under a still pointer is not highlighted on entry.
	 */
	public static boolean mouseMoved = false;

	public PageView() {
		super();
		setLayout(null);
		// Each bound comes from a resource string, and Integer.parseInt throws
		// NumberFormatException if one is not a plain integer.
		setBounds(
				Integer.parseInt(SimContext.getResourceString("PageView_x")),
				Integer.parseInt(SimContext.getResourceString("PageView_y")),
				Integer.parseInt(SimContext
						.getResourceString("PageView_width")),
				Integer.parseInt(SimContext
						.getResourceString("PageView_height")));
        addMouseMotionListener(this);
		addMouseListener(new AwtMouseListener());
        enable();
        addKeyListener(this);
		addMouseListener(this);
	}

	public PageView(PageObj pageObj) {
		this();
		setPageObj(pageObj);
	}

	public void setPageObj(PageObj pageObj) {
		// Both lists are replaced rather than cleared, so each call starts from empty lists.
		timeEvents = new Vector();
		activeItems = new Vector();
		this.pageObj = pageObj;
		Vector vTime = pageObj.getEventItems();
		if (vTime != null && vTime.size() > 0) {
			for (int i = 0; i < vTime.size(); i++) {
				TimeEventDataObj te = (TimeEventDataObj) vTime.elementAt(i);
				timeEvents.addElement(new TimeEventItem(te, this));
				if (te.getAudioObj() != null) te.getAudioObj().downLoadAudio();
			}
		}
		if (pageObj.getTextGroup() != null) 
			pageObj.getTextGroup().spaceTextObj();
		
		if (pageObj.getDataObjs() != null){
			// Each data object builds its own component with this panel as parent; AWT paints
			// lower indexes on top, so earlier objects cover later ones.
			for (int i = 0; i < pageObj.getDataObjs().size(); i++) 
				add(((DataObj) pageObj.getDataObjs().elementAt(i)).createAwtObj(this));
		}

		if (SPProperties.getProps().isEnabled("PAGEDEBUG")) {
			//show the page ID
			TextObj ti = null;
			// on Mac the page ID text is moved down a little
			ti = new TextObj(0, 0, 100, 20, true, pageObj.getPageId(), 
				false,new Font("TimesNewRoman",Font.BOLD,12));
 			// On a Mac the label is rebuilt with y = 3 instead of 0; elsewhere the first TextObj
 			// is kept.
 			boolean isMAC = System.getProperty("os.name").toLowerCase().indexOf("mac") != -1;
			if( isMAC) {
				System.out.println("Change page ID text position on MAC");
				ti = new TextObj(0, 3, 100, 20, true,  pageObj.getPageId(), 
					false,new Font("TimesNewRoman",Font.BOLD,12));
			}
			ti.setPaintBackground(true);
			ti.setBackground(Color.white);
			add(ti.createAwtObj(this));
		}

		if (pageObj.getDefaultAudio() != null) {
			pageObj.getDefaultAudio().downLoadAudio();
		}
		// Sets the backgroundImage field that this class inherits; with no image the panel falls
		// back to the shared MainView color.
		if (pageObj.getBackgroundImage() != null) {
			backgroundImage = new ImageItem(pageObj.getBackgroundImage(), this);
		} else
			setBackground(MainView.backgroundColor);
	}

	/**
	 * Returns true as soon as one timed event has a delay of 0; a null or empty list gives false.
	 */
	public boolean hasZeroTimedEvent() {
		if (timeEvents != null) {
			for (int i = 0; i < timeEvents.size(); i++) {
				if (((TimeEventItem) timeEvents.elementAt(i)).getTimeDelay() == 0)
					return true;
			}
		} else
			return false;
		return false;
	}

	/**
	 * Frees the current timed events and rebuilds them from the page data, as setPageObj does;
	 * does nothing once freeResources has cleared pageObj.
	 */
	public void resetTimedEvents() {
		if (pageObj == null)
			return;
		if (timeEvents != null) {
			for (int i = 0; i < timeEvents.size(); i++) {
				((TimeEventItem) timeEvents.elementAt(i)).freeResources();
			}
			timeEvents.removeAllElements();
			timeEvents = null;
		}
		timeEvents = new Vector();
		Vector vTime = pageObj.getEventItems();
		if (vTime != null && vTime.size() > 0) {
			for (int i = 0; i < vTime.size(); i++) {
				TimeEventDataObj te = (TimeEventDataObj) vTime.elementAt(i);
				timeEvents.addElement(new TimeEventItem(te, this));
				if (te.getAudioObj() != null) te.getAudioObj().downLoadAudio();
			}
		} else
			return;
	}

	public PageObj getPageObj() {
		return pageObj;
	}

	public void addActiveItem(ActiveImageItem item) {
		activeItems.addElement(item);
	}

	public void resetActiveMenuItems() {
		if (activeItems != null) {
			for (int i = 0; i < activeItems.size(); i++) {
				((ActiveImageItem) activeItems.elementAt(i)).resetMenuItems();
			}
		} else
			return;
	}

	/**
	 * Each menu item is offered to each active item and is added only if it accepts this page's
	 * id, its action type matches and the item is visible and enabled. For example, 2 menu items
	 * and 3 active items give 6 checks.
	 */
	public void addMenuItemsToActiveItems(Vector menuItems) {
		if (menuItems != null) {
			for (int j = 0; j < menuItems.size(); j++) {
				if (activeItems != null) {
					for (int i = 0; i < activeItems.size(); i++) {
						ActiveImageItem aiItem = (ActiveImageItem) activeItems
								.elementAt(i);
						if (((MenuItemDataObj) menuItems.elementAt(j)).doAdd(getPageObj()
								.getPageId())
								&& actionTypeMatch(
										((MenuItemDataObj) menuItems.elementAt(j))
												.getActionType(),
										aiItem.getActionType())
								&& aiItem.isVisible() && aiItem.isEnabled()) {
							aiItem.addMenuItem((MenuItemDataObj) menuItems.elementAt(j));
						}
					}
				} else
					return;
			}
		}
	}
	public void mouseDragged(MouseEvent e){}
	public void repaintChildren(){
	}
    public void mouseMoved(MouseEvent evt) {
		mouseMoved = true;
    }


    
	/**
	 * The match is one-way: data type 5 matches view type 3 and 6 matches 4, but 3 against 5 gives
	 * false.
	 */
	private boolean actionTypeMatch(int dataAT, int viewAT) {
		if (dataAT == viewAT)
			return true;
		if ((dataAT == 5) && (viewAT == 3))
			return true;
		if ((dataAT == 6) && (viewAT == 4))
			return true;
		return false;
	}

	public Vector getActiveItems() {
		return activeItems;
	}

	/**
	 * Passes isReady on to the background image, every ViewItem child and every timed event, in
	 * that order.
	 */
	public void isReady() {
		if (getBackgroundImage() != null)
			getBackgroundImage().isReady();
		for (int i = 0; i < getComponentCount(); i++) {
			Component comp = getComponents()[i];
			if (comp instanceof ViewItem)
				((ViewItem) comp).isReady();
		}
		if (timeEvents != null) {
			for (int i = 0; i < timeEvents.size(); i++) {
				((TimeEventItem) timeEvents.elementAt(i)).isReady();
			}
		}
	}

	public void flushAnimationOnPage() {
		for (int i = 0; i < getComponentCount(); i++) {
			Component c = getComponents()[i];
			if (c instanceof AnimatedImageItem) {
				((AnimatedImageItem) c).flush();
			}
		}
	}

	/**
	 * With disableOnly the panel is hidden and its children are only reset. Otherwise children are
	 * reset then initialized and timed events are initialized, and the panel's visibility is left
	 * as it is.
	 */
	public void resetVisiblity(boolean disableOnly) {
		mouseMoved = false;
		Component[] c = getComponents();
		if (disableOnly)
			setVisible(false);
		for (int i = 0; i < c.length; i++) {
			if (c[i] instanceof IComponent) {
				((IComponent) c[i]).reset();
				if (!disableOnly) {
					((IComponent) c[i]).initialize();
				}
			}
		}
		
		if (timeEvents != null && !disableOnly) {
			for (int j = 0; j < timeEvents.size(); j++) {
				((TimeEventItem) timeEvents.elementAt(j)).initialize();
			}
		}
	}

	/**
	 * Frees only ActiveImageItem children, which freeResources skips.
	 */
	public void freeActiveItems() {
		for (int i = 0; i < getComponentCount(); i++) {
			Component c = getComponent(i);
			if (c instanceof ActiveImageItem) {
				((ViewItem) c).freeResources();
			}
		}
	}

	/**
	 * Afterwards pageObj, timeEvents and activeItems are all null; the component children stay in
	 * the panel.
	 */
	public void freeResources() {
		super.freeResources();
		if (pageObj != null && pageObj.getDefaultAudio() != null)
			pageObj.getDefaultAudio().freeResources();
		for (int i = 0; i < getComponentCount(); i++) {
			Component c = getComponent(i);
			if (c instanceof IComponent)
				if (!(c instanceof ActiveImageItem))
					((IComponent) c).freeResources();
		}
		if (timeEvents != null) {
			for (int j = 0; j < timeEvents.size(); j++) {
				((TimeEventItem) timeEvents.elementAt(j)).freeResources();
			}
			timeEvents.removeAllElements();
			timeEvents = null;
		}
		if (activeItems != null) {
			activeItems.removeAllElements();
			activeItems = null;
		}
		pageObj = null;
	}

    /**
     * Ctrl+Y toggles DEBUG and Ctrl+Shift+Y toggles LMS_DEBUG; holding Alt disables both.
     */
    public void keyPressed(KeyEvent e) {
        if ((e.getKeyCode() == KeyEvent.VK_Y) && 
			(e.isControlDown()) && 
			(!e.isShiftDown()) && 
			(!e.isAltDown())) {

			if (SPProperties.getProps().isEnabled("DEBUG")) {
				SPProperties.getProps().put("DEBUG", "false");
				System.out.println("SimPlayer: DEBUG Mode disabled");
				Toolkit.getDefaultToolkit().beep();
			} else {
				SPProperties.getProps().put("DEBUG", "true");
				System.out.println("SimPlayer: DEBUG Mode enabled");
				Toolkit.getDefaultToolkit().beep();
			}
			
			// Blocks the thread that delivers the key event, usually the AWT event thread, for 300
			// ms after a toggle.
			try {  Thread.sleep(300); } 
			catch (InterruptedException ie) { }
		}
		else if ((e.getKeyCode() == KeyEvent.VK_Y) && 
				 (e.isControlDown()) && 
			     (e.isShiftDown()) && 
				 (!e.isAltDown())) {

			// LMS_DEBUG counts as on only when it holds exactly "true", so a missing property is
			// treated as off and the key turns it on.
			if ("true".equals(SPProperties.getProps().getProperty("LMS_DEBUG"))) {
				SPProperties.getProps().put("LMS_DEBUG", "false");
				System.out.println("SimPlayer: LMS_DEBUG Mode disabled");
				Toolkit.getDefaultToolkit().beep();
			} else {
				SPProperties.getProps().put("LMS_DEBUG", "true");
				System.out.println("SimPlayer: LMS_DEBUG Mode enabled");
				Toolkit.getDefaultToolkit().beep();
			}
			
			try {  Thread.sleep(300); } 
			catch (InterruptedException ie) { }
		}
    }

  	public void keyTyped(KeyEvent e) {
	}
	
    public void keyReleased(KeyEvent e) {
	}

	/**
	 * A click takes keyboard focus so that later key presses reach keyPressed.
	 */
	public void mouseClicked(MouseEvent evt) {
		requestFocus();
	}    

    public void mouseEntered(MouseEvent evt) {
		
	}

    public void mouseExited(MouseEvent evt) {
		
	}
	
    public void mousePressed(MouseEvent evt) {
	}

    public void mouseReleased(MouseEvent evt) {
	}

	public void focusGained(FocusEvent f) {
	}

	public void focusLost(FocusEvent f) {
	}

}
