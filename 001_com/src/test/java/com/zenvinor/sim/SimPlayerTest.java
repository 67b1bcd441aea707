package com.zenvinor.sim;

import static com.zenvinor.sim.SimFixture.await;
import static com.zenvinor.sim.SimFixture.awaitPage;
import static com.zenvinor.sim.SimFixture.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvinor.data.InfluencerDataObj;
import com.zenvinor.host.AppletHost;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The simulation player as the learner uses it, started by the stand-in
 * host (jobs S1, S2, S3, S5, S7, S11, S12).
 */
public class SimPlayerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppletHost host;

    @Before
    public void launch() throws Exception {
        host = SimFixture.start(SimFixture.build(tmp.getRoot()), "CBTLAUNCH=" + SimFixture.COURSE);
        awaitPage(host, "TransitionPageView");
    }

    @After
    public void close() {
        host.close();
    }

    private void explore() throws Exception {
        click(host, 220, 150);
        awaitPage(host, "1");
    }

    @Test
    public void startScreenOffersExploreScoreAndTest() throws Exception {
        assertTrue(host.getShown().get(0).contains("eval.htm"));
        explore();
        assertEquals(true, host.callStatic("com.zenvinor.sim.PageManager", "isExploreMode"));
    }

    @Test
    public void poorResponseSetsInfluencerAndRedirectsToItsPage() throws Exception {
        explore();
        click(host, 60, 270);                       // Talk about the price
        awaitPage(host, "3");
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
        String printable = (String) host.call("remoteControl", "getPrintableText");
        assertTrue(printable, printable.contains("You chose: Ask about the needs"));
        assertTrue(printable, printable.contains("Your final score: 100"));
        click(host, 670, 475);                      // Exit
        awaitPage(host, "ExitPageView");
        click(host, 450, 335);                      // Cancel
        awaitPage(host, "SummaryPageView");
        click(host, 670, 475);
        awaitPage(host, "ExitPageView");
        click(host, 300, 335);                      // OK
        assertTrue(await(() -> host.isClosed()));
        assertTrue(host.getShown().toString().contains("HiddenFrame " + host.getCodeBase() + "assets/exitSim.htm"));
    }

    @Test
    public void helpAndReferenceOpenTheirWindows() throws Exception {
        SimFixture.menu(host, "Help");
        SimFixture.menu(host, "Reference");
        String shown = host.getShown().toString();
        assertTrue(shown, shown.contains("Help " + host.getCodeBase() + "assets/sim/help/SimPlayer_Help.htm"));
        assertTrue(shown, shown.contains("Reference ") && shown.contains("/Content/player/SIM1/output/simReference.html"));
    }

    @Test
    public void remoteControlFocusesTheApplet() throws Exception {
        assertEquals("", host.call("remoteControl", "requestAppletFocus"));
        assertEquals("", host.call("remoteControl", "unknown"));
    }

    @Test
    public void missingSimulationShowsTheErrorPage() throws Exception {
        host.close();
        File empty = tmp.newFolder("empty");
        new File(empty, "web/sim").mkdirs();
        host = SimFixture.start(empty, "CBTLAUNCH=NONE");
        awaitPage(host, "ExitPageView");
        click(host, 300, 335);                      // OK is the way out
        assertTrue(await(() -> host.isClosed()));
    }
}
