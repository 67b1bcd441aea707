/*
 * Builds the serialized simulation the player tests run on and drives the running player for them.
 * build writes Sim.ser, one PageN.ser per page, images and a narration file; the start methods
 * launch SimPlayer in AppletHost on that layout. The other helpers act as the learner through
 * Robot clicks and menu ActionEvents and read the player's state by reflection through
 * PageManager, while await and awaitPage poll until the player catches up.
 */
package com.zenvinor.sim;

import com.zenvinor.data.ActiveImageObj;
import com.zenvinor.data.AttributeDataObj;
import com.zenvinor.data.AudioObj;
import com.zenvinor.data.BasePageObj;
import com.zenvinor.data.DialogDataObj;
import com.zenvinor.data.ImageDataObj;
import com.zenvinor.data.InfluencerDataObj;
import com.zenvinor.data.InfluencerPageDataObj;
import com.zenvinor.data.MenuItemDataObj;
import com.zenvinor.data.PageObj;
import com.zenvinor.data.RPChoiceDataObj;
import com.zenvinor.data.SimulationObj;
import com.zenvinor.data.TextObj;
import com.zenvinor.data.TimeEventDataObj;
import com.zenvinor.host.AppletHost;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.Menu;
import java.awt.event.ActionEvent;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Builds a small simulation with the player's own data classes, in the
 * install layout: root/Content/player/SIM1/output, and a launch document
 * in root/web/sim/. Page 1: dialog, image, two responses (good to page 2, poor
 * to page 3); page 3 sets influencer Trust to POOR and goes on to page 2;
 * page 2 redirects to page 4 while Trust is POOR; pages 2 and 4 end at the
 * summary, and a learner who reaches page 4 fails.
 */
public class SimFixture {

    public static final String COURSE = "SIM1";

