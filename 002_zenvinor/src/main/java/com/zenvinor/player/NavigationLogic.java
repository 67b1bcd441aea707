package com.zenvinor.player;

import com.zenvinor.awt.Page;
import com.zenvinor.awt.assess.RolePlayBranchPage;
import com.zenvinor.io.TransitionPagesA;
import com.zenvinor.io.TransitionPagesB;
import com.zenvinor.io.course.Bookmark;
import com.zenvinor.io.course.IOConstants;
import com.zenvinor.io.course.ItemBehavior;
import com.zenvinor.io.course.Lesson;
import com.zenvinor.util.LocatorID;

import java.util.Enumeration;

/**
 NavigationLogic combines all the changes to NavigationState that drive
 course navigation: paging, topics, lessons, preassessments, masteries and
 the transition pages between them.
 */
public class NavigationLogic implements PlayerConstants, IOConstants {

    //lesson and topic index of the course overview
    final static int COURSE_OVERVIEW_LESSON_INDEX = 0;
    final static int COURSE_OVERVIEW_TOPIC_INDEX = 0;

    //for masteries, this defined passing
    final static double PASS = 100.0;

    //reference to navigation state for navigating the player
    NavigationState navState = NavigationState.getInstance();

    PlayerController player;

    /**
     * NO_POP is only the starting value in nextPage. popArbitraryPageNoBroadcast never returns it.
     */
    private static final int NO_POP = 0;
    private static final int JUSTBROADCAST_AFTER_POP = 1;
    private static final int RETURN_AFTER_POP = 2;
    public static final int CONTINUE_AFTER_POP = 3;

    //only allow constructing with PlayerController
    public NavigationLogic(PlayerController player){
        this.player = player;
    }

    public NavigationState getNavigationState() {
        return navState;
    }
    public PlayerController getPlayerController() {
        return player;
    }

    /**
     * Goes to the given lesson, topic and page. In AP mode (and unless
     * ignoreAssessmentTransitions is set) the AP topic transition page is
     * shown first for any lesson but the course overview.
     */
    public void gotoLessonAndTopicAndPage(int LE, int TO, int PA,
                                          boolean ignoreAssessmentTransitions){
        // Lesson 0 never gets the AP transition page. Callers that must land directly on the page
        // (restoreBookmark, subaction 11) pass ignoreAssessmentTransitions as true.
        if (player.getUserMode() == 2 && 0 != LE && ignoreAssessmentTransitions != true){
            //show the AP topic transition page for the requested topic
            startAPTopicTransition(LE, TO, PA);
        }else if (LE >= navState.getNumberOfLessons()){
            player.setMode(player.userMode);
        }else {
            navState.showTopic(LE, TO, PA);
        }

        // System.gc() is only a request, so the JVM may ignore it; nothing after this depends on
        // memory actually being freed.
        System.gc(); //request a garbage collection to free up memory
    }

    /**
     Goes to the given lesson: in AP mode to its first unmastered topic,
     otherwise to its overview or its preassessment.
     */
    public void gotoLesson(int lessonIndex) {

        if(lessonIndex >= navState.getNumberOfLessons()){
            //lesson index beyond last lesson: reset the player to the user mode
            player.setMode(player.userMode);
        }else if (player.userMode == 2) {
            // Go to the first unmastered topic.
            int actualTopicIndex = nextUnmasteredTopicIndex(
                    navState.getLesson(lessonIndex),0);
            if(actualTopicIndex==-1){
                // If there is none, go to the first topic.
                actualTopicIndex=COURSE_OVERVIEW_TOPIC_INDEX;
                System.out.println("Could not proceed to next unmastered topic in lesson: "+
                        navState.getLesson(lessonIndex).getName());
            }
            navState.showTopic(lessonIndex, actualTopicIndex,
                    0);
        }else {
            // Go to the lesson overview (topic 0) if there is one,
            // otherwise to the lesson preassessment if it is defined
            // and enabled, otherwise to topic 0.
            if (navState.getTopicNoLoadPages(lessonIndex, COURSE_OVERVIEW_TOPIC_INDEX).isLessonOverview() == true) { 
                //do this to go right to lesson overview
                navState.showTopic(lessonIndex, COURSE_OVERVIEW_TOPIC_INDEX, 0);
            }else if (navState.getLesson(lessonIndex).getAssessmentsDefined() && player.playerContext.isPreAssessmentsEnabled()) {
                startPreassessment(lessonIndex);
            } else {
                navState.showTopic(lessonIndex, COURSE_OVERVIEW_TOPIC_INDEX, 0);
            }
        }
    }

    /**
     Goes back one page: pops a role play branch page, steps back through
     child pages, or goes to the previous page or topic.
     */
    public void prevPage() {
        boolean returnVal = true;

        if (navState.isShowingArbitraryPage() && navState.getCurrentPage().isRolePlayBranchpage()) {
            ((RolePlayBranchPage) navState.getCurrentPage()).setGotoParentPage(true);
            popArbitraryPageNoBroadcast(navState.getCurrentPage(), -1);
        }
        else if (navState.getCurrentPage().isChildPage()) {
            returnVal = false;//no broadcast for child pages
            navState.getCurrentPage().PrevChildPage();
        }
        else if (navState.getCurrentPageNumber() == 0) {
            //first page of the topic: go to the previous topic
            decrementTopic();
        } else {
            navState.setCurrentPageNumber(navState.getCurrentPageNumber() - 1);
        }
        if (returnVal)
        {
            navState.broadcastChange();
        }
    }

