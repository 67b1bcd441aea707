package com.zenvinor.player;

import static org.junit.Assert.assertTrue;

import com.zenvinor.host.AppletHost;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Drives a running PagePlayer as the learner does, and reads where the learner is. */
public class PlayerDriver {

    /** Rows of lesson 2's pre-assessment and mastery on the course map, once the lesson is open. */
    public static final int PREASSESSMENT = 249, MASTERY = 272;

    public final AppletHost host;
    private final Robot robot;

    public PlayerDriver(AppletHost host) throws Exception {
        this.host = host;
        robot = new Robot();
        // a busy machine may take a while to load the course
        assertTrue(await(() -> navState() != null && location() != null)
                   || await(() -> navState() != null && location() != null));
        Thread.sleep(1500);
    }

    /** Writes the course in root, and starts the player on it with its results in a cookie there. */
    public static PlayerDriver launch(java.io.File root) throws Exception {
        CourseWriter.write(root);
        return start(root);
    }

    /** Starts the player on the course written in root, with its results in a cookie there. */
    public static PlayerDriver start(java.io.File root) throws Exception {
        System.setProperty("applethost.cookie", new java.io.File(root, "cookie.txt").getPath());
        return new PlayerDriver(CourseWriter.start(root, "CBTLAUNCH=" + CourseWriter.ID));
    }

    public static boolean await(Callable<Boolean> c) throws Exception {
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

    Object controller() throws Exception {
        Field f = host.getApplet().getClass().getDeclaredField("controller");
        f.setAccessible(true);
        return f.get(host.getApplet());
    }

    Object navState() throws Exception {
        Object logic = controller().getClass().getField("navigationLogic").get(controller());
        return AppletHost.invoke(logic, "getNavigationState");
    }

    /** "lesson.topic.page" where the learner is; -1.-1.-1 on a transition page. */
    public String where() throws Exception {
        Object ns = navState();
        return AppletHost.invoke(ns, "getCurrentLessonNumber") + "." + AppletHost.invoke(ns, "getCurrentTopicNumber")
            + "." + AppletHost.invoke(ns, "getCurrentPageNumber");
    }

    /** The "n of m" caption of the navigation column. */
    public String location() throws Exception {
        Object nav = navState().getClass().getField("navPanel").get(navState());
        return (String) AppletHost.invoke(AppletHost.invoke(nav, "getLocationTextItem"), "getText");
    }

    public void awaitWhere(String place) throws Exception {
        assertTrue("expected " + place + ", at " + where(), await(() -> place.equals(where())));
        Thread.sleep(700);
    }

    public void click(int x, int y) {
        Point p = host.getApplet().getLocationOnScreen();
        robot.mouseMove(p.x + x, p.y + y);
        robot.delay(150);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.delay(300);
        robot.mouseMove(p.x + 300, p.y + 500);
    }

    /** Bytes that reached the null sink of the sound server during ms milliseconds, from now on. */
    public static byte[] record(int ms) throws Exception {
        Process parec = new ProcessBuilder("parec", "-d", "nul.monitor", "--raw", "--format=s16le",
                                           "--rate=8000", "--channels=1", "--latency-msec=50").start();
        InputStream in = parec.getInputStream();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + ms;
        byte[] buf = new byte[4096];
        while (System.currentTimeMillis() < end) {
            int n = in.available() > 0 ? in.read(buf) : 0;
            if (n > 0)
                got.write(buf, 0, n);
            else
                Thread.sleep(20);
        }
        parec.destroy();
        return got.toByteArray();
    }

    public static boolean loud(byte[] pcm) {
        int peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2)
            peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        return peak > 200;
    }

    /** The player's part of the screen, as the learner sees it now. */
    public BufferedImage screen() {
        return robot.createScreenCapture(new Rectangle(host.getApplet().getLocationOnScreen(), host.getApplet().getSize()));
    }

