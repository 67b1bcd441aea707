package com.zenvinor.awt.tree;

import com.zenvinor.awt.BufferPanel;
import com.zenvinor.awt.ImageObj;
import com.zenvinor.awt.Item;
import com.zenvinor.awt.ItemContainer;
import com.zenvinor.awt.MSPainter;
import com.zenvinor.awt.TextPainter;
import com.zenvinor.awt.cmap.DrawableMapItem;
import com.zenvinor.io.PlayerAssetLoader;
import com.zenvinor.player.CourseMapConstants;
import com.zenvinor.player.PlayerConstants;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.SSProperties;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * TreeItem draws the course title and a scrollable navigation tree of nodes.
 */
public class TreeItem extends Item implements PlayerConstants, CourseMapConstants,
	KeyListener, MouseListener, MouseMotionListener, FocusListener {
	/**
	 * Height of the title band; also the vertical offset of the tree content and the scrollbar.
	 */
	protected int SCROLLBAR_TOP_DELTA; //default 80
	private static final int UNINITIALIZED = -1;
	protected Node root; //the root of the tree
	protected Rectangle treeIcons; //postion of tree icons
	protected Rectangle contentRectangle; //position of text content
	protected SelectionVisitor sv;
	protected CountingVisitor cv;
	protected Font font;
	public Font fontTitle;	
	protected boolean useScrollbarHeight;//flag to set height to scrollbar height or client area height
	protected ItemContainer parent;
	/**
	 * Refreshed from the PaintVisitor on every paint; scrollToSelection compares against it.
	 */
	private int lastItem; //needed to maintain what is visible 
	private boolean needScrollBar; //flag: if visible items < total items
	private String styleStr;
	private String startedStr;
	private String masteredStr;
	private String completedStr;
	private String bookmarkedStr;
	private String rolePlayStr; //property strings for tool tips
	private String closedStr;
	private String openStr;
	private String topicStr;
	private StringBuffer tipBuf = new StringBuffer(); //saves string mem management
	protected int startCount; //start count for scrolling
	int maxVisible;  //max visible items in _this_ tree (not tree and all sub trees)
	int totalItems; //total items in _this_ tree (not tree and all sub trees)
	private TreeScrollbar scrollbar; //embedded scrollbar/thumb
	private Node lastSelection; //last selection as a visitable Node
	private boolean focusFromMouse = false;
	private Rectangle titleRectangle; //title area above navigation tree	
	private Rectangle pvRectangle;
	WrappedText wTitle = null; //organization title text
  public FontMetrics fm;
  public Graphics graphics; //the graphics context for common use in text drawing
  public Font fff;

	/**  
	* TreeItem panel constructor
	*
	* @param rectangle Rectangle - location and size
	* @param n the root of the tree
	* @param index passed on to the scrollbar
	* @param useScrollbarHeight Flag
	* @param container the container for the scrollbar and ToolTips
	*/
	public TreeItem(Rectangle rectangle, Node n, int index, boolean useScrollbarHeight, Container container) {
		// Uses a title height of 80.
		this(rectangle, n, index, useScrollbarHeight, container, 80);
	}
    /**  
	 * TreeItem panel constructor
	 *
	 * @param rectangle Rectangle - location and size
	 * @param n the root of the tree
	 * @param index passed on to the scrollbar
	 * @param useScrollbarHeight Flag
	 * @param container the container for the scrollbar and ToolTips
	 * @param delta the height of the title area above the tree
	 */
	public TreeItem(Rectangle rectangle, Node n, int index, boolean useScrollbarHeight, Container container, int delta) {
		super(rectangle, true);
		setFocusTraversable(true);
		DrawableTreeItem.initIcons(PlayerAssetLoader.getNormalButtonImageObj(5, 1), 
				PlayerAssetLoader.getNormalButtonImageObj(5, 2));
		DrawableMapItem.initIcons();
		SCROLLBAR_TOP_DELTA = delta; 
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		addFocusListener(this);	
		// The scrollbar shares the tree's rectangle and is offset by the title height.
		scrollbar = new TreeScrollbar(this, rectangle,	SCROLLBAR_TOP_DELTA, index);
		container.add(scrollbar);	
		// The container must be an ItemContainer. The scrollbar has already been added before this
		// cast.
		parent = (ItemContainer) container;
		this.useScrollbarHeight = useScrollbarHeight;
		// Origin-based, so painting uses this item's own coordinates.
		pvRectangle = new Rectangle(0, 0, rectangle.width, rectangle.height);
		sv = new SelectionVisitor(); //onetime mem allocation
		cv = new CountingVisitor();	//onetime mem allocation 	

		if(System.getProperty("os.name").equals(new String("HP-UX")))
		{
			PlayerContext.getInstance();
			String fontName = PlayerContext.getString("M_HelveticaFont");
			PlayerContext.getInstance();
			fontTitle = TextPainter.getFont(fontName, Font.BOLD, 
				PlayerContext.getInteger("M_HPTreeItemTitleFontSize"));
			PlayerContext.getInstance();
			fontName = PlayerContext.getString("M_HelveticaFont");
			PlayerContext.getInstance();
			font = TextPainter.getFont(fontName, Font.PLAIN, 
				PlayerContext.getInteger("M_HPTreeItemFontSize"));
		}
		else
		{
			PlayerContext.getInstance();
			String fontName = PlayerContext.getString("M_HelveticaFont");
			PlayerContext.getInstance();
			fontTitle = TextPainter.getFont(fontName, Font.BOLD, 
				PlayerContext.getInteger("M_TreeItemTitleFontSize"));
			PlayerContext.getInstance();
			fontName = PlayerContext.getString("M_HelveticaFont");
			PlayerContext.getInstance();
			font = TextPainter.getFont(fontName, Font.PLAIN, 
				PlayerContext.getInteger("M_TreeItemFontSize"));
		}
		root = n;
		startCount = 0;
		maxVisible = UNINITIALIZED; //maximum number of visible topics in the tree
		// The title band spans the full width at the top, SCROLLBAR_TOP_DELTA pixels tall.
		titleRectangle = new Rectangle(0, 0, rectangle.width, SCROLLBAR_TOP_DELTA);		
		initToolTipStrings();
	}
	/*
	* Performance: Prepare strings to be used by ToolTips.
	* Avoids expensive string concatenation in setToolTips()
	*/	
	private void initToolTipStrings() {
		//do as little work as possible to meet performance requirements
		if (!SSProperties.getProps().isScreenReaderEnabled())
			return;
		PlayerContext.getInstance();
		styleStr = new StringBuffer().append(PlayerContext.getString("M_TreeToolTipStyle")).append(" ").toString();
		PlayerContext.getInstance();
		// Each string carries the style prefix and ends with the " |n " separator, so setToolTips
		// can append several without formatting.
		startedStr = new StringBuffer().append(styleStr).append(PlayerContext.getString("M_StartedToolTipText")).append(" |n ").toString();
		PlayerContext.getInstance();
		masteredStr = new StringBuffer().append(styleStr).append(PlayerContext.getString("M_MasteredToolTipText")).append(" |n ").toString();
		PlayerContext.getInstance();
		completedStr = new StringBuffer().append(styleStr).append(PlayerContext.getString("M_CompletedToolTipText")).append(" |n ").toString();
		PlayerContext.getInstance();
		bookmarkedStr = new StringBuffer().append(styleStr).append(PlayerContext.getString("M_BookmarkedToolTipText")).append(" |n ").toString();
		PlayerContext.getInstance();
		rolePlayStr = new StringBuffer().append(styleStr).append(PlayerContext.getString("M_RolePlayToolTipText")).append(" |n ").toString();
		PlayerContext.getInstance();
		closedStr = new StringBuffer().append(styleStr).append(PlayerContext.getString("M_ClosedToolTipText")).append(" |n ").toString();
		PlayerContext.getInstance();
		openStr = new StringBuffer().append(styleStr).append(PlayerContext.getString("M_OpenToolTipText")).append(" |n ").toString();
		PlayerContext.getInstance();
		topicStr = new StringBuffer().append(styleStr).append(PlayerContext.getString("M_TopicToolTipText")).append(" |n ").toString();					
		PlayerContext.getInstance();
		setToolTipTextFormatted(PlayerContext.getString("M_UseArrowKeys"));
	}
	/*
	* Set tree related references to null
	*/
	public void freeResources() {
		// After this, paint and the mouse and key handlers dereference null fields. Call it only
		// once the item receives no more events.
		root = null;
		sv = null;
		cv = null;
		scrollbar = null;
		wTitle = null;
		styleStr = null;
		startedStr = null;
		masteredStr = null;
		completedStr = null;
		bookmarkedStr = null; 
		rolePlayStr = null;
		closedStr = null;
		openStr = null;
		topicStr = null;
		tipBuf = null;
	}
	public void setRoot(Node n) {
		root = n;
		initLastSelection();
	}
	private void initLastSelection() {
		// Passing null as the current node returns the first node of the tree.
		lastSelection = new NextNodeVisitor().findNext(root, null);
	}
	public Node getCurrentSelection() {
		return lastSelection;
	}
	private void init() {
		// Runs only once. scrollbar.init() must come first because getHeight() may depend on it.
		if (contentRectangle == null) {
			scrollbar.init();
			// Example: bounds height 400 with the default delta of 80 gives a content height of
			// 320.
			int height = useScrollbarHeight ? scrollbar.getHeight() : getBounds().height - SCROLLBAR_TOP_DELTA;
			// x and width start as UNINITIALIZED (-1); the first paint that reaches a content cell
			// fills them from the PaintVisitor.
			contentRectangle = new Rectangle(-1, pvRectangle.y + SCROLLBAR_TOP_DELTA, -1, height);
		}		
	}
	/**  
	* Overridden paint method in awt.Component inwhich the tree is drawn to an offscreen img/gfx
	*
	* @param g The offscreen graphics
	**/
	public void paint(Graphics g) {
		if (g == null)
			return;
		// Must come before the PaintVisitor is built, which reads contentRectangle.height.
		init();
		PaintVisitor pv = new PaintVisitor(new Rectangle(pvRectangle.x, pvRectangle.y + SCROLLBAR_TOP_DELTA,  
				pvRectangle.width, contentRectangle.height)); 
		pv.reset(startCount, g);
		if (root != null) {
			// Requires the component to already have a parent.
			g.setColor(getParent().getForeground());
			drawTitleArea(g, titleRectangle);
			g.setFont(font);
			//This recursive call paints the root and recursively navigates the tree
			root.accept(pv);
			//set treeIcons and contentRectangle (could never do in constructor)
			if (treeIcons == null) {
				if (pv.lastTreeIconRectangle != null) {
					treeIcons = pv.lastTreeIconRectangle; 
					// The icon column is stretched to the full tree height so mouseMoved can
					// hit-test icons on any row.
					treeIcons.y = contentRectangle.y;
					treeIcons.height = contentRectangle.height;
				}
				if (contentRectangle.x == UNINITIALIZED && pv.lastContentRectangle != null) {
					//guard in case default rectangle changes 
					contentRectangle.x = pv.lastContentRectangle.x;
					// Example: content x 30 and scrollbar x 250 give a width of 220.
					contentRectangle.width = scrollbar.getLocation().x - contentRectangle.x;  //up to the scroll bar
				}
			}
			needScrollBar = pv.needScrollBar;
			lastItem = pv.lastItem;
			if (needScrollBar) { //must be scrolling if the scrollbar is showing
				//we don't want to compute maxVisible every time so it is BEFORE 
				//the startCount -= val, i.e., when we are at the top of the tree.
				//lastItem and maxVisible are both _this_ trees last and count, 
				// NOT including any sub trees!
				if (maxVisible == UNINITIALIZED) { //first time
					// Set only once, on the first paint that needs the scrollbar, and never
					// recomputed.
					maxVisible = pv.visitCount - 1;
					cv.resetCounts(0);
					root.accept(cv);
					totalItems = cv.visitCount;  
				}
				scrollbar.setVisible(true);
				scrollbar.setEnabled(true);
			} else {
				scrollbar.setVisible(false);
				scrollbar.setEnabled(false);
			}			
		}
	}
  /** 
	* single line, left justified, title in a really big font at the top of
	* the player and sitting above the tree
	* @param g gfx context
	* @param titleRectangle the position of the rectangle for the course level title 
	*/
	protected void drawTitleArea(Graphics g, Rectangle titleRectangle) {
		// A copy of g, so the title font does not change the tree's graphics.
		if (graphics != null)
			graphics.dispose();
		graphics = g.create();			

		String fontName = fontTitle.getName();
		int fontStyle =  graphics.getFont().getStyle();
		PlayerContext.getInstance();
		String strSize = PlayerContext.resbundle.getString("M_TreeItemTitleFontSize");
		// Throws NumberFormatException if the resource is not an integer.
		int fontSize = Integer.parseInt(strSize);
		fff = TextPainter.getFont(fontName, fontStyle, fontSize);	
		if(TextPainter.isNonOrientalCourseInOrientalLocale())
		{
			fontName = fontTitle.getName();
			fontStyle =  g.getFont().getStyle();
			PlayerContext.getInstance();
			fontSize = PlayerContext.getInteger("M_TreeItemTitleFontSize");
			fff = TextPainter.getFont(fontName, fontStyle, fontSize);	
			// In this branch fm is expected to be set by MSPainter, not from graphics.
			getFontMetricsX();
		}
		else
		{
			graphics.setFont(fff);
			fm =  graphics.getFontMetrics();      	
		}

		// Built once from the first metrics and the root's content. Later setRoot or font changes
		// leave the title as it is.
		if(wTitle == null) {
			wTitle = new WrappedText(
					"", fm, titleRectangle.x, titleRectangle.y, 0, titleRectangle.width, fm.getHeight(), 
					root.getContent().toString());
		}
		wTitle.draw(graphics);	
	}	
	
	public void mouseExited(MouseEvent e) {
		if (BufferPanel.LOCK_UI)
			return;
		setLastSelection(null);
	}
	public void mouseMoved(MouseEvent e) {
		if (BufferPanel.LOCK_UI)
			return;		
		Node currentItem;
		boolean found = false;
		if (treeIcons != null && treeIcons.contains(e.getX(), e.getY())) {
			sv.reset(startCount, e, 1);		
			currentItem = (Node) root.accept(sv);
			if (currentItem != null) { //is over an icon
				found = true;
				setToolTips(currentItem);
			}
			if (lastSelection != null) {
				Drawable lastDrawable = (Drawable) lastSelection.getContent();
				if (currentItem != lastSelection) {
					//clear style and repaint
					setStyleAndPaint(lastDrawable, 0);
				} else { //same item: clear a selected or pressed style
					if (lastDrawable.getContentStyle() == 1 ||
							lastDrawable.getContentStyle() == 2) {
						setStyleAndPaint(lastDrawable, 0);
					} 				
				}
			}	
			// Assigned directly rather than through setLastSelection, because the previous item's
			// style has already been handled above.
			lastSelection = currentItem;
		} else {
			if (contentRectangle != null && contentRectangle.contains(e.getX(), e.getY())) {
				sv.reset(startCount, e, 2);
				currentItem = (Node) root.accept(sv);
				setLastSelection(currentItem);
				if (currentItem != null) { //is over an  item
					Drawable lastDrawable = (Drawable) currentItem.getContent();
					// Dragging shows the pressed style (2), plain movement the selected style (1).
					// Tool tips refresh only when the style actually changes.
					if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
						if (setStyleAndPaint(lastDrawable, 2)) {
							setToolTips(currentItem);
						}
					} else { //assume mouseMoved, which requires we set tool tips
						if (setStyleAndPaint(lastDrawable, 1)) {
							setToolTips(currentItem);
						}
					}
					found = true;
				} else {
					hideToolTips();
				}
			} else {
				hideToolTips();	
			}
		}
		// Also reached when the pointer is in the icon column but over no icon.
		if (!found) {
			//we no longer are over the item
			setLastSelection(null);
			hideToolTips();
		}
	}
	public void mouseReleased(MouseEvent e) {
		if (BufferPanel.LOCK_UI)
			return;
		sv.reset(startCount, e, 0); 
		Node currentItem = (Node) root.accept(sv);
		if (currentItem != null) { //is over an item
			Drawable drawable = (Drawable) currentItem.getContent();
			// Style 1 applies only inside the text cell, but a hit on either icon or text toggles
			// a non-leaf node.
			if (drawable.getContentRectangle().contains(e.getX(), e.getY())) {
				setStyleAndPaint(drawable, 1);
			}
			if (!currentItem.isLeaf()) {
				processExpandAndEllide(currentItem);
			}
		}
		ItemContainer.resetIdleItem();	
	}
	public void mousePressed(MouseEvent e) {
		if (BufferPanel.LOCK_UI)
			return;
		if (lastSelection != null) {
			Drawable lastDrawable = (Drawable) lastSelection.getContent();
			if (lastDrawable.getContentRectangle().contains(e.getX(), e.getY())) {
				setStyleAndPaint(lastDrawable, 2);
			}
		}
	}
	public void mouseEntered(MouseEvent e) {
		if (BufferPanel.LOCK_UI)
			return;
		//prevent problem with keys
		focusFromMouse = true;
		// Set before requestFocus so focusGained does not auto-select the first node for a
		// mouse-driven focus.
		requestFocus();
	}
	public void mouseDragged(MouseEvent e) {
		if (!BufferPanel.LOCK_UI)
			mouseMoved(e); //same as button press yet MOUSE_DRAGGED
	}
	public void mouseClicked(MouseEvent e) {}
	//
	// KeyListener
	// 
	public void keyReleased(KeyEvent evt) {
		int keycode = evt.getKeyCode();
		ItemContainer.resetIdleItem();	
		if (keycode == KeyEvent.VK_DOWN) { //always
			nextItem();
		} else if (keycode == KeyEvent.VK_UP) { //always
			previousItem();
		} else if (lastSelection != null) {
			if (lastSelection.isLeaf()) {
				if ( keycode == KeyEvent.VK_LEFT) {
					previousItem();
				} //do nothing if VK_SPACE or VK_ENTER
			} else { //not a leaf
				if (keycode == KeyEvent.VK_ACCEPT || keycode == KeyEvent.VK_ENTER
						|| keycode == KeyEvent.VK_SPACE) { //toggle
					processExpandAndEllide(lastSelection);
				} else if (keycode == KeyEvent.VK_RIGHT) {
					// RIGHT expands a collapsed node; on an expanded node it moves down instead.
					if (lastSelection.isChildrenEllided()) {
						processExpandAndEllide(lastSelection);	//expand
					} else {
						nextItem();
					}
				} else if (keycode == KeyEvent.VK_LEFT) {
					if (!lastSelection.isChildrenEllided()) { //it is expanded
						processExpandAndEllide(lastSelection);	//ellide
					} //else do nothing
				}
			}
		}
	}
	public void keyPressed(KeyEvent evt) {}
	public void keyTyped(KeyEvent evt) {}
	//
	// Focus Listener
	// 
	/**
	* If you do not have a current selection, make the first node item the current
	* When selected, the current item should be highlighted and have focus rect drawn
	*/
	public void focusGained(FocusEvent fe) {
		// Keyboard focus with no selection starts at the first node.
		if (lastSelection == null && !focusFromMouse)
			initLastSelection();
		focusFromMouse = false; //reset in any case
		if (lastSelection != null && setStyleAndPaint((Drawable) lastSelection.getContent(),
				1)) {
			setToolTips(lastSelection);
		}
	}
	public void focusLost(FocusEvent fe) {
		if (lastSelection != null) {
			setStyleAndPaint((Drawable) lastSelection.getContent(), 0);
		}
		hideToolTips();
	}
	private void previousItem() {
		PreviousNodeVisitor pnv = new PreviousNodeVisitor();
		// itemIndex is read after findPrevious has filled it in, so the call must come first.
		setCurrentSelectionAndIndex(pnv.findPrevious(root, lastSelection), pnv.itemIndex);
	}
	private void nextItem() {
		NextNodeVisitor nnv = new NextNodeVisitor();
		// visitCount is read after findNext has run.
		setCurrentSelectionAndIndex(nnv.findNext(root, lastSelection), nnv.visitCount);
	}
	private void setCurrentSelectionAndIndex(Node currentItem, int itemIndex) {
		// use focus to inform player
		if (currentItem != null) { 
			setLastSelection(currentItem);
			boolean needInvoke = false;
			if (setStyleAndPaint((Drawable) currentItem.getContent(), 1)) {
				setToolTips(currentItem);
			} 
			// Scrolling is applied after the style change, so a single drawIfNeeded shows both.
			needInvoke |= scrollToSelection(itemIndex);
			drawIfNeeded(needInvoke);	
		}
	}
	private boolean scrollToSelection(int itemIndex) {
		// Remember that itemIndex is about the index in the  
		// list of visible items and NOT the total number of items
		// for the course.  Similarly for startCount, lastItem and maxVisible.
		// If not needScrollbar, there is nothing to do!
		if (!needScrollBar) 
			return false;
		boolean needInvoke = false;
		if (itemIndex <= startCount) { //always before lastItem
			// Worked example: startCount 5 and itemIndex 3 give 5 - (2 + 1) = 2, so the view
			// starts one row above the new selection (always itemIndex - 1).
			startCount -= (startCount - itemIndex) + 1;  
			needInvoke = true;
		} else if (itemIndex > lastItem){
			// Scrolls down just enough to bring the selection to the bottom row. With lastItem 12
			// and itemIndex 14, startCount grows by 2.
			startCount += itemIndex - lastItem;
			needInvoke = true;
		}
		return needInvoke;		
	}
	private void setLastSelection(Node n) {
		if (lastSelection != null && n != lastSelection) {
			setStyleAndPaint((Drawable) lastSelection.getContent(), 0);
		}
		lastSelection = n;
	}
	/**
	* Set the content style (0 normal, 1 selected, 2 pressed) and repaint the item
	* if the style changed.
	*
	* @param drawable the item to change state
	* @param contentStyle new content style
	* @return true if the item was repainted
	*/
	private boolean setStyleAndPaint(Drawable drawable, int contentStyle) {
		int oldStyle = drawable.getContentStyle();
		// Returns false for an unchanged style, and callers rely on this to skip tool-tip updates.
		if (oldStyle == contentStyle)
			return false;
		drawable.setContentStyle(contentStyle);
		// The new style is kept even while the UI is locked, but nothing is painted and false is
		// returned.
		if (BufferPanel.LOCK_UI)
			return false;
		if (SSProperties.getProps().isScreenReaderEnabled()
				&& oldStyle == 1 && contentStyle == 0 && drawable instanceof DrawableTreeItem) {
			//from selected to normal: avoid paint cost of a full repaint of the bufferpanel
			Graphics hg = getGraphics();
			((DrawableTreeItem) drawable).drawHighlight(hg);
			if (hg != null)
				hg.dispose();
		} else {
			Rectangle rr = drawable.getRectangle();	
			if (rr != null) {
				//make sure we can see above our drawn text (overlapping cells)
				rr.width++;
				rr.height++;
				clippedPaint(rr);
			}  
		}
		return true;
	}	
	/**
	* Owner and parent assumed already cleared.
	* All paint rectangles should be in orig coordinates and this method will translate as required.
	*
	* @param persistRect a set of coordinates to translate and paint
	*/
	protected void clippedPaint(Rectangle persistRect) {
		Point parentPoint = getLocation();
		if (persistRect != null && parentPoint != null) {
			// Translates the given rectangle in place, from this item's coordinates to the
			// parent's. Example: location (10, 20) moves (5, 5) to (15, 25).
			persistRect.translate(parentPoint.x, parentPoint.y);
			parent.clippedPaint(persistRect);
		} 
	}
	/**
	* Draw the scrollbar and offscreen img buffer, with new selection, if required.
	*
	* @param needInvoke whether a paint should occurr at all
	*/
	private void drawIfNeeded(boolean needInvoke) {
		if (needInvoke) { 
			// The buffer is painted first and the scrollbar last, so the scrollbar ends up on top.
			Graphics pg = getParent().getGraphics();
			getParent().paint(pg); //draw the offscreen image to the screen
			if (pg != null)
				pg.dispose();
			//lastly, paint the scroll bar in case we changed scrollbar dimensions for this paint
			((BufferPanel) getParent()).clippedPaint(scrollbar.getBounds());	
		}
	}
	/**
	* Change state of expand icons and in turn
	* what nodes are visible.
	*/
	protected void processExpandAndEllide(Node node) {
		if (node.isLeaf())
			return;
		Drawable drawable = (Drawable) node.getContent();
		if (node.isChildrenEllided()) {  //it is ellided
			// Set before the node changes state; countElided then recounts the visible rows.
			drawable.setTreeIconExpanded(false);
			node.expand();
		} else {
			drawable.setTreeIconExpanded(true);
			node.elide();
		}
		countElided();
		drawIfNeeded(true); //we know we have toggled appearance of an icon
		setToolTips(node);
	}
	/*
	* After expand or ellide, count the number of visible nodes and set the start of the view.
	*/
	private void countElided() {
		cv.resetCounts(0);
		root.accept(cv);
		totalItems = cv.visitCount;
		// maxVisible stays -1 until a paint has needed the scrollbar, so this reset cannot happen
		// before then. Afterwards, collapsing until everything fits returns the view to the top.
		if (totalItems <= maxVisible) {
			startCount = 0;
		}
	}
	/**
	 * Collapses everything, recounts, then re-selects and highlights the first node before
	 * repainting.
	 */
	public void collapseAll() {
		CollapseAllVisitor cav = new CollapseAllVisitor();
		root.accept(cav);
		countElided();
		initLastSelection(); //side effect so we do in context
		// The event argument is unused, so null is accepted here.
		focusGained(null); //we make the first node the selection and set it as selected
		drawIfNeeded(true); //will paint after collapse
	}
	
	public Drawable getCurrentItem(){
		Node n = getCurrentSelection();
		if (n == null)
			return null;
		return (Drawable) n.getContent();
	}
	/** for accessibility */
	public String getCurrentItemText(){
		Node n = getCurrentSelection();
		if (n == null)
			return "";
		Drawable draw = (Drawable) n.getContent();
		if (draw instanceof DrawableTreeItem)
			return ((DrawableTreeItem) draw).getContent();
		return "";
	}	
	private void setToolTips(Node n) {
		if (parent.getToolTipHolder() == null) //do as little as possible if not using ToolTips
			return;
		// Node content must be a DrawableTreeItem, or this cast throws.
		DrawableTreeItem dti = (DrawableTreeItem) n.getContent();
		ImageObj icon1 = dti.decorativeIcon1; 
		ImageObj icon2 = dti.decorativeIcon2;
		ImageObj rpIcon = dti.rpIcon;
		// The shared buffer is emptied and reused for every tip.
		tipBuf.setLength(0);
		if (n.isLeaf()) {
			if (!dti.getDisabled()) { 
				tipBuf.append(topicStr);
			}
		} else if (n.isChildrenEllided()) {
			tipBuf.append(closedStr);
		} else {
			tipBuf.append(openStr);
		}
		// Only one progress state is reported. The bookmark check below looks at both icon slots.
		if (icon1 != null && icon1.id == DrawableMapItem.getStartedIcon().id) {
			tipBuf.append(startedStr);
		} else if (icon1 != null && icon1.id == DrawableMapItem.getMasteredIcon().id) {
			tipBuf.append(masteredStr);
		} else if (icon1 != null && icon1.id == DrawableMapItem.getCompletedIcon().id) {
			tipBuf.append(completedStr);
		}	
		if ((icon1 != null && icon1.id == DrawableMapItem.getLastVisitedIcon().id) ||
				(icon2 != null && icon2.id == DrawableMapItem.getLastVisitedIcon().id)) { 
			tipBuf.append(bookmarkedStr);
		}	
		if (rpIcon != null && rpIcon.id == DrawableMapItem.getRolePlayIcon().id) {
			tipBuf.append(rolePlayStr);
		}
		// When nothing applies, the tip is hidden rather than shown empty.
		if (tipBuf.length() > 0) {
			parent.getToolTipHolder().showToolTip(this, tipBuf.toString());
		} else { //there are no tip strings
			parent.getToolTipHolder().hideToolTip(this);
		}
	}
	private void hideToolTips() {
		if (parent.getToolTipHolder() != null)
			parent.getToolTipHolder().hideToolTip(this);
	}
	
	 private void getFontMetricsX() {
        try {
            // Loaded reflectively, and any failure is swallowed. fm then keeps whatever value it
            // had before.
            MSPainter peer = (MSPainter) (Class.forName("com.zenvinor.awt.MSPainter")).newInstance();

            peer.getFontMetricsX(this);
        }
        catch (Exception ex) {
            //do nothing
        }
    }
		
}
