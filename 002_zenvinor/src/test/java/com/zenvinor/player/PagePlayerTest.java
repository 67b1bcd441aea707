/*
 * JUnit tests of navigation in the course player. Before each test a course is written into a
 * fresh temporary folder and the player is launched on it, and after each test the host is closed.
 * Position is read as "lesson.topic.page" through where(). Painted text is checked by matching
 * rendered glyphs against a screen capture. The bookmark test depends on cookie.txt in root:
 * exiting the player saves it, and a second player reads it when it starts.
 */
package com.zenvinor.player;

import static com.zenvinor.player.PlayerDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The course player as the learner uses it, started by the stand-in host, with results in the
 * browser's cookie.
 */
public class PagePlayerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The bookmark test replaces this driver, so close() shuts whichever player was started last.
     */
    private PlayerDriver player;
    private File root;

    @Before
    public void launch() throws Exception {
        root = tmp.getRoot();
        player = PlayerDriver.launch(root);
    }

    @After
    public void close() {
        player.host.close();
    }

    @Test
    public void aNewLearnerIsWelcomedAndMovesThroughPagesTopicsAndLessons() throws Exception {
        // The first page the host was asked to show must be readres.htm in the course output.
        assertTrue(player.host.getShown().get(0).endsWith("/player/DEMO01/output/html/readres.htm"));
        assertEquals("-1.-1.-1", player.where());   // the welcome page
        // its header in white on the title band, and the hint beside the Start button (x 20-200)
        assertTrue(await(() -> PlayerDriver.painted(player.screen(), new Rectangle(0, 0, 642, 60), "Welcome",
                                                    new Font("Arial", Font.BOLD, 16), Color.white)));
        assertTrue(PlayerDriver.painted(player.screen(), new Rectangle(200, 370, 442, 40), "Click Next to start.",
                                        new Font("Arial", Font.PLAIN, 12), Color.black));
        player.next();
        player.awaitWhere("0.0.0");
        // The caption is passed as the message, so a failure shows the actual "n of m".
        assertTrue(player.location(), player.location().endsWith("1 of 2"));
        player.next();
        player.awaitWhere("0.0.1");
        assertTrue(player.location(), player.location().endsWith("2 of 2"));
        player.nextTo("1.0.0");                     // through the lesson transition
        // Ctrl+Shift+Right moves one page forward and Ctrl+Shift+Left one page back. keys releases
        // the keys in reverse order.
        player.keys(KeyEvent.VK_CONTROL, KeyEvent.VK_SHIFT, KeyEvent.VK_RIGHT);
        player.awaitWhere("1.0.1");
        player.keys(KeyEvent.VK_CONTROL, KeyEvent.VK_SHIFT, KeyEvent.VK_LEFT);
        player.awaitWhere("1.0.0");
        player.click(642 + 8 + 10, 440 + 10);       // Previous
        // The test checks only that Previous leaves 1.0.0, not where it lands.
        assertTrue(await(() -> !"1.0.0".equals(player.where())));
    }

    @Test
    public void aReturningLearnerIsWelcomedBackAndGoesToTheBookmark() throws Exception {
        player.next();
        player.awaitWhere("0.0.0");
        player.nextTo("1.0.0");
        // exit answers Yes and waits for the window to close, and by then the host has shown
        // saveres.htm.
        player.exit();
        assertTrue(player.host.getShown().toString().contains("/output/html/saveres.htm"));
        assertTrue(new File(root, "cookie.txt").length() > 0);
        // CourseWriter.start is called directly, so the applethost.cookie property set by launch
        // still points to the same cookie file.
        player = new PlayerDriver(CourseWriter.start(root, "CBTLAUNCH=" + CourseWriter.ID));
        assertEquals("-1.-1.-1", player.where());   // the welcome-back page
        // From the welcome-back page, Next goes to the bookmark 1.0.0 instead of 0.0.0.
        player.next();                              // goes to the bookmark
        player.awaitWhere("1.0.0");
    }

    @Test
    public void ctrlDoubleClickOnTheMenuShowsTheVersion() throws Exception {
        Point p = player.host.getApplet().getLocationOnScreen();
        // Holding Control across two press-release pairs at x 700, right of the 642-wide page,
        // gives a Ctrl double-click on the menu.
        player.robot().mouseMove(p.x + 700, p.y + 260);
        player.robot().keyPress(KeyEvent.VK_CONTROL);
        for (int i = 0; i < 2; i++) {
            player.robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
            player.robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        }
        player.robot().keyRelease(KeyEvent.VK_CONTROL);
        assertTrue(await(() -> PlayerDriver.dialog("Version Info") != null));
    }
}