    public static File build(File root) throws Exception {
        // The resource bundle is a static field shared by the whole run, so it is loaded only on
        // the first call to build.
        if (SimContext.resbundle == null)
            SimContext.resbundle = new PropertyResourceBundle(
                SimFixture.class.getResourceAsStream("SimResources.properties"));
        File out = new File(root, "Content/player/" + COURSE + "/output");
        out.mkdirs();
        new File(root, "web/sim").mkdirs();

        SimulationObj sim = new SimulationObj();
        sim.setTitle(new TextObj(10, 0, 200, 20, true, "Sales Call"));
        sim.setMenuTitle(new TextObj(300, 0, 100, 20, true, "Menu"));
        Vector attrs = new Vector();
        // This order gives Active Listening index 0 and Listening index 1, the indices the
        // persisted attribute lines use.
        attrs.addElement(attribute("Active Listening", 0));
        attrs.addElement(attribute("Listening", 0));
        sim.setAttributes(attrs);
        Hashtable infl = new Hashtable();
        // Trust starts GOOD; page 3 lowers it to POOR, and page 2's redirect reads it.
        infl.put("Trust", influencer("Trust", InfluencerDataObj.GOOD));
        sim.setInfluencers(infl);
        Vector ratings = new Vector();
        ratings.addElement("Good");
        ratings.addElement("Fair");
        ratings.addElement("Poor");
        sim.setRatingValues(ratings);
        Vector labels = new Vector();
        for (String l : new String[] {"Client", "Phone", "Course", "Documents", "Computer"})
            labels.addElement(l);
        sim.setMenuLabels(labels);

        BasePageObj base = new BasePageObj();
        base.setNumTimesToShow(1);
        // The base page starts the simulation with a single branch event to page 1 after a delay
        // of 0, shown once.
        TimeEventDataObj go = new TimeEventDataObj();
        go.setEventType(TimeEventDataObj.BranchPageType);
        go.setTimeDelay(0);
        go.setPageId("1");
        go.setShowNum(1);
        base.addEventItem(go);
        Vector pages = new Vector();
        for (String id : new String[] {"1", "2", "3", "4"})
            pages.addElement(id);
        base.setPageObjIds(pages);
        sim.setBasePage(base);
        // Each object goes to its own file through Java serialization, so every class written here
        // must be Serializable.
        write(new File(out, "Sim.ser"), sim);
        image(new File(out, "splash.jpg"), 772, 502);
        image(new File(out, "face.gif"), 100, 100);
        image(new File(out, "bg.gif"), 772, 502);

        PageObj p1 = page("1", "Hello, what can I do for you?");
        p1.setDefaultAudio(new AudioObj("hello.we"));
        File audio = new File(out, "media/audio");
        audio.mkdirs();
        // At 14 bytes per frame this is 200 frames; seed 7 makes the random contents the same on
        // every run.
        byte[] frames = new byte[14 * 200];              // 200 frames, 2.4 s of speech
        new java.util.Random(7).nextBytes(frames);
        Files.write(new File(audio, "hello.we").toPath(), frames);
        p1.addDataObj(new ImageDataObj(500, 60, 100, 100, true, "face.gif", true));
        ((ImageDataObj) p1.getDataObjs().lastElement()).setFilePrefix("output/");
        // The phone image carries the PhoneType action and the same output/ prefix as the other
        // images.
        ActiveImageObj phone = new ActiveImageObj(620, 60, 100, 100, true, "face.gif", null, null, true);
        phone.setFilePrefix("output/");
        phone.setActionType(MenuItemDataObj.PhoneType);
        p1.addDataObj(phone);
        p1.addMenuItem(menuItem("Call the manager", MenuItemDataObj.PhoneType, "3"));
        p1.addMenuItem(menuItem("Price list", MenuItemDataObj.DocType, "brief.htm"));
        p1.addMenuItem(menuItem("Negotiation course", MenuItemDataObj.CourseType, "CRS1_1"));
        // The first response, at y 200, has rating 1, rates Listening 1 and goes to page 2; the
        // second, at y 240, has rating 3, rates Listening 3 and goes to page 3, the path
        // scorePoorlyAndExit takes.
        p1.addDataObj(choice(200, "Ask about the needs", "2", 1, "Listening", 1));
        p1.addDataObj(choice(240, "Talk about the price", "3", 3, "Listening", 3));
        write(new File(out, "Page1.ser"), p1);

        PageObj p3 = page("3", "That is not what I asked.");
        p3.addInfluencerState(influencer("Trust", InfluencerDataObj.POOR));
        p3.addDataObj(choice(200, "Go on", "2", 2, "Active Listening", 2));
        write(new File(out, "Page3.ser"), p3);

        PageObj p2 = page("2", "Thank you, that helps.");
        // The redirect is tied to Trust by name through setInfluencerStr, with page 4 as its
        // target.
        InfluencerPageDataObj redirect = new InfluencerPageDataObj(null, "4");
        redirect.setInfluencerStr("Trust");
        p2.setInfluencer(redirect);
        // A next page of -1 is what both closing responses use to end at the summary.
        p2.addDataObj(choice(200, "Close the call", "-1", 1, "Active Listening", 1));
        write(new File(out, "Page2.ser"), p2);

        PageObj p4 = page("4", "I do not trust you.");
        // setPass(false) marks page 4 as the page whose visit fails the learner.
        p4.setPass(false);
        p4.addDataObj(choice(200, "Close the call", "-1", 3, "Active Listening", 3));
        write(new File(out, "Page4.ser"), p4);
        return root;
    }

    /** Starts SimPlayer in AppletHost as its launch page does. */
    public static AppletHost start(File root, String searchString) throws Exception {
        return start(new File(root, "web/sim/sim.htm").toURI().toURL(), searchString);
    }

    /** Starts SimPlayer in AppletHost for the launch document, as its launch page does. */
    public static AppletHost start(URL document, String searchString) throws Exception {
        // The code base is the folder named codebase under the working directory, whatever the
        // document URL is; only the searchString parameter is set.
        return start(new File("codebase").toURI().toURL(), document, searchString);
    }

