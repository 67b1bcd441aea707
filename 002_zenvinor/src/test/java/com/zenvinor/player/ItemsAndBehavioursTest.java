package com.zenvinor.player;

import static com.zenvinor.player.PlayerDriver.await;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.io.File;
import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Page items and their behaviours on a page that the player builds (job P6). */
public class ItemsAndBehavioursTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rolloverShowsAnItemALinkOpensItsPageAToggleHighlightsAndAClickGoesToThePageItNames() throws Exception {
        File root = CourseWriter.write(tmp.getRoot());
        System.setProperty("applethost.cookie", new File(root, "cookie.txt").getPath());
        PlayerDriver player = new PlayerDriver(CourseWriter.start(root, "CBTLAUNCH=" + CourseWriter.ID));
        player.next();
        player.awaitWhere("0.0.0");
        player.nextTo("1.1.0");                     // the page of items
        assertTrue(player.find("AutoAnimatedImageItem", null) != null);   // its file is missing: no hang
        assertTrue(player.find("ToggleButtonLite", null) != null);
        Component shown = player.find("TextItem", "Shown on rollover");
        assertTrue(!shown.isVisible());
        Point p = player.host.getApplet().getLocationOnScreen();
        player.robot().mouseMove(p.x + 100, p.y + 95);
        assertTrue(await(() -> shown.isVisible()));
        player.robot().mouseMove(p.x + 100, p.y + 400);
        assertTrue(await(() -> !shown.isVisible()));
        player.click(97, 264);                      // the word "guide" of the hyperlinked text
        assertTrue(await(() -> player.host.getShown().toString().contains("link " + root.toURI().toURL()
                                                                           + "player/DEMO01/output/html/guide.htm")));
        Component text = player.find("TextItem", "Hover or click here");
        Field highlighted = text.getClass().getDeclaredField("textIsHighlighted");
        highlighted.setAccessible(true);
        assertTrue(!highlighted.getBoolean(text));
        player.click(player.find("ToggleButtonLite", null));   // its click highlights item 0
        assertTrue(await(() -> highlighted.getBoolean(text)));
        player.click(100, 95);
        player.awaitWhere("1.1.1");
        player.host.close();
    }
}
