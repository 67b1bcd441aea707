/*
 * Checks what the player reports as it leaves: to an AICC server on a local port, to a SCORM 1.2
 * data model kept in a properties file, and after the idle timeout, which saves the results and
 * opens another page. It also checks Clock. Its time since the last request and its whole elapsed
 * time both count offline time and leave out network down time, and reading one does not change
 * the other.
 */
package com.zenvinor.player;

import static com.zenvinor.player.PlayerDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvinor.host.AiccLms;
import com.zenvinor.io.coursestats.Clock;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Results and bookmark through an AICC LMS and SCORM 1.2, exit, idle timeout. */
public class CourseResultsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anAiccLmsGetsTheResultsAndTheNextLaunchResumes() throws Exception {
        File root = CourseWriter.write(tmp.getRoot());
        AiccLms lms = new AiccLms(0, root);
        try {
            // The port the server actually uses is read back with getPort, for both the document
            // URL and AICC_URL.
            URL document = new URL("http://127.0.0.1:" + lms.getPort() + "/web/course.htm");
            URL codeBase = new File("codebase").toURI().toURL();
            // The core and section entries checked below are keyed S1-DEMO01.
            String search = "AICC_SID=S1&AICC_URL=127.0.0.1:" + lms.getPort() + "/aicc&CBTLAUNCH=" + CourseWriter.ID;
            // start is taken before the launch, so the span measured here is never shorter than
            // the session the player stores.
            long start = System.currentTimeMillis();
            PlayerDriver player = new PlayerDriver(CourseWriter.start(codeBase, document, search));
            player.next();
            player.nextTo("1.0.0");                 // the overview's topic is completed on the way
            player.exit();
            long session = (System.currentTimeMillis() - start) / 1000;
            assertTrue(lms.getReceived().toString(), lms.getReceived().contains("exitau S1-DEMO01"));
            assertTrue(lms.getCore("S1-DEMO01", "lesson_location").startsWith("DEMO01001000"));
            String[] time = lms.getCore("S1-DEMO01", "time").split(":");   // the session's length, from its start
            // time is hh:mm:ss; e.g. 00:01:05 gives 0*3600 + 1*60 + 5 = 65 seconds.
            long stored = Long.parseLong(time[0]) * 3600 + Long.parseLong(time[1]) * 60 + Long.parseLong(time[2]);
            // The stored time may not exceed the span measured around the launch, and it may fall
            // short of it by at most 5 seconds.
            assertTrue(stored + " of " + session + " s", stored >= session - 5 && stored <= session);
            String objectives = lms.getSection("S1-DEMO01", "objectives_status");
            assertTrue(objectives, objectives.contains("=c"));
            player = new PlayerDriver(CourseWriter.start(codeBase, document, search));
            // The second launch is the second getparam for this session, so the player asked for
            // the stored data again.
            assertEquals(2, Collections.frequency(lms.getReceived(), "getparam S1-DEMO01"));
            player.next();
            player.awaitWhere("1.0.0");
            player.exit();                          // the topics keep their status, each once
            // Resuming and exiting again must leave objectives_status exactly as it was.
            assertEquals(objectives, lms.getSection("S1-DEMO01", "objectives_status"));
        } finally {
            lms.stop();
        }
    }

    @Test
    public void scormKeepsTheBookmarkForTheNextLaunch() throws Exception {
        File root = CourseWriter.write(tmp.getRoot());
        // USE_SCORM_API=true puts the player on SCORM; the host keeps the data model in
        // scorm.properties in the course root.
        URL codeBase = CourseWriter.codeBase(root, "USE_SCORM_API=true\n");
        File model = new File(root, "scorm.properties");
        System.setProperty("applethost.scorm", model.getPath());
        PlayerDriver player = new PlayerDriver(CourseWriter.start(codeBase, root));
        player.next();
        player.awaitWhere("0.0.0");
        player.next();
        player.awaitWhere("0.0.1");
        player.exit();
        Properties saved = new Properties();
        saved.load(new FileInputStream(model));
        assertTrue(saved.toString(), saved.getProperty("cmi.core.lesson_location", "").startsWith("DEMO01000000"));
        player = new PlayerDriver(CourseWriter.start(codeBase, root));
        player.next();
        player.awaitWhere("0.0.1");
        player.exit();
        // Loading into the same Properties lays the file's new values over the old ones.
        saved.load(new FileInputStream(model));
        // Each objective id may appear only once among cmi.objectives.0 to count-1; if the second
        // launch added the same objectives again, the HashSet add would return false.
        Set<String> ids = new HashSet<String>();
        int count = Integer.parseInt(saved.getProperty("cmi.objectives._count"));
        for (int i = 0; i < count; i++)
            assertTrue(saved.toString(), ids.add(saved.getProperty("cmi.objectives." + i + ".id")));
    }

    @Test
    public void anIdleLearnerIsSentToTheIdlePageAndTheCourseExits() throws Exception {
        File root = CourseWriter.write(tmp.getRoot());
        // IDLE_SECONDS=2 sends the learner to the idle page after 2 seconds without input.
        URL codeBase = CourseWriter.codeBase(root, "IDLE_SECONDS=2\nURL_LAUNCH_AFTER_IDLE=http://127.0.0.1/idle.htm\n");
        System.setProperty("applethost.cookie", new File(root, "cookie.txt").getPath());
        PlayerDriver player = new PlayerDriver(CourseWriter.start(codeBase, root));
        player.next();
        player.awaitWhere("0.0.0");
        player.keys(KeyEvent.VK_CONTROL, KeyEvent.VK_SHIFT, KeyEvent.VK_RIGHT);   // Next: the idle clock starts
        player.awaitWhere("0.0.1");
        assertTrue(await(() -> player.host.isClosed()));
        // indexOf is used to compare positions in the host's record of what it showed, so the
        // order of saveres.htm and idle.htm can be checked.
        String shown = player.host.getShown().toString();
        assertTrue(shown, shown.contains("link http://127.0.0.1/idle.htm"));
        // the results went to the cookie before the idle page opened
        assertTrue(shown, shown.indexOf("saveres.htm") >= 0 && shown.indexOf("saveres.htm") < shown.indexOf("idle.htm"));
        assertTrue(new File(root, "cookie.txt").length() > 0);
        // The exit page, exitnp.htm, is shown as well.
        assertTrue(shown, shown.contains("/assets/exitnp.htm"));
    }

    private static long seconds(Date d) {
        // Reads only the hour, minute and second fields, so a Date that holds a span of 110
        // seconds reads 0*3600 + 1*60 + 50 = 110.
        return d.getHours() * 3600 + d.getMinutes() * 60 + d.getSeconds();
    }

    /** The time since the last request and the whole time read from one clock keep each other's offline and down time. */
    @Test
    public void theSessionTimeAndTheWholeTimeDoNotTakeFromEachOther() {
        // The clock starts 100 seconds in the past.
        Clock clock = new Clock(new Date(System.currentTimeMillis() - 100000));
        clock.sum(20);                              // offline
        // totalDownTimeSec is static and shared by every Clock, so it is set again before the
        // second clock is read.
        Clock.totalDownTimeSec = 10;                // lost to the network
        // 100 seconds since the start, plus 20 offline, minus 10 down, gives 110; the delta of 1
        // allows for the time the test itself takes.
        assertEquals(110, seconds(clock.getTimeSinceLastRequest()), 1);
        assertEquals(110, clock.getTotalElapsedSeconds(), 1);
        // A fresh clock with no offline time gives 100 minus 10 down, or 90, and this time it is
        // read in the other order.
        clock = new Clock(new Date(System.currentTimeMillis() - 100000));
        Clock.totalDownTimeSec = 10;
        assertEquals(90, clock.getTotalElapsedSeconds(), 1);
        assertEquals(90, seconds(clock.getTimeSinceLastRequest()), 1);
    }
}