    public void nextPage() {
        if (navState.getCurrentPage().isChildPage()) { //let nextPage flip to next child page
            navState.getCurrentPage().NextChildPage();
        }
        else if (navState.getCurrentPage().isClonepage()) { //let nextPage flip to next Clone page
            navState.getCurrentPage().NextClonePage();
            }
        else if (navState.getCurrentPage().isBranchPage()) {
            navState.getCurrentPage().CasePage();

            }
        else{
            nextPage(-1);
        }

    }

    public void nextPage(int subAction) {
        int popResult = NO_POP;

        // The arbitrary page is popped before anything else. The pop result decides whether the
        // page underneath is also advanced.
        if(navState.isShowingArbitraryPage()) {
            //pop without broadcasting; the broadcast is done below
            popResult = popArbitraryPageNoBroadcast(navState.getCurrentPage(), subAction);
        }

        // JUSTBROADCAST_AFTER_POP has no case, so it skips the page advance and only reaches the
        // broadcastChange() at the end.
        switch (popResult) {
            case NO_POP :
            case CONTINUE_AFTER_POP :
                if(navState.getCurrentPage() != null) {
                    // finishPage runs before the subaction lookup, so the page is finished even
                    // when a subaction replaces the normal advance.
                    navState.getCurrentPage().finishPage(navState);
                }
                //check for a subaction before incrementing current page
                //number, or preloading next pages
                if (getSubActionID(navState.getCurrentPage()) != -1) {
                    executeSubActionNoBroadcast(getSubActionID(navState.getCurrentPage()));
                }
                else {
                    int currentPageNumber = navState.getCurrentPageNumber();
                    //if last page
                    int lastPageNumber = navState.getNumberOfPages() - 1;
                    if (currentPageNumber == lastPageNumber) {
                        // Playback engine state 1 ends a preassessment and state 2 ends a mastery.
                        // Other states, such as 4 set by gotoTransitionState, do nothing on the
                        // last page.
                        switch (NavigationState.getPlaybackEngineState()) {
                            case 0:
                                //A single page topic is reported
                                // completed here; otherwise it was
                                // reported on reaching its last page.
                                if (navState.getNumberOfPages() == 1) {
                                    navState.reportTopicCompleted();
                                }
                                //if mastery review is enabled,
                                // activate MASTERY REVIEW.
                                if (player.isMasteryReviewEnabled) {
                                    // Mastery review takes precedence over direct topic access,
                                    // the preassessment shortcut and the topic increment.
                                    player.setMode(8);
                                }
                                //SHOW THE Direct Topic
                                // Transition pages
                                else if (player.isDirectTopicAccessEnabled) {

                                    gotoTransitionState(TransitionPagesA.getTPS1(player));

                                }
                                else if( navState.getTopicNoLoadPages().isLessonOverview()==true && isPreassessmentAvailable(navState.getLesson())==true){
                                    //a lesson overview followed by an available preassessment -> go right into it
                                    startPreassessment(navState.getCurrentLessonNumber());
                                }
                                else {
                                    incrementTopic();
                                }
                                break;
                            case 1 :
                                // The preassessment bookmark gets status 4 before endPreassessment
                                // computes and reads the score.
                                PlayerContext.getInstance().setTopicStatus(navState.getLesson().getPreassessmentBookmark(), 4);
                                endPreassessment();
                                break;
                            case 2 :
                                PlayerContext.getInstance().setTopicStatus(navState.getLesson().getPreassessmentBookmark(), 4);
                                PlayerContext.getInstance().setTopicStatus(navState.getLesson().getMasteryBookmark(), 4);
                                endMastery();
                                break;
                        }
                    }
                    else {
                        // Stepping onto the last page reports completion and preloads the next
                        // topic one page early, so it is ready when the user leaves.
                        navState.setCurrentPageNumber(currentPageNumber+1);
                        //if actually ON last page
                        if (navState.getCurrentPageNumber() == lastPageNumber) {
                            switch (NavigationState.getPlaybackEngineState()) {
                                case 0 :
                                    navState.reportTopicCompleted();
                                    if(!player.isMasteryReviewEnabled && !player.isDirectTopicAccessEnabled)
                                    {
                                        // PRELOAD NEXT TOPIC
                                        if (isCourseOverview() == true)
                                        {
                                            // The value -1 means no target. The preload below is
                                            // skipped when AP mode finds no unmastered lesson.
                                            int nextLessonIndex = -1;
                                            int actualTopicIndex = -1;
                                            //get index of next lesson & topic if AP active
                                            if (player.userMode == 2)  {
                                                nextLessonIndex = navState.nextUnmasteredLessonIndex();
                                                if(nextLessonIndex != -1) {
                                                    //next lesson exists
                                                    //now get topic in lesson
                                                    actualTopicIndex = nextUnmasteredTopicIndex(navState.getLesson(nextLessonIndex),0);
                                                }
                                            }
                                            else {
                                                //not AP, just preload the first lesson
                                                nextLessonIndex = 1;
                                                // Lesson 1 topic 0 is preloaded because lesson 0 is
                                                // the course overview being shown.
                                                actualTopicIndex = 0;
                                            }
                                            if ((nextLessonIndex != -1)) {
                                                //Preload lesson overview
                                                navState.preLoadPages(0, nextLessonIndex,
                                                        actualTopicIndex,player.mainPanel.pageHandler,0);
                                            }
                                        }else{
                                            if (player.userMode == 2) {
                                                int nextUnmasteredTopicInLessonIndex = nextUnmasteredTopicIndex(navState.getLesson(),navState.getCurrentTopicNumber());
                                                if(nextUnmasteredTopicInLessonIndex != -1){
                                                    //there is a next unmastered topic, need to preload it for the topic transition screen
                                                    preLoadPages(7);
                                                }
                                            }else if (!navState.isLastTopicInLesson()) {
                                                // Preload action 6 loads the current topic index +
                                                // 1, so it is only requested when that topic exists.
                                                preLoadPages(6);
                                            }
                                        }
                                    }
                                    break;
                                case 2 :
                                    // The mastery bookmark gets status 4 on reaching the last
                                    // page. The end-of-mastery handling runs on the following
                                    // nextPage.
                                    PlayerContext.getInstance().setTopicStatus(navState.getLesson().getMasteryBookmark(), 4);
                                    break;
                            }
                        }
                    }
                }
                break;
            // Only popArbitraryPageNoBroadcast with subaction 10 returns this. Returning here
            // skips broadcastChange() because the player is being exited.
            case RETURN_AFTER_POP :
                // the player is being exited, nothing to broadcast
                return;
        }
        navState.broadcastChange();
    }


