/*
 * Builds the page shown before play starts: a background, a popup image, five image buttons and
 * their hover texts, all placed from resource-string coordinates. The constructor loads the saved
 * bookmark and picks one of two button sets through showState. Listener objects call displayText
 * on hover and call Play or showState on release. Play sets PageManager's explore and test modes,
 * and sets startPage from the bookmark, the preview string or the scenario level entry page. It
 * then starts a lock task built from this Runnable, and run loads startPage through
 * PageManager.returnToScenarioPage. showState refreshes the two scenario level entry flags on
 * every call, and Play reads them.
 */
package com.zenvinor.awt;

import com.zenvinor.awt.image.ButtonImageItem;
import com.zenvinor.awt.image.ImageItem;
import com.zenvinor.data.ButtonImageObj;
import com.zenvinor.data.ImageDataObj;
import com.zenvinor.data.TextObj;
import com.zenvinor.io.coursestats.SimResultsMgr;
import com.zenvinor.sim.PageManager;
import com.zenvinor.sim.ScoreManager;
import com.zenvinor.sim.SimContext;
import com.zenvinor.sim.util.LockUITask;
import com.zenvinor.sim.util.SPProperties;
import com.zenvinor.sim.util.SimBookmark;

public class TransitionPageView extends PageView implements Runnable {

    /**
     * These mode codes are the button types that TransitionButtonListener is given. Play and
     * displayText switch on them, so the values 1 to 5 must stay matched with the listener's
     * cases.
     */
    private static final int MODE_CONTINUE = 1;
    private static final int MODE_EXPLORE = 2;
    private static final int MODE_SCORE = 3;
    private static final int MODE_RESTART = 4;
    private static final int MODE_TEST = 5;
    /**
     * Arguments for showState: 1 selects the explore, score and test buttons, and any other value
     * selects restart and continue.
     */
    public static final int STATE_EXPLORE_SCORE = 1;
    public static final int STATE_RESTART_CONTINUE = 2;

    ButtonImageItem scoreB, retryB, exploreB, continueB, testB;
    TextView exploreTextView;
    TextView exploreText2View;
    TextView scoreTextView;
    TextView scoreText2View;
    TextView testTextView;
    TextView testText2View;
    TextView continueTextView;
    TextView restartTextView;

    ImageItem popupImage;

    /**
     * The page run passes to returnToScenarioPage. It starts as the base page and may be replaced
     * by the bookmark's scenario page index, the preview string's page or the scenario level entry
     * page before the lock task starts.
     */
    private String startPage = PageManager.BasePage;
    /**
     * Loaded in the constructor and possibly replaced from the preview string in showState. A null
     * value means there is no saved position, which makes Continue fall back to Score.
     */
    SimBookmark bkmark;

    //Scenario Level Entry support flags
    boolean SLEenabledInPlayer = false;
    /**
     * showState sets both flags, and Play uses the entry page for Explore only when both are true.
     */
    boolean SLEenabledInSIM = false;
    
