/*
 * Tracks one shared navigation position: lesson, topic and page numbers, plus an optional
 * arbitrary page shown over them, and a playback mode (0 plays a topic's pages, 1 and 2 a lesson's
 * assessment pages). Setters record the widest change kind since the last broadcast, and
 * broadcastChange passes that kind to pageHandler and navPanel, then clears it. Page loading runs
 * in a Prefetcher thread started by the constructor. Position changes also reach PlayerContext as
 * last-visited bookmarks and topic statuses.
 */
package com.zenvinor.player;

import com.zenvinor.awt.AnimatedImageItem;
import com.zenvinor.awt.FadeImageItem;
import com.zenvinor.awt.FadeText;
import com.zenvinor.awt.ImageObj;
import com.zenvinor.awt.NavigationBarPanel;
import com.zenvinor.awt.Page;
import com.zenvinor.awt.PageHandler;
import com.zenvinor.awt.assess.AssessmentPage;
import com.zenvinor.io.course.Bookmark;
import com.zenvinor.io.course.Course;
import com.zenvinor.io.course.Lesson;
import com.zenvinor.io.course.Topic;
import com.zenvinor.util.SSProperties;

import java.awt.Container;

public class NavigationState implements PlayerConstants {
  /**
   * Static, and set again by every constructor: it is false only when the
   * DISABLE_REORDERED_ASSESSMENTS property is enabled. loadPages passes it to
   * getNumberOfAssessmentPages.
   */
  public static boolean unorderedPlayback = true;
  
  /**
   * Change kinds rise in breadth from page to course. setChanged keeps only the highest pending
   * kind, and broadcastChange passes that kind on.
   */
  public static final byte CHANGE_NONE = 0, CHANGE_PAGE = 1, CHANGE_TOPIC = 2,CHANGE_LESSON = 3,
                           CHANGE_MODE = 4, CHANGE_COURSE = 5;
  
  public static final byte AUDIO_NOPLAY = 0, AUDIO_PLAY = 1;
  
  public final static byte INVALID_ARBITRARY_ID = -1;
  
  /**
   * Both panels are public and never set in this class, so callers must assign them before
   * setCourse, setPlaybackEngineState or any broadcast with a pending change, since all of these
   * dereference them.
   */
  public PageHandler         pageHandler;
  public NavigationBarPanel  navPanel;
  private int 	             changeState;
  private boolean            changed;
  private int 	             audioState;
  private Course             course;
  /**
   * A value of -1 means nothing is selected; showTest sets the topic to -1 while a lesson test
   * plays.
   */
  private int                currentLessonNumber = -1; 
  private int                currentTopicNumber  = -1;
  private int 	             currentPageNumber	 = -1;
  /**
   * Starts at 3, a value loadPages counts no pages for, so currentNumberOfPages stays 0 until
   * another mode is set.
   */
  private int                playbackEngineState;
  private int                prefetchEngineState;
  /**
   * Added to 'a' in the location text, so 0 shows as a and 1 as b.
   */
  private int                arbitraryID;
  private Page               currentArbitraryPage;
  /**
   * Only loadPages writes this, so it describes the pages last loaded rather than being recomputed
   * for the current position.
   */
  private int                currentNumberOfPages = 0;
  Prefetcher                 _preFetcher;  
  protected static NavigationState navState;
  

  public static NavigationState getInstance() {
    if (navState == null) 
      navState = new NavigationState();
    return navState;
  }    
  
  public NavigationState() {
    changeState = CHANGE_NONE;
    changed = false;
    
    if (SSProperties.getProps().isEnabled("DISABLE_REORDERED_ASSESSMENTS"))
      unorderedPlayback = false;
    else
      unorderedPlayback = true;
    playbackEngineState = 3;
    audioState = AUDIO_PLAY;
    startPrefetcher();
    navState = this;
  }
  
  public void startPrefetcher(){
    _preFetcher = new Prefetcher(this);
    _preFetcher.start();
  }
  
  public void waitForPrefetchStart(){
    if(_preFetcher == null)
       startPrefetcher();
    _preFetcher.waitForStart();
  }
  
