/*
 * Drives the simulation player end to end through an AppletHost. Before each test a fresh course
 * tree is built in a temporary folder, the host is started on it with CBTLAUNCH, and the test
 * waits for the transition page. Each step presses the applet at screen coordinates and then
 * waits, through awaitPage, for the named page before the next press, so the order of clicks is
 * the learner's path. Results are read back by name-based calls into the running player, and from
 * the host's records of shown URLs (each a target name and a URL) and of printed text. Tests that
 * relaunch close the first host themselves and leave the second to close().
 */
package com.zenvinor.sim;

import static com.zenvinor.sim.SimFixture.await;
import static com.zenvinor.sim.SimFixture.awaitPage;
import static com.zenvinor.sim.SimFixture.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvinor.data.InfluencerDataObj;
import com.zenvinor.host.AppletHost;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The simulation player as the learner uses it, started by the stand-in
 * host.
 */
public class SimPlayerTest {

    /**
     * A folder per test, so each launch works on its own copy of the course tree.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppletHost host;
    private File root;

    @Before
    public void launch() throws Exception {
        // The built tree's root is kept because tests resolve expected URLs and relaunch layouts
        // against it.
        root = SimFixture.build(tmp.getRoot());
        host = SimFixture.start(root, "CBTLAUNCH=" + SimFixture.COURSE);
        // Waiting here means every test begins from the start screen.
        awaitPage(host, "TransitionPageView");
    }

    @After
    public void close() {
        // Closes whichever host is current, which in the relaunching tests is the second one.
        host.close();
    }

    private void explore() throws Exception {
        // Presses the start screen's explore choice, then waits until page 1 is shown.
        click(host, 220, 150);
        awaitPage(host, "1");
    }

    @Test
    public void startScreenOffersExploreScoreAndTest() throws Exception {
        // The first URL the host shows at launch names eval.htm, before any press.
        assertTrue(host.getShown().get(0).contains("eval.htm"));
        explore();
        // Read by class name through the host, as a static call into the running player.
        assertEquals(true, host.callStatic("com.zenvinor.sim.PageManager", "isExploreMode"));
    }

    @Test
    public void poorResponseSetsInfluencerAndRedirectsToItsPage() throws Exception {
        explore();
        click(host, 60, 270);                       // Talk about the price
        awaitPage(host, "3");
        // The poor response has already set Trust by the time page 3 is shown.
        assertEquals(InfluencerDataObj.POOR, SimFixture.influencer(host, "Trust"));
        click(host, 60, 230);                       // Go on, to page 2, which Trust redirects
        awaitPage(host, "4");
        click(host, 60, 230);                       // Close the call
        awaitPage(host, "SummaryPageView");
    }

    @Test
    public void prevReturnsToTheLastPageInExploreMode() throws Exception {
        explore();
        click(host, 60, 270);
        awaitPage(host, "3");
        click(host, 730, 10);                       // Prev
        awaitPage(host, "1");
        // Going back in explore mode also restores Trust to GOOD, undoing the poor response.
        assertEquals(InfluencerDataObj.GOOD, SimFixture.influencer(host, "Trust"));
    }

    @Test
    public void summaryScoresTheChoicesAndExitsThroughTheExitPage() throws Exception {
        click(host, 220, 210);                      // Score
        awaitPage(host, "1");
        click(host, 60, 230);                       // Ask about the needs
        awaitPage(host, "2");
        click(host, 60, 230);                       // Close the call
        awaitPage(host, "SummaryPageView");
        // The summary's printable text is fetched through the remoteControl object.
        String printable = (String) host.call("remoteControl", "getPrintableText");
        assertTrue(printable, printable.contains("You chose: Ask about the needs"));
        // Choosing only the good responses keeps the full score of 100.
        assertTrue(printable, printable.contains("Your final score: 100"));
        click(host, 670, 475);                      // Exit
        awaitPage(host, "ExitPageView");
        // Cancel on the exit page returns to the summary, so Exit is pressed again before OK.
        click(host, 450, 335);                      // Cancel
        awaitPage(host, "SummaryPageView");
        click(host, 670, 475);
        awaitPage(host, "ExitPageView");
        click(host, 300, 335);                      // OK
        assertTrue(await(() -> host.isClosed()));
        // Here the recorded entry is the HiddenFrame target followed by exitSim.htm under the code
        // base.
        assertTrue(host.getShown().toString().contains("HiddenFrame " + host.getCodeBase() + "assets/exitSim.htm"));
    }

    @Test
    public void retrySimulationWithoutAnLmsStartsAgainWithTheScoreReset() throws Exception {
        click(host, 220, 210);                      // Score
        awaitPage(host, "1");
        click(host, 60, 270);                       // Talk about the price
        awaitPage(host, "3");
        click(host, 60, 230);                       // Go on, redirected to page 4
        awaitPage(host, "4");
        click(host, 60, 230);                       // Close the call
        awaitPage(host, "SummaryPageView");
        // The poor path lowers the score below the 100 of the good path.
        assertTrue((Integer) host.callStatic("com.zenvinor.sim.ScoreManager", "getScore") < 100);
        click(host, 435, 475);                      // Retry Simulation
        awaitPage(host, "1");
        // After Retry Simulation the score starts over at 0, not at 100, and Trust is back to
        // GOOD.
        assertEquals(0, host.callStatic("com.zenvinor.sim.ScoreManager", "getScore"));
        assertEquals(InfluencerDataObj.GOOD, SimFixture.influencer(host, "Trust"));
    }

    @Test
    public void theHotspotMenuAndThePageMenusLeadOnward() throws Exception {
        explore();
        click(host, 660, 110);                      // the phone hotspot opens its menu
        Object page = host.callStatic("com.zenvinor.sim.PageManager", "getCurrentPage");
        // The phone is the first of the current page's active items; its popup menu is taken from
        // it below.
        Object phone = ((java.util.Vector) AppletHost.invoke(page, "getActiveItems")).get(0);
        // Waits until the menu's text shows on screen beside the press.
        assertTrue(await(() -> menuShown(host)));
        SimFixture.choose((java.awt.Menu) AppletHost.invoke(phone, "getPopupMenu"), new String[] {"Call the manager"}, 0);
        awaitPage(host, "3");
        click(host, 730, 10);                       // Prev
        awaitPage(host, "1");
        SimFixture.menu(host, "Documents", "Price list");
        // Documents open in the skillsim target, from the course's output folder under root.
        assertTrue(await(() -> host.getShown().toString().contains("skillsim " + root.toURI().toURL() + "Content/player/SIM1/output/brief.htm")));
        SimFixture.menu(host, "Course", "Negotiation course");
        // In this layout the course entry opens nolink.htm under the code base, in _blank; compare
        // the install layout below.
        assertTrue(await(() -> host.getShown().toString().contains("_blank " + host.getCodeBase() + "assets/nolink.htm")));
    }

    @Test
    public void aCourseLaunchesFromThePlayersInstallLayout() throws Exception {
        // The host from launch() is closed first; the new one is left to close().
        host.close();
        File en = new File(root, "player/en");
        en.mkdirs();
        // Only the top-level files of codebase are copied, into player/en.
        for (File f : new File("codebase").listFiles())
            if (f.isFile())
                Files.copy(f.toPath(), new File(en, f.getName()).toPath());
        // An empty course page is enough, as only the launch URL is checked.
        new File(root, "player/CRS1B.htm").createNewFile();
        // The code base is now player/en and the document web/sim/sim.htm, each given as a URL.
        host = SimFixture.start(en.toURI().toURL(), new File(root, "web/sim/sim.htm").toURI().toURL(), "CBTLAUNCH=SIM1");
        awaitPage(host, "TransitionPageView");
        explore();
        SimFixture.menu(host, "Course", "Negotiation course");
        // The course entry now launches CRS1B.htm from the player folder, with the course and
        // SIM_LAUNCH as query parameters.
        String launch = "_blank " + root.toURI().toURL() + "player/CRS1B.htm?CBTLAUNCH=CRS1_1&SIM_LAUNCH=true";
        // Here one recorded entry must match exactly, not just a part of the list's text.
        assertTrue(await(() -> host.getShown().contains(launch)));
    }

    /** The hotspot's menu stands beside the press: its item's dark text where the page is blank. */
    private static boolean menuShown(AppletHost host) throws Exception {
        // The capture needs the applet's place on screen and a display that Robot can read.
        Point p = host.getApplet().getLocationOnScreen();
        // A 110 by 18 strip starting two pixels right of and below the press at 660,110, where the
        // menu's first item appears.
        BufferedImage shot = new Robot().createScreenCapture(new Rectangle(p.x + 662, p.y + 112, 110, 18));
        // Counts pixels whose lowest byte, the blue channel of the RGB value, is below 0x80; of
        // the 1980 pixels in the strip, more than 40 must be dark.
        int dark = 0;
        for (int x = 0; x < shot.getWidth(); x++)
            for (int y = 0; y < shot.getHeight(); y++)
                if ((shot.getRGB(x, y) & 0xff) < 0x80)
                    dark++;
        return dark > 40;
    }

