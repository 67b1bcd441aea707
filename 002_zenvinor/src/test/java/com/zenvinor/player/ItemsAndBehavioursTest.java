/*
 * Two JUnit tests write a course into a temporary folder, launch the player on it through
 * PlayerDriver, move to a page of items, and use each item with the AWT Robot by moving the mouse,
 * clicking, typing and dragging. The player reacts after the robot's events arrive, so each check
 * polls with await, which retries every 100 ms for about 20 seconds and counts an exception as
 * "not yet". Highlight and animation state are read from private fields through flag. Each test
 * closes the host as its last step.
 */
package com.zenvinor.player;

import static com.zenvinor.player.PlayerDriver.await;
import static org.junit.Assert.assertTrue;

import com.zenvinor.host.AppletHost;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Page items and their behaviours on a page that the player builds. */
public class ItemsAndBehavioursTest {

    /**
     * Each test gets a fresh root, so the course and cookie.txt written by one test never reach
     * the other.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The steps run in order on page 1.1.0, and the last click leaves for 1.1.1, so that click
     * must come last.
     */
    @Test
    public void rolloverShowsAnItemALinkOpensItsPageAToggleHighlightsAndAClickGoesToThePageItNames() throws Exception {
        File root = tmp.getRoot();
        PlayerDriver player = PlayerDriver.launch(root);
        // One Next leads from the welcome page to 0.0.0, and nextTo then steps through the lesson
        // transition.
        player.next();
        player.awaitWhere("0.0.0");
        player.nextTo("1.1.0");                     // the page of items
        // the lesson text (type 33) has no title of its own: the lesson's name, fading in the top band
        assertTrue(await(() -> PlayerDriver.painted(player.screen(), new Rectangle(0, 0, 640, 60), "Lesson 1",
                                                    new Font("Arial", Font.BOLD, 16), null)));
        assertTrue(player.find("AutoAnimatedImageItem", null) != null);   // its file is missing: no hang
        assertTrue(player.find("ToggleButtonLite", null) != null);
        Component shown = player.find("TextItem", "Shown on rollover");
        // The item starts hidden. Hovering at (100, 95) in player coordinates shows it, and moving
        // down to y 400 hides it again.
        assertTrue(!shown.isVisible());
        Point p = player.host.getApplet().getLocationOnScreen();
        player.robot().mouseMove(p.x + 100, p.y + 95);
        assertTrue(await(() -> shown.isVisible()));
        player.robot().mouseMove(p.x + 100, p.y + 400);
        assertTrue(await(() -> !shown.isVisible()));
        player.click(97, 264);                      // the word "guide" of the hyperlinked text
        // getShown() records what the host was asked to show, and the link's target is a file URL
        // under root.
        assertTrue(await(() -> player.host.getShown().toString().contains("link " + root.toURI().toURL()
                                                                           + "player/DEMO01/output/html/guide.htm")));
        Component note = player.find("TextItem", "A coloured note");   // type 28, highlights itself
        player.click(note);
        assertTrue(await(() -> flag(note, "textIsHighlighted")));
        assertTrue(await(() -> PlayerDriver.painted(player.screen(), player.around(note), "A coloured note",
                                                    new Font("Arial", Font.PLAIN, 12), Color.blue)));
        Component text = player.find("TextItem", "Hover or click here");
        assertTrue(!flag(text, "textIsHighlighted"));
        player.click(player.find("ToggleButtonLite", null));   // its click highlights item 0
        assertTrue(await(() -> flag(text, "textIsHighlighted")));
        // Clicking the spot where the rollover item appeared opens the page that the item names.
        player.click(100, 95);
        player.awaitWhere("1.1.1");
        player.host.close();
    }

    /**
     * getDeclaredField searches only the runtime class and not its superclasses, so the field must
     * be declared on that exact class, or NoSuchFieldException is thrown.
     */
    private static boolean flag(Component c, String field) throws Exception {
        Field f = c.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.getBoolean(c);
    }

    @Test
    public void gridRatingAndResponseButtonsShowAndHideAudioPlaysOnRolloverTextIsTypedAnImageFadesAndAPopupDrags() throws Exception {
        PlayerDriver player = PlayerDriver.launch(tmp.getRoot());
        // The course map rows open Lesson 2 directly, without stepping through lesson 1.
        player.courseMap(203, 226);                 // Lesson 2, Editing
        player.awaitWhere("2.0.0");
        player.nextTo("2.0.3");
        Component fade = player.find("FadeImageItem", null);
        Component badge = player.find("BadgeItem", null);
        // 642 is the same page width that PagePlayerTest uses for its title band.
        assertTrue(await(() -> badge.getX() >= 0 && badge.getX() + badge.getWidth() <= 642));   // inside the page
        assertTrue(await(() -> PlayerDriver.painted(player.screen(), player.around(badge), "Preassessment",
                                                    new Font("Arial", Font.BOLD, 11), Color.white)));
        // The class name is used as the assertion message, so a failure names the missing item.
        for (String cls : new String[] {"ImageItem", "BorderItem", "BadgeItem", "ColorBoxItem"})
            assertTrue(cls, player.find(cls, null) != null);
        Component note = player.find("TextItem", "The cell's note.");
        assertTrue(!note.isVisible());
        // A click on the grid shows the note, and a click on the rating hides it, so both items
        // act on that note's visibility.
        player.click(player.find("GridBoxItem", null));
        assertTrue(await(() -> note.isVisible()));
        player.click(player.find("MultiRateItem", null));
        assertTrue(await(() -> !note.isVisible()));
        Component answered = player.find("TextItem", "Answered.");
        player.click(player.find("ResponseButtonItem", null));
        assertTrue(await(() -> answered.isVisible()));
        Component hover = player.find("TextItem", "Hover to hear this");
        Point h = hover.getLocationOnScreen();
        Robot robot = player.robot();
        robot.mouseMove(h.x + 20, h.y + 10);
        assertTrue(await(() -> flag(hover, "textIsHighlighted")));
        // record listens for 5 seconds on the monitor of the sound server's null sink. loud then
        // looks for a 16-bit little-endian sample whose absolute value is above 200.
        assertTrue(PlayerDriver.loud(PlayerDriver.record(5000)));   // the sound device is slow to open
        robot.mouseMove(h.x + 20, h.y + 300);
        assertTrue(await(() -> !flag(hover, "textIsHighlighted")));
        Component entry = player.find("TextEntryItem", null);
        player.click(entry);
        // Each call to keys presses and releases one key with no Shift held, so the two calls type
        // lowercase "ok".
        player.keys(KeyEvent.VK_O);
        player.keys(KeyEvent.VK_K);
        assertTrue(await(() -> "ok".equals(AppletHost.invoke(entry, "getText"))));
        // fade was looked up at the start of the test, and by this point its animation must have
        // finished.
        assertTrue(await(() -> flag(fade, "animationComplete")));
        Component popup = player.find("PopupItem", null);
        assertTrue(!popup.isVisible());
        player.click(player.find("TextItem", "Show the note"));
        assertTrue(await(() -> popup.isVisible() && popup.isEnabled()));   // once it has faded in
        Point at = popup.getLocation();
        Point p = popup.getLocationOnScreen();
        // The drag starts 20 by 5 pixels inside the popup and moves 50 right and 100 down in ten
        // steps. The check asks only for more than 50 pixels down.
        player.drag(new Point(p.x + 20, p.y + 5), new Point(p.x + 70, p.y + 105));
        assertTrue(await(() -> popup.getLocation().y > at.y + 50));
        player.host.close();
    }
}
