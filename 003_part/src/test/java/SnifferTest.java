/*
 * Runs the browser check applet in the host with two solid-colour images and three target pages.
 * It checks the rollover image, the documents shown on a click, and the startup check's choice
 * between a wide page and a narrow one. The narrow case needs a small screen, so it runs the host
 * in a separate JVM under xvfb-run and reads the showDocument lines that JVM prints.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvinor.host.AppletHost;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The browser check applet in the stand-in host (job N1). */
public class SnifferTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a red n.gif and a blue r.gif of the applet's size into the temporary folder, so each
     * image state can be told apart by the colour of one pixel.
     */
    private Map<String, String> params(String className) throws Exception {
        for (String name : new String[] {"n.gif", "r.gif"}) {
            BufferedImage img = new BufferedImage(100, 30, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(name.equals("n.gif") ? Color.red : Color.blue);
            g.fillRect(0, 0, 100, 30);
            ImageIO.write(img, "gif", new File(tmp.getRoot(), name));
        }
        Map<String, String> p = new HashMap<String, String>();
        p.put("width", "100");
        p.put("height", "30");
        p.put("IMG_N", "n.gif");
        p.put("IMG_R", "r.gif");
        p.put("CLASS", className);
        p.put("A1", "player/a1.htm");
        p.put("A2", "wide.htm");
        p.put("A3", "narrow.htm");
        return p;
    }

    /**
     * The code base is the temporary folder and the document base is index.htm inside it; the URLs
     * expected below are built from that code base.
     */
    private AppletHost start(Map<String, String> p) throws Exception {
        return AppletHost.start("sniffer", tmp.getRoot().toURI().toURL(),
                                new File(tmp.getRoot(), "index.htm").toURI().toURL(), p);
    }

    @Test
    public void rolloverAndClickLoadTheNoopPageThenA1WhenTheClassLoads() throws Exception {
        AppletHost host = start(params("java.lang.String"));
        Robot robot = new Robot();
        Point at = host.getApplet().getLocationOnScreen();
        robot.delay(500);
        // The centre pixel (50, 15) shows the IMG_N image before the mouse is over the applet and
        // the IMG_R image after.
        assertEquals(Color.red, robot.getPixelColor(at.x + 50, at.y + 15));
        robot.mouseMove(at.x + 50, at.y + 15);
        robot.delay(500);
        assertEquals(Color.blue, robot.getPixelColor(at.x + 50, at.y + 15));
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.delay(500);
        String cb = tmp.getRoot().toURI().toURL().toString();
        // With no HFRAME parameter both documents go to SnifferHiddenFrame: the noop page first,
        // then A1, since the CLASS class, java.lang.String, loads.
        assertEquals("[SnifferHiddenFrame " + cb + "player/assets/noop.htm, SnifferHiddenFrame " + cb + "player/a1.htm]",
                     host.getShown().toString());
        assertEquals("true", host.call("isMarkerLoaded", "java.lang.String"));
        assertEquals("false", host.call("isMarkerLoaded", "no.such.Marker"));
        host.close();
    }

    @Test
    public void startupCheckPicksA2OnAWideScreenInTheSameFrame() throws Exception {
        Map<String, String> p = params("no.such.Marker");
        // With CHECK_ON_STARTUP the page is shown at start, without a click; HFRAME _self sets its
        // target.
        p.put("CHECK_ON_STARTUP", "true");
        p.put("HFRAME", "_self");
        AppletHost host = start(p);
        assertEquals("[_self " + tmp.getRoot().toURI().toURL() + "wide.htm]", host.getShown().toString());
        host.close();
    }

    @Test
    public void startupCheckPicksA3OnAScreenNarrowerThan800() throws Exception {
        // A 640x480 virtual screen is narrower than 800 pixels, so the check must pick A3;
        // AppletHost.main takes the parameters as name=value arguments.
        List<String> cmd = new ArrayList<String>();
        cmd.add("xvfb-run");
        cmd.add("-a");
        cmd.add("-s");
        cmd.add("-screen 0 640x480x24");
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("com.zenvinor.host.AppletHost");
        cmd.add("sniffer");
        cmd.add(tmp.getRoot().getPath() + "/");
        cmd.add(tmp.getRoot().getPath() + "/index.htm");
        for (Map.Entry<String, String> e : params("no.such.Marker").entrySet())
            cmd.add(e.getKey() + "=" + e.getValue());
        cmd.add("CHECK_ON_STARTUP=true");
        Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        String line;
        List<String> shown = new ArrayList<String>();
        // Reading stops after the second showDocument line or at the end of the output, and that
        // second line must name narrow.htm.
        while (shown.size() < 2 && (line = out.readLine()) != null)
            if (line.startsWith("showDocument "))
                shown.add(line);
        // The child processes are destroyed before the xvfb-run process itself, since destroying a
        // parent process does not end its children.
        proc.descendants().forEach(ProcessHandle::destroy);   // the Xvfb server and the host
        proc.destroy();
        assertTrue(shown.toString(), shown.size() == 2 && shown.get(1).endsWith("/narrow.htm"));
    }
}
