package com.zenvinor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvinor.host.AppletHost;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The course player as the learner uses it, started by the stand-in host
 * (jobs P1, P2, P15).
 */
public class PagePlayerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppletHost host;
    private File root;
    private final Robot robot = newRobot();

    private static Robot newRobot() {
        try {
            return new Robot();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void launch() throws Exception {
        root = CourseWriter.write(tmp.getRoot());
        System.setProperty("applethost.cookie", new File(root, "cookie.txt").getPath());
        host = CourseWriter.start(root, "CBTLAUNCH=" + CourseWriter.ID);
        assertTrue(await(() -> navState() != null && location() != null));
        Thread.sleep(1500);
    }

    @After
    public void close() {
        host.close();
    }

    static boolean await(Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 200; i++) {
            try {
                if (Boolean.TRUE.equals(c.call()))
                    return true;
            } catch (Exception notYet) {
                // the player has not built it yet
            }
            Thread.sleep(100);
        }
        return false;
    }

    private Object controller() throws Exception {
        Field f = host.getApplet().getClass().getDeclaredField("controller");
        f.setAccessible(true);
        return f.get(host.getApplet());
    }

    private Object navState() throws Exception {
        Object logic = controller().getClass().getField("navigationLogic").get(controller());
        return AppletHost.invoke(logic, "getNavigationState");
    }

    /** "lesson.topic.page" where the learner is. */
    private String where() throws Exception {
        Object ns = navState();
        return AppletHost.invoke(ns, "getCurrentLessonNumber") + "." + AppletHost.invoke(ns, "getCurrentTopicNumber")
            + "." + AppletHost.invoke(ns, "getCurrentPageNumber");
    }

    /** The "n of m" caption of the navigation column. */
    private String location() throws Exception {
        Object nav = navState().getClass().getField("navPanel").get(navState());
        return (String) AppletHost.invoke(AppletHost.invoke(nav, "getLocationTextItem"), "getText");
    }

    private void awaitWhere(String place) throws Exception {
        assertTrue("expected " + place + ", at " + where(), await(() -> place.equals(where())));
        Thread.sleep(700);
    }

    private void click(int x, int y) {
        Point p = host.getApplet().getLocationOnScreen();
        robot.mouseMove(p.x + x, p.y + y);
        robot.delay(150);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.delay(300);
        robot.mouseMove(p.x + 300, p.y + 500);
    }

    private void next() {
        click(642 + 68 + 27, 440 + 10);
    }

    private void keys(int... codes) {
        for (int c : codes)
            robot.keyPress(c);
        for (int i = codes.length - 1; i >= 0; i--)
            robot.keyRelease(codes[i]);
        robot.delay(300);
    }

    @Test
    public void aNewLearnerIsWelcomedAndMovesThroughPagesTopicsAndLessons() throws Exception {
        assertTrue(host.getShown().get(0).endsWith("/player/DEMO01/output/html/readres.htm"));
        next();                                     // welcome page to the course overview
        awaitWhere("0.0.0");
        assertTrue(location(), location().endsWith("1 of 2"));
        next();
        awaitWhere("0.0.1");
        assertTrue(location(), location().endsWith("2 of 2"));
        for (int i = 0; i < 5 && !"1.0.0".equals(where()); i++) {
            next();                                 // through the lesson transition
            Thread.sleep(1500);
        }
        awaitWhere("1.0.0");
        keys(KeyEvent.VK_CONTROL, KeyEvent.VK_SHIFT, KeyEvent.VK_RIGHT);
        awaitWhere("1.0.1");
        keys(KeyEvent.VK_CONTROL, KeyEvent.VK_SHIFT, KeyEvent.VK_LEFT);
        awaitWhere("1.0.0");
        click(642 + 8 + 10, 440 + 10);              // Previous
        assertTrue(await(() -> !"1.0.0".equals(where())));
    }

    @Test
    public void aReturningLearnerIsWelcomedBackAndGoesToTheBookmark() throws Exception {
        next();
        awaitWhere("0.0.0");
        for (int i = 0; i < 6 && !"1.0.0".equals(where()); i++) {
            next();
            Thread.sleep(1500);
        }
        awaitWhere("1.0.0");
        click(642 + 65, 10 + 28 * 6 + 12);          // Exit, and Yes
        assertTrue(await(() -> dialog("Player Exit") != null));
        press(dialog("Player Exit"), "Yes");
        assertTrue(await(() -> host.isClosed()));
        assertTrue(new File(root, "cookie.txt").length() > 0);
        host = CourseWriter.start(root, "CBTLAUNCH=" + CourseWriter.ID);
        assertTrue(await(() -> navState() != null && location() != null));
        assertEquals("-1.-1.-1", where());          // the welcome-back page
        next();                                     // goes to the bookmark
        awaitWhere("1.0.0");
    }

    @Test
    public void ctrlDoubleClickOnTheMenuShowsTheVersion() throws Exception {
        Point p = host.getApplet().getLocationOnScreen();
        robot.mouseMove(p.x + 700, p.y + 260);
        robot.keyPress(KeyEvent.VK_CONTROL);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.keyRelease(KeyEvent.VK_CONTROL);
        assertTrue(await(() -> dialog("Version Info") != null));
    }

    static Dialog dialog(String title) {
        for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().equals(title))
                return (Dialog) w;
        return null;
    }

    /** Presses the button of the dialog with that label. */
    static void press(Container c, String label) {
        for (Component k : c.getComponents()) {
            if (k instanceof Button && ((Button) k).getLabel().equals(label)) {
                k.dispatchEvent(new ActionEvent(k, ActionEvent.ACTION_PERFORMED, label));
                return;
            }
            if (k instanceof Container)
                press((Container) k, label);
        }
    }
}