    /**
     * Where a component of the player stands, in player coordinates (those of screen()), with 10
     * pixels more on each side, where its text may reach.
     */
    public Rectangle around(Component c) {
        Point p = c.getLocationOnScreen(), a = host.getApplet().getLocationOnScreen();
        return new Rectangle(p.x - a.x - 10, p.y - a.y - 10, c.getWidth() + 20, c.getHeight() + 20);
    }

    /** Pixels of the shot inside area (player coordinates) that have colour, give or take 30 a channel. */
    public static int count(BufferedImage shot, Rectangle area, Color colour) {
        int n = 0;
        for (int x = area.x; x < area.x + area.width; x++)
            for (int y = area.y; y < area.y + area.height; y++)
                n += near(shot.getRGB(x, y), colour.getRGB()) ? 1 : 0;
        return n;
    }

    private static boolean near(int a, int b) {
        for (int shift = 0; shift < 24; shift += 8)
            if (Math.abs(((a >> shift) & 0xff) - ((b >> shift) & 0xff)) > 30)
                return false;
        return true;
    }

    /**
     * Whether text stands on the shot inside area, drawn in that font and colour (null: any one
     * colour, as a fading text's): the pixels that the glyphs cover when drawn here have the colour
     * there and the gaps between them not, but for one in six of the glyphs' pixels (a fading
     * text is drawn over itself).
     */
    public static boolean painted(BufferedImage shot, Rectangle area, String text, Font font, Color colour) {
        Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
        FontMetrics fm = g.getFontMetrics(font);
        BufferedImage glyphs = new BufferedImage(fm.stringWidth(text), fm.getHeight(), BufferedImage.TYPE_INT_RGB);
        g = glyphs.getGraphics();
        g.setColor(Color.white);
        g.setFont(font);
        g.drawString(text, 0, fm.getAscent());
        Rectangle ink = null;                       // the glyphs' own box
        int inked = 0;
        for (int x = 0; x < glyphs.getWidth(); x++)
            for (int y = 0; y < glyphs.getHeight(); y++)
                if (glyphs.getRGB(x, y) != Color.black.getRGB()) {
                    ink = ink == null ? new Rectangle(x, y, 1, 1) : ink.union(new Rectangle(x, y, 1, 1));
                    inked++;
                }
        area = area.intersection(new Rectangle(shot.getWidth(), shot.getHeight()));
        for (int ox = area.x; ox + ink.width <= area.x + area.width; ox++)
            for (int oy = area.y; oy + ink.height <= area.y + area.height; oy++) {
                int bad = 0, rgb = colour != null ? colour.getRGB() : 0;
                for (int x = 0; x < ink.width && bad <= inked / 6; x++)
                    for (int y = 0; y < ink.height && bad <= inked / 6; y++) {
                        boolean glyph = glyphs.getRGB(ink.x + x, ink.y + y) != Color.black.getRGB();
                        if (colour == null && rgb == 0 && glyph)
                            rgb = shot.getRGB(ox + x, oy + y);
                        if (glyph != near(shot.getRGB(ox + x, oy + y), rgb))
                            bad++;
                    }
                if (bad <= inked / 6)
                    return true;
            }
        return false;
    }

    /** Opens the course map and clicks its rows at those heights in turn, a second apart. */
    public void courseMap(int... rows) throws Exception {
        menu(0);
        assertTrue(await(() -> showing("CourseMapContainer") != null));
        for (int y : rows) {
            Thread.sleep(1000);
            click(170, y);
        }
    }

    /** From the course map, the pre-assessment or mastery of lesson 2, past its start page. */
    public Container assessment(int row) throws Exception {
        courseMap(203);                             // Lesson 2 opens
        Thread.sleep(1000);
        return beginAssessment(row);
    }

    /** Picks the pre-assessment or mastery on the open course map, and goes past its start page. */
    public Container beginAssessment(int row) throws Exception {
        click(170, row);
        assertTrue(await(() -> assessmentPage() == null && "2.-1.0".equals(where())));
        Thread.sleep(1000);
        next();
        assertTrue(await(() -> assessmentPage() != null));
        Thread.sleep(1000);
        return assessmentPage();
    }

