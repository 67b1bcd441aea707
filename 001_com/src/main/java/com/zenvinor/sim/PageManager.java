/*
 * Tracks page navigation for one simulation run in static state: page data objects are read on
 * demand from serialized files and cached, views are built and cached per page id, and a back
 * stack of page ids plus a stack of influencer states record the path taken. showPageView is the
 * central path: it updates the back stack, picks an alternate page from branch events and
 * influencers, builds the view, sets menu and audio, pushes the page's influencer states, sets
 * summary printing, bookmarks and finally shows the page. showPrevPage reverses a step by undoing
 * the current page's influencers and popping the stack. init must run before any other call, and
 * after freeResources it must run again.
 */
package com.zenvinor.sim;

import com.zenvinor.awt.ContentPanel;
import com.zenvinor.awt.ExitPageView;
import com.zenvinor.awt.NavPanel;
import com.zenvinor.awt.PageView;
import com.zenvinor.awt.SummaryPageView;
import com.zenvinor.awt.TransitionPageView;
import com.zenvinor.awt.event.TimeEventItem;
import com.zenvinor.awt.image.ButtonImageItem;
import com.zenvinor.awt.image.SeqImageItem;
import com.zenvinor.data.InfluencerDataObj;
import com.zenvinor.data.PageObj;
import com.zenvinor.data.SimulationObj;
import com.zenvinor.data.TimeEventDataObj;
import com.zenvinor.sim.util.Prefetcher;
import com.zenvinor.sim.util.SPProperties;
import com.zenvinor.sim.util.SimBookmark;
import com.zenvinor.sim.util.SimUtils;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every member is static, so the class holds a single navigation session; init rebuilds most of
 * this state and freeResources nulls it.
 */
public class PageManager {
    /**
     * Views keyed by page id, including the fixed summary, exit and transition views that init
     * registers; scenario views are added lazily by getPageView.
     */
    static Hashtable pageViewTable;
    /**
     * Page data objects keyed by page id, filled lazily by readPage; init seeds it with the base
     * page so flushPageCache and loadNewPages can find it without reading a file.
     */
    static Hashtable pageObjTable;
    /**
     * Back stack of page ids; lastElement is the page that showPrevPage returns to, and index 1 is
     * read by retryScenario and doBookmark as the first page entered after the base page.
     */
    static Vector pageStack;
    /**
     * Id of the displayed page; it is InvalidPage until the first show, which keeps doSummaryText
     * from pushing anything on that first call.
     */
    static String currentPageId;
    static ContentPanel contentPanel;
    static ButtonImageItem prevButton;
    static NavPanel navPanel;
    static boolean exploreMode;
    static boolean testMode = false;
    static SimulationObj sim;
    public static Prefetcher prefetcher;

    /**
     * Copied from the base page in init; reaching it with basePageShowCount makes the summary page
     * show its final display and resets the bookmark.
     */
    static int basePageNumTimesToShow;
    /**
     * Counts entries to the base page in this run, or is set to a scenario's show number on
     * scenario-level entry; getAlternatePage matches it against branch event show numbers.
     */
    static int basePageShowCount;
    
    /**
     * Id last written as a bookmark; doBookmark skips writing while the id is unchanged unless a
     * reset is needed.
     */
    static String currentScenarioID;
    /**
     * InfluencerDataObj entries pushed in order as pages are entered going forward;
     * undoInfluencers pops one entry per influencer of the page being left.
     */
    static Vector influencerStack;
    
    /**
     * True after a page was entered as a scenario-level entry point, false after a normal
     * base-page entry.
     */
    private static boolean previousSceneWasSLE;

    /**
     * Page ids are compared with equals and used as Hashtable keys, so these separate String
     * instances match any id with the same content.
     */
    public static final String BasePage = new String("0");
    public static final String SummaryPage = new String("-1");
    public static final String ExitPage = new String("-4");
    public static final String InvalidPage = new String("-5");
    public static final String TransitionPage = new String("-5");
    public static final int ALL = 0;
    
