/*
 * Builds an AWT page from a course-data page and then acts as the behavior handler for its items.
 * loadItems turns each data item into a PageItem at the same index. The constructor then picks one
 * of three layout paths: grid boxes merged per text target with optional screen-reader tooltips,
 * text drawn on top for border pages, or a plain add followed by duplicate-image pruning and
 * bullet reordering. Item calls address the items array by index, and navigation calls are
 * forwarded to the TopicDisplayHandler passed in. Case-study navigation keeps its counters on a
 * parent or case-study Page, not on this one.
 */
package com.zenvinor.awt;

import com.zenvinor.audio.SSAudio;
import com.zenvinor.awt.assess.AssessmentPage;
import com.zenvinor.awt.assess.RolePlayBranchPage;
import com.zenvinor.awt.assess.RolePlaySingleBranchPage;
import com.zenvinor.io.TextParser;
import com.zenvinor.player.NavigationLogic;
import com.zenvinor.player.NavigationState;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.player.TopicDisplayHandler;
import com.zenvinor.util.SSProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Page extends ItemContainer implements PageItemBehaviorHandler, TopicDisplayHandler {
	
	/**
	 * Target of every forwarded navigation call. It is set to null by freeResources and
	 * freeAwtResources; after that, getNavigationState returns null, while getTopicState,
	 * getNavigationLogic and gotoPage throw NullPointerException.
	 */
	protected TopicDisplayHandler displayHandler;
	protected com.zenvinor.io.course.Page data = null;
	/**
	 * Index t matches index t of the data item array, so behavior target IDs and the id arguments
	 * of show, hide, play and highlight index this array directly. Null data entries become blank
	 * PageItem placeholders so the positions stay aligned.
	 */
	protected PageItem[] items;
	
	/* item last shown by showMutexItemByID, or null */
	protected PageItem mutexItem;
	/**
	 * Focus owner saved by showAndFocusItemByID, then restored and cleared by the next
	 * hideItemByID.
	 */
	private Item previouslyFocusedItem = null;
	
	/**
	 * Only one item stays highlighted; highlight turns this one off before replacing it.
	 */
	protected TextItem highlightedItem = null;
	protected boolean complete = false;
	/**
	 * Built once by createBackground; null means the background has not been created yet.
	 */
	private Vector backItems;
	
	private boolean containsIntAudio = false;
	private ImageItem contentRightImage; // to keep track of image added using addCustomGraphicRight
	
	
	//Case Study PageItems
	public AssessmentPage caseStudyPage;
	/**
	 * For a child page, the parent whose Children array and activeChild counter NextChildPage and
	 * PrevChildPage read and advance.
	 */
	public Page caseparentPage;
	protected Page [] clonePages;
	protected Page [] Children;
	/**
	 * Read and written on the parent page through caseparentPage, not on the child being shown.
	 */
	protected int activeChild = 0;// used to store the current Child Pageindex
	protected Page [] branchPages;
	protected int activeBranchID;
	protected int cloneCount =0; // index of the clone page currently shown
	
	/**
	 * Set by loadItems before layout. The constructor checks the grid flag first, so it wins when
	 * both kinds of item are present.
	 */
	private boolean pageHasGridBoxItems = false;
	private boolean pageHasBorderItems = false;
	private boolean pageHasBadgeItem = false; 

	/**
	 * loadItems must run first because it sets the layout flags, the badge flag and
	 * contentRightImage that the rest of the constructor reads. pageSetupHook runs after items
	 * exist but before any are added.
	 */
	public Page( TopicDisplayHandler handler,  com.zenvinor.io.course.Page data, ImageObj imgObj ) 
	{
		this.displayHandler = handler;
		this.data = data;
		items = loadItems( data.getItems() );

		/* AWT Page Specific Hooks for each Page class that inherits from it*/
		pageSetupHook();

		// Only the plain path prunes duplicate images and reorders list bullets.
		if ( pageHasGridBoxItems ) {
			addItemsWithGridBox();
		} else if ( pageHasBorderItems ) {
			addItemsWithBorder();
		} else {
			addItems();
			fixImages();
			fixListText();
		}
        
        
        // caseStudyPage starts null, so isBranchPage returns false until a caller assigns it.
        caseStudyPage = null;
        mutexItem = null;
		setBackground(Color.white);
		
		// multi-branch role plays don't preload their background audio
		if( data.getBackgroundAudio()!=null && !isMultiRolePlayBranch())
            data.getBackgroundAudio().downLoadAudio();
	}

	/* Optional Hook for sub-classes of page that want to do additional PageItem setup in Page Constructor*/
	protected void pageSetupHook()
	{

	}


	
	private PageItem [] loadItems( com.zenvinor.io.course.PageItem [] iTems ) {

		addCustomGraphic("ContentLeftImage");
		contentRightImage = addCustomGraphicRight("ContentRightImage"); // add Right image, if it exists
		// The result has the same length as the input, which keeps every item at its data index.
		PageItem [] pageItems = new PageItem[ iTems.length ];

		for (int t = 0; t < iTems.length; t++) {
			if ( iTems[t] == null ) {
				pageItems[t] = new PageItem();
			} else {
				pageItems[t] = PageItem.createItem(iTems[t].position, iTems[t], this );

				// Each item sets at most one layout flag; a GridBoxItem never sets the border
				// flag.
				if ( pageItems[t] instanceof GridBoxItem ) pageHasGridBoxItems = true;
				else if ( pageItems[t] instanceof BorderItem ) pageHasBorderItems = true;
				// When a right content image exists, each badge keeps its y but moves to the
				// TitleRectX resource value.
				if (contentRightImage != null){
					if (pageItems[t] instanceof BadgeItem){
						PlayerContext pcontext = PlayerContext.getInstance();
						int titleRectx = pcontext.getResInt("TitleRectX"); // get the correct x position
						Point badgePos = pageItems[t].getLocation();
						badgePos.x = titleRectx;
						pageItems[t].setLocation(badgePos);
					}
				}	
				if( pageItems[t] instanceof BadgeItem ) pageHasBadgeItem = true;
			}
		}

		return pageItems;
	}


	// for Page items - needs to try and match the popup messages with the container items - and add a tooltip to the container item...
	// ensures that we don't get the customized image items
	private void addItemsWithGridBox() {

		// Maps each target TextItem to the first grid box that points at it. Later boxes with the
		// same target are merged into that one and never added.
		Hashtable gridBoxes = new Hashtable( 11 );
		Rectangle pageBoundsRect = null;

		Vector toolTips = null;
		Vector pageItemVector = vectorFromArray( items );
		// The grid image is added before the boxes, and its bounds are used to clip each box that
		// has a text target.
		ImageItem theImageItem = findGridImageItem( pageItemVector );

		if ( theImageItem != null ) {
			pageBoundsRect = theImageItem.getBounds();
			add(theImageItem);
			toolTips = getToolTipsFromImage( theImageItem );
			pageItemVector.removeElement( theImageItem );
		}

		for ( int i = 0; i < pageItemVector.size(); i++ ) {
			Item item = (Item)pageItemVector.elementAt(i);

			if ( item instanceof GridBoxItem ) {
				addGridBoxItem( (GridBoxItem)item, gridBoxes, pageBoundsRect );
			} else {
				add( item );
			}
		}

		// Tooltips are paired with the added boxes in order, so they are applied only when there
		// is exactly one tooltip per distinct target.
		if ( toolTips != null && toolTips.size() == gridBoxes.size() ) {
			setGridBoxToolTips(toolTips);
		}
	}

	private Vector vectorFromArray( Object[] theArray ) {
		Vector aVector = new Vector( theArray.length );

		for ( int I = 0; I < theArray.length; I++ ) {
			aVector.addElement( theArray[I] );
		}

		return aVector;
	}

	/*
	 The grid image is the last item, or the one before it when the last
	 item is the customized overlay image */
	private ImageItem findGridImageItem( Vector pageItemVector ) {
		// lastElement throws on a page with no items. A customized overlay image with no item
		// before it makes elementAt(size-2) throw.
		Item last = (Item)pageItemVector.lastElement();

		if (!(last instanceof ImageItem)) return null;

		if ( !((ImageItem)last).getImageFileName().endsWith( "customized.gif" )) {
			return (ImageItem)last;
		} else {
			Item next2Last = (Item)pageItemVector.elementAt( pageItemVector.size() - 2 );
			if ( next2Last instanceof ImageItem ) {
				return (ImageItem)next2Last;
			}
		}

		return null;
	}

	/**
	 * Splits the grid image's description into sections, each starting at an occurrence of the
	 * M_LinkTo string; any text before the first occurrence is dropped. Example, with marker
	 * "Go:": "x Go:A Go:B" gives "Go:A " and "Go:B". Returns null when the screen reader is off or
	 * the text or marker is missing.
	 */
	private Vector getToolTipsFromImage( ImageItem imageItem ) {
		SSProperties theProperties = SSProperties.getProps();

		if ( !theProperties.isScreenReaderEnabled() ) return null;
		if ( imageItem == null ) return null;

		TextItem description = imageItem.getGraphicDescription();

		if ( description == null ) return null;

		String theText = description.getText();

		if ( theText == null || theText.length() == 0 ) return null;

		PlayerContext context = PlayerContext.getInstance();
		String theLinkTo = context.getString("M_LinkTo");
		if ( theLinkTo == null || theLinkTo.length() == 0 ) return null;

		Vector theToolTips = new Vector(6);
		int pos = theText.indexOf( theLinkTo );
		int next;

		while ( pos != -1 ) {
			// Searching from pos+1 skips the occurrence already found at pos.
			next = theText.indexOf( theLinkTo, pos+1 );
			String theSection = null;

			if ( next == -1 ) {
				theSection = theText.substring(pos);
			} else {
				theSection = theText.substring(pos, next);
			}

			theToolTips.addElement( theSection );
			pos = next;
		}

		return theToolTips;
	}

	private void addGridBoxItem( GridBoxItem item, Hashtable gridBoxes, Rectangle parentRect ) {
		TextItem targetItem = findTargetItem( item );

		// Boxes without a text target are added unclipped and are not counted for tooltips.
		if ( targetItem == null) {
			add( item );
			return;
		}

		if ( parentRect != null ) {
			Rectangle newBounds = item.getBounds().intersection(parentRect);
			item.setBounds( newBounds );
		}

		// Example: boxes (0,0,10,10) and (10,0,10,10) with the same target merge into (0,0,20,10),
		// and only the first box is a component.
		GridBoxItem box = (GridBoxItem)gridBoxes.get( targetItem );

		if ( box == null ) {
			gridBoxes.put( targetItem, item );
			add( item );

			if ( SSProperties.getProps().isScreenReaderEnabled() ) {
				PlayerContext context = PlayerContext.getInstance();
				String theItemString = context.getString("M_GridBoxToolTip");
				// Numbers each box by how many distinct targets exist so far, so the third one
				// gets the M_GridBoxToolTip text followed by " 3".
				item.setToolTipTextFormatted(theItemString+" "+gridBoxes.size());
			}
		} else {
			Rectangle boxBounds = box.getBounds();
			Rectangle newBounds = boxBounds.union( item.getBounds() );
			box.setBounds( newBounds );
		}
	}

	/**
	 * Returns the TextItem at the target index of the first type-18 behavior whose target is a
	 * TextItem, or null if there is none.
	 */
	private TextItem findTargetItem( GridBoxItem box ) {
		com.zenvinor.io.course.ItemBehavior[] behaviors = box.data.behaviors;

		for ( int i = 0; i < behaviors.length; i++ ) {
			if ( behaviors[i].getType() == 18 ) {
				int target = behaviors[i].getTargetID();

				if ( items[target] instanceof TextItem ) {
					return (TextItem)items[target];
				}
			}
		}

		return null;
	}

	/**
	 * Walks components in container order and hands the next tooltip to each grid box with a text
	 * target. The size check in addItemsWithGridBox keeps nextElement from running out.
	 */
	private void setGridBoxToolTips( Vector theToolTips ) {
		Enumeration e = theToolTips.elements();
		Component [] theComponents = getComponents();

		for( int i =0; i < theComponents.length; i++ ) {
			if ( theComponents[i] instanceof GridBoxItem && findTargetItem( (GridBoxItem)theComponents[i] ) != null ) {
				String theToolTip = (String)e.nextElement();
				((GridBoxItem)theComponents[i]).setToolTipTextFormatted(theToolTip);
			}
		}
	}

	private void addItemsWithBorder() {
		// Text items are flagged displayOnTop before addItems adds them.
		setColumnCutoff(100);
		makeTextItemsSpecial();
		addItems();
	}

	private void makeTextItemsSpecial() {
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof TextItem ) {
				items[i].displayOnTop = true;
			}
		}
	}

	private void addItems() {
		for (int i = 0; i < items.length; i++) {
			add( items[i] );
		}
	}

	/**
	 * Walks components from last to first and keeps the first visible, non-animated image seen at
	 * each exact bounds; the others are removed. Among stacked images with identical bounds, the
	 * one added last survives. Rectangle equality compares x, y, width and height.
	 */
	private void fixImages() {
		Hashtable imageSet = new Hashtable();

		Component [] theComponents = getComponents();

		for( int i = theComponents.length-1; i >= 0; i-- ) {

			if ( theComponents[i].isVisible() && theComponents[i] instanceof ImageItem && !(theComponents[i] instanceof AnimatedImageItem)
				) {
				Rectangle theBounds = theComponents[i].getBounds();

				if ( imageSet.get( theBounds ) == null ) {
					imageSet.put( theBounds, theBounds );
				} else {
					remove( theComponents[i] );
				}
			}
		}
	}

	/**
	 * Each bullet item is removed before the lookup, so the index found is in the list without it.
	 * add with an index inserts the bullet there and shifts the matching text item one position
	 * later; with no match, the bullet goes to the end.
	 */
	private void fixListText() {
		for ( int i = 0; i < items.length; i++ ) {
			if ( isListBulletItem( items[i] ) ) {
				PageItem listItem = items[i];
				remove(listItem);
				int listIndex = findIndexOfTextForBulletItem( listItem );
					if ( listIndex >= 0 ) {// add bullet item after text item, so it'll hover, too...
						add( listItem, listIndex );
					} else {
						add( listItem );
					}
				}
			}
	}

	/**
	 * The raw text must end with a digit followed by '.'. After formatting is stripped, every
	 * character except the last two must be a digit. "12." and "1." pass; "a1." fails.
	 */
	private boolean isListBulletItem( Component theComponent ) {
		if ( !(theComponent instanceof TextItem) ) return false;
		String theText = ((TextItem)theComponent).getText();
		if ( theText == null ) return false;
		int len = theText.length();
		if ( len < 2 ) return false;
		char lastChar = theText.charAt( len-1 );
		if ( lastChar != '.' ) return false;
		if ( !Character.isDigit( theText.charAt(len-2) ) ) return false;

		theText = TextParser.stripFormatting(theText);

		for ( int i = theText.length()-3; i >= 0; i-- ) {
			if ( !Character.isDigit( theText.charAt(i) ) ) return false;
		}

		return true;
	}

	private int findIndexOfTextForBulletItem( Component theComponent ) {
		Component [] theComponents = getComponents();
		return findIndexOfMatchingTextItem( theComponents, 0, theComponent );
	}

	// here we are going to go through components looking for a text item
	// right of a given bullet item.
	protected int findIndexOfMatchingTextItem( Component[] theComponents, int start, Component theComponent ) {
		Rectangle bounds = theComponent.getBounds();
		Rectangle rightBounds = new Rectangle( bounds.x + bounds.width, bounds.y - 5, 20, 20 );

		for ( int i = start; i < theComponents.length; i++ ) {
			if ( theComponents[i] instanceof TextItem ) {
				if ( rightBounds.contains( theComponents[i].getLocation() ) ) {
					return i;
				}
			}
		}

		return -1;
	}

    // determines if current page is of Role Play MultiBranch Type
    public boolean isMultiRolePlayBranch(){
    	// True only for RolePlayBranchPage instances that are not RolePlaySingleBranchPage; the
    	// constructor uses it to skip the background audio download.
    	if( this instanceof RolePlayBranchPage )
    	{
    	    if( this instanceof RolePlaySingleBranchPage ) return false;
    	    else return true;
        }
    	else
    		return false;
    }
	
	public void setBounds(java.awt.Rectangle bounds) {

		   // Routes the Rectangle form through the int form so the right image shifts on both
		   // paths.
		   setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
	}
	/**
	 * The old width is read before super.setBounds. The right image moves by the width change,
	 * keeping its distance from the right edge. Example: width 600 to 800 moves an image at x 500
	 * to x 700.
	 */
	public void setBounds(int a, int b, int c, int d) {
		// updating right image coordinates if needed
		int originalwidth = this.getSize().width;
		super.setBounds(a,b,c,d);
		if (contentRightImage != null){
			int newwidth = c;
			Point contentLocation = contentRightImage.getLocation();
			contentLocation.x = contentLocation.x + (newwidth - originalwidth);
			contentRightImage.setLocation(contentLocation);
		}
	}

    public void createBackground(Container iContainer) {

		// Later calls keep the first background even if a different container is passed.
		if( backItems == null ){
			com.zenvinor.io.course.PageItem [] iBack = data.getBackItems();

			if ( iBack == null ) {
				backItems = createBackgroundFromScratch(iContainer);
            } else {
				backItems = createBackgroundFromArray(iBack);
            }
		
			setBackgroundItems( backItems );
	
		}
    }
    
    /**
     * Without a custom background image, two color boxes go under the middle image. The dark-tan
     * box is offset 2 px right and down from the blue one, and both are sized to the container
     * minus 6. The middle box image is always last.
     */
    private Vector createBackgroundFromScratch(Container iContainer) {

        Vector vec = new Vector(3);
        
		ColorBoxItem outerColor = new ColorBoxItem();
		ColorBoxItem innerColor = new ColorBoxItem();

        setBackground( PlayerContext.getTanColor() );
         
		ImageItem contentBackgroundImage = getCustomGraphic("ContentBackgroundImage", false );
        if(contentBackgroundImage!=null)
        {
          vec.addElement(contentBackgroundImage);             
		}
        else
        {
			outerColor.setBounds( new Rectangle( PlayerContext.getInstance().getResInt("PageBack_BLUE_BOX_X")+2, 	PlayerContext.getInstance().getResInt("PageBack_BLUE_BOX_Y")+2, iContainer.getBounds().width - 6,  iContainer.getBounds().height - 6 ));
			outerColor.setBackground( PlayerContext.getDarkTanColor() );
			outerColor.setVisible( true );
			outerColor.isInitiallyVisible = true;
			vec.addElement( outerColor );
               
			innerColor.setBounds( new Rectangle( PlayerContext.getInstance().getResInt("PageBack_BLUE_BOX_X"), PlayerContext.getInstance().getResInt("PageBack_BLUE_BOX_Y"), iContainer.getBounds().width - 6, iContainer.getBounds().height - 6 ));
			innerColor.setBackground( PlayerContext.getBlueColor() );
			innerColor.setVisible( true );
			innerColor.isInitiallyVisible = true;
			vec.addElement( innerColor );
        }
		
		ImageItem iOuterImage = new ImageItem( PlayerContext.getInstance().getResRectangle("PageMiddleBox_X", "PageMiddleBox_Y", "PageMiddleBox_WIDTH", "PageMiddleBox_HEIGHT"), 4, 4, true );	

		iOuterImage.setVisible( true );
		iOuterImage.isInitiallyVisible = true;
		vec.addElement( iOuterImage );
        
        return vec;		
    }

    /**
     * The custom image, when present, comes first, followed by the back items in data order.
     */
    private Vector createBackgroundFromArray(com.zenvinor.io.course.PageItem[] iBack) {
		Vector vec = new Vector(iBack.length);

        ImageItem contentBackgroundImage = getCustomGraphic("ContentBackgroundImage", false );
        		
		if ( contentBackgroundImage != null ) {
			vec.addElement( contentBackgroundImage );
		}
       

		for (int i = 0; i < iBack.length; i++) {
			// with a custom background image, back items of type 16 are skipped
			if(contentBackgroundImage==null ||(iBack[i].type != 16) ) 
				vec.addElement(PageItem.createItem(iBack[i].position, iBack[i], this));
		}

		return vec;
		}


    public void resetItemsVisibility(){
        // Clears the mutex and saved focus so a later hide does not refocus an item from an
        // earlier showing.
        mutexItem = null;
        previouslyFocusedItem = null;
  
        
        int componentCount = getComponentCount();
        for(int index = 0; index < componentCount; index++){

			if(getComponent(index) instanceof IPageItem)
            	((IPageItem) getComponent(index)).resetVisibility();
        }
        
    }
    
    public void resetTextAreaFields(){
        Component [] comps = getComponents();
         
         
        for (int k =  0; k < comps.length; k++) {	        	

        	if (comps[k] instanceof TextAreaField){ 
        		comps[k].setVisible(false);

        	}
        }
    }

    public void gradePage() {}
    public void tryAgainPage(){}
    public void reviewPage(){}
    
    public Page[] getChildren(){return Children;}

    /**
     * Needs caseStudyPage to be set. Stops audio, then pushes the case-study page's branch page at
     * its active branch index.
     */
    public void returnPage(){
    	SSAudio.StopCurrentAudioStat();
    	int branchPageID = caseStudyPage.getactiveBranchID();
    	Page [] p =caseStudyPage.getBranchPages();
    	displayHandler.pushArbitraryPage(branchPageID,p[branchPageID] );
    	
    }
    
    // go to the next clone page
    
    public void NextClonePage(){
    	// The counter lives on caseStudyPage; the locals here hide this page's own fields. With
    	// the counter at 0, clone 1 is pushed and 1 is stored.
    	SSAudio.StopCurrentAudioStat();
       	 Page [] clonePages = caseStudyPage.getClonePages();
       	 int branchPageID = caseStudyPage.getactiveBranchID();
       	 int cloneCount = caseStudyPage.GetCloneCount();
       	 cloneCount++;
       	 
       	 displayHandler.pushArbitraryPage(branchPageID,clonePages[cloneCount] );
       	 caseStudyPage.SetCloneCount(cloneCount);
    	
    }
    // go to the next page in sequence within Parent/Child relationship
    public void NextChildPage(){
    	
    	// A child that is not last advances the parent's counter and pushes that child. Example:
    	// with 3 children and active 1, index 2 is the last, so the pushed-page flag is cleared
    	// before the push. The last child moves to the next page in sequence instead.
    	SSAudio.StopCurrentAudioStat();
    	
    	if(isLastChild()== false){
    	Page [] Children = caseparentPage.getChildren();// All the Child Pages logicaly grouped  	
    	int activeChild = caseparentPage.getActiveChild();// used to store the current Child Pageindex
    	activeChild++;
    	
    	// moving to the last child: clear the pushed arbitrary page flag
    	
    	if(activeChild ==(Children.length-1))
    	{
			getNavigationState().pageHandler.setPushedArbitraryPage(false);
    	}
     	displayHandler.pushArbitraryPage(0,Children[activeChild]);
       	caseparentPage.setActiveChild(activeChild);
    		
    	}
    	else
		{
			getNavigationLogic().nextPage(-1); // -1 = Really the next page in sequence 
  		}
    	
    }

    // go to the previous page in sequence within Parent/Child relationship
    public void PrevChildPage(){
    	// Only middle children step back one; the child is pushed before the counter is
    	// decremented. The first and last child clear the pushed-page flag and pop the arbitrary
    	// page.
    	SSAudio.StopCurrentAudioStat();
    	
    	if(isFirstChild() == false && isLastChild()== false ){
	    	Page [] Children = caseparentPage.getChildren();//All the child pages
	    	int activeChild = caseparentPage.getActiveChild();
	    	displayHandler.pushArbitraryPage(0,Children[activeChild-1]);
	    	activeChild--;
	       	caseparentPage.setActiveChild(activeChild);
    	}    	
    	else
    	{
    		getNavigationState().pageHandler.setPushedArbitraryPage(false);
    		getNavigationState().popArbitraryPage();
    	}
    	
    	
    }
    
    public void setShowMode(boolean mode){}

    public void setExitRolePlay(boolean exit){}
    
    public void pushBranchPage(int pageid){}
    
    public void CasePage(){}

	public void showItemByID(int id){
		 items[id].setVisible( true );
	   }

	// Show this item and make it focused (if it is focus traversable)
	public void showAndFocusItemByID(int id){

		// Visibility is read before showing, so speech is muted only when focusing an item that
		// was hidden. Speech is turned back on right after requestFocus either way.
		boolean wasVisible = items[id].isVisible();

		showItemByID(id);

		if ( items[id].isFocusTraversable() ) {
			previouslyFocusedItem = Item.getCurrentlyFocusedItem();
			// don't speak when focusing an item that was just made visible
			if ( !wasVisible ) SpeakAndBoxFocusListener.setSpeechEnabled( false );
			items[id].requestFocus();
			SpeakAndBoxFocusListener.setSpeechEnabled( true );
		}
	}