    //checks for any unmastered lessons
    private boolean hasMoreUnmasteredLessons() {
        return -1 != navState.nextUnmasteredLessonIndex();
    }
    //checks for any unmastered topics from the given topic forward
    private boolean hasMoreUnmasteredTopics(int fromTopicIx) {
       return -1 != nextUnmasteredTopicIndex(navState.getLesson(),fromTopicIx);
    }
    //checks if any preassessments remain
    private boolean hasMoreAvailablePreassessments() {
        return -1 != nextAvailablePreassessmentLessonIndex();
    }
    //checks if any masteries remain
    private boolean hasMoreAvailableMasterys() {
        // This uses the same test as hasMoreUnmasteredLessons: a lesson with an unmastered state
        // counts as having a mastery left.
        return -1 != navState.nextUnmasteredLessonIndex();
    }
    /**
     Returns the index of the next lesson with an unTaken preassessment
     available
     or -1 if none exist.
     */
    private int nextAvailablePreassessmentLessonIndex(){
        // After the current lesson
        for(int i=(navState.getCurrentLessonNumber()+1) ; i < navState.getNumberOfLessons(); i++){
            if(isPreassessmentAvailable(navState.getLesson(i))==true){
                return i;
            }
        }
        return -1;
    }

    /**
     @return True if there is a preassessment to be taken for a specific
     lesson. That is one that is enabled, defined and neither completed
     nor override-passed.
     */
    private boolean isPreassessmentAvailable(Lesson lesson){
        boolean defined = lesson.getAssessmentsDefined() &&
                player.playerContext.isPreAssessmentsEnabled();
        if (defined ){
            // Status 1 and 4 both make the preassessment unavailable. Any other status leaves
            // defined as computed above.
            switch(lesson.getPreassessmentStatus()){
                case 1:
                case 4:
                    //pre-assessment is either completed already
                    // or already override-passed.
                    defined=false; 
            }
        }
        return defined;
    }

    /**
     * Go to an AP style transition page for the given Lesson+Topic+Page.
     *@pre  ltp => (getCourse().lessons.size()>lesson
     &&
     getCourse().lessons[lesson].topics.size()>topic   &&
     getCourse().lessons[lesson].topics[topic].getNumberPages()>page
     */
    private void startAPTopicTransition(int ltp_Les, int ltp_Top ,int ltp_PgDwn)
    {
        // Preloading is suppressed here. The preLoadPages(14) at the end loads the topic that this
        // call made current.
        navState.showTopic(ltp_Les,ltp_Top, ltp_PgDwn,false);//pass flag do not preload

        //SHOW THE pass/fail
        //case of pass
        if (isLessonTopicMastered(ltp_Les, ltp_Top)){
            gotoTransitionState(TransitionPagesB.getAP_PASS(player));
        }else { //if fail
            gotoTransitionState(TransitionPagesB.getAP_FAIL(player));
        }

        //PRELOAD THE CURRENT TOPIC
        preLoadPages(14);
    }


    /**
     * Go to an AP style transition page for the given lesson.
     */
    private void startAPLessonTransition(int lessonIx)
    {
        // The false flag suppresses preloading. The current lesson number used below is the
        // lessonIx set by this call.
        navState.showTopic(lessonIx,0, 0,false);//pass flag do not preload

        //SHOW THE pass/fail
        //case of pass
        if (isLessonTopicMastered( navState.getCurrentLessonNumber(), 0)){
            gotoTransitionState(TransitionPagesB.getAPL_PASS(player));
        }else { //if fail
            gotoTransitionState(TransitionPagesB.getAPL_FAIL(player));
        }
    }