    /**
     * Returns the navPanel.
     * @return NavPanel navPanel
     */
    public static NavPanel getNavPanel() {
        return navPanel;
    }

    
    /**
     * Initializes the page manager for the given simulation.
     */
    public static void init(com.zenvinor.sim.SimContext simContext, com.zenvinor.awt.ContentPanel theContentPanel,
                            com.zenvinor.awt.image.ButtonImageItem thePrevButton,
                            com.zenvinor.awt.NavPanel theNavPanel,
                            SimulationObj theSim)                            
    {
        pageViewTable = new Hashtable();
        // Starting at InvalidPage makes the first showPageView push nothing on the back stack and
        // lets setPrevButtonState treat the move as a fresh start.
        currentPageId = InvalidPage;
        pageObjTable = new Hashtable();

        if (theSim != null) {
            pageObjTable.put(theSim.getBasePage().getPageId(), theSim.getBasePage());
        }

        contentPanel = theContentPanel;
        prevButton = thePrevButton;
        exploreMode = exploreMode;
        navPanel = theNavPanel;
        currentScenarioID = "";
        sim = theSim;

        if (theSim != null) {
            // Used with basePageShowCount by setSummaryDisplay and doBookmark to tell whether the
            // last allowed pass has been reached.
            basePageNumTimesToShow = theSim.getBasePage().getNumTimesToShow();

        }

        // Nothing is on the back stack yet, so there is nowhere to go back to.
        if (thePrevButton != null)
            thePrevButton.setEnabled(false);

        pageStack = new Vector();
        // The prefetcher is started here; loadStartPage and loadNewPages later hand it lists of
        // page ids to load.
        prefetcher = new Prefetcher();
        prefetcher.start();
        basePageShowCount = 0;
        // The fixed views are registered under their special ids so getSummaryPage, getExitPage
        // and showPageView find them without a page data file.
        pageViewTable.put(SummaryPage, new SummaryPageView());
        pageViewTable.put(ExitPage, new ExitPageView());
        pageViewTable.put(TransitionPage, new TransitionPageView());


        // add other custom pages here...   
        influencerStack = new Vector();                
        testMode = false;
    }

