/*
 * Drives the player through the demo course's assessment pages and checks the feedback and the
 * scores kept in its navigation state. Each test launches the player fresh in a temporary folder
 * and closes it afterwards; relaunch swaps in another assessment page class and other course
 * settings. Pages are answered with mouse drags, clicks at screen points and key chords. The
 * sleeps between steps let a page settle before the next input.
 */
package com.zenvinor.player;

import static com.zenvinor.player.PlayerDriver.MASTERY;
import static com.zenvinor.player.PlayerDriver.PREASSESSMENT;
import static com.zenvinor.player.PlayerDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvinor.host.AppletHost;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Assessment pages, pre-assessment and mastery scoring, mastery review. */
public class AssessmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PlayerDriver player;

    @Before
    public void launch() throws Exception {
        player = PlayerDriver.launch(tmp.getRoot());
    }

    @After
    public void close() {
        player.host.close();
    }

    private double score(String kind) throws Exception {
        // Scores are read from lesson 2 of the navigation state by calling the getter named kind,
        // e.g. getPreAssessScore.
        Object lesson = AppletHost.invoke(player.navState(), "getLesson", 2);
        return (Double) AppletHost.invoke(lesson, kind);
    }

    /** Drags the source by mouse onto the target of the matching item with that text. */
    private void drag(Component source, Container page, String text) throws Exception {
        // The drop target is the second child of the container that holds the text item with the
        // matching text.
        Component target = PlayerDriver.find(page, "TextItem", text).getParent().getComponent(1);
        Point from = source.getLocationOnScreen(), to = target.getLocationOnScreen();
        // Both points move 10 pixels in from the top-left corners, so the press and the release
        // land inside the components.
        from.translate(10, 10);
        to.translate(10, 10);
        player.drag(from, to);
    }

    /** The nth component of the page that is a cls. */
    private static Component nth(Container page, String cls, int n) {
        // Only components whose simple class name matches are counted. n counts down, and the
        // match found when n is zero is returned; e.g. n = 1 gives the second DragSourceItem.
        // Returns null if there are fewer matches than that.
        for (Component c : page.getComponents())
            if (c.getClass().getSimpleName().equals(cls) && n-- == 0)
                return c;
        return null;
    }

    @Test
    public void matchingAndSequencePagesAreAnsweredByMouseOrKeysInTwoTries() throws Exception {
        // Clicks on the course map are fixed screen points, so they depend on the demo course's
        // layout.
        player.courseMap(203, 226);                 // Lesson 2, Editing
        player.awaitWhere("2.0.0");
        player.next();
        player.awaitWhere("2.0.1");
        Container page = (Container) player.showing("MatchingPage");
        // On the first try each source goes onto the wrong text, so the check answers Not yet.
        drag(nth(page, "DragSourceItem", 0), page, "commence");    // the wrong way round
        drag(nth(page, "DragSourceItem", 1), page, "utilize");
        player.click(PlayerDriver.find(page, "ButtonFilteredItem", null));   // Am I right?
        assertTrue(await(() -> PlayerDriver.shown(page, "Not yet")));
        player.click(nth(page, "ButtonFilteredItem", 1));                    // Try again
        // The sleep lets Try again clear the page before the new drags.
        Thread.sleep(500);
        drag(nth(page, "DragSourceItem", 0), page, "utilize");
        // The key path gives focus to the source, picks it up, then gives focus to the target and
        // drops it; each sleep lets the focus settle before the chord.
        nth(page, "DragSourceItem", 1).requestFocus();             // by keys: pick up with Ctrl+N, drop with Ctrl+D
        Thread.sleep(300);
        player.keys(KeyEvent.VK_CONTROL, KeyEvent.VK_N);
        PlayerDriver.find(page, "TextItem", "commence").getParent().getComponent(1).requestFocus();
        Thread.sleep(300);
        player.keys(KeyEvent.VK_CONTROL, KeyEvent.VK_D);
        player.click(PlayerDriver.find(page, "ButtonFilteredItem", null));
        assertTrue(await(() -> PlayerDriver.shown(page, "Right.")));
        player.next();
        player.awaitWhere("2.0.2");
        Container sequence = (Container) player.showing("SequencePage");
        // Dropping the sources on first and then, in this order, puts the sequence right.
        drag(nth(sequence, "DragSourceItem", 0), sequence, "first");   // draft, then edit
        drag(nth(sequence, "DragSourceItem", 1), sequence, "then");
        player.click(PlayerDriver.find(sequence, "ButtonFilteredItem", null));
        assertTrue(await(() -> PlayerDriver.shown(sequence, "Right.")));
    }

    @Test
    public void aRightAnswerPassesThePreassessmentAndEachAnswerShowsItsFeedback() throws Exception {
        Container page = player.assessment(PREASSESSMENT);
        player.evaluate(page, "Please reply.");
        assertTrue(await(() -> PlayerDriver.shown(page, "Right.")));
        Component shortOne = PlayerDriver.find(page, "AssessmentFeedbackTextItem", "Short and clear.");
        Component longOne = PlayerDriver.find(page, "AssessmentFeedbackTextItem", "Too many words.");
        // Once the page has been evaluated, clicking an answer's text shows only that answer's
        // feedback and hides the other answer's feedback.
        player.click(PlayerDriver.find(page, "TextItem", "at your earliest convenience"));   // its feedback
        assertTrue(await(() -> longOne.isVisible() && !shortOne.isVisible()));
        player.click(PlayerDriver.find(page, "TextItem", "Please reply."));                  // in its place
        assertTrue(await(() -> shortOne.isVisible() && !longOne.isVisible()));
        player.next();
        // Leaving the page stores the pre-assessment score as 100 and shows the passed text.
        assertTrue(await(() -> score("getPreAssessScore") == 100.0 && shown("You passed the pre-assessment")));
    }

    /** Starts the player again on the course with the assessment page of that class and those settings. */
    private void relaunch(int pageClass, String settings) throws Exception {
        // The running player is closed first; the course files are then rewritten in the same
        // root, and a new host is started on them.
        player.host.close();
        File root = tmp.getRoot();
        // pageClass picks the assessment page's class number; the tests below use 12 for the
        // checklist and 33 for the rating page.
        CourseWriter.assessment(root, pageClass);
        // settings holds key=value lines, each ending in a newline, e.g. PARTIAL_CREDIT=true\n.
        URL codeBase = CourseWriter.codeBase(root, settings);
        player = new PlayerDriver(CourseWriter.start(codeBase, root));
    }

    @Test
    public void aChecklistGivesPartialCreditWhenTheCourseAllowsIt() throws Exception {
        relaunch(12, "PARTIAL_CREDIT=true\n");
        Container page = player.assessment(MASTERY);
        player.evaluate(page, "Cut filler words.");          // one of its two right answers: 2 of 3 items right
        assertTrue(await(() -> PlayerDriver.shown(page, "Some of your answers are right")));
        player.next();
        assertTrue(await(() -> score("getLastMasteryScore") == 67.0));   // 66.7, rounded (ROUND_SCORES)
    }

    @Test
    public void aRatingPageIsAnsweredWithOneRating() throws Exception {
        relaunch(33, "");
        Container page = player.assessment(PREASSESSMENT);
        player.choose(page, "Rating 4");
        player.evaluate(page, "Rating 5");                   // the rating replaces the one before
        assertTrue(await(() -> PlayerDriver.shown(page, "Right.")));
        player.next();
        assertTrue(await(() -> score("getPreAssessScore") == 100.0));
    }

    @Test
    public void aWrongAnswerFailsThePreassessment() throws Exception {
        Container page = player.assessment(PREASSESSMENT);
        player.evaluate(page, "at your earliest convenience");
        assertTrue(await(() -> PlayerDriver.shown(page, "Wrong.")));
        // the hint below the feedback, in black inside the page's white box
        Rectangle hint = new Rectangle(10, 465, 622, 30);
        assertTrue(await(() -> PlayerDriver.painted(player.screen(), hint, "Click an answer to see its feedback.",
                                                    new Font("Arial", Font.PLAIN, 12), Color.black)));
        // More than half of the hint box must be white, so the text sits on the page's white box
        // and not on another fill.
        assertTrue(PlayerDriver.count(player.screen(), hint, Color.white) > hint.width * hint.height / 2);
        player.next();
        assertTrue(await(() -> shown("You did not pass the pre-assessment")));
    }

    /** Whether a text of the player that contains text is on show. */
    private boolean shown(String text) throws Exception {
        // Searches the whole player, not a single page, so it finds texts on the page that is
        // shown after next.
        Component c = player.find("TextItem", text);
        return c != null && c.isShowing();
    }

    @Test
    public void aFailedMasteryIsReviewedAndTakenAgain() throws Exception {
        Container page = player.assessment(MASTERY);
        player.evaluate(page, "at your earliest convenience");
        assertTrue(await(() -> PlayerDriver.shown(page, "Wrong.")));
        player.next();
        assertTrue(await(() -> player.showing("MasteryReviewContainer") != null));
        // The wrong mastery answer is stored as a score of 0.
        assertEquals(0.0, score("getLastMasteryScore"), 0);
        Thread.sleep(1000);
        // Review buttons and topics are clicked at fixed screen points; the one-second sleeps let
        // the review paint before each click.
        player.click(120, 317);                     // the unmastered topic, Editing
        player.awaitWhere("2.0.0");
        player.nextTo("2.0.3");
        player.next();                              // its last page: back to the review
        assertTrue(await(() -> player.showing("MasteryReviewContainer") != null));
        Thread.sleep(1000);
        player.click(310, 414);                     // Try again
        // Try again restarts the mastery at its MultiChoicePage; the right answer then scores 100,
        // and the review is not shown again.
        assertTrue(await(() -> player.showing("MultiChoicePage") != null));
        Thread.sleep(1000);
        player.evaluate((Container) player.showing("MultiChoicePage"), "Please reply.");
        Thread.sleep(1000);
        player.next();
        assertTrue(await(() -> score("getLastMasteryScore") == 100.0));
        assertTrue(await(() -> player.showing("MasteryReviewContainer") == null));
    }

    @Test
    public void theReviewLeadsBackToTheCourseMapOrEndsTheCourse() throws Exception {
        // The mastery is failed twice: the first review is left with Done and the second with End
        // course.
        player.evaluate(player.assessment(MASTERY), "at your earliest convenience");
        Thread.sleep(1000);
        player.next();
        assertTrue(await(() -> player.showing("MasteryReviewContainer") != null));
        Thread.sleep(1000);
        player.click(110, 414);                     // Done: back to the course map
        assertTrue(await(() -> player.showing("CourseMapContainer") != null));
        Thread.sleep(1000);
        player.evaluate(player.beginAssessment(MASTERY), "at your earliest convenience");
        Thread.sleep(1000);
        player.next();
        assertTrue(await(() -> player.showing("MasteryReviewContainer") != null));
        Thread.sleep(1000);
        player.click(510, 414);                     // End course: the course end page
        // location is passed as the message, so a failure shows where the player ended up.
        assertTrue(player.location(), await(() -> player.showing("MasteryReviewContainer") == null && player.location().endsWith("Congratulations")));
    }

    @Test
    public void aPageCountsTheMasteredObjectivesBeforeTheAssessmentIsTaken() throws Exception {
        player.courseMap(203, 226);                 // Lesson 2 opens, then its topic Editing
        player.awaitWhere("2.0.0");
        // The sleep lets the page paint its count before the pixels are read.
        Thread.sleep(1500);
        Component text = player.find("TextItem", "You have mastered");
        // The pixels around the text item must read mastered 0 objectives in the item's own font,
        // because no assessment has been taken yet.
        assertTrue(PlayerDriver.painted(player.screen(), player.around(text), "mastered 0 objectives",
                                        text.getFont(), Color.black));
    }
}