    //returns the index of the first topic from startFromIndex that is not completed, or -1
    private int nextUnmasteredTopicIndex(Lesson lesson,int startFromIndex){
        // Returns -1 when startFromIndex is at or past the topic count. The check uses
        // getTopicNoLoadPagesX, so no pages are loaded while scanning.
        for(int j=startFromIndex ; j < lesson.getTopics().length  ; j++){
            // Only status 1 counts as mastered. Any other status, including 4, stops the scan.
            if (lesson.getTopicStatus(navState.getTopicNoLoadPagesX(lesson,j).getBookmark()) != 1) {
                return j;
            }
        }
        return -1;
    }

    /***************************************************************************
     * Pre assessments
     *
     * The caller is responsible for making sure pre assessments are enabled
     * at the context level.
     *
     * The caller is also responsible for checking if the
     * lesson is marked as the preassessment as being passed and not calling
     * this method.
     *
     * The caller is also responsible for checking if the preassessment is
     * defined or not and not calling this if not.
     */

    public void startPreassessment(int lessonIndex)
    {
        // The false flag suppresses preloading. preLoadPages(0) at the end loads the preassessment
        // of the current lesson.
        navState.showPreassessment(lessonIndex, false);

        //SHOW THE PREASSESSMENT PREVIEW PAGES
        switch (player.userMode) {
            // A user mode without a case here pushes no preview page, but the preassessment is
            // still preloaded.
            case 0:
                gotoTransitionState(TransitionPagesB.getPPS1_CM(player));
                break;
            case 2:
                if (hasMoreUnmasteredTopics(1))//It can not be a welcome page
                    gotoTransitionState(TransitionPagesB.getPPS1_AP1(player));
                else if (hasMoreUnmasteredLessons())
                    gotoTransitionState(TransitionPagesB.getPPS1_AP2(player));
                else
                    gotoTransitionState(TransitionPagesB.getPPS1_AP3(player));
                break;
            case 3:
                if (hasMoreAvailablePreassessments())
                    gotoTransitionState(TransitionPagesB.getPPS1_AS1(player));
                else gotoTransitionState(TransitionPagesB.getPPS1_AS2(player));
                break;
        }

        //PRELOAD THE PRE ASSESSMENT
        preLoadPages(0);
    }

    private void endPreassessment()
    {
        //COMPUTE THE RESULT
        navState.updateScores();
        // The score is compared with PASS exactly, so 99.9 counts as failed and only 100.0 passes.
        double score = navState.getLesson().getPreAssessScore();

        //SHOW THE RESULT PAGES
        switch (player.userMode) {
            case 0:
                if(score==PASS){
                    if(navState.hasMoreLessons()){
                        gotoTransitionState(TransitionPagesB.getPPS2_PASSED_CM1(player));
                    }else { //last lesson
                        gotoTransitionState(TransitionPagesB.getPPS2_PASSED_CM2(player));
                    }
                }else {
                    gotoTransitionState(TransitionPagesB.getPPS2_FAILED_CM1(player));
                    //PRELOAD THE NEXT TOPIC
                    preLoadPages(6);
                }
                break;
            case 2:
                if (score == PASS) {
                    if (hasMoreUnmasteredLessons()) {
                        gotoTransitionState(TransitionPagesB.getPPS2_PASSED_AP1(player));
                    }else{//no more unmastered Lessons
                        gotoTransitionState(TransitionPagesB.getPPS2_PASSED_AP2(player));
                    }
                }else {
                    if (hasMoreUnmasteredTopics(1)){
                        gotoTransitionState(TransitionPagesB.getPPS2_FAILED_AP1(player));
                    }else if (hasMoreUnmasteredLessons()) {
                        gotoTransitionState(TransitionPagesB.getPPS2_FAILED_AP2(player));
                    }else {//no more unmastered Lessons or topics
                        gotoTransitionState(TransitionPagesB.getPPS2_FAILED_AP3(player));
                    }
                }
                break;
            case 3:
                if (score == PASS) {
                    if (hasMoreAvailablePreassessments()) {
                        gotoTransitionState(TransitionPagesB.getPPS2_PASSED_AS1(player));
                    }else{ //no more available preassessments
                        gotoTransitionState(TransitionPagesB.getPPS2_PASSED_AS2(player));
                    }
                }else {
                    if (hasMoreAvailablePreassessments()) {
                        gotoTransitionState(TransitionPagesB.getPPS2_FAILED_AS1(player));
                    }else{ //no more available preassessments;
                        gotoTransitionState(TransitionPagesB.getPPS2_FAILED_AS2(player));
                    }
                }
                break;
        }
    }

