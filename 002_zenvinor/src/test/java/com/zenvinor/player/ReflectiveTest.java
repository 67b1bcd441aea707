/*
 * Drives the player to the reflective page, types a word into its text area, exits through the
 * menu and accepts the report, then checks that the host closed, printed a report holding that
 * word and showed the results page.
 */
package com.zenvinor.player;

import static com.zenvinor.player.PlayerDriver.await;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A reflective page, and the reflective report offered at exit. */
public class ReflectiveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void whatTheLearnerWroteComesBackInTheReportAtExit() throws Exception {
        PlayerDriver player = PlayerDriver.launch(tmp.getRoot());
        player.next();
        player.awaitWhere("0.0.0");
        player.nextTo("1.2.0");                     // the reflective page
        player.click(100, 160);                     // into the text area
        // The four keys type "plan", the word looked for in the printed report below.
        player.keys(KeyEvent.VK_P);
        player.keys(KeyEvent.VK_L);
        player.keys(KeyEvent.VK_A);
        player.keys(KeyEvent.VK_N);
        player.next();                              // the answer is kept
        player.awaitWhere("1.2.1");
        player.menu(6);
        PlayerDriver.answer("Player Exit", "Yes");
        PlayerDriver.answer("Reflective Report", "Yes");
        assertTrue(await(() -> player.host.isClosed()));
        // The host fills its printed list when the reflectresults.htm page is shown: it prints the
        // text the applet gives for its reflective report.
        String report = player.host.getPrinted().toString();
        assertTrue(report, report.contains("plan"));
        assertTrue(player.host.getShown().toString().contains("/assets/reflectresults.htm"));
    }
}
