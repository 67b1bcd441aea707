/*
 * Tests of the player's course map, accelerated path, assessments screen and menu windows, each
 * run against a player that PlayerDriver launches over a fresh temporary folder and closes
 * afterwards. Tests drive the player by menu index and screen coordinates, then wait for the
 * container class that should be showing. Tree screens are checked two ways: rows() walks the
 * tree's private root by reflection to spell out its rows, and screenshots are searched inside
 * MIDDLE for text painted in the tree's font or for blocks of a plain colour. Window and print
 * requests are read back from the host's shown and printed lists.
 */
package com.zenvinor.player;

import static com.zenvinor.player.PlayerDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvinor.host.AppletHost;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Course map, accelerated path, assessments screen and menu windows. */
public class CourseScreensTest {

    /**
     * A new folder for each test, so no test sees files that another one wrote.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PlayerDriver player;

    @Before
    public void launch() throws Exception {
        player = PlayerDriver.launch(tmp.getRoot());
    }

    @After
    public void close() {
        // Closes whichever host player holds at the end, which after
        // skillBriefsOpenTheCoursesOwnPageWhenItHasOne is the host that test started itself.
        player.host.close();
    }

    private boolean showing(String cls) throws Exception {
        return player.showing(cls) != null;
    }

    /** The rows of a tree screen: each lesson with its rows, as "Lesson 1[Planning, ...]". */
    private String rows() throws Exception {
        // Reads the private root node of the first TreeItem by reflection, because the rows are
        // reachable only through it.
        Object tree = player.find("TreeItem", null);
        Field root = tree.getClass().getDeclaredField("root");
        root.setAccessible(true);
        StringBuilder b = new StringBuilder();
        for (Enumeration<?> e = children(root.get(tree)); e.hasMoreElements();) {
            Object lesson = e.nextElement();
            b.append(label(lesson)).append('[');
            // The separator is added only while more children follow, so a lesson with none gives
            // "Lesson 2[]" and one with three gives "Lesson 1[Planning, Writing, Reflection]".
            for (Enumeration<?> f = children(lesson); f.hasMoreElements();)
                b.append(label(f.nextElement())).append(f.hasMoreElements() ? ", " : "");
            b.append("] ");
        }
        // Each lesson ends with "] ", so trimming drops only the final space.
        return b.toString().trim();
    }

    private static Enumeration<?> children(Object node) throws Exception {
        return (Enumeration<?>) AppletHost.invoke(node, "getChildren");
    }

    private static Object label(Object node) throws Exception {
        // A node's content is itself an object, and that object's content is the label text.
        return AppletHost.invoke(AppletHost.invoke(node, "getContent"), "getContent");
    }

    @Test
    public void theCourseMapOpensATopicAndShowsItsStatus() throws Exception {
        player.courseMap(180, 226);                 // Lesson 1 opens, then its second topic
        player.awaitWhere("1.1.0");
        player.courseMap();
        // A fixed pause lets the map repaint before the screenshot.
        Thread.sleep(1500);
        // At least 16 × 16 = 256 pixels of the colour, one full icon's worth, must fall inside
        // MIDDLE.
        BufferedImage shot = player.screen();
        // the placeholders of the last-visited and started icons are plain blue and yellow
        assertTrue(PlayerDriver.count(shot, MIDDLE, new Color(0x1e5aa8)) >= 16 * 16);
    }

    /** The middle box of the tree screens, where their rows stand. */
    private static final Rectangle MIDDLE = new Rectangle(10, 60, 622, 400);

    @Test
    public void theAssessmentsScreenPaintsEachLessonsRowWithItsScores() throws Exception {
        // "Please reply." is the right answer on the multi-choice page that CourseWriter writes,
        // so the pre-assessment is passed and the scores screen should show 100.
        player.evaluate(player.assessment(PlayerDriver.PREASSESSMENT), "Please reply.");
        Thread.sleep(1000);
        player.next();
        Thread.sleep(1000);
        player.menu(2);
        assertTrue(await(() -> showing("ScoresContainer")));
        Thread.sleep(1500);
        BufferedImage shot = player.screen();
        // The expected texts are looked for in the tree's own font.
        Font font = player.find("TreeItem", null).getFont();
        assertTrue(PlayerDriver.painted(shot, MIDDLE, "Lesson 2", font, Color.black));
        assertTrue(PlayerDriver.painted(shot, MIDDLE, "100", font, Color.black));
        // the pre-assessment and mastery icons' placeholders: plain brown and purple
        assertTrue(PlayerDriver.count(shot, MIDDLE, new Color(0x8b4513)) >= 16 * 16);
        assertTrue(PlayerDriver.count(shot, MIDDLE, new Color(0x6a3d9a)) >= 16 * 16);
    }