    /***************************************************************************
     * Masteries / Mastery Review
     *
     * The caller is responsible for making sure masteries are enabled
     * at the context level.
     */
    public void startMastery(int lessonIndex) {
        navState.showMastery(lessonIndex, false);

        //SHOW THE MASTERY PREVIEW PAGES
        PlayerContext playerContext = PlayerContext.getInstance();
        // lastBookmark is dereferenced without a null check, so a last visited page must exist
        // before a mastery starts.
        Bookmark lastBookmark = playerContext.getLastVisitedPage();
        // This is the last visited locator with its page state cleared. Status 4 at that locator
        // selects the MPS3 pages instead of MPS1.
        Bookmark currentLesson = new Bookmark(LocatorID.setPageState(lastBookmark.toString(), false));
        switch (player.userMode) {
            case 0:
                if( lastBookmark.isLessonMasteryType() && playerContext.getResultsMgr().getTopicStatus(currentLesson) == 4){
                    if(navState.hasMoreLessons()){
                        gotoTransitionState(TransitionPagesB.getMPS3_CM1(player));
                    }else {
                        gotoTransitionState(TransitionPagesB.getMPS3_CM2(player));
                    }
                }else {
                    if(navState.hasMoreLessons()){
                        gotoTransitionState(TransitionPagesB.getMPS1_CM1(player));
                    }else {
                        gotoTransitionState(TransitionPagesB.getMPS1_CM2(player));
                    }
                }
                break;
            case 2:
                if( lastBookmark.isLessonMasteryType() && playerContext.getResultsMgr().getTopicStatus(currentLesson) == 4){
                    if(hasMoreUnmasteredLessons()){
                        gotoTransitionState(TransitionPagesB.getMPS3_AP1(player));
                    }else {
                        gotoTransitionState(TransitionPagesB.getMPS3_AP2(player));
                    }
                }else {
                    if (hasMoreUnmasteredLessons()) {
                        gotoTransitionState(TransitionPagesB.getMPS1_AP1(player));
                    }else {
                        gotoTransitionState(TransitionPagesB.getMPS1_AP2(player));
                    }
                }
                break;
            // The last case has no break, which is harmless because it is the final case. Other
            // user modes push no preview page but still preload the mastery.
            case 3:
                if( lastBookmark.isLessonMasteryType() && playerContext.getResultsMgr().getTopicStatus(currentLesson) == 4){
                    if(hasMoreAvailableMasterys()){
                        gotoTransitionState(TransitionPagesB.getMPS3_AS1(player));
                    }else {
                        gotoTransitionState(TransitionPagesB.getMPS3_AS2(player));
                    }
                }else {
                    if (hasMoreAvailableMasterys()) {
                        gotoTransitionState(TransitionPagesB.getMPS1_AS1(player));
                    }else {
                        gotoTransitionState(TransitionPagesB.getMPS1_AS2(player));
                    }
                }
        }
        //PRELOAD THE MASTERY
        preLoadPages(2);
    }


    /**
     * Called at the end of a mastery: updates the scores and shows the
     * passed pages or starts the mastery review.
     */
    private void endMastery()
    {
        //Need to update the scores. This is a special usage.
        navState.updateScores(navState.getLesson().getTopics());
        // An exact comparison with 100.0, so any lower mastery score leads to the review.
        if(PASS==navState.getLesson().getLastMasteryScore()){
            endMasteryUserPassed();
        }else {//user failed
            endMasteryUserFailed();
        }
    }

    private void endMasteryUserPassed() {
        switch (player.userMode) {
            case 0:
                if(navState.hasMoreLessons()){//goto welcome page of next lesson
                    gotoTransitionState(TransitionPagesB.getMPS2_CM1(player));
                }else{// no lessons left
                    gotoTransitionState(TransitionPagesB.getMPS2_END(player));
                }
                break;
            case 2:
                if (hasMoreUnmasteredLessons()) {
                    gotoTransitionState(TransitionPagesB.getMPS2_AP1(player));
                } else {//no more unmasteredLessons
                    gotoTransitionState(TransitionPagesB.getMPS2_END(player));
                }
                break;
            case 3:
                if (hasMoreAvailableMasterys()) {
                    gotoTransitionState(TransitionPagesB.getMPS2_AS1(player));
                } else { // no more available masterys
                    gotoTransitionState(TransitionPagesB.getMPS2_END(player));
                }
                break;
        }
    }

    private void endMasteryUserFailed() {
        //subaction to run when the mastery review is left
        int goTo = -1;

        switch (player.userMode) {
            case 0:
                // Subaction 4 moves to the next lesson and subaction 8 returns to the user mode
                // when no lesson is left.
                goTo =
                        navState.hasMoreLessons() ? 4 : 8;
                break;
            case 2:
                goTo =
                        hasMoreUnmasteredLessons() ? 5 : 8;
                break;
            case 3:
                goTo =
                        hasMoreAvailableMasterys() ? 3 : 8;
                break;
        }

        // The exit subaction is stored with the review before mode 8 is entered. endMasteryReview
        // later runs it.
        player.setMasteryReview(navState.getCurrentLessonNumber(), navState.getLesson(), goTo);
        player.setMode(8);
    }

    /**
     * Called when the user leaves the mastery review screen.
     */
    public void endMasteryReview(int subAction)
    {
        // The flag is cleared before the subaction runs, so navigation it triggers does not
        // re-enter mastery review. One broadcast follows the subaction.
        player.isMasteryReviewEnabled = false;
        executeSubActionNoBroadcast(subAction);
        navState.broadcastChange();
    }

