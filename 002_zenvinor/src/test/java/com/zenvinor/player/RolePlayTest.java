/*
 * Plays a role play from its multi-path summary page in score and explore mode, replying on each
 * branch page and checking what the summary shows afterwards. Each test begins on the summary page
 * that launch reaches. The page helper waits for a page class to appear. The button helper finds a
 * control by the end of its label. The reply helper picks a reply, evaluates it where an answer is
 * expected and moves on.
 */
package com.zenvinor.player;

import static com.zenvinor.player.PlayerDriver.await;
import static com.zenvinor.player.PlayerDriver.shown;
import static org.junit.Assert.assertTrue;

import com.zenvinor.host.AppletHost;

import java.awt.Component;
import java.awt.Container;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A role play: branch pages, a single-branch page and the multi-path summary. */
public class RolePlayTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PlayerDriver player;

    /**
     * Writes the course and its role play into the temporary folder before the player starts, then
     * moves from the first page to the summary page 1.0.0.
     */
    @Before
    public void launch() throws Exception {
        CourseWriter.write(tmp.getRoot());
        CourseWriter.rolePlay(tmp.getRoot());
        player = PlayerDriver.start(tmp.getRoot());
        player.next();
        player.awaitWhere("0.0.0");
        player.nextTo("1.0.0");                     // the role play's summary page
    }

    @After
    public void close() {
        player.host.close();
    }

    /** The page of that class, once it is on show. */
    private Container page(String cls) throws Exception {
        assertTrue(cls, await(() -> player.showing(cls) != null));
        Thread.sleep(1000);
        return (Container) player.showing(cls);
    }

    /** The button of the page with that label. */
    private static Component button(Container page, String label) throws Exception {
        // Matches on the class's simple name and on how the label ends, so a label with text
        // before it still matches; gives null when no such button is on the page.
        for (Component c : page.getComponents())
            if (c.getClass().getSimpleName().equals("ButtonFilteredItem")
                && String.valueOf(AppletHost.invoke(c, "getLabelText")).endsWith(label))
                return c;
        return null;
    }

    /** Starts the role play from its summary page with the button of that label. */
    private void enter(String label) throws Exception {
        player.click(button(page("MultiPathSummaryPage"), label));
    }

    /**
     * On the branch page of that class: the reply with that text, then Evaluate and the customer's
     * answer (in explore mode, with no answer, no Evaluate), and Next.
     */
    private void reply(String cls, String text, String answer) throws Exception {
        Container page = page(cls);
        player.choose(page, text);
        // A null answer stands for explore mode: Evaluate is skipped and Next is clicked at once.
        if (answer != null) {
            player.click(button(page, "Evaluate"));
            assertTrue(answer, await(() -> shown(page, answer)));
        }
        player.click(button(page, "Next"));
    }

    @Test
    public void eachReplyLeadsOnToItsBranchAndTheSummaryRatesTheTone() throws Exception {
        enter("Enter score mode");
        reply("RolePlayBranchPage", "I am sorry", "Good to hear.");
        reply("RolePlaySingleBranchPage", "not our fault", "That does not help me.");   // its one branch
        reply("RolePlayBranchPage", "I am sorry", "Good to hear.");
        assertTrue(await(() -> player.showing("RolePlayBranchPage") == null));
        Container summary = page("MultiPathSummaryPage");
        assertTrue(shown(summary, "You did well in:") && shown(summary, "Tone"));
        String choices = String.valueOf(AppletHost.invoke(PlayerDriver.find(summary, "TextItem", "Summary of choices"), "getText"));
        // The tally follows those three replies: two rated Good and one Bad.
        assertTrue(choices, choices.contains("2  Good") && choices.contains("1  Bad"));
        // After this scored run the summary must show no "Work on:" line and must hide the
        // score-mode button; the button must still be found, or isVisible would throw.
        assertTrue(!shown(summary, "Work on:") && !button(summary, "Enter score mode").isVisible());
    }

    @Test
    public void exitingTheRolePlayShowsWhereTheLearnerLeft() throws Exception {
        enter("Enter score mode");
        reply("RolePlayBranchPage", "not our fault", "That does not help me.");
        Container page = page("RolePlayBranchPage");
        assertTrue(shown(page, "I want your manager."));
        player.click(button(page, "Exit role play"));              // Exit role play
        Container summary = page("MultiPathSummaryPage");
        assertTrue(shown(summary, "Work on:") && shown(summary, "Tone") && !shown(summary, "You did well in:"));
        // One reply was made before exiting, so the learner left on page 2 of the 3 pages.
        assertTrue(shown(summary, "You left at page 2 of 3 pages."));
    }

    @Test
    public void aReplyThatBombsEndsTheRolePlayAndTheSummarysLinesStandApart() throws Exception {
        enter("Enter score mode");
        reply("RolePlayBranchPage", "not our fault", "That does not help me.");
        reply("RolePlayBranchPage", "not our fault", "That does not help me.");   // the bomb
        Container summary = page("MultiPathSummaryPage");
        Component left = PlayerDriver.find(summary, "TextItem", "You left at page 2 of 3 pages.");
        Component workOn = PlayerDriver.find(summary, "TextItem", "Work on:");
        assertTrue(left.isShowing() && workOn.isShowing());
        // Both lines must be showing and their bounds must not overlap; the bounds go into the
        // failure message.
        assertTrue(left.getBounds() + " " + workOn.getBounds(), !left.getBounds().intersects(workOn.getBounds()));
    }

    @Test
    public void inExploreModeNextNeedsNoEvaluateAndTheSummaryListsWhatWasCovered() throws Exception {
        enter("Enter explore mode");
        reply("RolePlayBranchPage", "I am sorry", null);
        reply("RolePlaySingleBranchPage", "I am sorry", null);
        reply("RolePlayBranchPage", "not our fault", null);
        assertTrue(await(() -> player.showing("RolePlayBranchPage") == null));
        Container summary = page("MultiPathSummaryPage");
        assertTrue(shown(summary, "You covered:") && shown(summary, "Tone"));
        // Explore mode lists what was covered, but none of the score-mode lines.
        assertTrue(!shown(summary, "You did well in:") && !shown(summary, "Work on:") && !shown(summary, "Summary of choices"));
    }

    @Test
    public void aRolePlayWithoutBranchPagesLeavesThePlayerFreeToGoOn() throws Exception {
        // Replaces the course written in launch with a role play that has no branch pages and
        // starts a new player on it; the After method closes this one.
        player.host.close();
        CourseWriter.rolePlayWithoutBranches(tmp.getRoot());
        player = PlayerDriver.start(tmp.getRoot());
        player.nextTo("1.0.0");                     // the bookmark's page: the summary page
        enter("Enter explore mode");                // nothing to enter
        // Reaching the next page shows that the empty role play did not hold the player.
        player.nextTo("1.0.1");
    }
}
