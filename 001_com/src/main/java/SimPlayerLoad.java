/*
 * Decides at applet start whether a course's splash script can be fetched. init takes the launch
 * flag and course name from the searchString parameter, then calls execute, which builds a
 * relative path from them and tries to load it from the code base. The outcome is kept in fields
 * that isSplashDetected reads once finished is set.
 */
import java.applet.Applet;
import java.io.Closeable;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

public class SimPlayerLoad extends Applet {

	private String courseName   = null;
	private String CBTLAUNCH    = "CBTLAUNCH=";
	private String path         = null;
	private boolean splashJSExists = false;
	private boolean finished    = false;
	private boolean launchedByScm   = false;
	
	
	public void init() {
		//Retrieve request parameters of the URL if they exist
		String searchString = getParameter("searchString");
	
		// Launched by SCM
		if (searchString.toUpperCase(Locale.ENGLISH).indexOf("AICC_SID=1&") != -1) {
			// The match includes the trailing '&', so a value of 1 only counts when more
			// parameters follow it.
			launchedByScm = true;
		}

		// The key is found in an upper-cased copy, so it matches in any case, but the value is cut
		// from the original string and keeps its case.
		int iStart = searchString.toUpperCase(Locale.ENGLISH).indexOf(CBTLAUNCH);
		
		if (iStart != -1) {
			String launchName = searchString.substring(iStart + CBTLAUNCH.length());
			if (launchName.length() > 0) {
				int iEnd = launchName.indexOf("&");
				if (iEnd != -1 ) {
					launchName = launchName.substring(0, iEnd);
				}
				// Names of 16 characters or more lose their last 16, e.g. a 20-character value
				// keeps its first 4.
				if (launchName.length() >= 16) {
					courseName = launchName.substring(0, launchName.length() - 16);
				} else {
					courseName = launchName;
				}
			}
		} 
		execute();
	}

	private void execute() {
		System.out.println("Checking launch parameters ...");

		// Look for the splash script relative to the code base
		if (launchedByScm ==  true){
			path = "../player/"+courseName+"/output/splash.js";
		} else {
			path = "../../Content/player/"+courseName+"/output/splash.js";
		}
		getAppletContext();
		URL url;
		try { 
			url = new URL(getCodeBase(), path);
			Object content = url.getContent();
			if (content instanceof Closeable) {
				try {
					((Closeable) content).close();
				} catch (IOException ignored) {
				}
			}
			splashJSExists =  true;
			finished =  true;
			System.out.println("Use new splash screen");
		} catch (Exception e) {
			finished =  true;
			System.out.println("Use frontEnd screen");
		} 
	}
		
	public boolean isSplashDetected(){
		// Spins until finished is set, which execute does whether the load succeeds or fails.
		while (!finished){
		}
		return(splashJSExists);	
	}
}