    /*******************************************************************
     * Pops the arbitrary page in the topic pageHandler and, for transition
     * pages, executes the subaction,
     * WITHOUT BROADCASTING A CHANGE.
     * Returns JUSTBROADCAST_AFTER_POP, RETURN_AFTER_POP or CONTINUE_AFTER_POP.
     */
    private int popArbitraryPageNoBroadcast(Page page, int subAction)
    {
        int retVal = JUSTBROADCAST_AFTER_POP;

        if (page.isTransitionPage())
        {
            // A subAction of -1 means the caller gave none, so the transition page's own subaction
            // behavior is used.
            if(subAction == -1) {
                subAction = getSubActionID(page);
            }

            // For subaction 10 the page stays on the stack and the subaction still runs,
            // activating state 9.
            if(subAction == 10) {
                //exiting the player: leave the page stack as it is
                retVal = RETURN_AFTER_POP;
            }else {
                navState.popArbitraryPageNoBroadcast();
            }
            // This runs after the pop, so any transition page the subaction pushes sits on the
            // stack without the old page below it.
            executeSubActionNoBroadcast(subAction);
        }
        else
        {
            // A case study page continues to the next page only after all its branches are
            // visited. Otherwise the caller just broadcasts.
            if(page.caseStudyPage != null)
            {
                if(page.caseStudyPage.allBranchesVisited())
                {
                    retVal = CONTINUE_AFTER_POP;
                    navState.pageHandler.setPushedArbitraryPage(false);
                }
            } else if(page.isLastChild() || page.isFirstChild())
            {
                retVal = CONTINUE_AFTER_POP;
                navState.pageHandler.setPushedArbitraryPage(false);
            }
            navState.popArbitraryPageNoBroadcast();
        }

        return retVal;
    }


    //Does not broadcastChange()
    private void executeSubActionNoBroadcast(int subAction)
    {
        //as default the player is switched back to mode 7 afterwards
        boolean requireBroadcast = true;
        //execute next action
        switch(subAction){
            case -1 : //no subaction
                break;
            case 0 :
                navState.showPreassessment(navState.getCurrentLessonNumber(),true);
                break;
            case 1 :
                startPreassessment(nextAvailablePreassessmentLessonIndex());
                break;
            case 2 :
                navState.showMastery(navState.getCurrentLessonNumber(),true);
                break;
            case 3 :
                startMastery(navState.nextUnmasteredLessonIndex());
                break;
            case 4 :
                if(player.isDirectLessonAccessEnabled){
                    //go to lesson transition
                    gotoTransitionState(TransitionPagesA.getLPS1(player));
                }else{
                    gotoLesson(navState.getCurrentLessonNumber() + 1);
                }
                break;
            case 5 :
                if(player.isDirectLessonAccessEnabled){
                    //go to lesson transition
                    gotoTransitionState(TransitionPagesA.getLPS1(player));
                }else{
                    gotoLesson(navState.nextUnmasteredLessonIndex());
                }
                break;
            case 6 :
            case 7 :
                incrementTopic();
                break;
            case 8 :
                player.setMode(player.userMode);
                requireBroadcast = false; //set mode will do this
                break;
            case 9 :
                restoreBookmark(false);
                break;
            case 10 : //exit the player
                player.activate(9);
                break;
            case 11 :
                gotoLessonAndTopicAndPage(0,0,0, true);
                break;
            case 12 :
                skipTopic();
                break;
            case 13 :
                //going to show the NEXT-AP-LESSON transition page
                startAPLessonTransition(navState.getCurrentLessonNumber() + 1);
                break;
            case 14 :
            case 15 :
                startTopic(navState.getCurrentTopicNumber());
                break;
            case 16 :
                if(player.isDirectLessonAccessEnabled){
                    //go to lesson transition
                    gotoTransitionState(TransitionPagesA.getLPS1(player));
                }else{
                    gotoTransitionState(TransitionPagesB.getCOURSE_END(player));
                }
                break;
            default :
                System.out.println("Warning: unknown subaction: " + subAction);
                break;
        }
        // Mode 7 is set only when it isn't current. The mastery review flag is cleared with it,
        // but subaction 8 skips both.
        if (requireBroadcast && player.userMode != 7) {
            player.setMode(7);
            player.isMasteryReviewEnabled = false;
        }
    }

    //returns true if subAction of current page exits the player
    public boolean isNextActionIsExitPlayer() {
        return getSubActionID(navState.getCurrentPage()) == 10;
    }

    //*******************************************************************
    //****************CONVENIENCE METHODS********************************
    //*******************************************************************

