/*
 * Checks SCORM 1.2 resume and session timing. The first test runs the player from a copied code
 * base, with the course's properties turning the SCORM API on and the data model kept in a
 * properties file. It scores poorly and exits, reads the saved lesson location, then launches
 * again against that file and continues to the bookmark. The second test checks how SimClock
 * counts offline and down time.
 */
package com.zenvinor.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvinor.host.AppletHost;
import com.zenvinor.io.coursestats.SimClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Results and bookmark through SCORM 1.2, and resume. */
public class SimScormTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aSecondLaunchResumesFromTheScormDataModel() throws Exception {
        File root = SimFixture.build(tmp.getRoot());
        Path cb = new File(root, "cb").toPath();
        // Files.walk visits each directory before its entries, so copying a directory first
        // creates the empty folder its files go into; the walk starts at codebase itself, whose
        // empty relative path makes cb.
        try (Stream<Path> files = Files.walk(new File("codebase").toPath())) {
            for (Path p : (Iterable<Path>) files::iterator)
                Files.copy(p, cb.resolve(new File("codebase").toPath().relativize(p).toString()));
        }
        new File(root, "CourseInfo").mkdirs();
        FileWriter w = new FileWriter(new File(root, "CourseInfo/SIM1.properties"));
        w.write("USE_SCORM_API=true\n");
        w.close();
        File model = new File(root, "scorm.properties");
        // The data model file named by this property is read back below and is what the second
        // launch resumes from.
        System.setProperty("applethost.scorm", model.getPath());
        URL document = new File(root, "web/sim/sim.htm").toURI().toURL();

        SimFixture.scorePoorlyAndExit(SimFixture.start(cb.toUri().toURL(), document, "CBTLAUNCH=SIM1"));
        Properties saved = new Properties();
        saved.load(new FileInputStream(model));
        // Only the end of the location is checked.
        assertTrue(saved.getProperty("cmi.core.lesson_location").endsWith("001001000X000000"));

        AppletHost again = SimFixture.start(cb.toUri().toURL(), document, "CBTLAUNCH=SIM1");
        SimFixture.continueToBookmark(again);
        again.close();
    }

    private static long seconds(Date d) {
        // Reads the time-of-day fields, so a Date at 0:01:50 gives 110; this holds only for spans
        // under a day.
        return d.getHours() * 3600 + d.getMinutes() * 60 + d.getSeconds();
    }

    /** The time since the last request and the whole time read from one clock keep each other's offline and down time. */
    @Test
    public void theSessionTimeAndTheWholeTimeDoNotTakeFromEachOther() {
        SimClock clock = new SimClock(new Date(System.currentTimeMillis() - 100000));
        clock.sum(20);                              // offline
        SimClock.totalDownTimeSec = 10;             // lost to the network
        // Started 100 seconds ago, plus 20 offline, less 10 down: 110 for both readings, within 1
        // second.
        assertEquals(110, seconds(clock.getTimeSinceLastRequest()), 1);
        assertEquals(110, clock.getTotalElapsedSeconds(), 1);
        clock = new SimClock(new Date(System.currentTimeMillis() - 100000));
        SimClock.totalDownTimeSec = 10;
        // Without offline time, 100 less 10 gives 90.
        assertEquals(90, clock.getTotalElapsedSeconds(), 1);
        assertEquals(90, seconds(clock.getTimeSinceLastRequest()), 1);
    }
}
