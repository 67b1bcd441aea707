/*
 * Starts PagePlayer through AppletHost and checks the two Section 508 run modes that are chosen in
 * the start-up dialog, as well as the narration controls. In 508 mode, AppletHost.start runs on a
 * thread of its own while the test thread answers the dialog, and the host is read after a join.
 * Settings and static fields of the running player are read through the host and the applet's
 * class loader.
 */
package com.zenvinor.player;

import static com.zenvinor.player.PlayerDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvinor.host.AppletHost;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Section 508 run modes and narration. */
public class AccessibilityAndAudioTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the player in 508 mode, answers the run-mode dialog with choice, and drives it. */
    private PlayerDriver start508(String choice) throws Exception {
        File root = CourseWriter.write(tmp.getRoot());
        // The cookie file lies in the course root, so each test keeps its cookie in its own
        // temporary folder.
        System.setProperty("applethost.cookie", new File(root, "cookie.txt").getPath());
        Map<String, String> params = new HashMap<String, String>();
        params.put("searchString", "CBTLAUNCH=" + CourseWriter.ID);
        params.put("section508Mode", "true");
        // The one-element array lets the lambda hand the started host back. It stays null if start
        // fails or outlasts the 60-second join.
        AppletHost[] host = new AppletHost[1];
        Thread starting = new Thread(() -> {
            try {
                host[0] = AppletHost.start("com.zenvinor.player.PagePlayer", new File("codebase").toURI().toURL(),
                                           new File(root, "web/course.htm").toURI().toURL(), params);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        starting.start();
        String title = "How do you want to run this course?";
        // The dialog is found by its title and answered with the button whose text is choice.
        PlayerDriver.answer(title, choice);
        starting.join(60000);
        return new PlayerDriver(host[0]);
    }

    private static boolean props(PlayerDriver player, String key) throws Exception {
        // Goes through the host because the player's classes come from their own loader; the
        // result tells whether the player's SSProperties has the key turned on.
        Object props = player.host.callStatic("com.zenvinor.util.SSProperties", "getProps");
        return (Boolean) AppletHost.invoke(props, "isEnabled", key);
    }

    @Test
    public void withAScreenReaderTextSpeaksAndNothingAnimates() throws Exception {
        PlayerDriver player = start508("Run the course with a screen reader");
        assertTrue(props(player, "SECTION_508_MODE"));
        assertTrue(props(player, "DISABLE_ANIMATION"));
        assertTrue(props(player, "DISPLAY_GRAPHIC_DESCRIPTIONS"));
        // TextItem's static field is read through the applet's class loader, because a copy loaded
        // by the test would be a separate class.
        assertEquals(true, player.host.getApplet().getClass().getClassLoader()
            .loadClass("com.zenvinor.awt.TextItem").getField("usingAScreenReader").get(null));
        player.next();
        player.awaitWhere("0.0.0");
        // The player paints the image's description in that rectangle, in 12-point Arial black.
        player.nextTo("1.1.0");                     // an image with a description, painted over it
        assertTrue(await(() -> PlayerDriver.painted(player.screen(), new Rectangle(390, 310, 120, 80), "A blank sheet",
                                                    new Font("Arial", Font.PLAIN, 12), Color.black)));
        player.host.close();
    }

    @Test
    public void withoutAnimationsPagesStillPlay() throws Exception {
        PlayerDriver player = start508("Run the course without animations");
        // This choice turns animation off without turning on 508 mode.
        assertTrue(!props(player, "SECTION_508_MODE"));
        assertTrue(props(player, "DISABLE_ANIMATION"));
        player.next();
        player.awaitWhere("0.0.0");
        player.host.close();
    }

    @Test
    public void narrationPlaysStopsAndTurnsOff() throws Exception {
        PlayerDriver player = PlayerDriver.launch(tmp.getRoot());
        player.next();
        player.awaitWhere("0.0.0");
        player.nextTo("1.1.0");
        // next runs on another thread, so the recording can start while the narrated page opens.
        new Thread(() -> player.next()).start();    // the narrated page, 1.1.1
        assertTrue(PlayerDriver.loud(PlayerDriver.record(4000)));
        Component play = player.find("PlayAudioButtonItem", null);
        // The play button toggles: the first click stops the narration, and the second plays it
        // again.
        player.click(play);                         // Stop
        Thread.sleep(500);
        assertTrue(!PlayerDriver.loud(PlayerDriver.record(1000)));
        player.click(play);                         // Play again
        assertTrue(PlayerDriver.loud(PlayerDriver.record(2000)));
        player.click(player.find("ToggleAudioButtonItem", null));   // Audio off
        Thread.sleep(500);
        assertTrue(!PlayerDriver.loud(PlayerDriver.record(1000)));
        // Ctrl+Shift+Left goes back a page and Ctrl+Shift+Right goes forward; with audio off,
        // coming back to the narrated page must stay silent.
        player.keys(KeyEvent.VK_CONTROL, KeyEvent.VK_SHIFT, KeyEvent.VK_LEFT);
        player.awaitWhere("1.1.0");
        player.keys(KeyEvent.VK_CONTROL, KeyEvent.VK_SHIFT, KeyEvent.VK_RIGHT);
        assertTrue(!PlayerDriver.loud(PlayerDriver.record(2500)));
        player.host.close();
    }
}