    private void skipTopic()
    {
        int LE = navState.getCurrentLessonNumber();
        int numLes = navState.getNumberOfLessons();
        int TO = -1;

        // This requires a topic after the current one. For example, with 5 topics, current 2 gives
        // TO 3, and current 4 gives no more topics.
        if ((navState.getNumberOfTopics())>(navState.getCurrentTopicNumber()+1) )
        {
            TO = navState.getCurrentTopicNumber();
            // A current topic of -1 is treated as 0, so TO becomes 1.
            if(TO ==-1) {
                TO=0;
            }
            TO++;
        }

        // Without a mastery, only AP mode moves on from the last topic. Other modes stay where
        // they are.
        if (TO == -1)//there are no more topics
        {
            if((navState.getLesson(LE).getAssessmentsDefined())
                    && player.playerContext.isMasteriesEnabled() )
                startMastery(LE);
            else if (player.getUserMode() == 2 )
            {
                if ((LE + 1) == numLes) //last lesson
                {
                    executeSubActionNoBroadcast(16);
                }else{
                    startAPLessonTransition(
                            navState.getCurrentLessonNumber() + 1);
                }
            }
        }else{
            // When the current topic is the lesson overview and a preassessment is available, the
            // preassessment is taken instead of the next topic.
            if( navState.getTopicNoLoadPages().isLessonOverview()==true && isPreassessmentAvailable(navState.getLesson()) == true ) {
                startPreassessment(navState.getCurrentLessonNumber());
            }else{
                //go to the specific topic
                startAPTopicTransition(navState.getCurrentLessonNumber(),TO,0);
            }
        }
    }


    //stops the audio and pushes the given transition page
    public void gotoTransitionState(Page page){
        player.stopCurrentAudio();
        // State 4 marks a transition page. nextPage's last-page switch has no case for it.
        navState.setPlaybackEngineState(4);
        navState.pushArbitraryPage(1, page);
    }

    private boolean isLessonTopicMastered(int lessonIx, int topicIx){
        Lesson lesson = navState.getLesson(lessonIx);
        if(lesson.getTopicStatus(navState.getTopicNoLoadPagesX(lesson,topicIx).getBookmark())==1){
            return true;
        }else {
            return false;
        }
    }

    private boolean isCourseOverview(){
        return COURSE_OVERVIEW_LESSON_INDEX == navState.getCurrentLessonNumber()
                && COURSE_OVERVIEW_TOPIC_INDEX == navState.getCurrentTopicNumber();
    }

    private void startTopic(int topicIndex)
    {
        navState.setCurrentTopicNumber(topicIndex,0);
        navState.setCurrentPageNumber(0);

        navState.setPlaybackEngineState(0);
        navState.reportTopicStarted();
    }

    public void decrementTopic() {
        int topicNumber = navState.getCurrentTopicNumber();
        int lessonNumber = navState.getCurrentLessonNumber();
        // Topic 0 of lesson 0 has no earlier page, so nothing changes there.
        if (topicNumber == 0) { //first topic: go to the last page of the prior lesson's last topic
            if (lessonNumber != 0) {
                navState.setCurrentLessonNumber(lessonNumber-1);
                // The lesson is set before the topic so that the topic index refers to the
                // previous lesson. For example, a prior lesson with 3 topics goes to topic 2.
                navState.setCurrentTopicNumber(navState.getCourse().lessons[lessonNumber-1].topics.length - 1,0);
                // The page number is set after the topic change, so getTopicNoLoadPages() returns
                // the newly selected topic.
                navState.setCurrentPageNumber(navState.getTopicNoLoadPages().getNumberOfPages() - 1);
            }
        }
        else {
            navState.setCurrentTopicNumber(topicNumber - 1,0);
            navState.setCurrentPageNumber(navState.getTopicNoLoadPages().getNumberOfPages() - 1);
        }
    }

    private void incrementTopic(){

        int les = navState.getCurrentLessonNumber();
        int numLes = navState.getNumberOfLessons();
        int TO = -1;

        int currentTopic = navState.getCurrentTopicNumber();
        // A topic number of -1 is treated as 0, so the next topic becomes 1.
        if(currentTopic ==-1) {
            currentTopic=0;
        }
        // For example, with 4 topics, current 2 gives TO 3, and current 3 leaves TO at -1.
        if ((navState.getNumberOfTopics() - 1) > currentTopic){
            TO = currentTopic + 1;
        }
        // A mastery takes precedence over the course end. After the last lesson, subaction 16
        // shows the lesson transition or the course end.
        if (TO == -1)// there are no more topics
        {

            // take the mastery if the lesson defines one
            if((navState.getLesson(les).getAssessmentsDefined())
                    && player.playerContext.isMasteriesEnabled() )
                startMastery(les);

            else if ((les + 1) == numLes) //last lesson
            {
                executeSubActionNoBroadcast(16);
            }
            else if (player.getUserMode() == 2) {
                startAPLessonTransition((navState.getCurrentLessonNumber() + 1));
            }

            else {
                gotoLesson(navState.getCurrentLessonNumber()+1);
            }
        }
        else
        {
            // The AP topic transition is shown only when the lesson defines assessments and
            // preassessments are enabled. Otherwise the topic starts directly.
            if (player.getUserMode() == 2  && navState.getLesson(les).getAssessmentsDefined()  && player.playerContext.isPreAssessmentsEnabled())
            {
                startAPTopicTransition(navState.getCurrentLessonNumber(),TO,0);
            }else{
                // The order matters: topic, page 0 and engine state 0 are set before
                // reportTopicStarted reports the new position.
                navState.setCurrentTopicNumber(TO,0);
                navState.setCurrentPageNumber(0);
                navState.setPlaybackEngineState(0);
                navState.reportTopicStarted();
            }
        }
    }