    @Test
    public void theAcceleratedPathStartsWithAnIntroductionThenListsWhatIsLeft() throws Exception {
        player.menu(1);
        assertTrue(await(() -> showing("IntroContainer")));
        player.click(110, 33 + 381);                // Start
        assertTrue(await(() -> showing("LearningPathContainer")));
        // the pre-assessment first where a lesson has assessments; the overview is left out
        assertEquals("Lesson 1[Planning, Writing, Reflection] Lesson 2[Preassessment]", rows());
        Thread.sleep(1000);
        player.click(170, 157);                     // Lesson 1 opens
        Thread.sleep(1000);
        player.click(190, 180);                     // its first topic not yet mastered
        player.awaitWhere("1.0.0");
    }

    @Test
    public void theAssessmentsScreenShowsPrintAndPrintsTheScores() throws Exception {
        player.menu(2);
        assertTrue(await(() -> showing("ScoresContainer")));
        assertEquals("Lesson 2[]", rows());      // only lessons with assessments
        player.menu(5);                             // Print, shown in this screen alone
        // Waiting for exactly one printed entry also shows that Print ran once.
        assertTrue(await(() -> player.host.getPrinted().size() == 1));
        assertTrue(player.host.getPrinted().get(0).contains("Business Writing (DEMO01)"));
        player.menu(0);                             // leaving: Print goes again
        assertTrue(await(() -> showing("CourseMapContainer")));
        player.menu(5);                             // Help is back in its own row
        // The Help window's entry begins with "Help " in the shown list, as
        // referencesJobAidsAndHelpOpenTheirWindows also checks.
        assertTrue(await(() -> player.host.getShown().toString().contains("Help ")));
    }

    @Test
    public void skillBriefsOpenTheCoursesOwnPageWhenItHasOne() throws Exception {
        // The launched player is closed and replaced by one whose settings carry
        // SKILLBRIEF_BUTTON=true.
        player.host.close();
        File root = tmp.getRoot();
        URL codeBase = CourseWriter.codeBase(root, "SKILLBRIEF_BUTTON=true\n");
        player = new PlayerDriver(CourseWriter.start(codeBase, root));
        player.menu(5);                             // Skill briefs, after Job aids
        // Without the course's own page, the briefs open from the code base; codeBase is a
        // directory URL ending in "/", so the asset path is appended directly.
        assertTrue(await(() -> player.host.getShown().toString().contains("SkillBriefs " + codeBase + "assets/skillbriefs.htm")));
        File own = new File(root, "player/DEMO01/output/html/skillbriefs.htm");
        // An empty file is enough, because the second expectation depends only on a file being at
        // the course's output/html path.
        own.getParentFile().mkdirs();
        own.createNewFile();
        player.menu(5);
        assertTrue(await(() -> player.host.getShown().toString().contains("SkillBriefs " + own.toURI().toURL())));
    }

    @Test
    public void referencesJobAidsAndHelpOpenTheirWindows() throws Exception {
        player.menu(3);
        player.menu(4);
        player.menu(5);
        // Three menu rows, each expected to open a window; the checks below find them by their
        // titled entries.
        assertTrue(await(() -> player.host.getShown().size() >= 4));
        String shown = player.host.getShown().toString();
        assertTrue(shown, shown.contains("References ") && shown.contains("/player/DEMO01/output/html/ref.htm"));
        assertTrue(shown, shown.contains("Job Aids ") && shown.contains("/player/DEMO01/output/html/jobaids.htm"));
        // Help opens from the player's code base, while References and Job Aids come from the
        // course's own output/html folder.
        assertTrue(shown, shown.contains("Help " + player.host.getCodeBase() + "assets/help/start.htm"));
    }
}
