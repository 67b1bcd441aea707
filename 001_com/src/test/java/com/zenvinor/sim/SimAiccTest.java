/*
 * Runs a whole AICC session against the AiccLms server: a first launch scores poorly and exits,
 * then a second launch with the same session id resumes at the bookmark in score mode.
 */
package com.zenvinor.sim;

import static com.zenvinor.sim.SimFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvinor.host.AiccLms;
import com.zenvinor.host.AppletHost;

import java.io.File;
import java.net.URL;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Results and bookmark through an AICC LMS over HTTP, and resume. */
public class SimAiccTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AiccLms lms;

    @After
    public void stop() {
        lms.stop();
    }

    @Test
    public void aSecondLaunchOfTheSessionContinuesWhereTheLearnerLeft() throws Exception {
        File root = SimFixture.build(tmp.getRoot());
        // The LMS is built on port 0 and getPort is read back for both the AICC_URL and the
        // document URL, so both point at the same server.
        lms = new AiccLms(0, root);
        String search = "AICC_SID=S1&AICC_URL=127.0.0.1:" + lms.getPort() + "/aicc&CBTLAUNCH=" + SimFixture.COURSE;
        URL document = new URL("http://127.0.0.1:" + lms.getPort() + "/web/sim/sim.htm");
        SimFixture.scorePoorlyAndExit(SimFixture.start(document, search));
        // The exitau request for S1 marks the end of the exit exchange; only after it arrives are
        // the stored core values read.
        assertTrue(await(() -> lms.getReceived().contains("exitau S1")));
        assertEquals("SIM1001001000X000000", lms.getCore("S1", "lesson_location"));
        assertTrue(lms.getSection("S1", "core_lesson").contains("i.1=1"));

        AppletHost again = SimFixture.start(document, search);
        SimFixture.continueToBookmark(again);
        assertEquals(false, again.callStatic("com.zenvinor.sim.PageManager", "isExploreMode"));
        again.close();
    }
}