    /**
     * Restores the last visited page. If preloadOnly is set the pages are
     * only preloaded instead of being shown.
     */
    public void restoreBookmark(boolean preloadOnly) {
        Bookmark bmx = PlayerContext.getInstance().getLastVisitedPage();

        if(bmx != null) {
            // Lesson 1 is used because lesson 0 is the course overview.
            int les = 1; //used when the bookmark's lesson is missing
            int to = 0;
            int pa = 0;

            if(bmx.getLesson() == null) {
                System.out.println("lesson index out of bounds in restore bookmark: "+ bmx + " using 1");
            } else {
                les = bmx.getLessonIndex();
            }
            if (bmx.isLessonMasteryType()) {
                //after a mastery go to the start of the next lesson
                les = les + 1;
                pa=0;
                to=0;
                int numLes = navState.getNumberOfLessons();
                if(preloadOnly) {
                    if(les< numLes) {
                        navState.preLoadPages(0, les, to,
                                player.mainPanel.pageHandler,pa);
                    }
                }else {
                    if(les< numLes) {
                        gotoLessonAndTopicAndPage(les, to, pa, true);
                    }else { //after the last lesson go to the course end page
                        gotoTransitionState(TransitionPagesB.getCOURSE_END(player));
                    }
                }
            }else if (bmx.isLessonPreassessmentType()) {
                // A preassessment bookmark resumes at topic 1 page 0 of its lesson.
                to=1;
                pa=0;
                if(preloadOnly) {
                    navState.preLoadPages(0, les, to,
                            player.mainPanel.pageHandler,pa);
                }else {
                    gotoLessonAndTopicAndPage(les, to, pa, true);
                }
            }else{
                if (!LocatorID.isTopicType(bmx.toString())) {
                    System.out.println("Restoring unsupported bookmark type : " + bmx);
                }
                pa = bmx.getPageIndex();

                to=0;
                if(bmx.getTopic() == null) {
                    System.out.println("topic index out of bounds in restore bookmark: "+ bmx + " using 0");
                } else {
                    // An out-of-range page resets both page and topic to 0. For example, page 7 of
                    // a 5-page topic restores topic 0 page 0.
                    if(pa >= bmx.getTopic().getNumberOfPages()) {
                        System.out.println("page out of bounds in restore bookmark: "+ bmx + " resetting 0");
                        pa=0;
                    }else {
                        to = bmx.getTopicIndex();
                    }
                }

                if(preloadOnly) {
                    navState.preLoadPages(0, les, to,player.mainPanel.pageHandler,pa );
                }else {
                    gotoLessonAndTopicAndPage(les,to,pa, true);
                }
            }
        }
        else {
            System.out.println("Cannot restore bookmark, it is null");
        }
    }

    //preloads the pages needed by the given next action
    public void preLoadPages(int nextAction)
    {
        // Actions without a case, such as 1 or 3, preload nothing.
        switch(nextAction)
        {
            case 0:
                //Preload the current lesson's preassessment
                navState.preLoadPages(1,  navState.getCurrentLessonNumber(),0 ,player.mainPanel.pageHandler, 0 );
                break;
            case 2:
                //preload mastery
                navState.preLoadPages(
                        2, navState.getCurrentLessonNumber(), 0 , player.mainPanel.pageHandler,0
                );
                break;
            case 6:
            case 12:
                navState.preLoadPages(0,  navState.getCurrentLessonNumber(),  navState.getCurrentTopicNumber()+1,player.mainPanel.pageHandler,0 );
                break;
            case 7:
                // The search includes the current topic itself, not only the topics after it.
                navState.preLoadPages(0,  navState.getCurrentLessonNumber(),  nextUnmasteredTopicIndex(navState.getLesson(),navState.getCurrentTopicNumber()),player.mainPanel.pageHandler,0 );
                break;
            case 9:
                restoreBookmark(true);
                break;
            case 11:
                navState.preLoadPages(0, COURSE_OVERVIEW_LESSON_INDEX, COURSE_OVERVIEW_TOPIC_INDEX,
                        player.mainPanel.pageHandler,0);
                break;
            case 14:
                navState.preLoadPages(0,  navState.getCurrentLessonNumber(),  navState.getCurrentTopicNumber(),player.mainPanel.pageHandler,0 );
                break;
        }
    }

    //*****************************************************************
    //************SUBACTIONS *****************************************
    //*****************************************************************

    //returns the target of the page's first subaction behavior, or -1
    private int getSubActionID(Page page) {

        int actionID = -1;

        // Only the first behavior of type 26 is used. The method returns -1 when the page has
        // none.
        Enumeration behaviorList = ItemBehavior.getListOfBehaviorsByType(
                page.getIOpage().pageBehaviors,
                26);

        if (behaviorList.hasMoreElements()) {
            ItemBehavior currentBehavior = (ItemBehavior)behaviorList.nextElement();
            actionID = currentBehavior.getTargetID();
        }

        return actionID;
    }


    public void exit() {
        // Loaded pages are reset before activation so that state 9 starts without preloaded pages.
        player.navigationLogic.getNavigationState().resetLoadPages();
        player.activate(9);
    }

    /**
     Free the resources associated with this class.
     */
    public void freeResources(){
        // After this call, any method that reaches navState or player throws a
        // NullPointerException.
        navState = null;
        player = null;
    }
}