    /**
     *  Constructs the TransitionPageView that displays the Continue/Explore/Score/Test buttons and Restart button
     */
    public TransitionPageView() {
	// Every coordinate and size is parsed from a resource string with Integer.parseInt, so a
	// missing or non-numeric entry makes the constructor throw NumberFormatException.
	ImageDataObj idobj1 = new ImageDataObj(Integer.parseInt(SimContext.getResourceString("ExitPageImageX")),
	    Integer.parseInt(SimContext.getResourceString("ExitPageImageY")),
	    Integer.parseInt(SimContext.getResourceString("ExitPageImageW")),
	    Integer.parseInt(SimContext.getResourceString("ExitPageImageH")),
	    true, "splash.jpg", true);
	// The background is read under the output prefix, while the popup and the buttons read from
	// assets/sim, either through the prefix or through the path in their file names.
	idobj1.setFilePrefix("output/");
	ImageItem backgroundImage = new ImageItem(idobj1, this);

	ImageDataObj idobj2 = new ImageDataObj( Integer.parseInt(SimContext.getResourceString("TransitionPopup_x")),
	    Integer.parseInt(SimContext.getResourceString("TransitionPopup_y")),
	    Integer.parseInt(SimContext.getResourceString("TransitionPopup_width")),
	    Integer.parseInt(SimContext.getResourceString("TransitionPopup_height")),
	    true, "popupdialog.gif", true);
	idobj2.setFilePrefix("assets/sim/");
	popupImage = new ImageItem(idobj2, this);

	// All hover texts share the TransitionText width and height. Continue and restart also share
	// the same y value, so they sit on one row.
	TextObj continueText = new TextObj(Integer.parseInt(SimContext.getResourceString("TransitionContText_x")),Integer.parseInt(SimContext.getResourceString("TransitionText_y")),Integer.parseInt(SimContext.getResourceString("TransitionText_width")),Integer.parseInt(SimContext.getResourceString("TransitionText_height")),true,SimContext.getResourceString("TransitionContinueText"),true,TextViewPainter.getFont("Helvetica",0,12));

	TextObj restartText = new TextObj(Integer.parseInt(SimContext.getResourceString("TransitionRestartText_x")),Integer.parseInt(SimContext.getResourceString("TransitionText_y")),Integer.parseInt(SimContext.getResourceString("TransitionText_width")),Integer.parseInt(SimContext.getResourceString("TransitionText_height")),true,SimContext.getResourceString("TransitionRestartText"),true,TextViewPainter.getFont("Helvetica",0,12));

	TextObj exploreText1 = new TextObj(Integer.parseInt(SimContext.getResourceString("TransitionExploreText1_x")),Integer.parseInt(SimContext.getResourceString("TransitionExploreText1_y")),Integer.parseInt(SimContext.getResourceString("TransitionText_width")),Integer.parseInt(SimContext.getResourceString("TransitionText_height")),true,SimContext.getResourceString("TransitionExploreText1"),true,TextViewPainter.getFont("Helvetica",0,12));

	TextObj exploreText2 = new TextObj(Integer.parseInt(SimContext.getResourceString("TransitionExploreText2_x")),Integer.parseInt(SimContext.getResourceString("TransitionExploreText2_y")),Integer.parseInt(SimContext.getResourceString("TransitionText_width")),Integer.parseInt(SimContext.getResourceString("TransitionText_height")),true,SimContext.getResourceString("TransitionExploreText2"),true,TextViewPainter.getFont("Helvetica",0,12));

	TextObj scoreText1 = new TextObj(Integer.parseInt(SimContext.getResourceString("TransitionScoreText1_x")),Integer.parseInt(SimContext.getResourceString("TransitionScoreText1_y")),Integer.parseInt(SimContext.getResourceString("TransitionText_width")),Integer.parseInt(SimContext.getResourceString("TransitionText_height")),true,SimContext.getResourceString("TransitionScoreText1"),true,TextViewPainter.getFont("Helvetica",0,12));

	TextObj scoreText2 = new TextObj(Integer.parseInt(SimContext.getResourceString("TransitionScoreText2_x")),Integer.parseInt(SimContext.getResourceString("TransitionScoreText2_y")),Integer.parseInt(SimContext.getResourceString("TransitionText_width")),Integer.parseInt(SimContext.getResourceString("TransitionText_height")),true,SimContext.getResourceString("TransitionScoreText2"),true,TextViewPainter.getFont("Helvetica",0,12));

	TextObj testText1 = new TextObj(Integer.parseInt(SimContext.getResourceString("TransitionTestText1_x")), Integer.parseInt(SimContext.getResourceString("TransitionTestText1_y")), Integer.parseInt(SimContext.getResourceString("TransitionText_width")), Integer.parseInt(SimContext.getResourceString("TransitionText_height")), true, SimContext.getResourceString("TransitionTestText1"), true, TextViewPainter.getFont("Helvetica", 0, 12));

	TextObj testText2 = new TextObj(Integer.parseInt(SimContext.getResourceString("TransitionTestText2_x")), Integer.parseInt(SimContext.getResourceString("TransitionTestText2_y")), Integer.parseInt(SimContext.getResourceString("TransitionText_width")), Integer.parseInt(SimContext.getResourceString("TransitionText_height")), true, SimContext.getResourceString("TransitionTestText2"), true, TextViewPainter.getFont("Helvetica", 0, 12));

	// Each TextObj creates its own view here, and the same TextObj is also given to the matching
	// ButtonImageObj below.
	continueTextView = (TextView)continueText.createAwtObj(this);
	restartTextView = (TextView)restartText.createAwtObj(this);
	exploreTextView = (TextView)exploreText1.createAwtObj(this);
	exploreText2View = (TextView)exploreText2.createAwtObj(this);
	scoreTextView = (TextView)scoreText1.createAwtObj(this);
	scoreText2View = (TextView)scoreText2.createAwtObj(this);
	testTextView = (TextView)testText1.createAwtObj(this);
	testText2View = (TextView)testText2.createAwtObj(this);

	// The right offset shifts the continue and explore buttons, and the left offset shifts
	// restart, score and test, so one resource entry moves each group.
	int rightOffset = Integer.parseInt(SimContext.getResourceString("TransitionRightOffset_x"));
	int leftOffset = Integer.parseInt(SimContext.getResourceString("TransitionLeftOffset_x"));

	ButtonImageObj continueButton = new ButtonImageObj( Integer.parseInt(SimContext.getResourceString("TransitionContinue_x"))+rightOffset,
	    Integer.parseInt(SimContext.getResourceString("TransitionContinue_y")),
	    Integer.parseInt(SimContext.getResourceString("TransitionContinue_width")),
	    Integer.parseInt(SimContext.getResourceString("TransitionContinue_height")), true,
	    "assets/sim/contonly_all.gif",
	    true, continueText, true);
	continueButton.setFilePrefix("");
	continueB = new ButtonImageItem(continueButton, this);
	// The listener carries the mode code, which ties this button to its case in displayText and
	// Play.
	continueB.addMouseListener(new TransitionButtonListener(this, TransitionPageView.MODE_CONTINUE));

	ButtonImageObj retryButton = new ButtonImageObj( Integer.parseInt(SimContext.getResourceString("TransitionRestart_x"))+leftOffset,
	    Integer.parseInt(SimContext.getResourceString("TransitionRestart_y")),
	    Integer.parseInt(SimContext.getResourceString("TransitionRestart_width")),
	    Integer.parseInt(SimContext.getResourceString("TransitionRestart_height")), true,
	    "assets/sim/restart_all.gif",
	    true, restartText, true);
	retryButton.setFilePrefix("");
	retryB = new ButtonImageItem(retryButton, this);
	// Restart gets MODE_RESTART, which the listener handles with showState rather than Play.
	retryB.addMouseListener(new TransitionButtonListener(this, TransitionPageView.MODE_RESTART));

	ButtonImageObj exploreButton = new ButtonImageObj( Integer.parseInt(SimContext.getResourceString("TransitionExplore_x"))+rightOffset,
	    Integer.parseInt(SimContext.getResourceString("TransitionExplore_y")),
	    Integer.parseInt(SimContext.getResourceString("TransitionExplore_width")),
	    Integer.parseInt(SimContext.getResourceString("TransitionExplore_height")), true,
	    "assets/sim/expl_all.gif",
	    true, exploreText1, true);
	exploreButton.setFilePrefix("");
	exploreB = new ButtonImageItem(exploreButton, this);
	exploreB.addMouseListener(new TransitionButtonListener(this, TransitionPageView.MODE_EXPLORE));

	ButtonImageObj scoreButton = new ButtonImageObj( Integer.parseInt(SimContext.getResourceString("TransitionScore_x"))+leftOffset,
	    Integer.parseInt(SimContext.getResourceString("TransitionScore_y")),
	    Integer.parseInt(SimContext.getResourceString("TransitionScore_width")),
	    Integer.parseInt(SimContext.getResourceString("TransitionScore_height")), true,
	    "assets/sim/scor_all.gif",
	    true, scoreText1, true);
	scoreButton.setFilePrefix("");
	scoreB = new ButtonImageItem(scoreButton, this);
	scoreB.addMouseListener(new TransitionButtonListener(this, TransitionPageView.MODE_SCORE));

	ButtonImageObj testButton = new ButtonImageObj(Integer.parseInt(SimContext.getResourceString("TransitionTest_x"))+leftOffset, Integer.parseInt(SimContext.getResourceString("TransitionTest_y")), Integer.parseInt(SimContext.getResourceString("TransitionTest_width")), Integer.parseInt(SimContext.getResourceString("TransitionTest_height")), true, "assets/sim/test_mode.gif", true, testText1, true);

	testButton.setFilePrefix("");
	testB = new ButtonImageItem(testButton, this);
	testB.addMouseListener(new TransitionButtonListener(this, TransitionPageView.MODE_TEST));

	setBackgroundImage(backgroundImage);

	add(exploreTextView);
	add(exploreText2View);
	add(scoreTextView);
	add(scoreText2View);
	add(testTextView);
	add(testText2View);
	add(scoreB);
	add(exploreB);
	add(testB);
	add(continueTextView);
	add(restartTextView);
	add(continueB);
	add(retryB);
	add(popupImage);

	// Everything starts hidden except the popup. showState then reveals one button set, and the
	// hover texts appear only later through displayText.
	hideTextAndButtons();
	popupImage.setVisible(true);
	bkmark = SimContext.getInstance().loadBookmark();
	
	// Without a bookmarked position offer explore/score, otherwise restart/continue
	if ((bkmark == null) || (bkmark.getBasePageHitIndex() == 0 && bkmark.getScenarioPageIndex() == 0)){
	    // A bookmark whose base page hit index and scenario page index are both 0 counts as no
	    // saved position. A bookmark with hit index 0 and page index 3, for example, still leads
	    // to restart and continue.
	    showState(STATE_EXPLORE_SCORE);
	}else{
	    showState(STATE_RESTART_CONTINUE);
	}
    }