    /**
     * Loads "Page<id>.ser" through SimUtils and stores the deserialized PageObj under the id the
     * object itself reports. Cached ids and the exit, invalid and summary ids are skipped. Any
     * exception is printed and swallowed, so a failed read leaves the table unchanged and
     * getPageObj returns null. The stream is closed in the finally block even when deserialization
     * fails.
     */
    public static void readPage(String pageId) {
        // make sure page does not exist in memory


        if (pageObjTable.get(pageId) == null && 
            !pageId.equals(ExitPage) && 
            !pageId.equals(InvalidPage) && 
            !pageId.equals(SummaryPage)) {
            try {
                System.out.println("Reading page "+ pageId);
                InputStream s = SimUtils.getInputStream("Page" + pageId + ".ser");
                if (s != null) {
                    try {
                        ObjectInputStream ois = new ObjectInputStream(s);
                        PageObj thePage = (PageObj)ois.readObject();

                        System.out.println("Page read");
                        pageObjTable.put(thePage.getPageId(), thePage);
                    }
                    finally {
                        s.close();
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Frees views of pages that the base page does not list among its page object ids, keeping the
     * base page view and views without a PageObj such as the fixed ones. For example, if the base
     * page lists "10" and "11", a cached view for "25" is removed, its object is marked not loaded
     * and its resources are freed. Nothing happens if the base page object is not cached.
     */
    public static void flushPageCache() {
        PageObj basepage = (PageObj)pageObjTable.get(PageManager.BasePage);
        if (basepage != null) {
            Vector loadablePages = basepage.getPageObjIds();

            Enumeration eventItems = pageViewTable.elements();
            while (eventItems.hasMoreElements()) {
                PageView thePage = (PageView)eventItems.nextElement();
                if (thePage.getPageObj() != null &&
                    !thePage.getPageObj().getPageId().equals(PageManager.BasePage)) {
                    if (!loadablePages.contains(thePage.getPageObj().getPageId())) {
                        pageViewTable.remove(thePage.getPageObj().getPageId());
                        thePage.getPageObj().loaded = false;
                        thePage.freeResources();
                    }
                }
            }
        }
    }


    /**
     * Frees every cached view; views with a PageObj are also removed from the table, marked not
     * loaded and have their active items freed, while views without one only free their resources.
     */
    public static void flushAllPages() {
        Enumeration eventItems = pageViewTable.elements();
        while (eventItems.hasMoreElements()) {
            PageView thePage = (PageView)eventItems.nextElement();
            if (thePage.getPageObj() != null) {
                pageViewTable.remove(thePage.getPageObj().getPageId());
                thePage.getPageObj().loaded = false;
                thePage.freeActiveItems();
                thePage.freeResources();
            }
            else
                thePage.freeResources();
        }

    }

    public static ExitPageView getExitPage() {
        return (ExitPageView)pageViewTable.get(ExitPage);

    }

    public static SummaryPageView getSummaryPage() {
        return (SummaryPageView)pageViewTable.get(PageManager.SummaryPage);
    }


    /**
     * Looks at the most recently pushed id on the back stack, which is the page left last, not
     * currentPageId.
     */
    public static boolean isSummaryPageDisplayed() {
        String lastPage = null;
        if (pageStack != null && pageStack.size() > 0 && pageStack.lastElement() != null)
            lastPage = (String)pageStack.lastElement();

        return lastPage != null && lastPage.equals(PageManager.SummaryPage);
    }

    /**
     * Gets the currentPage attribute of the PageManager class
     * 
     * @return The currentPage value
     */
    public static PageView getCurrentPage() {
        return (PageView)pageViewTable.get(currentPageId);
    }

    
    /**
     * The previous page is the top of the back stack; getPreviousPageObj may read it from file.
     */
    public static boolean isPreviousPageScenarioLevelEntry() {
        PageObj pageObj = getPreviousPageObj();            
        if (pageObj != null)
            return pageObj.isScenarioLevelEntryPage();
            
        return false;
    }

    /**
     * Sets the exploreMode attribute of the PageManager class
     * 
     * @param theExploreMode The new exploreMode value
     */
    public static void setExploreMode(boolean theExploreMode) {
        // Explore mode wins over test mode in the logged label; only the explore flag is stored
        // here, and navPanel must already be set by init.
        String type = "Score";
        if (theExploreMode)
            type = "Explore";
        else if (isTestMode())
            type = "Test";
            
        System.out.println(type + " mode has been invoked");

        exploreMode = theExploreMode;
        navPanel.showMenuPanel(theExploreMode);
    }

    /**
     * Sets the testMode attribute of the PageManager class
     * 
     * @param theTestMode The new testMode value
     */
    public static void setTestMode(boolean theTestMode) {
        testMode = theTestMode;
    }

    
    /**
     * Gets the testMode attribute of the PageManager class
     * 
     * @return The testMode value
     */
    public static boolean isTestMode() {
        return testMode;
    }



    /**
     * Items go both to the content panel menu and into the view's active items, so both stay in
     * step.
     */
    public static void addMenuItems(Vector bitmaps, PageView af) {
        ((ContentPanel)contentPanel).addMenuItems(bitmaps, af);

        af.addMenuItemsToActiveItems(bitmaps);
    }

    /**
     * Clears the panel menu and the view's active menu items, then rebuilds them from the view's
     * page object, which must not be null.
     */
    public static void resetPageMenuItems(PageView af) {
        ((ContentPanel)contentPanel).clearMenu();
        af.resetActiveMenuItems();

        addMenuItems(af.getPageObj().getMenuItems(), af);
    }
    
    /**
     * Returns null when the back stack is empty or its top is null; otherwise the object comes
     * through getPageObj, which can read it from file.
     */
    public static PageObj getPreviousPageObj() {
        PageObj pObj = null;
        
        if (pageStack != null && pageStack.size() != 0) {
            String pageId = null;
            
            if (pageStack.lastElement() != null) {
                pageId = (String)pageStack.lastElement();
                pObj = PageManager.getPageObj(pageId);
            }
        }
        
        return pObj;
    }
    
    public static boolean previousSceneWasScenarioLevelEntry() {
        return previousSceneWasSLE;
    }

    /**
     * Influencers of the page being left are undone before the stack is popped, and showPageView
     * gets goingBack true so doSummaryText does not push the page being left. A page with a
     * zero-delay timed event is skipped by recursing: with stack [0, 12, 15] where 15 has such an
     * event, 15 is shown, then 12. The recursion ends at a page without one or when the stack is
     * empty, which disables the prev button.
     */
    public static void showPrevPage() {
        if (pageStack != null && pageStack.size() != 0) {
            String pageId = null;
            
            if (pageStack.lastElement() != null) {

               
                PageView currentPage = getCurrentPage();                
                undoInfluencers(currentPage);
                
                pageId = (String)pageStack.lastElement();

                pageStack.removeElementAt(pageStack.size() - 1);

                showPageView(pageId, true, false);

                // a page with a zero-delay timed event is only passed through,
                // so keep going back past it
                PageView previousPageView = (PageView)pageViewTable.get(pageId);
                if (previousPageView.hasZeroTimedEvent())
                    showPrevPage();
            }
            else
                prevButton.setEnabled(false);
        }
        else
            prevButton.setEnabled(false);

    }

    
    
    /**
     * Only acts when the influencer stack is non-empty and the page has influencer states. For
     * each of the page's influencers it restores a prior state in this order: the matching entry
     * lower on the stack, else the simulation's old influencer value, else InfluencerDataObj.GOOD.
     * One stack entry is then popped per influencer, undoing the pushes showPageView made when the
     * page was entered forward.
     */
    private static void undoInfluencers(PageView page) {
        if (influencerStack != null && 
            influencerStack.size() > 0 && 
            influencerStack.lastElement() != null &&
            page.getPageObj() != null && 
            page.getPageObj().getInfluencerStates() != null) {
            
            // cycle though the list of influencers on the page object of the page about to be exited
            for (int i=0;i<page.getPageObj().getInfluencerStates().size();i++) {
                InfluencerDataObj _influencer = (InfluencerDataObj)page.getPageObj().getInfluencerStates().elementAt(i);
                // look for those influencers on the current influencer stack 
                InfluencerDataObj idObj = (InfluencerDataObj)influencerStack.elementAt(influencerStack.size() - 1);
                
                InfluencerDataObj _originalInfluencer = null;           
                boolean found = false;
                // All entries but the topmost are searched and a later match overrides an earlier
                // one, so the setting nearest the top of the stack wins.
                for (int j=0;j<influencerStack.size()-1;j++) {            
                    InfluencerDataObj ido = (InfluencerDataObj)influencerStack.elementAt(j);
                    if (ido.getInfluencerStr().equals(_influencer.getInfluencerStr())) {
                        found = true;
                        _originalInfluencer = ido;
                    }
                }
                                                                                
                if (found) {                    
                    // the influencer previously existed on the page.. undo it now
                    PageManager.getSimObject().getInfluencer(_originalInfluencer.getInfluencerStr()).setState(_originalInfluencer.getState());        
                    System.out.println("Influencer <"+_originalInfluencer.getInfluencerStr()+"> reset to <"+_originalInfluencer.getState()+">");
                }
                else {
                    // No earlier entry on the stack, so the value comes from the simulation
                    // object's record of the influencer's old state.
                    Object val = PageManager.getSimObject().getOldInfluencer(_influencer.getInfluencerStr());
                    if (val != null) {
                        InfluencerDataObj ido = (InfluencerDataObj)val;
                        PageManager.getSimObject().getInfluencer(ido.getInfluencerStr()).setState(ido.getState());        
                        System.out.println("Influencer <"+ido.getInfluencerStr()+"> reset to original <"+ido.getState()+">");
                    }
                    else {
                        // it is the orignal value.. set to interim value
                        PageManager.getSimObject().getInfluencer(_influencer.getInfluencerStr()).setState(InfluencerDataObj.GOOD);        
                        System.out.println("Influencer <"+_influencer.getInfluencerStr()+"> reset to original <1>");
                    }
                }               

            
                // remove only the last 
                influencerStack.removeElementAt(influencerStack.size() - 1);
            }            
            
        }

    }
    
    
    /**
     * Order matters: doSummaryText runs while currentPageId still names the outgoing page, and
     * lastPage is read before show replaces currentPageId. bRetry comes from retryScenario and
     * keeps the base-page show count from advancing. The id passed in can be replaced by
     * getAlternatePage, and the rest of the method then uses the replacement.
     */
    public static void showPageView(String pageId, boolean goingBack, boolean bRetry) {
        // Load up target page and show

    	if (pageId.equals(BasePage) == true && basePageShowCount == 0) {
    	    com.zenvinor.sim.ScoreManager.resetScores();
    	    PageManager.getSimObject().resetInfluencerStates();
            influencerStack.removeAllElements();
    	}

        // Sequences and timers of the outgoing page are stopped before the new one is built, so
        // none of them fires into the new page.
        SeqImageItem.stopSequence();
        TimeEventItem.stopAllTimeEvents();
 
        boolean bShowSummaryPage = false;
        // Entering the base page counts a new pass unless it comes from the exit page or a retry;
        // for example a third entry makes the count 3 and, since it is above 1, flushes views of
        // pages the base page does not list.
        if (pageId.equals(BasePage)&& !currentPageId.equals(ExitPage) && !bRetry) {
            basePageShowCount++;
     	    PageManager.getSimObject().newScenario();

            if (basePageShowCount > 1 && !bRetry) {
                flushPageCache();
            }
            
            previousSceneWasSLE = false;
        }
        else {
            // With the SCENARIO_LEVEL_ENTRY property on and a page that a base-page event targets,
            // the count jumps to that event's show number; an event for page "20" with show number
            // 2 sets the count to 2. The property is then turned off, so only the first such entry
            // is handled this way.
            boolean enabled = com.zenvinor.sim.util.SPProperties.getProps().isEnabled("SCENARIO_LEVEL_ENTRY");   
            if (enabled && PageManager.getShowNumberFromPageId(pageId) != -1) {                        
                basePageShowCount = PageManager.getShowNumberFromPageId(pageId);                                        
                // establish that we are entering at the scenario level and not the base page
                bShowSummaryPage = true;  

                // Empty the page stack so that going back cannot reach anything
                // prior to the scenario entry point.
                pageStack.removeAllElements();
                influencerStack.removeAllElements();
                
                previousSceneWasSLE = true;
                SPProperties.setEnabled("SCENARIO_LEVEL_ENTRY", false);
            }
         }
        // Debug dump of influencer states, skipped for the base and transition pages.
        if (SPProperties.getProps().isEnabled("DUMP_INFLUENCERS") && !pageId.equals(BasePage) && !pageId.equals(TransitionPage)) {
            SimUtils.dumpInfluencers(PageManager.getSimObject().getInfluencers());
        }

        if (pageId.equals(ExitPage))
            ((ContentPanel)contentPanel).enableExitItem(false);
        else
            ((ContentPanel)contentPanel).enableExitItem(true);

        doSummaryText(goingBack, pageId);

        // A zero-delay branch event or an influencer can swap in a different page object, and
        // pageId follows it.
        PageObj newPageObj = getAlternatePage(getPageObj(pageId), pageId);

        if (newPageObj != null)
            pageId = newPageObj.getPageId();

        // On the base page doSummaryText's push is discarded too, so the base page always starts
        // with an empty back stack and influencer stack.
        if (pageId.equals(BasePage)) {
            ((SummaryPageView)getSummaryPage()).resetSummaryText();
            pageStack.removeAllElements();
            influencerStack.removeAllElements();
        }

        PageView newPage = getPageView(pageId, newPageObj, false);
        // Besides the menu and audio, setMenuAndAudio applies the page's influencer states to the
        // simulation object.
        setMenuAndAudio(newPage, pageId, newPageObj);

        // Influencer states are pushed only going forward, so showPrevPage's undoInfluencers pops
        // exactly what was pushed on entry; summary and exit pages push nothing.
        if (!goingBack &&
            newPage != null && 
            !pageId.equals(SummaryPage) && !pageId.equals(ExitPage) &&
            newPage.getPageObj() != null && 
            newPage.getPageObj().getInfluencerStates() != null) {
            
            // push influencers onto the influencer stack
            for (int i=0;i<newPage.getPageObj().getInfluencerStates().size();i++) {
                InfluencerDataObj influencer = (InfluencerDataObj)newPage.getPageObj().getInfluencerStates().elementAt(i);            
                influencerStack.addElement(influencer);
                System.out.println("Influencer <"+influencer.getInfluencerStr()+"> set to <"+influencer.getState()+">");
            }
            
        } 
        
        setSummaryDisplay(pageId, newPage);


        // Read before show changes currentPageId, so this is the outgoing view.
        PageView lastPage = (PageView)pageViewTable.get(currentPageId);

        doBookmark(pageId, bRetry, currentPageId, goingBack, bShowSummaryPage);

        if (newPage != null)
            show(lastPage, newPage, pageId, goingBack, newPageObj);
        else
            System.out.println("Error displaying new page: " + pageId);
        // The outgoing view's animations are flushed only after the new page is shown.
        if (lastPage != null)
            lastPage.flushAnimationOnPage();

    }

    /**
     * The summary page gets its final display when the show count has reached
     * basePageNumTimesToShow or the run did not pass; with a limit of 3 and a count of 3 it is
     * final, with a count of 2 and a pass it is not. Printing is enabled on the summary page in
     * both cases and disabled on every other page.
     */
    private static void setSummaryDisplay(String pageId, PageView newPage) {
        // enable or disable printing from summary page
        if (pageId.equals(SummaryPage) && 
            (PageManager.basePageShowCount >= PageManager.basePageNumTimesToShow || 
             !com.zenvinor.sim.ScoreManager.getPass())) {
            ((SummaryPageView)newPage).setFinalDisplay();
            ((ContentPanel)contentPanel).enablePrintItem(true);
        }
        else if (pageId.equals(SummaryPage))  {
            ((SummaryPageView)newPage).unsetFinalDisplay();
            ((ContentPanel)contentPanel).enablePrintItem(true);
        }
        else
            ((ContentPanel)contentPanel).enablePrintItem(false);
    
    }
    
    /**
     * The influencer states come from the resolved pageObj argument, while the menu and audio come
     * from the view's own page object; summary, exit and views without a page object clear the
     * audio.
     */
    private static void setMenuAndAudio(PageView newPage, String pageId, PageObj pageObj) {
        ((ContentPanel)contentPanel).clearMenu();

        if (newPage != null &&  
            !pageId.equals(SummaryPage) && !pageId.equals(ExitPage) &&
            newPage.getPageObj() != null) {            
            PageManager.getSimObject().setInfluencerStates(pageObj.getInfluencerStates());
            addMenuItems(newPage.getPageObj().getMenuItems(), newPage);
            AudioManager.setAudio(newPage.getPageObj().getDefaultAudio());
        }
        else
            AudioManager.setAudio(null);

    }
    

    /**
     * The base page id is pushed first so it sits below whatever showPageView pushes, keeping the
     * way back to the base page open.
     */
    public static void returnToScenarioPage(String pageId, boolean goingBack) {
        if (!pageId.equals(BasePage))
            pageStack.addElement(BasePage);
        showPageView(pageId, goingBack, false);
    }

    /**
     * setPrevButtonState must run before currentPageId is updated, because it compares the
     * outgoing id with the target id. The prefetcher is pointed at the pages linked from the new
     * page, and the pass value of the page object is copied to ScoreManager before the panel shows
     * the page.
     */
    private static void show(PageView oldPage, PageView newPage, String pageId, boolean goingBack,
                             PageObj pageObj) {
        previousPageAction = goingBack;

        newPage.isReady();

        if (oldPage == null && (prevButton!= null))
            prevButton.setEnabled(false);

        loadNewPages(newPage, pageId);

        if (pageObj != null)
            ScoreManager.setPass(pageObj.getPass());



        setPrevButtonState(goingBack, pageId);

        currentPageId = pageId;

        if (pageId.equals(SummaryPage)) {
            ((SummaryPageView)getSummaryPage()).readyForShow();
        }

        contentPanel.showPage(newPage, oldPage);
        AudioManager.playAudio();
    }



    /**
     * Marks the scenario complete on the summary page or on scenario-level entry. A bookmark is
     * written when entering the summary page, the first page after the base page (stack size 1,
     * not the exit page), going back from the summary page, on a retry, or on scenario-level
     * entry. Summary bookmarks point at the base page, and once the show limit is reached or the
     * run failed the count is written as 0 and the bookmark reset. The mode argument is 1 in
     * explore, 2 in test and 0 otherwise.
     */
    public static void doBookmark(String pageId, boolean bRetry, String currentId, boolean goingBack, boolean bShowSummaryPage) {
        // this method performs the bookmarking on the
        // pages of the SimController
        SimBookmark bm = null;

        boolean bResetBM = false;
        
        if (pageId.equals(SummaryPage) || bShowSummaryPage) {
            // mark scenario complete
	        ScoreManager.completeScenario();
        }
        int showCount = PageManager.basePageShowCount;
        if ((pageId.equals(SummaryPage) || 
             (pageStack.size() == 1 && !pageId.equals(ExitPage)) || 
             (currentId.equals(SummaryPage) && goingBack) || 
             bRetry) || 
             bShowSummaryPage) {
			
            // if we are bookmarking the summary page,
            // check to see if we should be bookmarking the 
            // base page

            String bmStr = pageId;
            if (pageId.equals(SummaryPage)) {

                bmStr = PageManager.BasePage;

                if (PageManager.basePageShowCount >= PageManager.basePageNumTimesToShow || !ScoreManager.getPass()) {
    				showCount = 0;
                    bResetBM = true;
				}
			}

            else if (goingBack && currentId.equals(SummaryPage))
                bmStr = (String)pageStack.elementAt(1);


            // only bookmark when the scenario has changed or the bookmark must be reset
            if (!currentScenarioID.equals(bmStr) || bResetBM) {
                if (exploreMode)
                    bm = new SimBookmark(bmStr, Integer.toString(showCount), 
                                         1);                    
                else if (testMode)
                    bm = new SimBookmark(bmStr, Integer.toString(showCount), 
                                         2); 
                else
                    bm = new SimBookmark(bmStr, Integer.toString(showCount), 
                                         0);                    
                SimContext simC = SimContext.getInstance();
                simC.setLastVisitedPage(bm, bResetBM);

                // resetting the value here in the case of a score mode retry
                // some type of bookmark needs to be set
                // otherwise, the next time the user
                // enters a scenario, the current id will match the bmStr
                // and as result, the show number will not be increased
                // and the application will be stuck

                currentScenarioID = new String(bmStr);
            }
        }        
    }

    /**
     * Does nothing only when leaving the summary page with an empty back stack. Otherwise, going
     * forward from a real page pushes the outgoing id; going back, or leaving the invalid start
     * id, removes the last summary text unless the target is the summary page.
     */
    private static void doSummaryText(boolean goingBack, String pageId) {
        if (!currentPageId.equals(SummaryPage) || pageStack.size() != 0) {
            // Add to summary text
            if (!goingBack && !currentPageId.equals(InvalidPage))
                pageStack.addElement(currentPageId);
            else {
                if (!pageId.equals(SummaryPage)) {
                    // remove summary text on base page
                    ((SummaryPageView)getSummaryPage()).removeLastSummaryText();
                }
            }
        }
    }

    /**
     * Compares the outgoing currentPageId with the target pageId. Going forward from a real page
     * enables the button unless either end is the base page; going back or leaving the summary
     * page needs at least two stack entries to keep it enabled, as when going back from the exit
     * page to a non-base page. Leaving a scenario-level entry page for a normal page always
     * disables it, so back cannot cross the entry point.
     */
    private static void setPrevButtonState(boolean goingBack, String pageId) {
        // Establish Prev button state
        if (prevButton != null) {
            if (!goingBack && !currentPageId.equals(SummaryPage) &&
                !currentPageId.equals(InvalidPage)) {
                if (!prevButton.isEnabled() && !pageId.equals(BasePage) &&
                    !currentPageId.equals(BasePage))
                    prevButton.setEnabled(true);
                else if (currentPageId.equals(InvalidPage) && pageId.equals(BasePage))
                    prevButton.setEnabled(false);
            }
            else if (pageStack.size() != 0 && pageStack.size() != 1) {
                if (currentPageId.equals(SummaryPage) && !goingBack)
                    prevButton.setEnabled(false);
                else if (currentPageId.equals(ExitPage) && goingBack && !pageId.equals(BasePage))
                    prevButton.setEnabled(true);
            }
            else
                prevButton.setEnabled(false);
                
            
            // getPageObj may read either page from file here.
            com.zenvinor.data.PageObj cPageObj = PageManager.getPageObj(currentPageId);
            com.zenvinor.data.PageObj nPageObj = PageManager.getPageObj(pageId);

            if (cPageObj != null && nPageObj != null &&
                cPageObj.isScenarioLevelEntryPage() &&
                !nPageObj.isScenarioLevelEntryPage())
                prevButton.setEnabled(false);

        }
    }

    public static int getBasePageShowCount() {
        return basePageShowCount;

    }

    public static void setBasePageShowCount(int showCount) {
        basePageShowCount = showCount;
    }

    public static int getNumTimesToShow() {
        return basePageNumTimesToShow;
    }

    /**
     * Replaces the prefetch queue with the single start page; null and InvalidPage are ignored.
     */
    public static void loadStartPage(String startPageId) {
        if (startPageId != null && !startPageId.equals(InvalidPage)) {
            Vector tempVector = new Vector();
            tempVector.addElement(startPageId);
            prefetcher.resetLoadPages();
            prefetcher.loadPages(tempVector);
        }
    }


    /**
     * Queues the pages linked from the new page. The summary page has no page object, so it
     * requeues the base page's list, which flushPageCache may have just freed; the base page must
     * be in pageObjTable for this to work.
     */
    private static void loadNewPages(PageView currentPage, String pageId) {
        if (currentPage != null && currentPage.getPageObj() != null) {
            // reset the pages on the prefetcher
            if (currentPage.getPageObj().getPageObjIds() != null) {
                prefetcher.resetLoadPages();
                prefetcher.loadPages(currentPage.getPageObj().getPageObjIds());
            }

        }
        else if (pageId.equals(SummaryPage)) {
            // load the base pages again that are on summary
            // page.. as they may get flushed at this point
            prefetcher.resetLoadPages();
            prefetcher.loadPages(((PageObj)pageObjTable.get(BasePage)).getPageObjIds());

        }

    }

    /**
     * For any page but the base page, only influencers can swap the page. On the base page, the
     * first branch event whose show number equals the current count, has a valid target and zero
     * delay replaces the page, after influencers are applied to the target. For example, at count
     * 2 an event with show number 2, branch type, delay 0 and page "30" shows page 30 and resets
     * the stack to [BasePage]. The base page object must not be null here.
     */
    private static PageObj getAlternatePage(PageObj newPageObj, String pageId) {

        if (!pageId.equals(BasePage)) 
            // now check if the influencer page is the page to show
            newPageObj = getInfluencerPage(newPageObj, pageId);
        else {
            // check for a zero-delay branch page at the current show count
            Vector eventItems = newPageObj.getEventItems();
            for (int i=0;i<eventItems.size();i++) {
                TimeEventDataObj tedo = (TimeEventDataObj)eventItems.elementAt(i);

                // check if this is a branch page
                if (getBasePageShowCount() == tedo.getShowNum()) {
                    String branchPageId = tedo.getPageId();

                    if (tedo.getEventType() == TimeEventDataObj.BranchPageType && 
                        branchPageId != null && !branchPageId.equals(InvalidPage)) {
                        // check for 0 delay
                        if (tedo.getTimeDelay() == 0) {
                            newPageObj = getPageObj(branchPageId);
                            if (newPageObj != null) 
                                newPageObj = getInfluencerPage(newPageObj, pageId);
                            // reset the summary text and page stack for the new base page
                            ((SummaryPageView)getSummaryPage()).resetSummaryText();
                            pageStack.removeAllElements();
                            pageStack.addElement(BasePage);

                            break;
                        }
                    }
                }        
            }
        }

        return newPageObj;

    }

    /**
     * Linear search of the base page's events; the first event targeting pageId gives the show
     * number, and -1 means no base-page event targets it.
     */
    private static int getShowNumberFromPageId(String pageId) {
        Vector v = PageManager.getSimObject().getBasePage().getEventItems();
        for (int i = 0; i < v.size(); i++) {           
           TimeEventDataObj eventItem = (TimeEventDataObj)v.elementAt(i);
           if (eventItem.getPageId().equals(pageId))
              return eventItem.getShowNum();           
        }
        // if not found return -1 to signify the pageId is not "base-page fixed"
        return -1;
    }
          
        
        
    /**
     * With more than the base page on the back stack, adds null text, rating and resource entries
     * to the summary page.
     */
    public static void addDummySummaryText() {
        if (pageStack.size() > 1) {
            ((SummaryPageView)getSummaryPage()).addSummaryText(null);
            ((SummaryPageView)getSummaryPage()).addRatingValue(null);
            ((SummaryPageView)getSummaryPage()).addResouceItems(null);
        }
    }

    /**
     * If the page names an influencer whose simulation state asks for an alternate page, the page
     * mapped to that influencer's current state is used and resolved again, so alternates can
     * chain. When no alternate can be found the original object is kept. Whenever the starting
     * object is the base page, the summary text and back stack are cleared.
     */
    private static PageObj getInfluencerPage(PageObj newPageObj, String pageId) {

        if (newPageObj != null) {
            // initially set up newPageObj to the first of the new page set
            PageObj tempPageObj = newPageObj;

            if (newPageObj.getInfluencer() != null && newPageObj.getInfluencer().getInfluencerStr() != null) {
                String influencerStr = newPageObj.getInfluencer().getInfluencerStr();


                if (influencerStr != null && influencerStr.length() > 0 
                    && PageManager.getSimObject().getInfluencer(influencerStr) != null
                    && PageManager.getSimObject().getInfluencer(influencerStr).useAlternatePage()) {
                    pageId   = newPageObj.getInfluencer().getPageId(PageManager.getSimObject().getInfluencer(influencerStr).getState());
                    if (pageId != null) {
                        newPageObj = getPageObj(pageId);
                        if (newPageObj != null)
                            newPageObj = getInfluencerPage(newPageObj, pageId);
                    }
                }
            }
            if (newPageObj == null || pageId == null) {
                newPageObj = tempPageObj;
                pageId = newPageObj.getPageId();
            }

            if (tempPageObj.getPageId().equals(BasePage)) {
                ((SummaryPageView)getSummaryPage()).resetSummaryText();
                pageStack.removeAllElements();
            }


        }


        return newPageObj;
    }

    /**
     * Cache first, then one file read; returns null if the page is neither cached nor readable.
     */
    public static PageObj getPageObj(String pageId) {
        PageObj thePage = (PageObj)pageObjTable.get(pageId);
        if (thePage == null) {
            readPage(pageId);
            thePage = (PageObj)pageObjTable.get(pageId);
        }
        return thePage;
    }


    /**
     * A missing view is built from thePageObj, or null is returned when there is none, which
     * showPageView reports as an error. A cached view that is not current and has a zero-delay
     * timed event is rebuilt so its timers start fresh. Any view that is not the current one has
     * its visibility reset.
     */
    public static PageView getPageView(String pageId, PageObj thePageObj, boolean goingBack) {
        PageView theView = (PageView)pageViewTable.get(pageId);
        if (theView == null) {
            if (thePageObj != null) {
                theView = (PageView)new PageView(thePageObj);
                pageViewTable.put(pageId, theView);
            }
        }
        else if (theView != null && getCurrentPage() != null && !getCurrentPage().equals(theView) && 
        		     theView.hasZeroTimedEvent()){
            // reset the timed event items here
            pageViewTable.remove(pageId);
            theView.freeResources();
            theView = (PageView)new PageView(thePageObj);
            pageViewTable.put(pageId, theView);

        }

        if (theView != null && getCurrentPage() != null && !getCurrentPage().equals(theView))
            theView.resetVisiblity(goingBack);

        return theView;
    }


    /**
     * Gets the exploreMode attribute of the PageManager class
     * 
     * @return The exploreMode value
     */
    public static boolean isExploreMode() {
        return exploreMode;
    }

    /**
     * Requires at least two back stack entries, since index 1 holds the scenario's first page;
     * Vector.elementAt throws otherwise. The stack is cleared before showing so nothing is pushed,
     * and only then is BasePage pushed so back and bookmarks lead to the base page. On the first
     * pass influencer states are reset outright; later passes let the simulation object restore
     * its own retry state.
     */
    public static void retryScenario() {
        String startPage = (String)pageStack.elementAt(1);

        ((SummaryPageView)getSummaryPage()).resetSummaryText();
        pageStack.removeAllElements();

        showPageView(startPage, false, true);
        pageStack.addElement(BasePage);
                
        if (PageManager.getBasePageShowCount() == 1){
            PageManager.getSimObject().resetInfluencerStates();                    	
            influencerStack.removeAllElements();            
        }
        else {
            PageManager.getSimObject().retryScenario();
        }
            
     
        if (prevButton != null)
            prevButton.setEnabled(false);
    }

    /**
     * The prefetcher is freed first so it loads nothing more, and views are freed through
     * flushAllPages before the tables are cleared and nulled. After this call init must run again,
     * since every other method uses the nulled fields.
     */
    public static void freeResources() {
        prefetcher.freeResources();
        prefetcher = null;
        flushAllPages();
        contentPanel.freeResources();
        navPanel.freeResources();
        if (pageViewTable != null)
            pageViewTable.clear();
        pageViewTable = null;
        if (pageObjTable != null)
            pageObjTable.clear();
        pageObjTable = null;
        if (pageStack != null)
            pageStack.removeAllElements();    
        if (influencerStack != null)
            influencerStack.removeAllElements();
            
        pageStack = null;
        currentPageId = null;
        contentPanel = null;
        prevButton = null;
        navPanel = null;
        currentScenarioID = null;
        influencerStack = null;

    }


    /**
     * Restarts the whole run: with the count set to 0, showPageView treats the base page as a
     * first entry, resetting scores and influencers and then counting 1. Score sending is turned
     * off on SimContext first.
     */
    public static void retrySimulation() {

        pageStack.removeAllElements();
        getSummaryPage().resetSummaryText();
        getSummaryPage().unsetFinalDisplay();
        flushPageCache();
        basePageShowCount = 0;        
        SimContext.getInstance().setSendScore(false);
        showPageView(BasePage, false, false);
    }

    public static SimulationObj getSimObject() {
        return sim;
    }

    /**
     * Set by show to the goingBack flag of the latest transition.
     */
    public static boolean previousPageAction = false;
}