  public void setAudioState(int to) {
    audioState = to;
  }
  
  public int getAudioState() {
    return audioState;
  }
  
  /**
   * Mode 0 counts the current topic's pages. Modes 1 and 2 count the current lesson's assessment
   * pages in the order chosen by unorderedPlayback. Any other mode keeps the previous count.
   */
  public void loadPages(TopicDisplayHandler pageLoader, Container parent) {
    switch (playbackEngineState) {
    case 0:
       currentNumberOfPages = getTopicNoLoadPages().getNumberOfPages();
       break;
    case 1:
    case 2:
         currentNumberOfPages = getLesson().
                              getNumberOfAssessmentPages(unorderedPlayback);
       break;
    }
    
    // Copied before delegating, so getPlaybackEngineState called from the prefetch thread reports
    // the mode being loaded.
    prefetchEngineState = playbackEngineState;
    
    // now delegate to our prefetcher thread
    _preFetcher.loadPages(playbackEngineState, 
                          currentLessonNumber,
                          currentTopicNumber,
                          pageLoader);

  }
  
  /**
   * An arbitrary page hides the numbered page. Otherwise the prefetcher returns page
   * currentPageNumber and may wait until it is loaded.
   */
  public Page getCurrentPage() {
    if (null != currentArbitraryPage) return currentArbitraryPage;    
    return _preFetcher.getPageAndMaybeBlock(currentPageNumber);
  }
  
  /**
   * Unlike loadPages, this neither changes currentNumberOfPages nor reads the current position, so
   * pages for another lesson, topic or mode can be fetched ahead.
   */
  public void preLoadPages(int engineState, int lessonNo, int topicNo,
                            TopicDisplayHandler pageLoader, int pageNo) {
    prefetchEngineState = engineState;
    _preFetcher.preLoadPages(engineState, lessonNo, topicNo, pageLoader, pageNo);
  }
  
  public void resetLoadPages() {
    _preFetcher.resetLoadPages();
  }
  
  public int getNumberOfLessons() {
    return course.lessons.length;
  }
  
  public int getNumberOfTopics() {
    return course.lessons[currentLessonNumber].topics.length;
  }
  
  public int getNumberOfPages() {
    return currentNumberOfPages;
  }
  
  public Lesson getLesson() {
    if (currentLessonNumber == -1) return null;
    return course.lessons[currentLessonNumber];
  }
  
  public Lesson getLesson(int number) {
    return course.lessons[number];
  }
  
  public Topic getTopicNoLoadPages() {
    Topic topic = null;
    if (currentLessonNumber != -1 && currentTopicNumber != -1)
      topic = _getTopic(currentLessonNumber, currentTopicNumber);
    return topic;    
  }  
  
  public Topic getTopicNoLoadPages(int lessonNumber, int topicNumber) {
    return _getTopic(lessonNumber, topicNumber);
  }
  
  public Topic getTopicNoLoadPagesX(Lesson l, int topicNumber) {
    return l.topics[topicNumber];    
  }
  
  private Topic _getTopic(int lessonNumber, int topicNumber) {
    return course.lessons[lessonNumber].topics[topicNumber];
  }
  
  public void freeAssessPages(int lesson) {
    if (course.lessons[lesson] != null)
      course.lessons[lesson].freeAssessPages();
  }
  
  public void freeTopicPages(int lesson, int topic) {
     if ((course.lessons[lesson] != null) &&
        (course.lessons[lesson].topics[topic] != null))
      course.lessons[lesson].topics[topic].freePages();
  }
  
  public void storeImageObj(int lesson, int topic, ImageObj theImage) {
    if(course.lessons[lesson] != null) {
      if(topic == -1) // no topic: the image belongs to the lesson itself
        course.lessons[lesson].storeImageObj(theImage);
      else {
        if (course.lessons[lesson].topics[topic] != null)
          course.lessons[lesson].topics[topic].storeImageObj(theImage);
      }
    }
  }
  