    @Test
    public void printPrintsTheSummary() throws Exception {
        click(host, 220, 210);                      // Score
        awaitPage(host, "1");
        click(host, 60, 230);
        awaitPage(host, "2");
        click(host, 60, 230);
        awaitPage(host, "SummaryPageView");
        SimFixture.menu(host, "Print");
        // Print from the summary leaves exactly one printed text with the host.
        assertTrue(await(() -> host.getPrinted().size() == 1));
        assertTrue(host.getPrinted().get(0).contains("Your final score: 100"));
    }

    @Test
    public void helpAndReferenceOpenTheirWindows() throws Exception {
        SimFixture.menu(host, "Help");
        SimFixture.menu(host, "Reference");
        String shown = host.getShown().toString();
        assertTrue(shown, shown.contains("Help " + host.getCodeBase() + "assets/sim/help/SimPlayer_Help.htm"));
        // Only the Reference target and the path's end are checked, not the URL's base.
        assertTrue(shown, shown.contains("Reference ") && shown.contains("/Content/player/SIM1/output/simReference.html"));
    }

    @Test
    public void remoteControlFocusesTheApplet() throws Exception {
        // Both a known request and an unknown one answer with an empty string.
        assertEquals("", host.call("remoteControl", "requestAppletFocus"));
        assertEquals("", host.call("remoteControl", "unknown"));
    }

    @Test
    public void missingSimulationShowsTheErrorPage() throws Exception {
        host.close();
        // With only web/sim present and a course id of NONE, the player shows the exit page
        // instead of the start screen.
        File empty = tmp.newFolder("empty");
        new File(empty, "web/sim").mkdirs();
        host = SimFixture.start(empty, "CBTLAUNCH=NONE");
        awaitPage(host, "ExitPageView");
        click(host, 300, 335);                      // OK is the way out
        assertTrue(await(() -> host.isClosed()));
    }
}
