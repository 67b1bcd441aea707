package com.zenvinor.host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the web browser and its Java plug-in, which no browser here
 * has any more. It hosts one applet in a Frame, gives it its parameters,
 * code base and document base, and calls init and start, then stop and
 * destroy when the window closes. Each showDocument call is printed as
 * "showDocument &lt;target&gt; &lt;url&gt;", and the pages that call the
 * applet back are played here in place of their JavaScript.
 *
 * Start: AppletHost &lt;applet class&gt; &lt;code base&gt; &lt;document URL&gt; [name=value ...]
 * (code base and document may be folders or files; width and height size
 * the frame, 772x522 when absent).
 */
public class AppletHost implements AppletStub, AppletContext {

    private final Applet applet;
    private final URL codeBase;
    private final URL documentBase;
    private final Map<String, String> params;
    private final Frame frame;
    private final List<String> shown = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> printed = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean active;
    private volatile boolean closed;
    private boolean exitOnClose;
    private ScormLms scorm;

    public AppletHost(Applet applet, URL codeBase, URL documentBase, Map<String, String> params) {
        this.applet = applet;
        this.codeBase = codeBase;
        this.documentBase = documentBase;
        this.params = params;
        frame = new Frame(applet.getClass().getName());
        frame.setLayout(null);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: AppletHost <applet class> <code base> <document URL> [name=value ...]");
            System.exit(2);
        }
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 3; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        AppletHost host = start(args[0], toURL(args[1]), toURL(args[2]), params);
        host.exitOnClose = true;
    }

    /**
     * Creates the applet, shows it in its frame and calls init and start. Like the plug-in, it
     * loads each applet through a class loader of its own, so that no static state is left over
     * from an applet that ran before.
     */
    public static AppletHost start(String className, URL codeBase, URL documentBase,
                                   Map<String, String> params) throws Exception {
        String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[path.length];
        for (int i = 0; i < path.length; i++)
            urls[i] = new File(path[i]).toURI().toURL();
        ClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
        Applet applet = (Applet) loader.loadClass(className).getDeclaredConstructor().newInstance();
        AppletHost host = new AppletHost(applet, codeBase, documentBase, params);
        host.open();
        return host;
    }

    /** A folder or file name, or a URL. Folders end with "/". */
    public static URL toURL(String name) throws MalformedURLException {
        if (name.indexOf(':') > 1)
            return new URL(name);
        File f = new File(name).getAbsoluteFile();
        return f.toURI().toURL();
    }

    private void open() {
        int width = intParam("width", 772);
        int height = intParam("height", 522);
        applet.setStub(this);
        frame.add(applet);
        frame.addNotify();
        Insets in = frame.getInsets();
        frame.setSize(width + in.left + in.right, height + in.top + in.bottom);
        applet.setBounds(in.left, in.top, width, height);
        frame.setVisible(true);
        applet.init();
        active = true;
        applet.start();
        applet.validate();
        applet.repaint();
    }

    private int intParam(String name, int dflt) {
        String v = params.get(name);
        return v == null ? dflt : Integer.parseInt(v);
    }

    /** Stops and destroys the applet and closes its window, as the browser does. */
    public synchronized void close() {
        if (closed)
            return;
        closed = true;
        active = false;
        applet.stop();
        applet.destroy();
        frame.dispose();
        System.out.println("AppletHost closed");
        if (exitOnClose)
            System.exit(0);
    }

    public boolean isClosed() {
        return closed;
    }

    public Applet getApplet() {
        return applet;
    }

    /** Every showDocument call so far, as "target url". */
    public List<String> getShown() {
        synchronized (shown) {
            return new ArrayList<String>(shown);
        }
    }

    // ---- AppletStub

    public boolean isActive() {
        return active;
    }

    public URL getDocumentBase() {
        return documentBase;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public String getParameter(String name) {
        String v = params.get(name);
        if (v == null) {
            for (Map.Entry<String, String> e : params.entrySet())
                if (e.getKey().equalsIgnoreCase(name))
                    return e.getValue();
        }
        return v;
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        applet.setSize(width, height);
    }

    // ---- AppletContext

    public AudioClip getAudioClip(URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().createImage(url);
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        Vector<Applet> v = new Vector<Applet>();
        v.add(applet);
        return v.elements();
    }

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    public void showDocument(final URL url, final String target) {
        String line = target + " " + url;
        shown.add(line);
        System.out.println("showDocument " + line);
        final String page = pageName(url);
        new Thread("page " + page) {
            public void run() {
                playPage(page, url, target);
            }
        }.start();
    }

    public void showStatus(String status) {
        System.out.println("status: " + status);
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.<String>emptyList().iterator();
    }

    // ---- the pages that call the applet back

    private static String pageName(URL url) {
        String path = url.getPath();
        return path.substring(path.lastIndexOf('/') + 1).toLowerCase();
    }

    /** Plays the part of the page that the browser would load. */
    protected void playPage(String page, URL url, String target) {
        try {
            if (page.equals("eval.htm")) {
                // the page runs the script, then releases the bridge
                call("remoteControl", "evalReturnVal");
            } else if (page.startsWith("exit")) {
                close();
            } else if (page.equals("simscores.html")) {
                // the print page asks the player for the printable summary and prints it
                print((String) call("remoteControl", "getPrintableText"));
            } else if (page.equals("readres.htm")) {
                // the cookie page hands the stored cookie to the player
                call("setAllResults", cookie().exists() ? new String(Files.readAllBytes(cookie().toPath()), "UTF-8") : "");
            } else if (page.equals("saveres.htm")) {
                // the cookie page takes the player's results, keeps them and says so
                Files.write(cookie().toPath(), ((String) call("getAllResults")).getBytes("UTF-8"));
                call("cookieWritten");
            } else if (page.equals("scores.htm")) {
                print((String) call("getPrintableText"));
            } else if (page.equals("reflectresults.htm")) {
                // the report page fetches the learner's reflections, prints them and says so
                print((String) call("getReflectiveReportText"));
                call("gotReflectiveReportText");
            } else if (page.equals("simscorm.htm") || page.equals("scorm.htm")) {
                playScormPage();
            } else if (page.equals("courseplay.htm")) {
                // the page asks the player what to launch and opens it
                showDocument(new URL((String) call("remoteControl", "getLaunchString")), "_blank");
            }
        } catch (Exception e) {
            System.out.println("AppletHost: page " + page + " failed: " + e);
        }
    }

    /** What the print pages printed, one entry a page. */
    public List<String> getPrinted() {
        synchronized (printed) {
            return new ArrayList<String>(printed);
        }
    }

    private void print(String html) {
        printed.add(html);
        System.out.println("print " + html);
    }

    /**
     * The SCORM page: it hands the player the answer to its last query and takes the next one,
     * for as long as the applet runs, answering from the SCORM data model in the file that the
     * system property applethost.scorm names (scorm.properties by default).
     */
    private void playScormPage() throws Exception {
        synchronized (this) {
            if (scorm != null)
                return;
            scorm = new ScormLms(new File(System.getProperty("applethost.scorm", "scorm.properties")));
        }
        String answer = "";
        while (!closed) {
            String query = (String) call("setSCORMValue", answer);
            answer = query == null ? "" : scorm.answer(query);
        }
    }

    public ScormLms getScorm() {
        return scorm;
    }

    /** The browser's cookie for the course pages: the file the system property applethost.cookie names. */
    private static File cookie() {
        return new File(System.getProperty("applethost.cookie", "cookie.txt"));
    }

    /** Calls a public one-string method of the applet, as a page's script does. */
    public Object call(String method, String arg) throws Exception {
        Method m = applet.getClass().getMethod(method, String.class);
        return m.invoke(applet, arg);
    }

    /** Calls a public method of the applet without arguments, as a page's script does. */
    public Object call(String method) throws Exception {
        return applet.getClass().getMethod(method).invoke(applet);
    }

    /** Calls a public static method without arguments of a class of the applet. */
    public Object callStatic(String className, String method) throws Exception {
        return invokeOn(applet.getClass().getClassLoader().loadClass(className), null, method);
    }

    /** Calls a public method of an object of the applet, by name and arguments. */
    public static Object invoke(Object target, String method, Object... args) throws Exception {
        return invokeOn(target.getClass(), target, method, args);
    }

    private static Object invokeOn(Class<?> c, Object target, String method, Object... args) throws Exception {
        for (Method m : c.getMethods())
            if (m.getName().equals(method) && m.getParameterCount() == args.length)
                return m.invoke(target, args);
        throw new NoSuchMethodException(c.getName() + "." + method);
    }
}