    /** The multi-choice, checklist or rating page on show, if one is. */
    public Container assessmentPage() throws Exception {
        Component c = showing("MultiChoicePage");
        return (Container) (c != null ? c : showing("RatingPage"));
    }

    /** Selects the answer with that text, then presses Evaluate. */
    public void evaluate(Container page, String text) throws Exception {
        choose(page, text);
        click(find(page, "ButtonFilteredItem", null));
    }

    /** Drags by mouse from one point of the screen to another, in ten steps. */
    public void drag(Point from, Point to) {
        robot.mouseMove(from.x, from.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 10; i++) {
            robot.mouseMove(from.x + (to.x - from.x) * i / 10, from.y + (to.y - from.y) * i / 10);
            robot.delay(50);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.delay(300);
    }

    /** Selects the answer of the page with that text: clicks the toggle beside the text. */
    public void choose(Container page, String text) throws Exception {
        click(find(page, "TextItem", text).getParent().getComponent(1));
    }

    /** Whether the page has a text that contains text, and it is visible. */
    public static boolean shown(Container page, String text) throws Exception {
        Component c = find(page, "TextItem", text);
        return c != null && c.isVisible();
    }

    /** Clicks the middle of a component of the player. */
    public void click(Component c) {
        Point p = c.getLocationOnScreen();
        Point a = host.getApplet().getLocationOnScreen();
        click(p.x - a.x + c.getWidth() / 2, p.y - a.y + c.getHeight() / 2);
    }

    public void next() {
        click(642 + 68 + 27, 440 + 10);
    }

    /** Next until the learner is at place, through the transition pages. */
    public void nextTo(String place) throws Exception {
        for (int i = 0; i < 8 && !place.equals(settled()); i++) {
            String was = where();
            next();
            await(() -> !was.equals(where()));
        }
        awaitWhere(place);
    }

    /** where(), once a loading page has stopped changing it (a busy machine is slow to settle). */
    private String settled() throws Exception {
        String w = where();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(700);
            String now = where();
            if (now.equals(w))
                return w;
            w = now;
        }
        return w;
    }

    /** The menu button at row (0: course menu ... 6: exit). */
    public void menu(int row) {
        click(642 + 65, 10 + 28 * row + 12);
    }

    public void keys(int... codes) {
        for (int c : codes)
            robot.keyPress(c);
        for (int i = codes.length - 1; i >= 0; i--)
            robot.keyRelease(codes[i]);
        robot.delay(300);
    }

    public Robot robot() {
        return robot;
    }

    /** Exit from the menu, answered Yes; waits for the window to close. */
    public void exit() throws Exception {
        menu(6);
        answer("Player Exit", "Yes");
        assertTrue(await(() -> host.isClosed()));
    }

    /**
     * Answers the dialog of that title with the button of that label once it has settled in: a
     * press while the dialog is still opening hides it but leaves its show() waiting for good.
     */
    public static void answer(String title, String label) throws Exception {
        assertTrue(await(() -> dialog(title) != null) || await(() -> dialog(title) != null));
        for (int i = 0; i < 10 && dialog(title) != null; i++) {
            Thread.sleep(1000);
            Dialog d = dialog(title);
            if (d != null)
                press(d, label);
        }
    }

    /** The first component of the player that is a cls, if it is showing. */
    public Component showing(String cls) throws Exception {
        Component c = find(cls, null);
        return c != null && c.isShowing() ? c : null;
    }

    /** The first component of the player that is a cls, whose text (if it has one) contains text. */
    public Component find(String cls, String text) throws Exception {
        return find(host.getApplet(), cls, text);
    }

    static Component find(Container c, String cls, String text) throws Exception {
        for (Component k : c.getComponents()) {
            if (k.getClass().getSimpleName().equals(cls)
                && (text == null || String.valueOf(AppletHost.invoke(k, "getText")).contains(text)))
                return k;
            if (k instanceof Container) {
                Component f = find((Container) k, cls, text);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    public static Dialog dialog(String title) {
        for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().equals(title))
                return (Dialog) w;
        return null;
    }

    /** Presses the button of the dialog with that label. */
    public static void press(Container c, String label) {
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