  /**
   * Frees every topic's pages and the prefetcher, then clears the singleton so the next
   * getInstance builds a fresh state and thread. This object cannot be used afterwards, because
   * _preFetcher is null.
   */
  public void freeResources() {
    for (int i = 0; i < course.lessons.length; i++)
      for (int j = 0; j < course.lessons[i].topics.length; j++)
        freeTopicPages(i, j);
    _preFetcher.freeResources();
    pageHandler = null;
    _preFetcher = null;
    navState    = null;
  }
  
  public int getLessonTopicLength(int lesson) {
    return course.lessons[lesson].topics.length;
  }
  
  public void setCourse(Course c) {
    if (course != c) {
      course = c;
      setChanged(CHANGE_COURSE);
      broadcastChange();
    }
  }
  
  public Course getCourse() {
    return course;
  }
  
  void setCurrentLessonNumber(int l) {
    if (currentLessonNumber != l) {
      currentLessonNumber = l;
      setChanged(CHANGE_LESSON);
    }
  }
  
  public int getCurrentLessonNumber() {
    return currentLessonNumber;
  }
  
  /**
   * The bookmark recorded depends on mode, not on whether the topic changed: mode 0 records the
   * topic's own bookmark and needs a lesson and topic selected, mode 1 the lesson's preassessment
   * bookmark, mode 2 its mastery bookmark, and other modes record nothing.
   */
  public void setCurrentTopicNumber(int t, int mode) {
    if (currentTopicNumber != t) {
      currentTopicNumber = t;
      setChanged(CHANGE_TOPIC);
    }
    switch (mode) {
    case 0:
      PlayerContext.getInstance().
                           setLastVisitedTopic(getTopicNoLoadPages().getBookmark());
      break;
    case 1:
      PlayerContext.getInstance().setLastVisitedTopic(getLesson().getPreassessmentBookmark());
      break;
    case 2:
      PlayerContext.getInstance().setLastVisitedTopic(getLesson().getMasteryBookmark());
      break;
    }
  }
  
  public int getCurrentTopicNumber() {
    return currentTopicNumber;
  }
  
  /**
   * The page bookmark is built from PlayerContext's last visited topic, so setCurrentTopicNumber
   * must run first, as it does in showTopic and showTest.
   */
  void setCurrentPageNumber(int p) {
    if (currentPageNumber != p) {
      currentPageNumber = p;
      setChanged(CHANGE_PAGE);
    }    
    PlayerContext.getInstance().
          setLastVisitedPage(new Bookmark(PlayerContext.getInstance().getLastVisitedTopic(), p));
  }
  
  public int getCurrentPageNumber() {
    return currentPageNumber;
  }
  
  
  /**
   * Transition, roleplay branch and child pages supply their own text. Other pages get page,
   * letter and count: for example, currentPageNumber 2, arbitraryID 1 and 10 pages give 3b, then
   * the M_of string, then 10.
   */
  public String getCurrentArbitraryPageLocationText() {
    String ret;
    
    if (currentArbitraryPage.isTransitionPage() ||
        currentArbitraryPage.isRolePlayBranchpage() ||
        currentArbitraryPage.isChildPage()) {
      ret = currentArbitraryPage.getIOpage().locationText;
    } else {
      StringBuffer arbitraryLocation = new StringBuffer();
      arbitraryLocation.append(currentPageNumber+1).append(
          String.valueOf((char)('a'+arbitraryID))).append(" ");
      arbitraryLocation.append(PlayerContext.getInstance().resbundle.getString("M_of")).
        append(" ");
      arbitraryLocation.append(getNumberOfPages());
      ret = arbitraryLocation.toString();
    }
    return ret;
  }
  
