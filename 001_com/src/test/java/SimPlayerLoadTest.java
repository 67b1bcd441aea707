/*
 * Checks SimPlayerLoad's isSplashDetected answer against empty splash.js files laid out in a
 * temporary folder. Each check launches the applet through AppletHost with a code base folder and
 * a searchString parameter, then asks by reflection.
 */
import static org.junit.Assert.assertEquals;

import com.zenvinor.host.AppletHost;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** SimPlayerLoad in the stand-in host: is there a splash script for the course? */
public class SimPlayerLoadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts SimPlayerLoad with that code base and asks it, as its page does. */
    private Object detected(String codeBase, String searchString) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("searchString", searchString);
        File cb = new File(tmp.getRoot(), codeBase);
        cb.mkdirs();
        AppletHost host = AppletHost.start("SimPlayerLoad", cb.toURI().toURL(),
                                           new File(cb, "launch.htm").toURI().toURL(), params);
        // The finally block closes the host even when invoke throws, so a failing check leaves
        // nothing running.
        try {
            return AppletHost.invoke(host.getApplet(), "isSplashDetected");
        } finally {
            host.close();
        }
    }

    private void splash(String courseFolder) throws Exception {
        File out = new File(tmp.getRoot(), courseFolder + "/output");
        out.mkdirs();
        new File(out, "splash.js").createNewFile();
    }

    @Test
    public void findsTheSplashOfTheLaunchedCourseOnly() throws Exception {
        splash("Content/player/WITH");
        assertEquals(true, detected("web/launch/", "CBTLAUNCH=WITH&x=1"));
        // WITHOUT begins with WITH; false here, and true for WITH&x=1, expect the course name to
        // end at & and not to match by prefix.
        assertEquals(false, detected("web/launch/", "CBTLAUNCH=WITHOUT"));
    }

    @Test
    public void anScmLaunchLooksBesideTheCodeBase() throws Exception {
        splash("player/SCM");
        // The splash sits in player/SCM, beside the scm/ code base, and is expected to be found
        // only when the search string carries AICC_SID.
        assertEquals(true, detected("scm/", "AICC_SID=1&CBTLAUNCH=SCM"));
        assertEquals(false, detected("scm/", "CBTLAUNCH=SCM"));
    }
}