/* Start Audio for the itemID index */
	public void play(int id){
		// Returns without playing when audio is disabled by property or the OS is in the
		// NON_AUDIO_OS group.
		if ( SSProperties.getProps().isEnabled("DISABLE_AUDIO") || SSProperties.getProps().isOSMember("NON_AUDIO_OS") ) return;
		items[id].play();
	}
/* Removes the current text highlight */
	public void unhighlight(int id){
		if (highlightedItem != null ){
			highlightedItem.highlightText(false);
		}
	}
/* Audio stop statement */
	public void halt(int id){
		items[id].halt();
	}
/* Highlights the item's text */
	public void highlight(int id){
		if (highlightedItem != null ){
			highlightedItem.highlightText(false);
		}
		items[id].highlight();
		highlightedItem = (TextItem) items[id];
	}
	
      
// Shows the item, hiding the previous mutex item if the two overlap
    public void showMutexItemByID(int id){
        // The previous mutex item is hidden only if it overlaps. A non-overlapping one stays
        // visible but is no longer tracked.
        if ((mutexItem != null)&&(mutexItem.getBounds().intersects(items[id].getBounds())))
        				mutexItem.setVisible(false);
        mutexItem = items[id];
        showAndFocusItemByID(id);
    }
    
    public void hideItemByID(int id)
    { 
     	// A negative id is ignored. Focus restore happens once, then the saved item is cleared.
     	if(id<0) return;
        items[id].setVisible( false );
        
      	if ( previouslyFocusedItem != null ) {
    		previouslyFocusedItem.requestFocus();
    		previouslyFocusedItem = null;
    	}
    }
    
    public int getTopicState() {
    	return displayHandler.getTopicState();
    }

    public NavigationState getNavigationState() {
    	// The only forwarding getter that tolerates a handler already cleared.
    	if ( displayHandler != null )
    		return displayHandler.getNavigationState();
    	else {
    		return null;
    	}
    }

    public NavigationLogic getNavigationLogic() {
     	return displayHandler.getNavigationLogic();
    }

    public void gotoPage(int i) {
    	displayHandler.gotoPage(i);
    }

    public void pushArbitraryPage(int id, Page p) {
    	displayHandler.pushArbitraryPage(id, p);
    }
  
	private boolean isIntAudioItem(PageItem item){
		if (item instanceof IntAudioItem){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Showing turns off the highlight, resets item visibility and resets the shared badge counter
	 * unless this page has a badge item. Hiding only hides the text area fields.
	 */
	public void setVisible( boolean visibility )
	{
		if(visibility == true){
			if(highlightedItem != null)
				highlightedItem.highlightText(false);
			resetItemsVisibility();
			/* only the pages with badge item should maintain and update the badge counter
			* for the others reset the badge counter*/
			if(!pageHasBadgeItem) {
				BadgeItem.resetBadge();
			}
	   	}
	   	else
	   	{
			resetTextAreaFields();
	   	}
	}
  
	public void setContainsIntAudio(boolean value ){
		containsIntAudio = value;
	}
	public void showAssessItems(){
		
	}
	public void hideAssessItems(){
	
	}
	public void donePage(){}
	
	public void showAfterPop(){
   
		// Restores the same initial item state as showing the page, then repaints.
		resetItemsVisibility();
		repaint();
	}
	

	// the page type accessors
	
	public boolean isTransitionPage(){
		return data.isTransitionPage;
	}
	
	public boolean isRolePlayBranchpage(){
		return data.isRolePlayBranchPage;
	}
	
	public boolean isClonepage(){
		return data.isClonePage;
	}
	public boolean isChildPage(){
		return data.isChildPage;
	}
	public boolean isLastChild(){
		return data.isLastChild;
	}
	public boolean isFirstChild(){
		return data.isFirstChild;
	}
	/**
	 * Depends on the runtime caseStudyPage field, not on the page data.
	 */
	public boolean isBranchPage(){	
		return (caseStudyPage!=null);
	}

	public boolean isNextButtonEnabled(){
		return data.isNextButtonEnabled;
	}
	public boolean isPrevButtonEnabled(){
		return data.isPrevButtonEnabled;
	}
	
	public com.zenvinor.io.course.Page getIOpage(){
		return data;
	}
	
	/**
	 * Forwards the indexes and navigation state to every component that is an IPageItem.
	 */
	public void storeImageObj(int pageIndex, int itemIndex, NavigationState m_navstate ){
		
		int ccount = getComponentCount();
		for(int i=0; i< ccount; i++){
			if(getComponent(i) instanceof IPageItem){
				((IPageItem) getComponent(i)).storeImageObj(pageIndex, itemIndex, m_navstate);
			}
		}
	}
		
	/* Case Study/RolePlay accessors */

	
     public Page[] getClonePages(){

    	    return clonePages;
    	        	   	   
       }

   public Page[] getBranchPages(){
	  return branchPages;
   
   }
    public int getactiveBranchID(){
	  return activeBranchID;
   
   }
   
   
   public void SetCloneCount( int cloneCount ){
   	this.cloneCount = cloneCount;
   }
   
   public int GetCloneCount(){
   	return cloneCount;
   }
    
   
   public void setActiveChild(int active){
    activeChild=active;
   }

   public int getActiveChild(){
	   return activeChild;
   }
  
   /**
    * Matches by identity and returns -1 for an item not in the array.
    */
   public int getItemID( PageItem whichItem ) {
		for (int i = 0; i < items.length; i++) {
		   if (items[i] == whichItem) {return i;}
		}

		return -1;
   }

    public void highlightAssessmentItem( int id,int questionid){

	}
 
	
// reset state when page done loading
    public void finishPage(NavigationState rpstate){
	 
    }
// method any page can override to make sure
// there's no hanging behavior when it leaves its framework.
// It is assumed that each referenced image/item/audio item will
// handle a freeResources() call.
public void freeResources() {

	// Releases the superclass resources first, then clears the handler and forwards to each
	// component as an IPageItem.
	super.freeResources();

	displayHandler = null;
	int ccount = getComponentCount();
	for(int i=0; i< ccount; i++){
	   ((IPageItem) getComponent(i)).freeResources();
	 }
}
// clears references so that there's no
// hanging references.  These prevent the GC.
public void freeAwtResources() {
   
	// After this, items and data are null, so item-by-id calls and the page-type accessors throw
	// NullPointerException. Background audio is released before data is cleared.
	displayHandler = null;
	
	int ccount = getComponentCount();
	for(int i=0; i< ccount; i++){
		if(getComponent(i) instanceof IPageItem){
	   		((IPageItem) getComponent(i)).freeAwtResources();
	   	}
	}
	
	if ( data != null && data.getBackgroundAudio() != null )
		data.getBackgroundAudio().freeResources();
	
	items = null;
	backItems = null;
	mutexItem = null;
	clonePages = null;
    Children = null;
	data = null;
}
	
public void loadAWTBranches(TopicDisplayHandler handler) {
	
	// Only marks the page complete; the handler argument is not used.
	complete = true;
}
public PageItem[] getItems(){

		return items;
	
}
}