    public static AppletHost start(URL codeBase, URL document, String searchString) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("searchString", searchString);
        return AppletHost.start("com.zenvinor.sim.SimPlayer", codeBase, document, params);
    }

    private static PageObj page(String id, String text) {
        PageObj p = new PageObj();
        p.setPageId(id);
        // Every page gets the same full-size 772 × 502 background and a dialog box with its own
        // text.
        ImageDataObj bg = new ImageDataObj(0, 0, 772, 502, true, "bg.gif", true);
        bg.setFilePrefix("output/");
        p.setBackgroundImage(bg);
        p.addDataObj(new DialogDataObj(20, 40, 400, 60, true, text));
        return p;
    }

    private static RPChoiceDataObj choice(int y, String label, String next, int rating, String attr, int attrRating) {
        Vector attrs = new Vector();
        attrs.addElement(attribute(attr, attrRating));
        TextObj feedback = new TextObj(20, 300, 600, 40, true, "Feedback: " + label);
        // The label goes to the constructor twice and is set again with setText, and the rating is
        // set again with setRating, so the choice holds both whatever the constructor does with
        // them.
        RPChoiceDataObj c = new RPChoiceDataObj(40, y,
                                                600, 30, true, label, feedback, next, attrs, rating, label);
        c.setText(label);
        c.setRating(rating);
        c.setSummaryFeedbackText(new TextObj(0, 0, 600, 30, true, "You chose: " + label));
        return c;
    }

    private static MenuItemDataObj menuItem(String text, int type, String action) {
        MenuItemDataObj m = new MenuItemDataObj();
        m.setText(text);
        m.setActionType(type);
        m.setActionStr(action);
        return m;
    }

    static AttributeDataObj attribute(String name, int rating) {
        AttributeDataObj a = new AttributeDataObj();
        a.setAttributeStr(name);
        a.setRating(rating);
        return a;
    }

    static InfluencerDataObj influencer(String name, int state) {
        InfluencerDataObj i = new InfluencerDataObj();
        i.setInfluencerStr(name);
        i.setState(state);
        return i;
    }

    private static void image(File f, int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        g.dispose();
        // The format follows the extension: .jpg files are written as JPEG, all others as GIF,
        // each a plain white image.
        ImageIO.write(img, f.getName().endsWith(".jpg") ? "jpg" : "gif", f);
    }

    private static void write(File f, Object o) throws Exception {
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f));
        oos.writeObject(o);
        oos.close();
    }

    /** The first showing component of the given class under c, or null. */
    public static Component find(Container c, Class type) {
        // Depth-first: a child that does not match is still searched inside, and a match must also
        // be showing, so hidden components are passed over.
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && k.isShowing())
                return k;
            if (k instanceof Container) {
                Component f = find((Container) k, type);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    /** Clicks the applet at x, y of its own area, as the learner's mouse does. */
    public static void click(AppletHost host, int x, int y) throws Exception {
        // Screen coordinates are the applet's on-screen origin plus x and y; the delays give the
        // AWT event thread time to handle the move, press and release.
        Point p = host.getApplet().getLocationOnScreen();
        Robot robot = new Robot();
        robot.mouseMove(p.x + x, p.y + y);
        robot.delay(150);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.delay(50);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.delay(200);
        // Leaves the pointer at applet point (760, 510), away from the item just clicked.
        robot.mouseMove(p.x + 760, p.y + 510);
    }

    /**
     * Score mode, the poor response (page 3, Trust POOR), then the menu's Exit and OK: the window
     * closes and the results go out.
     */
    public static void scorePoorlyAndExit(AppletHost host) throws Exception {
        awaitPage(host, "TransitionPageView");
        // Each click is followed by awaitPage, so the next click lands only once the new page is
        // up and the UI lock is released.
        click(host, 220, 210);                      // Score
        awaitPage(host, "1");
        click(host, 60, 270);                       // Talk about the price
        awaitPage(host, "3");
        menu(host, "Exit");
        awaitPage(host, "ExitPageView");
        click(host, 300, 335);                      // OK
        // OK on the exit page closes the window; await polls isClosed for about 20 seconds before
        // this fails.
        if (!await(() -> host.isClosed()))
            throw new AssertionError("the window stays open");
    }

    /** On the next launch Continue goes back to the bookmarked scenario, which starts at page 1. */
    public static void continueToBookmark(AppletHost host) throws Exception {
        awaitPage(host, "TransitionPageView");
        click(host, 220, 190);                      // Continue
        awaitPage(host, "1");
    }

    /** Chooses the item of the player's menu at that path of labels, as the learner does. */
    public static void menu(AppletHost host, String... path) throws Exception {
        Object page = host.callStatic("com.zenvinor.sim.PageManager", "getCurrentPage");
        // The menu belongs to the parent of the current page, which PageManager returns; both
        // steps go through reflection.
        choose((Menu) AppletHost.invoke(AppletHost.invoke(page, "getParent"), "getMenu"), path, 0);
    }

    /** Chooses the item at path[at..] of the menu. */
    public static void choose(Menu menu, String[] path, int at) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            MenuItem item = menu.getItem(i);
            // Labels match by prefix and the first matching item wins, so a path element need only
            // be the start of a label.
            if (!item.getLabel().startsWith(path[at]))
                continue;
            // Every element but the last must name a submenu, since the item is cast to Menu; the
            // last gets an ActionEvent sent straight to it, without the menu opening on screen.
            if (at + 1 < path.length)
                choose((Menu) item, path, at + 1);
            else
                item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel()));
            return;
        }
        throw new AssertionError("no menu item " + path[at]);
    }

    public static void clickQuietly(AppletHost host, int x, int y) {
        try {
            click(host, x, y);
        } catch (Exception e) {
            // Checked exceptions become AssertionError so the click can run inside a Runnable on
            // its own thread.
            throw new AssertionError(e);
        }
    }

    /** Waits up to 20 seconds for the condition. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // 200 tries 100 ms apart give about 20 seconds, plus whatever time the condition itself
        // takes.
        for (int i = 0; i < 200; i++) {
            try {
                // A false or null result and a thrown exception all count as not yet.
                if (Boolean.TRUE.equals(condition.call()))
                    return true;
            } catch (Exception notYet) {
                // the player has not built what the condition reads yet
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Id of the page on the screen: a page id, or the class of a special page. */
    public static String page(AppletHost host) throws Exception {
        Object v = host.callStatic("com.zenvinor.sim.PageManager", "getCurrentPage");
        if (v == null)
            return null;
        Object pageObj = AppletHost.invoke(v, "getPageObj");
        // Special pages have no page object, so they are named by class, such as
        // TransitionPageView or ExitPageView.
        return pageObj != null ? (String) AppletHost.invoke(pageObj, "getPageId") : v.getClass().getSimpleName();
    }

    /** Waits for the page to be on the screen and the player to release the UI lock it took. */
    public static void awaitPage(final AppletHost host, final String id) throws Exception {
        // LOCK_UI is read from the BufferPanel loaded by the applet's own class loader, so the
        // value is the static field the running player sets.
        if (!await(() -> id.equals(page(host)) && !Boolean.TRUE.equals(host.getApplet().getClass()
                .getClassLoader().loadClass("com.zenvinor.awt.BufferPanel").getField("LOCK_UI").get(null))))
            throw new AssertionError("expected page " + id);
        Thread.sleep(500);
    }

    /** State of influencer name in the running simulation. */
    public static int influencer(AppletHost host, String name) throws Exception {
        Object sim = host.callStatic("com.zenvinor.sim.PageManager", "getSimObject");
        // Looks the influencer up by name on the simulation object and unboxes its state.
        return (Integer) AppletHost.invoke(AppletHost.invoke(sim, "getInfluencer", name), "getState");
    }

    public static void main(String[] args) throws Exception {
        // Run on its own, this writes the simulation under the folder given as the first argument.
        File root = build(new File(args[0]));
        System.out.println("built " + root);
    }
}
