/*
 * Builds and drives the mastery review screen. initContainer lays out header text, option buttons
 * and a tree area from resource rectangles; setCourseRect must run before it, because the tree
 * takes its bounds from courseRect. setLesson then fills the tree with one lesson and its topics,
 * resets the visited flags and rewrites the done-button caption for the given sub-action. Picking
 * a topic in the tree calls actionPerformed, which starts a LockUITask. Its run navigates to that
 * topic and records the visit, which DrawableReviewItem reads when deciding whether to show a
 * topic as completed. The done button hands the saved sub-action back to navigation.
 */
package com.zenvinor.awt.mastery;

import com.zenvinor.awt.ButtonFilteredItem;
import com.zenvinor.awt.ColorBoxItem;
import com.zenvinor.awt.ImageItem;
import com.zenvinor.awt.ItemContainer;
import com.zenvinor.awt.LockUITask;
import com.zenvinor.awt.TextItem;
import com.zenvinor.awt.ToolTipHolder;
import com.zenvinor.awt.tree.Drawable;
import com.zenvinor.awt.tree.Node;
import com.zenvinor.awt.tree.TreeItem;
import com.zenvinor.io.course.IOConstants;
import com.zenvinor.io.course.Lesson;
import com.zenvinor.io.course.Topic;
import com.zenvinor.player.PlayerContext;
import com.zenvinor.util.SSProperties;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MasteryReviewContainer extends ItemContainer implements ActionListener,  IOConstants, Runnable {

    /**
     * Tree of the reviewed lesson; created with no root in initContainer, given its root by
     * setLesson, and read for the current selection in run.
     */
    protected MasteryReviewItem masteryReviewItem;
    /**
     * Created in both layouts of initContainer, so setLesson can always set its tooltip once
     * initContainer has run.
     */
    private ButtonFilteredItem doneWithReview;
    /**
     * Caption beside the done button; starts with the start-lesson text and is replaced by
     * setLesson when a caption key resolves.
     */
    private TextItem doneWithReviewText;
    protected Rectangle courseRect;
    /**
     * One flag per topic, indexed by the topic's position in the lesson, which is also its
     * drawable tag. setLesson replaces it with an all-false array and run sets entries; it stays
     * null until setLesson is first called.
     */
    boolean[] visitedTopics;

    /**
     * Saved by setLesson and passed unchanged to the navigation logic when the review ends.
     */
    int subActionIDForDoneWithReviewButton;

    public TreeItem getTreeItem() {
        return masteryReviewItem;
    }


    public void setCourseRect(Rectangle courseRect) {
        this.courseRect = courseRect;

    }
    /**
     * Adds every screen item; the right-hand options differ depending on whether the navigation
     * state has more lessons.
     */
    public void initContainer() {

    Color textColor = Color.white;
    // Font size shared by all three buttons created below.
    int pitchSize=PlayerContext.getInstance().getResInt("TranPageItemFontSize");

    String buttonFontTag = PlayerContext.getInstance().getString("M_ButtonItemFontStyle");

	Rectangle middleRect = PlayerContext.getInstance().getResRectangle("MasteryMiddleBoxX","MasteryMiddleBoxY","MasteryMiddleBoxWidth","MasteryMiddleBoxHeight");
	
    // Plain background items are added only when no custom content background image is configured.
    if(getCustomGraphic("ContentBackgroundImage", false) == null){
		ColorBoxItem.addBackgroundItems(this);
	}

	ImageItem mainBox = new ImageItem(middleRect,8,1,true);

	mainBox.setVisible(true);
    add(mainBox);
    String textMacro = null;
    String pitchMacro = null;
    String globalTextMacro = null;
    String doneReviewTextMacro =null;
    String lessonsPassedText=null;
	
	    textMacro =  PlayerContext.getInstance().getString("M_TextMacro");
        String centerTextMacro =  PlayerContext.getInstance().getString("M_TextMacroCenter");
        String rightTextMacro =  PlayerContext.getInstance().getString("M_TextMacroRight");
        globalTextMacro =  PlayerContext.getInstance().getString("M_MainBodyTextMacro");
        // On HP-UX, different macro keys are used for the left text and the main body, and the
        // pitch prefix becomes M_HP8x6 instead of M_8x6.
        String OSType = System.getProperty("os.name");
        if (OSType.equals(new String("HP-UX"))) {
                textMacro =  PlayerContext.getInstance().getString("M_HPTextMacro");
                globalTextMacro =  PlayerContext.getInstance().getString("M_HPMainBodyTextMacro");
                pitchMacro = "M_HP8x6";
		}
		else {
            pitchMacro = "M_8x6";
			}




		Rectangle precRect =  PlayerContext.getInstance().getResRectangle("MasteryHeaderX","MasteryHeaderY","MasteryHeaderWidth","MasteryHeaderHeight");
    
        Rectangle lessonsPassedRect = PlayerContext.getInstance().getResRectangle("MasteryMainBodyTextX","MasteryMainBodyTextY","MasteryMainBodyTextWidth","MasteryMainBodyTextHeight");
    
        // The header key is built from the pitch prefix: on other systems it reads
        // M_8x6WelcomeTextMacro, on HP-UX M_HP8x6WelcomeTextMacro, followed by a space and the
        // results text.
        lessonsPassedText = PlayerContext.getInstance().getString(pitchMacro+"WelcomeTextMacro")+ " " + PlayerContext.getInstance().getString("M_TransitMasteryResults");
        TextItem performanceReport = new TextItem(precRect,lessonsPassedText,true);
        add(performanceReport);

        lessonsPassedText = globalTextMacro + " "+PlayerContext.getInstance().getString("M_MainBodyText");
        performanceReport = new TextItem(lessonsPassedRect,lessonsPassedText,true);
        add(performanceReport);

        // With more lessons, the layout offers start-lesson and try-again; otherwise an end-course
        // button is added as well and every rectangle key takes the 2 suffix.
        if (player.navigationLogic.getNavigationState().hasMoreLessons()) {
        	Rectangle yourOptionsRect =  PlayerContext.getInstance().getResRectangle("MasteryYourOptionsX","MasteryYourOptionsY","MasteryYourOptionsWidth","MasteryYourOptionsHeight");
            performanceReport = new TextItem(yourOptionsRect,centerTextMacro + " " + PlayerContext.getInstance().getString("M_YourOptions"),true);
            add(performanceReport);

			// get button text
        	Rectangle replayMasteryRect = PlayerContext.getInstance().getResRectangle("MasteryReplayMasteryX","MasteryReplayMasteryY","MasteryReplayMasteryWidth","MasteryReplayMasteryHeight");
            Rectangle replayTextRect =PlayerContext.getInstance().getResRectangle("MasteryReplayTextX","MasteryReplayTextY","MasteryReplayTextWidth","MasteryReplayTextHeight");
            Rectangle doneReviewRect = PlayerContext.getInstance().getResRectangle("MasteryDoneReviewX","MasteryDoneReviewY","MasteryDoneReviewWidth","MasteryDoneReviewHeight");
            Rectangle doneReviewTextRect= PlayerContext.getInstance().getResRectangle("MasteryDoneReviewTextX","MasteryDoneReviewTextY","MasteryDoneReviewTextWidth","MasteryDoneReviewTextHeight");
            Rectangle reviewHeaderRect= PlayerContext.getInstance().getResRectangle("MasterySubHeaderTextX","MasterySubHeaderTextY","MasterySubHeaderTextWidth","MasterySubHeaderTextHeight");

             // Clicking this button ends the review through DoneWithReviewBehavior, which calls
             // endMasteryReview on this container.
             doneWithReview=new ButtonFilteredItem(doneReviewRect,8,0,true,PlayerContext.getInstance().getString("M_Start"),buttonFontTag,textColor,pitchSize);
             doneWithReview.displayOnTop=true;
             doneWithReview.addActionListener(new DoneWithReviewBehavior(this));
             doneWithReview.winRunnerTag="Done";
             add(doneWithReview);

             // Default caption; setLesson overwrites it with the text chosen for the sub-action.
             doneReviewTextMacro = textMacro+" "+PlayerContext.getInstance().getString("M_TransitStartLesson");
             doneWithReviewText = new TextItem(doneReviewTextRect,doneReviewTextMacro, true);
             add(doneWithReviewText);


	         // Try-again reruns mastery for the current lesson through ReplayMasteryBehavior.
	         ButtonFilteredItem replayMastery=new ButtonFilteredItem(replayMasteryRect,8,0,true,PlayerContext.getInstance().getString("M_TryAgain"),buttonFontTag,textColor,pitchSize);
             replayMastery.displayOnTop=true;
             replayMastery.addActionListener(new ReplayMasteryBehavior(player));
             replayMastery.winRunnerTag="Replay";
	         add(replayMastery);

             performanceReport = new TextItem(replayTextRect,textMacro+" "+PlayerContext.getInstance().getString("M_RetakeMastery"),true);
             add(performanceReport);


             performanceReport = new TextItem(reviewHeaderRect,centerTextMacro+" "+PlayerContext.getInstance().getString("M_ReviewUnmastered"),true);
             add(performanceReport);

        }
	 	else  {
	 		// Last-lesson layout: the options header uses the left text macro instead of the
	 		// centered one.
	 		Rectangle endCourseHeaderRect =  PlayerContext.getInstance().getResRectangle("MasteryYourOptions2X","MasteryYourOptions2Y","MasteryYourOptions2Width","MasteryYourOptions2Height");
            performanceReport = new TextItem(endCourseHeaderRect,textMacro+" " + PlayerContext.getInstance().getString("M_YourOptions"),true);
            add(performanceReport);


	        Rectangle replayMasteryRect = PlayerContext.getInstance().getResRectangle("MasteryReplayMastery2X","MasteryReplayMastery2Y","MasteryReplayMastery2Width","MasteryReplayMastery2Height");
            Rectangle replayTextRect =PlayerContext.getInstance().getResRectangle("MasteryReplayText2X","MasteryReplayText2Y","MasteryReplayText2Width","MasteryReplayText2Height");
            Rectangle doneReviewRect = PlayerContext.getInstance().getResRectangle("MasteryDoneReview2X","MasteryDoneReview2Y","MasteryDoneReview2Width","MasteryDoneReview2Height");
            Rectangle doneReviewTextRect= PlayerContext.getInstance().getResRectangle("MasteryDoneReviewText2X","MasteryDoneReviewText2Y","MasteryDoneReviewText2Width","MasteryDoneReviewText2Height");
            Rectangle reviewHeaderRect= PlayerContext.getInstance().getResRectangle("MasterySubHeaderText2X","MasterySubHeaderText2Y","MasterySubHeaderText2Width","MasterySubHeaderText2Height");

		
			Rectangle endCourseRect = PlayerContext.getInstance().getResRectangle("MasteryEndCourseX","MasteryEndCourseY","MasteryEndCourseWidth","MasteryEndCourseHeight");
            Rectangle endCourseTextRect =PlayerContext.getInstance().getResRectangle("MasteryEndCourseTextX","MasteryEndCourseTextY","MasteryEndCourseTextWidth","MasteryEndCourseTextHeight");
	        // End-course button, present only in this layout; it leaves through
	        // EndWithCourseBehavior to a transition page.
	        ButtonFilteredItem endCourse = new ButtonFilteredItem(endCourseRect, 8,0,true,PlayerContext.getInstance().getString("M_End"), buttonFontTag, textColor,pitchSize);
            endCourse.displayOnTop=true;
            endCourse.addActionListener(new EndWithCourseBehavior(player));
            endCourse.winRunnerTag="End Course";
	         add(endCourse);

            performanceReport = new TextItem(endCourseTextRect,textMacro+" "+PlayerContext.getInstance().getString("M_EndCourse"),true);
             add(performanceReport);
			
             ButtonFilteredItem replayMastery=new ButtonFilteredItem(replayMasteryRect,8,0,true, PlayerContext.getInstance().getString("M_TryAgain"), buttonFontTag, textColor,pitchSize);
             replayMastery.displayOnTop=true;
             replayMastery.addActionListener(new ReplayMasteryBehavior(player));
             replayMastery.winRunnerTag="Replay";
	         add(replayMastery);

             performanceReport = new TextItem(replayTextRect,textMacro+" "+PlayerContext.getInstance().getString("M_RetakeMastery"),true);
             add(performanceReport);

	         // The done button and its caption are built here too, because setLesson writes to
	         // both fields whichever layout was used.
	         doneWithReview=new ButtonFilteredItem(doneReviewRect,8,0,true,PlayerContext.getInstance().getString("M_Start"),buttonFontTag,textColor,pitchSize);
             doneWithReview.displayOnTop=true;
             doneWithReview.addActionListener(new DoneWithReviewBehavior(this));
             doneWithReview.winRunnerTag="Done";
	         add(doneWithReview);

             doneReviewTextMacro = textMacro+" "+PlayerContext.getInstance().getString("M_TransitStartLesson");
             doneWithReviewText = new TextItem(doneReviewTextRect,doneReviewTextMacro,true);
             doneWithReview.displayOnTop=true;
             add(doneWithReviewText);
             performanceReport = new TextItem(reviewHeaderRect,centerTextMacro+" "+PlayerContext.getInstance().getString("M_ReviewUnmastered"),true);
             add(performanceReport);


	 		
			
        }

        // Right-aligned header above the score column of the tree.
        Rectangle scoresRect =  PlayerContext.getInstance().getResRectangle("MasteryScoreHeaderX","MasteryScoreHeaderY","MasteryScoreHeaderWidth","MasteryScoreHeaderHeight");
        TextItem scoreItem=new TextItem(scoresRect,rightTextMacro+" "+PlayerContext.getInstance().getString("M_ObjectiveScores"),true);
        add(scoreItem);
        scoreItem.displayOnTop=true;

        // The tree fills courseRect, so setCourseRect must be called before this method.
        Rectangle tocRect = courseRect;

        // The root is null here and is supplied later by setLesson; this container listens to the
        // tree, so a selection reaches actionPerformed.
        masteryReviewItem = new MasteryReviewItem(tocRect,this,null,this);
        masteryReviewItem.addActionListener(this);
        add(masteryReviewItem);
        
       
        // A tooltip area is added only when the screen reader is enabled; it matches the tooltip
        // set on the done button in setLesson.
        if (SSProperties.getProps().isScreenReaderEnabled())
        {
           Rectangle toolTipBounds  = PlayerContext.getInstance().getResRectangle("CourseMapToolTipTextMasteryX","CourseMapToolTipTextMasteryY","CourseMapToolTipTextMasteryWidth","CourseMapToolTipTextMasteryHeight");
           ToolTipHolder toolTipHolder = new ToolTipHolder(toolTipBounds);
           add(toolTipHolder);
           setToolTipHolder(toolTipHolder);
        }       
    }


    /**
     * Builds a two-level tree: a root holding the lesson drawable tagged with lessonIndex, plus
     * one leaf per topic tagged with its array index and carrying that topic's score. It needs
     * initContainer to have run, since it uses the tree, the done button and its caption.
     */
    public void setLesson(int lessonIndex,
                          Lesson lesson, int subActionID) {
        Drawable lessonMaster = createLessonDrawable(lesson.getName(),
                lessonIndex, lesson);
        Node masterRoot = new Node(lessonMaster, false, true);
        Drawable d = null;
        for (int i = 0; i < lesson.topics.length; i++) {
            Topic t = lesson.topics[i];
            d = createTopicDrawable(t.getName(), i, lesson, t, lesson.topics[i].getScore());
            masterRoot.appendChild(new Node(d, false, false));
        }
        // Resetting here means visits from an earlier lesson never mark topics of this one as
        // completed.
        visitedTopics = new boolean[lesson.topics.length];


        masteryReviewItem.setRoot(masterRoot);
        this.subActionIDForDoneWithReviewButton = subActionID;
        String doneButtonText = null;
        String OSType = System.getProperty("os.name");
        // The HP-UX check matches the one in initContainer, so the caption prefix uses the same
        // family of keys as the layout.
        if (OSType.equals(new String("HP-UX"))) {
        doneButtonText= PlayerContext.getInstance().getString("M_HPDoneWithReviewText");
		}
		else {
        doneButtonText= PlayerContext.getInstance().getString("M_DoneWithReviewText");			
			}
        // The space separates the prefix from the sub-action text appended below.
        doneButtonText += " ";

        String altString = null;
        // Chooses the caption key from the sub-action. For example, subActionID 4 picks
        // M_TransitStartLesson, so the caption becomes the done-with-review text, a space, and
        // that resolved string. For 8 the key depends on the user mode; modes other than 0, 2 and
        // 3 leave it null. Unknown ids only print a warning.
        switch (subActionID) {
        case 3:
            altString = "M_TransitStartMastery";
            break;
        case 4:
        case 5:
            altString = "M_TransitStartLesson";
            break;
        case 8:
            switch (player.getUserMode()) {
            case 0:
                altString = "M_TransitReturnCourseMenu";
                break;
            case 2:
                altString = "M_TransitReturnAccel";
                break;
            case 3:
                altString = "M_TransitReturnAssess";
                break;
            }
            break;
        default:
            System.out.println(PlayerContext.getInstance().getString("M_SubactionWarning")+subActionID);
            break;
        }
        // The caption changes only when both the key and its lookup are non-null; otherwise the
        // default set in initContainer remains.
        if (altString != null) {
		altString  =  PlayerContext.getInstance().getString(altString);
		if (altString!=null) {
                        if  (SSProperties.getProps().isScreenReaderEnabled()) 
                           doneWithReview.setToolTipTextFormatted(altString);
                        doneWithReviewText.setText(doneButtonText+altString);
			}
        }
    }

    /**
     * The lesson entry has no topic and a score of -1.0; with no topic, DrawableReviewItem never
     * shows it as completed.
     */
    public Drawable createLessonDrawable(String name, int tag, Lesson lesson) {
         return new DrawableReviewItem(name, true, false, tag, lesson,
                                          null, this,-1.0);
    }

    public Drawable createTopicDrawable(String name, int tag, Lesson lesson,
                                        Topic t,double scaledScore) {
         return new DrawableReviewItem(name, false, false, tag, lesson, t,
                                          this,scaledScore);
    }

    /**
     * Tree selections are handled by starting a LockUITask on this object rather than inside the
     * listener.
     */
    public void actionPerformed(ActionEvent e) {

             LockUITask.createLockUITask(this).start();
    }

    /**
     * Acts only on a selected leaf, that is, a topic. For example, picking the third topic under a
     * lesson tagged 5 gives topicIndex 2 and lessonIndex 5, navigates to page 0 of that topic, and
     * sets visitedTopics[2].
     */
    public void run() {
        Node n = masteryReviewItem.getCurrentSelection();
        if (n!=null&&n.isLeaf()) {
            Drawable d = (Drawable) n.getContent();
            // A disabled topic is ignored: no navigation and no visit recorded.
            if (d.getDisabled())
                return;
            int topicIndex = d.getTag();
            // the selected leaf is a topic; its parent holds the lesson
            if (n.isLeaf()) {
                Node p = n.getParent();
                d = (Drawable) p.getContent();
                // The lesson index comes from the parent's tag, which setLesson set to
                // lessonIndex.
                int lessonIndex = d.getTag();

                player.navigationLogic.gotoLessonAndTopicAndPage(
                    lessonIndex, topicIndex, 0, false);
                // The visit is recorded after the navigation call, so setCompleted on that entry
                // can show it from then on.
                visitedTopics[topicIndex]=true;
                player.setMode(7);
            }

        }
    }
    public MasteryReviewItem getMasteryReviewItem() {
        return masteryReviewItem;
    }

    /**
     * Returns the sub-action saved by setLesson, so navigation resumes where the review was
     * entered from.
     */
    void endMasteryReview() {
       player.navigationLogic.endMasteryReview(subActionIDForDoneWithReviewButton);
    }

    /**
     * Clears the player reference after the base class has released its resources.
     */
    public void freeResources() {
       super.freeResources();
       player = null;
    }
}