    /** Make all our text and buttons invisible. */
    public void hideTextAndButtons() {
	// Hides the eight text views and five buttons but leaves the popup and background alone, so
	// showState can start from an empty button set.
	exploreTextView.setVisible(false);
	exploreText2View.setVisible(false);
	scoreTextView.setVisible(false);
	scoreText2View.setVisible(false);
	testTextView.setVisible(false);
	testText2View.setVisible(false);
	continueTextView.setVisible(false);
	restartTextView.setVisible(false);
	scoreB.setVisible(false);
	exploreB.setVisible(false);
	testB.setVisible(false);
	retryB.setVisible(false);
	continueB.setVisible(false);
    }
    /**
     Controls which set of buttons are visible.
     @param state - whether to show "explore or score" or "restart or continue".
     */
    public void showState(int state) {
	Object bks = null;
	// Only value 1 takes this branch; any other state, including an unknown one, shows restart and
	// continue.
	if (state == STATE_EXPLORE_SCORE) {
	    hideTextAndButtons();
	    scoreB.setVisible(true);
	    exploreB.setVisible(true);
	    testB.setVisible(true);
	    // A preview string overrides the bookmark and the start page.
	    String sss = SimContext.getInstance().getPreviewString();
	    if( sss != null ){
		// The preview bookmark replaces the field loaded in the constructor. startPage becomes its
		// scenario page index written in decimal, so index 12 gives "12".
		bkmark = new SimBookmark(sss);
		startPage  = (new Integer(bkmark.getScenarioPageIndex())).toString();
	    }

	    // If the SIM allows scenario level entry, enable it in the player.
	    if( PageManager.getSimObject() != null && PageManager.getSimObject().getScenarioLevelEntryEnabled() ){
		SPProperties prop = SPProperties.getProps();
		// Turns the player property on, so the check further down reads it back as true and
		// Explore sees both flags set.
		prop.setEnabled("SCENARIO_LEVEL_ENTRY",true);
	    }
	}
	else {
	    hideTextAndButtons();
	    retryB.setVisible(true);
	    continueB.setVisible(true);
	}


	// Reload the base page as the start page.
	if( PageManager.getSimObject()!= null  && PageManager.BasePage != null ){
	    // Runs for both states whenever a sim object and a base page exist, and before the
	    // scenario level entry flags are refreshed.
	    PageManager.loadStartPage(PageManager.BasePage);
	}

	// Check whether scenario level entry is supported by both the player and the SIM.
	if( SPProperties.getProps() != null)
	    SLEenabledInPlayer = SPProperties.getProps().isEnabled("SCENARIO_LEVEL_ENTRY");
	// Each flag keeps its previous value when its source is null; the SIM flag starts false.
	if(PageManager.getSimObject()!= null)
	    SLEenabledInSIM = PageManager.getSimObject().getScenarioLevelEntryEnabled();

	// When the SIM lacks scenario level entry, the player property is switched off and its flag is
	// cleared, so Explore cannot pick an entry page the SIM does not offer.
	if( !SLEenabledInSIM && SLEenabledInPlayer){
	    SLEenabledInPlayer = false;
	    SPProperties prop = SPProperties.getProps();
	    prop.setEnabled("SCENARIO_LEVEL_ENTRY",false);
	    System.out.println("Scenario Level Entry not supported by SIM, now disabled for Player.");
	}
	
    }
    /**
     Make indicated text visible/invisible as the mouse enters/leaves the indicated button.

     */
    public void displayText(int type, boolean f) {
	// Called with true on mouse entry and false on exit. Explore, score and test toggle two text
	// lines each, continue and restart one, and an unknown type changes nothing.
	switch (type) {
	case MODE_CONTINUE:
		continueTextView.setVisible(f);
	    break;
	case MODE_EXPLORE:
		exploreTextView.setVisible(f);
		exploreText2View.setVisible(f);
	    break;
	case MODE_SCORE:
		scoreTextView.setVisible(f);
		scoreText2View.setVisible(f);
	    break;

	case MODE_RESTART:
		restartTextView.setVisible(f);
	    break;
	case MODE_TEST:
		testTextView.setVisible(f);
		testText2View.setVisible(f);
	    break;

	}
    }
    /**
     Performs the desired effect of the pushed button.
     @param type - continue, explore, score or test
     */
    public void Play(int type){

	switch (type){

	case MODE_CONTINUE: {
	    // Play from bookmark if there's a bookmark
	    boolean f = true;
	    if (bkmark != null) {
		// The base page show count is restored from the bookmark before the modes are set.
		PageManager.setBasePageShowCount(bkmark.getBasePageHitIndex());
		int mode = bkmark.getMode();
		// Bookmark mode 1 means explore. Mode 2 also turns test mode on, and any mode other than 1
		// turns explore off, so mode 2 gives test on and explore off.
		f = (mode == 1);
		if (mode == 2)
		{
		    PageManager.setTestMode(true);
		}
		PageManager.setExploreMode((f ? true : false));
		// Continue starts at the bookmarked scenario page, passed as its index in decimal.
		startPage = (new Integer(bkmark.getScenarioPageIndex())).toString();
		// restore scores and influencer states from the saved results
		SimResultsMgr simResultsMgr = SimResultsMgr.getInstance();
		// Scores and influencer states come from the saved results, so Continue resumes with the
		// earlier progress instead of fresh values.
		ScoreManager.InitializeScoreManager(simResultsMgr.getAttributeObjects());
		PageManager.getSimObject().InitializeInfluencerResults(simResultsMgr.getInfluencerStates());
	    }
	    else {
		// With no bookmark, Continue behaves as Score. The return is needed because the nested
		// call has already started the lock task, and without it a second task would start.
		Play(MODE_SCORE);
		return;
	    }
	}
	break;

	case MODE_EXPLORE: {
	    // With scenario level entry enabled, start on the entry page with reset influencers
	    if (SLEenabledInPlayer && SLEenabledInSIM) {
		// Both flags come from the last showState call. If a page id exists, influencers are reset
		// and startPage is replaced; if not, Explore starts at the current startPage after a
		// warning.
		String sPageId = PageManager.getSimObject().getBasePage().getScenarioLevelEntryPageId();
		if( sPageId != null ){
		    PageManager.getSimObject().resetInfluencerStates();
		    startPage = sPageId;
		}else{
		    System.out.println("Warning: No scenario level entry page ID set for an enabled player and published Simulation.");
		}
	    }
	    // Explore mode is turned on whether or not an entry page was found.
	    PageManager.setExploreMode(true);
	}
	break;

	case MODE_SCORE: {
	    // Score turns explore mode off and leaves test mode as it was.
	    PageManager.setExploreMode(false);
	}
	break;

	case MODE_TEST: {
	    // Test turns test mode on and explore off; neither this case nor Score resets the
	    // bookmark-based startPage.
	    PageManager.setTestMode(true);
	    PageManager.setExploreMode(false);
	}
	break;

	// An unknown type sets no mode but still reaches the lock task below.
	default:
	    {
	    }
	}
	// Lock the UI while the start page is loaded by the lock task.
	LockUITask.createLockUITask(this).start();
    }

    /**
     * The Runnable entry point handed to the lock task. It reads startPage as Play left it, so a
     * resumed or entry page only takes effect after Play has set it.
     */
    public void run(){
	PageManager.returnToScenarioPage(startPage, false);
    }

    /**
     * Calls the superclass first, then drops the buttons, texts, popup, bookmark and start page.
     * showState, displayText and Play use these fields without null checks, so the view must not
     * be used afterwards.
     */
    public void freeResources(){

	super.freeResources();

	scoreB  = null;
	retryB = null;
	exploreB = null;
	continueB = null;
	testB = null;
	exploreTextView = null;
	exploreText2View = null;
	scoreTextView = null;
	scoreText2View = null;
	testTextView = null;
	testText2View = null;
	continueTextView = null;
	restartTextView = null;
	bkmark = null;
	startPage = null;
	popupImage = null;
    }

}