  /**
   * Non-clone branch pages are checked first and always disable Next. Transition, roleplay branch
   * and clone pages use their own flag, and any other arbitrary page allows Next. There is no null
   * check, so an arbitrary page must be showing.
   */
  public boolean isNextEnabled4CurrentArbitraryPage(){
    
    boolean ret;
    if(currentArbitraryPage.isBranchPage() &&
        !currentArbitraryPage.isClonepage() ) {
      ret = false;
    } else if(currentArbitraryPage.isTransitionPage() ||
        currentArbitraryPage.isRolePlayBranchpage() ||
        currentArbitraryPage.isClonepage()) {
        
      ret = currentArbitraryPage.isNextButtonEnabled();
    } else {
      ret = true;
    }
    return ret;
  }
  
  /**
   * Without an arbitrary page, Prev is allowed. With one, only transition, roleplay branch and
   * child pages can enable it, through their own flag.
   */
  public boolean isPrevEnabled4CurrentArbitraryPage(){
    boolean ret;
    if (currentArbitraryPage == null)
      ret = true;
    else if (currentArbitraryPage.isTransitionPage() ||
             currentArbitraryPage.isRolePlayBranchpage() ||
             currentArbitraryPage.isChildPage()) {
      ret = currentArbitraryPage.isPrevButtonEnabled();
    }else {
      ret = false;
    }

    return ret;
  }
  
  
  void setCurrentArbitraryPage(Page p) {
    if (currentArbitraryPage != p) {
      currentArbitraryPage = p;
      setChanged(CHANGE_PAGE);
    }
  }

  /**
   * A mode switch drops any arbitrary page without broadcasting and changes the nav panel
   * background; broadcasting is left to the caller.
   */
  void setPlaybackEngineState(int state) {
    if (playbackEngineState != state) {
      playbackEngineState = state;
      if (isShowingArbitraryPage())
        popArbitraryPageNoBroadcast();
      setChanged(CHANGE_MODE);
      navPanel.toggleBackground(state);
    }
  }
  
  // the prefetch thread sees the state it is prefetching for,
  // every other thread the state being played back
  public static int getPlaybackEngineState() {
    if (navState._preFetcher != null) {
      if (navState._preFetcher.isPrefetchThread())
        return navState.prefetchEngineState;
      else
        return navState.playbackEngineState;
    } else {
      return navState.playbackEngineState;
    }
  }
  
  public boolean isShowingArbitraryPage() {
    return currentArbitraryPage != null;
  }
  
  public void updateScores() {    
    updateScores(null);
  }
  
  /**
   * Gets every loaded page and may wait on the prefetcher. Only AssessmentPage entries update
   * their scores; others are logged. Topic scores are computed for the given topics, which is null
   * when called from updateScores(), and only when a page array exists.
   */
  public void updateScores(Topic[] topics) {
    Page pages[] = _preFetcher.getPagesAndMaybeBlock();
    
    if (pages != null) {
      // update pages and compute results
      for (int i = 0; i < pages.length; i++) {        
        if(pages[i] == null)
           System.out.println("NavigationState.updateScore: WARNING page "+i+" not loaded");
        else if (pages[i] instanceof AssessmentPage)
          ((AssessmentPage)pages[i]).updateScores();
        else 
          System.out.println("NavigationState.updateScore: WARNING page "+i+" invalid");
      }
      PlayerContext.getInstance().getResultsMgr().computeTopicScores(topics);
    }
  }
  
  public void reportTopicCompleted() {
    if (getCurrentLessonNumber() != -1)
      PlayerContext.getInstance().setTopicStatus(getTopicNoLoadPages().getBookmark(), 
                                                 4);
  }
  
  public void reportTopicStarted() {
    PlayerContext.getInstance().setTopicStatus(getTopicNoLoadPages().getBookmark(), 
                                               2);
  }
  
  public void showTopic(int lessonNumber, int topicNumber, int pageNumber) {
    showTopic(lessonNumber, topicNumber, pageNumber, true);
  }
  
  /**
   * Order matters: lesson, then topic (mode 0 bookmark), then page (a bookmark built from that
   * topic), then mode 0. The page count checked is the one cached by the last loadPages: a count
   * of 1 reports the topic completed, any other count reports it started.
   */
  public void showTopic(int lessonNumber, int topicNumber, int pageNumber,
                        boolean broadcast) {
    setCurrentLessonNumber(lessonNumber);
    setCurrentTopicNumber(topicNumber, 0);
    setCurrentPageNumber(pageNumber);
    setPlaybackEngineState(0);
    if (broadcast) {
      if(navState.getNumberOfPages() == 1)
        reportTopicCompleted();
      else
        reportTopicStarted();
      broadcastChange();
    }
  }
  
  public void pushArbitraryPage(int id, Page page) {
    arbitraryID = id;
    setCurrentArbitraryPage(page);
    broadcastChange();
  }
  
  public void popArbitraryPage() {
    popArbitraryPageNoBroadcast();
    broadcastChange();
  }
  
  public void popArbitraryPageNoBroadcast() {
    arbitraryID = -1;
    setCurrentArbitraryPage(null);
  } 
  
  /**
   * testType serves both as the topic mode, which picks the preassessment or mastery bookmark, and
   * as the playback mode. With propagateStatus set, types 1 and 2 set that test's status to 8.
   */
  protected void showTest(int lessonNo, int pageNo, int testType, boolean propagateStatus) {
    setCurrentLessonNumber(lessonNo);
    setCurrentTopicNumber(-1, testType);
    setCurrentPageNumber(pageNo);
    setPlaybackEngineState(testType);
    if (propagateStatus) {
      switch (testType) {
      case 1:
        PlayerContext.getInstance().
             setTopicStatus(getLesson().getPreassessmentBookmark(), 
                            8);
        break;
      case 2:
        PlayerContext.getInstance().
             setTopicStatus(getLesson().getMasteryBookmark(), 8);
        break;
      }
    }
  }
  
  public void showPreassessment(int lessonNo, boolean propagateStatus) {
    showTest(lessonNo, 0, 1, propagateStatus);
  }
  
  public void showMastery(int lessonNo, boolean propagateStatus) {
    showTest(lessonNo, 0, 2, propagateStatus);
  }
  
  /**
   * Audio is reset to AUDIO_PLAY on every call, even with nothing pending. The kind saved in temp
   * decides the repaint after changeState is reset, and a course change gets no explicit paint.
   * The audio panel is disabled while the panels update.
   */
  public void broadcastChange() {
    setAudioState(AUDIO_PLAY);
    if (changed) {
      AnimatedImageItem.stopAnimation();
      FadeText.stopAnimation();
      FadeImageItem.stopAnimation();
      
      changed = false;
      int temp = changeState;
      navPanel.setAudioPanelStatus(false);
      pageHandler.update(this, changeState);
      navPanel.updateAll(this, changeState);      
      if (currentPageNumber != -1 && getCurrentPage() != null)
        navPanel.setFocus(getCurrentPage());
      changeState = CHANGE_NONE;      
      if (temp != CHANGE_COURSE)
        navPanel.paint(navPanel.getGraphics());
      navPanel.setAudioPanelStatus(true);
    }
  }
  
  /**
   * Keeps the widest kind: CHANGE_PAGE (1) followed by CHANGE_TOPIC (2) leaves 2 pending, and a
   * later CHANGE_PAGE is ignored until a broadcast resets the state.
   */
  private void setChanged(int state) {
    if (state > changeState) {
      changeState = state;
      changed = true;
    }
  }
  
  public void flipBookmarkButton() {
    navPanel.updateBookmark(changeState);
  }
  
  public boolean isLastTopicInLesson() {
    return (getNumberOfTopics() - 1) == getCurrentTopicNumber();
  }
  
  public boolean hasMoreLessons() {
    return (getCurrentLessonNumber() + 1) < getNumberOfLessons();
  }
  
  /**
   * Scans the lessons after the current one and returns the first whose status is not 1, or -1 if
   * there is none. For example, with current lesson 0 and lessons 1 and 2 at statuses 1 and 0, it
   * returns 2.
   */
  public int nextUnmasteredLessonIndex() {
    for (int i = getCurrentLessonNumber() + 1; i < getNumberOfLessons(); i++) {
      if (getLesson(i).getLessonStatus() != 1)
          return i;
    }
    return -1;
  }
}
