/*
 * Keeps the course player's shared state and settings, and leaves the host-specific work to
 * subclasses through abstract methods such as getDocumentBase, locateCourseDir and loadResults. A
 * subclass calls initCourseURL to read a CBTLAUNCH bookmark from the page address, which sets
 * courseName and may move docBaseURL to the course folder. It then calls loadConfig, which loads
 * player properties, certification properties and a course info file, whose name is built from
 * courseName. Progress data goes to the results manager once one exists; until then it stays in
 * local fields. The static context and resbundle are shared by the whole player.
 */
package com.zenvinor.player;

import com.zenvinor.awt.ReflectivePage;
import com.zenvinor.awt.ReflectivePage1;
import com.zenvinor.awt.ReflectivePage2;
import com.zenvinor.io.course.Bookmark;
import com.zenvinor.io.course.Course;
import com.zenvinor.io.coursestats.BookmarkMgr;
import com.zenvinor.io.coursestats.ResultsMgr;
import com.zenvinor.io.coursestats.ResultsMgrInterface;
import com.zenvinor.util.Authorizer;
import com.zenvinor.util.LocatorID;
import com.zenvinor.util.SS2Properties;
import com.zenvinor.util.SSProperties;
import com.zenvinor.util.Utils;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.Vector;

public abstract class PlayerContext {
    /**
     * Set by initCourseURL only when the CBTLAUNCH bookmark is a topic or lesson locator;
     * otherwise it is null.
     */
    public Bookmark ssBookmark;

    /**
     * getInstance returns this shared instance. This class only reads it and clears it, in
     * freeResources.
     */
    protected static PlayerContext context;

    /**
     * Created in loadConfigFile and filled by loadPlayerResources. It is loaded first under the
     * locale folder, then again under the skin folder if the course info names a skin. The static
     * getters below read it, so it must be loaded before they are called.
     */
    public static SS2Properties resbundle;
    public static Properties graphicDescriptions;
    public String locale = "";

    /**
     * Only the constructor changes this, and only to false, when it is given no applet.
     */
    public static boolean isApplet = true;
    protected String docBasePath;
    /**
     * Holds the URL-decoded query, and is replaced only when initCourseURL finds a non-empty
     * query.
     */
    protected String queryString = "";
    protected Object course;
    protected BookmarkMgr bkMgr;
    /**
     * When this is null, the player is in applet mode and keeps status and visits in statusHash,
     * lastVisited and bkMgr. Once set, those calls go to the manager instead. It is typed Object
     * and cast at each use.
     */
    protected Object dynamicResultsMgr;
    /**
     * Maps a Bookmark to an Integer status when there is no results manager; a later status for an
     * equal key replaces the earlier one.
     */
    protected Hashtable statusHash;
    /**
     * One slot shared by the topic, lesson and page setters in applet mode, so each call
     * overwrites the value left by the others.
     */
    protected Bookmark lastVisited;
    /**
     * Starts as the page address given to initCourseURL and is replaced by the course folder URL
     * when a CBTLAUNCH bookmark is found.
     */
    protected URL docBaseURL;
    protected URL assetBaseURL;
    protected Applet playerApplet;
    public PlayerContext() {
    }

    /**
     * A null applet means the standalone player. Its locale comes from the "locale" system
     * property and is used by loadConfigFile as a folder prefix for resources.
     */
    protected PlayerContext(Applet playerApplet) {
        this.playerApplet = playerApplet;
        if (playerApplet == null){
            isApplet = false;
            // for standalone player get the locale and load resources localized to the locale
            locale = System.getProperty("locale","");
        }

        dynamicResultsMgr = null;
        statusHash = new Hashtable();
        exitWait = false;
    }

    static public PlayerContext getInstance(){
        return context;
    }

    /**
     * The resource value is read as hex RGB. For example, "FF0000" parses to 16711680, which Color
     * reads as pure red. A missing or empty value gives black, and text that is not hex makes
     * parseInt throw.
     */
    public Color getScreenReaderModeTextColor(){
        Color colorToGet = Color.black;
        String colorString = resbundle.getString("M_ScreenReaderModeTextColor");
        if (colorString != null && !colorString.equals(""))
            colorToGet = new Color(Integer.parseInt(colorString, 16));
        return colorToGet;
    }

    /**
     * Works the same way as the text color, but defaults to blue when the value is missing or
     * empty.
     */
    public Color getScreenReaderModeLinksTextColor(){
        Color colorToGet = Color.blue;
        String colorString = resbundle.getString("M_ScreenReaderModeLinksTextColor");
        if (colorString != null && !colorString.equals(""))
            colorToGet = new Color(Integer.parseInt(colorString, 16));
        return colorToGet;
    }

    /** Sets the current course object. */
    public void setCourseObject(Object course){
        this.course = course;
    }

    /** Returns the course object (will be null unless set). */
    public Object getCourseObject(){
        return course;
    }

    /**
     * Not assigned in this class; both getters return 0 unless a subclass sets them.
     */
    protected int width, height;

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public int getBrowserVersion() {
        return browserVersion;
    }

    /**
     * Free all resources to aid garbage collection
     */
    public void freeResources() {
        /* free up member variables of this class */
        playerApplet = null;
        /* static members */
        context = null;
        if ( resbundle != null )
            resbundle = null;
            
        SSProperties.freeResources();
        ssPropsPreCourseInfo = null;
        if (dynamicResultsMgr != null)
            ((ResultsMgr)dynamicResultsMgr).resetResultsMgr();

    }

    public Applet getPlayerApplet(){
        return playerApplet;
    }

    /**
     * Looks for the property PlayerSkinToWear which is used to look for skins.  No
     * location logic should be used other than proper formatting (e.g. using / for
     * separator and ending with /).
     *
     * @return String path to skin dir to simulate skin wearing
     */
    public String getSkinPath(){
        // Normalises the PlayerSkinToWear value. For example, "skins\blue\\" becomes "skins/blue/"
        // after backslashes turn into slashes, trailing slashes are stripped and exactly one is
        // added back. An empty value is returned unchanged, and loadCourseInfo reads that as "no
        // skin".
        boolean DEBUG_CONSTRUCTOR = SSProperties.getProps().isEnabled("DEBUG");

        String skinDir = SSProperties.getProps().getProperty("PlayerSkinToWear", "");

        if (DEBUG_CONSTRUCTOR)
            System.out.println("PlayerContext.initCourseInfo(): property PlayerSkinToWear = " + skinDir);

        if (skinDir.equals(""))
            return skinDir;

        skinDir = skinDir.replace('\\', '/');
        while (skinDir.endsWith("/")) {
            skinDir = skinDir.substring(0, skinDir.length() - 1);
        }
        skinDir = skinDir + "/";

        if (DEBUG_CONSTRUCTOR)
            System.out.println("PlayerContext.initCourseInfo(): property PlayerSkinToWear = " + skinDir);

        return skinDir;
    }

    /**
     *  Method should return true if the Accelerated Path feature is enabled.
     */
    public boolean isAcceleratedPathEnabled(){
        // Each feature check below reads one named flag through SSProperties.isGreyPEnabled, so
        // its answer depends on the player and course info properties loaded so far.
        return SSProperties.getProps().isGreyPEnabled("AcceleratedPathEnabled");
    }
    public boolean isPreAssessmentsEnabled(){
        return SSProperties.getProps().isGreyPEnabled("PreassessmentsEnabled");
    }

    public boolean isMasteriesEnabled(){
        return SSProperties.getProps().isGreyPEnabled("MasteriesEnabled");
    }

    public boolean isReferenceEnabled(){
        return SSProperties.getProps().isGreyPEnabled("ReferenceEnabled");
    }

    public boolean isJobAidsEnabled(){
        return SSProperties.getProps().isGreyPEnabled("JobAidsEnabled");
    }

    public boolean isSkillBriefsEnabled(){
        return SSProperties.getProps().isGreyPEnabled("SkillBriefsEnabled");
    }

    public boolean isHelpEnabled(){
        return SSProperties.getProps().isGreyPEnabled("HelpEnabled");
    }

    /**
     * Order matters here: loadConfigFile fills SSProperties first, because the later steps read
     * DEBUG and PlayerSkinToWear from it. The code base string is searched for a COURSEINFO
     * parameter before queryString is.
     */
    protected void loadConfig(URL codeBase, String queryString) {

        loadConfigFile();

        // Load the certification properties before the course info
        loadCertificationProperties();

        initCourseInfo(codeBase, queryString); //locates the specific courseinfo.properties & loads it

        if ( SSProperties.getProps().isEnabled("DEBUG")) {
            System.out.println("codeBase = " + getCodeBase());
            System.out.println("docBase = " + getDocumentBase());
            System.out.println("assetBase = " + getAssetBase());
        }

    }
    /**
     *   This method attempts to load the certifications.properties file of the course.
     */
    public void loadCertificationProperties() {

        try {
            // The file is looked up relative to getDocumentBase(), which for a CBTLAUNCH start is
            // the course folder. A failure is reported only in DEBUG mode, and loading goes on.
            URL certPropsURL = new URL(getDocumentBase(), "output/certifications.properties");

            if (!SSProperties.getProps().loadCertificationProperties(certPropsURL)) {
                if (SSProperties.getProps().isEnabled("DEBUG"))
                    System.out.println("Could not load the certifications.properties for this course");
            }

        } catch (MalformedURLException e) {
            if (SSProperties.getProps().isEnabled("DEBUG"))
                System.out.println("Could not load the certifications.properties for this course");            
        }

    }

    /**
     * Puts default page paths first and then loads PagePlayer.properties from the code base into
     * the same object. The locale becomes a folder prefix on the skinned pages: locale "fr" gives
     * "fr/assets/exit.htm". SET_RESULTS and GET_RESULTS get no prefix.
     */
    private void loadConfigFile(){
        String skin = "";
        try {
            if (!locale.equals(""))
                skin = locale + "/";
            // Now load properties from the bundle into static array for later access
            SSProperties player = SSProperties.getProps();
            player.put("EXIT_BASE", "codebase");
            player.put("EXIT_HTML", skin + "assets/exit.htm");
            player.put("EXIT_NP_HTML", skin + "assets/exitnp.htm");
            player.put("SET_RESULTS", "output/html/saveres.htm");
            player.put("GET_RESULTS", "output/html/readres.htm");
            player.put("SCORES_TEMPLATE_HTML", skin + "assets/scores.htm");
            player.put("SCORM_HTML", skin + "assets/scorm.htm");

            URL url = new URL(getCodeBase(),"PagePlayer.properties");
            InputStream pis = url.openStream();
            try {
                player.load(pis);
            } finally {
                pis.close();
            }

            showProperties(url);

            // A new resbundle replaces any earlier one before the locale-folder resources are read
            // into it.
            resbundle = new SS2Properties();
            loadPlayerResources(skin);
        } catch (MissingResourceException e) {
            e.printStackTrace();
            System.out.println("Missing resource exception");
        } catch (Exception e) {
            System.out.println( "Unable to load one of the properties files" );
            e.printStackTrace();
        }
    }

    private void showProperties(URL url) {
        if ( SSProperties.getProps().isEnabled("DEBUG")) {
            System.out.println( "Properties loaded from: " + url );
            SSProperties.getProps().list(System.out);
        }
    }

    /**
     * Holds what mergePropertiesRetainingOldValues returned for the last course info file loaded.
     * loadCourseInfo only logs when it is already set; it still loads. freeResources sets it to
     * null.
     */
    Properties ssPropsPreCourseInfo;
    /**
     * The search order is COURSEINFO in the code base string, then COURSEINFO in queryString, then
     * the default folder. A value ending in ".properties" is used as the file. Otherwise it is
     * taken as a folder: with courseName "abc" and value "cfg", it tries "cfg/abc.properties" and
     * then "cfg/courseinfo.properties". Each path must parse as an absolute URL, or it counts as
     * not found.
     */
    private void initCourseInfo(URL docBaseURL, String queryString) {

        try {
            if (SSProperties.getProps().isEnabled("DEBUG")) {
                System.out.println("PlayerContext.initCourseInfo(): docBase = " + docBaseURL.toString() );
                System.out.println("PlayerContext.initCourseInfo(): srch   = " + queryString );
            }

            String courseInfoPath = null;

            // Check for COURSEINFO location specified in the parameters
            // via the basepath first then the queryString
            courseInfoPath = getParamFromQuery(docBaseURL.toString(),"COURSEINFO=");

            // Not in the basepath?  Go check the queryString
            if (courseInfoPath == null)
                courseInfoPath = getParamFromQuery(queryString,"COURSEINFO=");

            // Found a COURSEINFO in the query String?  load that & the skins & we're done!
            if (courseInfoPath != null) {
                if (courseInfoPath.endsWith(".properties")) {
                    // They told us the *name* of the file; use it
                    loadCourseInfo(courseInfoPath);
                }
                else {
                    // They told us the *directory* in which the file should be found
                    if (!courseInfoPath.endsWith("/")) courseInfoPath += "/"; // Just in case they forgot the trailing slash
                    if (!loadCourseInfo(courseInfoPath + courseName + ".properties")) {
                        loadCourseInfo(      courseInfoPath + "courseinfo.properties");
                    }
                }
            } // If found COURSEINFO in the parameters

            else {
                // Didn't find COURSEINFO in the parameters;
                // look in the default course info directory

                String defDir = getDefaultCourseInfoDir();

                if (!loadCourseInfo(defDir + courseName + ".properties")) {
                    loadCourseInfo(defDir + "courseinfo.properties");
                }
            }
        } // end try
        catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
    }

    /**
     * Returns the directory in which to search for the course info properties file.
     */
    protected abstract String getDefaultCourseInfoDir();

    /**
     * Returns true once the file is read and merged into SSProperties, and false on any
     * IOException. That includes a path that is not a valid URL, since MalformedURLException is an
     * IOException. A skin named by the new properties points asset access at the skin and reloads
     * player resources from it.
     */
    private boolean loadCourseInfo(String propsName) {

        if (ssPropsPreCourseInfo != null) {
            System.out.println("loadCourseInfo: ssPropsPreCourseInfo != null");
        }

        try {
            URL u = new URL(propsName);
            Properties props = new Properties();

            // Opens the connection through Authorizer rather than URL.openStream, unlike
            // loadConfigFile.
            URLConnection uc = Authorizer.getInstance().getConnection(u);
            InputStream is = uc.getInputStream();
            try {
                props.load(is);
            } finally {
                is.close();
            }

            ssPropsPreCourseInfo = Utils.mergePropertiesRetainingOldValues(SSProperties.getProps(), props, false);

            showProperties(u);

            String skinPath = getSkinPath(); // this property is defined by the courseinfo properties
            if (!skinPath.equals("")) {
                setAssetAccessFromSkin(skinPath);
                loadPlayerResources(skinPath);
            }

            return true ;
        }
        catch (IOException e) {
            if ( SSProperties.getProps().isEnabled("DEBUG")) {
                System.out.println(
                "PlayerContext.loadCourseInfo(): " + propsName + " not found" );
            }
            return false;
        }
    }

    protected abstract void setAssetAccessFromSkin(String skinPath);

    /**
     * Load the PlayerResources file. Look in the player's archive first then outside it.
     */
    private void loadPlayerResources(String skinPath) {
        try {
            InputStream is = getResourceAsStream(skinPath,"PlayerStrings.properties");
            if (is != null) {
                PlayerContext.resbundle.load(is);
                is.close();
            }
            is = getResourceAsStream(skinPath,"PlayerValues.properties");
            if (is != null) {
                PlayerContext.resbundle.load(is);
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Returns the value of the given parameter from the query part of docBase,
	 * or null if it is not present.
	 * @param docBase in the format "a=b&c=d" or "...?a=b&c=d"
	 */
	private String getParamFromQuery(String docBase, String param) {
		// The match ignores case, but the value keeps its case because it is cut from the decoded
		// string rather than the uppercased copy. For "?a=1&CourseInfo=cfg&b=2", the query is
		// "a=1&CourseInfo=cfg&b=2"; "COURSEINFO=" is found at 4, the rest is "cfg&b=2", and the
		// value is "cfg". A string with no '?' is searched as a whole, and an empty value returns
		// null.
		String qs = null;
		String ret = null;
		int cp = docBase.indexOf("?");
		if (cp >= 0) {
			qs = docBase.substring(cp + 1);
		}
		else {
			qs = docBase;
		}

		if (qs != null && qs.length() > 0) {
			qs = Utils.urlDecode(qs);
			int verPos = qs.toUpperCase( Locale.ENGLISH ).indexOf(param);
			if (verPos >= 0) {
				ret = qs.substring(verPos + param.length());
				if (ret.length() > 0) {
					int delim = ret.indexOf("&");
					if (delim >= 0) {
						ret = ret.substring(0, delim);
					}
				}
				else {
					ret = null;
				}
			}
		}
		return ret;
	}


    /**
     * Convenience method returns a string from the resbundle.
     */
    public static String getString(String key) {
        // Returns whatever resbundle.getProperty gives for the key, which callers below treat as
        // null when the key is absent.
        return resbundle.getProperty(key);
    }

    /**
     * Convenience method returns an int (integer) from the resbundle.
     */
    public static int getInteger(String key) {
        // A missing key passes null to parseInt, which throws NumberFormatException, as
        // non-numeric text does.
        return Integer.parseInt(getString(key));
    }

    /**
     * Falls back to dval when the key is missing or not an integer. For example, "12x" gives dval,
     * while "12" gives 12.
     */
    public static int getInteger(String key,int dval) {
        int ans = dval;
        try {
            String s = getString(key);
            if (s != null) // not in localized string file?
                ans = Integer.parseInt(s);
        }
        catch (NumberFormatException nfe) {
        }
        catch (MissingResourceException mre) {
        }

        return ans;
    }

    /**
     * If the locale is English, add the positive EnglishOffset value
     * to the resource integer.
     */
    public int getResInt(String resName) {

        // Reads "M_8x6" plus the name. With resName "Width", M_8x6Width=100 and
        // M_8x6WidthEnglishOffset=20 give 120 under an English locale. An offset of zero or less,
        // or a missing one, is ignored. A missing base value throws NumberFormatException.
        int ans = getInteger("M_8x6" + resName);
        if (SSProperties.isLocaleEnglish()) {
            int better = getInteger("M_8x6" + resName + "EnglishOffset", 0);
            if (better > 0) ans+=better;
        }
        return ans;
    }

    /**
     * Each component comes through getInteger, so a missing key throws NumberFormatException, and
     * a value outside 0 to 255 makes the Color constructor throw.
     */
    public static Color getBlueColor() {
        return new Color(getInteger("M_BLUE_R"),
        getInteger("M_BLUE_G"), getInteger("M_BLUE_B"));
    }

    public static Color getTanColor() {
        return new Color(getInteger("M_TAN_R"), getInteger("M_TAN_G"),
            getInteger("M_TAN_B"));
    }

    public static Color getDarkTanColor() {
        return new Color(getInteger("M_DarkTAN_R"), getInteger("M_DarkTAN_G"), getInteger("M_DarkTAN_B"));
    }

    /**
     * Every key goes through getResInt, so each gets the "M_8x6" prefix and, under English, its
     * offset.
     */
    public Rectangle getResRectangle(String xKey, String yKey, String wKey, String hKey) {
        return new Rectangle(getResInt(xKey), getResInt(yKey), getResInt(wKey), getResInt(hKey));
    }

    // filePath to the file
    // fileName to open
	private InputStream getResourceAsStream(String filePath, String fileName) {
        // Looks on the classpath first, at "/" plus filePath plus fileName, for example
        // "/fr/PlayerStrings.properties". If that fails, it opens fileName relative to
        // getAssetBase(), where filePath plays no part. It returns null when both fail, and
        // loadPlayerResources skips null streams.
        InputStream is = null;
        try {
            System.out.println("PlayerContext.loadPlayerResources() getting " + "/" + filePath + fileName);
            is = getClass().getResourceAsStream("/" + filePath + fileName);
            if (is == null)
                System.out.println( "Unable to open an input stream to the resources in the archive" );
        } catch (Exception e) {
            is = null;
        }

        if (is == null) {
            try {
                is = new URL(getAssetBase(), fileName).openStream();
                if (is == null)
                    System.out.println("Unable to get Player Resources from the directory");
                else
                    System.out.println("get Player Resources from the directory");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return is;
    }

    /**
     * For a page address ending in "launch.htm?cbtlaunch=ABC&x=1", the query is
     * "cbtlaunch=ABC&x=1", the bookmark text is "ABC", and LocatorID derives courseName from it.
     * searchString is used only when the address itself has no '?'. Without a CBTLAUNCH value,
     * courseName stays "tmp" and docBaseURL stays the page address.
     */
    protected void initCourseURL(URL docBaseURL, String searchString) {
        final String CBTLAUNCH = "CBTLAUNCH=";
        URL courseURL = null;
        boolean found = false;
        final String docString = docBaseURL.toString();
        ssBookmark = null;

        courseName = "tmp"; // set default just in case we die
        topicLaunch = false;
        lessonLaunch = false;

        /* Set the document base URL. */
        this.docBaseURL = docBaseURL;

        String urlPath = null;
        String urlQuery = null;

        int qPos = docString.indexOf( "?" );
        if (qPos != -1) {
            // two part URL: path and query
            urlPath = docString.substring(0,qPos);
            urlQuery = docString.substring(qPos+1);
        } else {
        	urlPath = docString;
        	urlQuery = searchString;
        }

        if (urlQuery != null && urlQuery.length() != 0) {
            queryString = Utils.urlDecode(urlQuery);
            int bpos = queryString.toUpperCase(Locale.ENGLISH).indexOf(CBTLAUNCH);
            if (bpos != -1) {
                String bstr = queryString.substring(bpos + CBTLAUNCH.length());
                if (bstr.length() > 0) {
                    int delim = bstr.indexOf("&");
                    if (delim != -1)
                        bstr = bstr.substring(0, delim);
                    Bookmark bookmark = new Bookmark(bstr);
                    found = true;
                    // Extract the courseName from the Bookmark
                    courseName = LocatorID.getCourseID(bookmark.toString());
                    topicLaunch = LocatorID.isTopicType(bookmark.toString());
                    lessonLaunch = LocatorID.isLessonType(bookmark.toString());
                    if (topicLaunch || lessonLaunch) ssBookmark = bookmark;
                }
            }
            // locateCourseDir turns the page path and course name into the course folder address.
            // If that address can't be parsed, courseURL stays null, and docBaseURL becomes null
            // below.
            if (found) {
                String cd = locateCourseDir(urlPath, courseName);
                try {
                    courseURL = new URL(cd);
                } catch (MalformedURLException e) {
                    courseURL = null;
                    e.printStackTrace();
                }
            }
        }
        if (found) {
            this.docBaseURL = courseURL; // reset the docBase URL to the course URL
        }
    }

    /**
     * Loads the graphic descriptions file for this course
     * @param codeBase URL
     * @return Properties
     */
    public Properties loadGraphicDescriptions(URL codeBase) {
        // Reads the file only when DISPLAY_GRAPHIC_DESCRIPTIONS is on. It resolves the file
        // against the given code base, not the document base. Any failure returns null, the same
        // as when the feature is off, so callers must allow null.
        Properties ret = null;
        if ( SSProperties.getProps().isEnabled("DISPLAY_GRAPHIC_DESCRIPTIONS") ) {

            try {
                URL url = new URL(codeBase,"output/media/graphics/GraphicDescriptions.properties");
                InputStream gis = Authorizer.getInstance().getConnection(url).getInputStream();
                PropertyResourceBundle bundle;
                try {
                    bundle = new PropertyResourceBundle( gis );
                } finally {
                    gis.close();
                }
                 if (bundle == null) {
                    System.out.println( "Unable to get the graphic descriptions resources file" );
                } else {
                    ret = convertKeysToLowerCase( bundle );
                }
            }
            catch ( Exception e ) {
                System.out.println( "Problem creating URL for graphic descriptions resources file" );
            }
        }
        return ret;
    }

    /**
     * Converts the retrieved bundle into properties with all its keys lowercased
     * @param bundle PropertyResourceBundle
     * @return Properties
     */
    protected Properties convertKeysToLowerCase( PropertyResourceBundle bundle ) {
        // Lower-cases the keys with the English locale so that lookups don't depend on case. Keys
        // that differ only in case collapse to one entry, and the one enumerated last wins.
        Enumeration keys = bundle.getKeys();
        Properties ret = new Properties();
        while ( keys.hasMoreElements() ) {
            String currentKey = keys.nextElement().toString();
            ret.put(currentKey.toLowerCase( Locale.ENGLISH ), bundle.getString( currentKey ) );
        }
        return ret;
    }

    /**For topic launches, with a Bookmark directly to the topic. */
    protected boolean topicLaunch;

    /**For lesson launches, with a Bookmark directly to the lesson. */
    protected boolean lessonLaunch;

    public boolean isLessonLaunch() { return lessonLaunch; }
    public boolean isTopicLaunch()  { return topicLaunch;  }

    /**
     * Records the status of a lesson; stored the same way as a topic status.
     */
    public void setLessonStatus(Bookmark topic, int status) {
        // Both status setters write to the same place: the manager's setTopicStatus when one
        // exists, otherwise statusHash.
        if (dynamicResultsMgr != null) { // app
            ((ResultsMgrInterface)dynamicResultsMgr).setTopicStatus(topic, status);
        } else { // applet
            statusHash.put(topic, new Integer(status));
        }
    }

    public void setTopicStatus(Bookmark topic, int status) {
        if (dynamicResultsMgr != null) { // app
            ((ResultsMgrInterface)dynamicResultsMgr).setTopicStatus(topic, status);
        } else { // applet
            statusHash.put(topic, new Integer(status));
        }
    }

    /**
     * Returns true if this is the first time this course has been viewed (i.e.
     * never visited a page before).
     */
    public boolean isFirstTime() {
        // Only bkMgr is consulted. With no bookmark manager this always returns true, even if
        // lastVisited has been set.
        boolean unvisited = true;
        if (bkMgr != null) {
            if (bkMgr.getBookmark() != null) {
                unvisited = false;
            }
        }
        return unvisited;
    }

    public void setLastVisitedTopic(Bookmark topic) {
        if (dynamicResultsMgr != null) { // app
            ((ResultsMgrInterface)dynamicResultsMgr).setLastVisitedTopic(topic);
        } else { // applet
            lastVisited = topic;
        }
    }

    public Bookmark getLastVisitedTopic() {
        Bookmark b = null;
        if (dynamicResultsMgr != null) { // app
            b = ((ResultsMgrInterface)dynamicResultsMgr).getLastVisitedTopic();
        }
        else { // applet
        	b = lastVisited;
        }
        return b;
    }

    /**
     * In app mode the lesson is passed to the manager's setLastVisitedTopic; in applet mode it
     * overwrites the shared lastVisited slot.
     */
    public void setLastVisitedLesson(Bookmark lesson) {
        if (dynamicResultsMgr != null) { // app
            ((ResultsMgrInterface)dynamicResultsMgr).setLastVisitedTopic(lesson);
        } else { // applet
            lastVisited = lesson;
        }
    }

    public Bookmark getLastVisitedLesson() {
        Bookmark b = null;
        if (dynamicResultsMgr != null) { // app
            b = ((ResultsMgrInterface)dynamicResultsMgr).getLastVisitedLesson();
        } else { // applet
        	b = lastVisited;
        }
        return b;
    }

    /**
     * In applet mode the page is also written to bkMgr, so getLastVisitedPage, which prefers
     * bkMgr, reads it back from there.
     */
    public void setLastVisitedPage(Bookmark page) {
        if (dynamicResultsMgr != null) { // app
            ((ResultsMgrInterface)dynamicResultsMgr).setLastVisitedPage(page);
        } else { // applet
            lastVisited = page;
            if (bkMgr != null) {
                bkMgr.setBookmark(lastVisited);
            }
        }
    }

    /**
     * Without a results manager or bkMgr, this returns whichever topic, lesson or page was set
     * last, because all three share lastVisited.
     */
    public Bookmark getLastVisitedPage() {
        Bookmark b = null;
        if (dynamicResultsMgr != null) { // app
            b = ((ResultsMgrInterface)dynamicResultsMgr).getLastVisitedPage();
        } else { // applet
            if (bkMgr != null) {
                b = bkMgr.getBookmark();
            } else {
                b = lastVisited;
            }
        }
        return b;
   }

    /**
     * Orders the page keys by lesson index, then topic index. It works on a clone so that the
     * removals below leave the shared table untouched. Each sorted key is matched back to its
     * pages, and all pages with that key are added at once and removed. Duplicate sort keys
     * therefore never add a page twice, and pages with the same key come out in hashtable order.
     */
    protected Vector getSortedReflectiveResults() throws NumberFormatException {
        Vector ans = new Vector();

        // use all pages with entries on them
        Hashtable pages = (Hashtable)ReflectivePage.getPagesWithEntries().clone();

        // calculate sort keys and sort the keys
        long[] keys = new long[pages.size()];
        int idx = 0;
        Enumeration elements = pages.keys();
        while (elements.hasMoreElements()) {
            String currentKey = (String)elements.nextElement();
            ReflectivePage page = (ReflectivePage)pages.get(currentKey);
            keys[idx] = reflectiveSortKey(page);
            idx++;
        }
        // bubble sort the keys
        for (int i=keys.length; --i>=0;) {
            for (int j=0;j<i;j++) {
                if (keys[j]>keys[j+1]) {
                    long T = keys[j];
                    keys[j] = keys[j+1];
                    keys[j+1] = T;
                }
            }
        }


        // find the pages that match the sorted keys and return the keys with stuff in the pages
        for (int i=0;i<keys.length;i++) {
            long key = keys[i];
            elements = pages.keys();
            while (elements.hasMoreElements()) {
                String currentKey = (String)elements.nextElement();
                ReflectivePage page = (ReflectivePage)pages.get(currentKey);
                long Key = reflectiveSortKey(page);
                if (Key==key) {
                    ans.addElement(currentKey);
                    pages.remove(currentKey);
                }
            }
        }

        return ans;
    }

    /**
     * Packs the lesson into the high 32 bits so it outranks the topic. Lesson 2, topic 5 gives
     * 2*4294967296+5 = 8589934597.
     */
    private static long reflectiveSortKey(ReflectivePage page) {
        return ((long) page.getLessonIndex() << 32) + page.getTopicIndex();
    }

    /**
     * Builds the HTML text of the reflective report.
     */
    public String getReflectiveReportText() {
        // Builds the report as HTML: a title block with the course name, then each reflective
        // page. The pages come in sorted order, or in hashtable order if sorting threw. Lesson and
        // topic headings are written whenever either name changes from the previous page, ignoring
        // case.
        StringBuffer ans = new StringBuffer();

        Vector unSortedPages = null;
        try {
            unSortedPages = getSortedReflectiveResults();
        } catch (NumberFormatException nfe) {
            System.out.println("Could not sort Reflective Report results, they will not be in order");
        }

        // The course comes from the shared instance rather than this object. A null course gives
        // an empty report after the resource strings have been read.
        Course course = ((Course)PlayerContext.getInstance().getCourseObject());
        String lessonString = PlayerContext.resbundle.getString("M_ReflectiveReportLesson");
        String topicString = PlayerContext.resbundle.getString("M_ReflectiveReportTopic");
        String itIsTopicString = PlayerContext.resbundle.getString("M_InTopic");

        if (course == null) {
            System.out.println("Course object in PlayerContext was null");
            return "";
        }

        ans.append("<DIV>");
        ans.append("<TABLE border=0 cellPadding=7 cellSpacing=0 width=\"100%\">");
        ans.append("<TBBODY>");

        ans.append("<TR>");
        ans.append("<TD height=52 vAlign=top width=\"86%\">");
        ans.append("<P><FONT face=Arial size=5><B>"+course.getName()+"</B></FONT></P>");
        ans.append("</TD>");

        ans.append("<TD height=52 vAlign=top width=\"14%\">");
        ans.append("<P><FONT size=2><B><I>");
        ans.append("<IMG border=0 hspace=0 src=\"sslogo.jpg\" width=\"204\" height=\"50\">");
        ans.append("</I></B></FONT></P>");
        ans.append("</TD>");

        ans.append("</TR>");
        ans.append("</TBBODY>");
        ans.append("</TABLE>");
        ans.append("</DIV>");

        ans.append("<BLOCKQUOTE>");
        ans.append("<P><FONT size=2><B></B></FONT></P>");
        ans.append("</BLOCKQUOTE>");

        String lastLesson = "";
        String lastTopic = "";
        Hashtable pages = ReflectivePage.getPagesWithEntries();
        Enumeration elements = null;
        if (unSortedPages==null) {
            elements = pages.keys();
        } else {
            elements = unSortedPages.elements();
        }
        while (elements.hasMoreElements()) {

            ReflectivePage page = (ReflectivePage)pages.get((String)elements.nextElement());
            if ( !lastLesson.equalsIgnoreCase(page.getLessonName())
                || !lastTopic.equalsIgnoreCase(page.getTopicName()) ) {
                lastLesson = page.getLessonName();
                lastTopic = page.getTopicName();
                ans.append("<P></P><P><FONT face=Arial size=3><B>");
                ans.append(lessonString + " " + lastLesson);
                ans.append("</B></FONT></P>");

                ans.append("<P><FONT face=Arial size=3><B>");
                ans.append(topicString + " " + lastTopic);
                ans.append("</B></FONT></P>");
                ans.append("<P><FONT size=2><B><I>");
                ans.append(itIsTopicString);
                ans.append("</B></I></FONT></P>");
            }
            // ReflectivePage1 gets the prompt and the learner's text. ReflectivePage2 adds two
            // column headers and the expert text beside the learner's. Other page types get only
            // the headings. Only the entered text is escaped; the other strings go into the HTML
            // as they are.
            if (page instanceof ReflectivePage1) {
                ans.append("<TABLE border=1 cellPadding=7 cellSpacing=1 width=\"100%\">");
                ans.append("<TBBODY>");
                ans.append("<TR>");
                ans.append("<TD vAlign=top colspan=\"2\" height=\"26\">");
                ans.append("<P><FONT size=\"2\">");
                ans.append(page.getAudioText());
                ans.append("</FONT></P>");
                ans.append("</TD>");
                ans.append("</TR>");
                ans.append("<TR>");
                ans.append("<TD vAlign=top>");
                ans.append("<FONT size=\"2\">");
                ans.append(htmlEscape(page.getEnteredText()));
                ans.append("</FONT>");
                ans.append("</TD>");
                ans.append("</TR>");
                ans.append("</TBBODY>");
                ans.append("</TABLE>");
                ans.append("<BR><BR><BR>");
            } else if (page instanceof ReflectivePage2) {
                ans.append("<TABLE border=1 cellPadding=7 cellSpacing=1 width=\"100%\">");
                ans.append("<TBBODY>");
                ans.append("<TR>");
                ans.append("<TD vAlign=top colspan=\"2\" height=\"26\">");
                ans.append("<P><FONT size=\"2\">");
                ans.append(page.getAudioText());
                ans.append("</FONT></P>");
                ans.append("</TR>");
                ans.append("<TR>");
                ans.append("<TD vAlign=top width=\"46%\" height=\"48\"><B>");
                ans.append(((ReflectivePage2)page).getEnteredTextHeader());
                ans.append("</B></TD>");
                ans.append("<TD vAlign=top width=\"54%\" height=\"48\"><B>");
                ans.append(((ReflectivePage2)page).getExpertOpinionTextHeader());
                ans.append("</B></TD>");
                ans.append("</TR>");
                ans.append("<TR>");
                ans.append("<TD vAlign=top width=\"46%\"><FONT size=\"2\">");
                ans.append(htmlEscape(page.getEnteredText()));
                ans.append("</FONT></TD>");
                ans.append("<TD vAlign=top width=\"54%\"><FONT size=\"2\">");
                ans.append(((ReflectivePage2)page).getShowItemText());
                ans.append("</FONT></TD>");
                ans.append("</TR>");
                ans.append("</TBBODY>");
                ans.append("</TABLE>");
                ans.append("<BR><BR><BR>");
            }

        }
        return ans.toString();
    }

    /**
     * Encodes plain text so that it displays literally inside HTML.
     */
    private static String htmlEscape(String text) {
        // Null passes through unchanged. For example, "a<b & 'c'" becomes "a&lt;b &amp;
        // &#39;c&#39;".
        if (text == null)
            return text;
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    public abstract boolean isCourseFilePresent(String docName);

    public String getCourseName(){
        return courseName;
    }

    /**
     * Returns the bookmark for the file currently in view.
     */
    public Bookmark getBookmark(){
        // Requires bkMgr to be set; unlike isFirstTime, there is no null check here.
        return bkMgr.getBookmark();
    }

    /**
     * Returns the bookmark manager for the course.
     */
    public BookmarkMgr getBookmarkMgr(){
        return bkMgr;
    }

    /**
     * Returns the results manager for the course.
     */
    public synchronized ResultsMgr getResultsMgr() {
        // Loads the manager lazily through the abstract loadResults. The lock keeps two threads
        // from running the check-and-load at once. If loadResults leaves the field null, null is
        // returned, and the next call tries again.
        if (dynamicResultsMgr == null){
            loadResults();
        }
        return (ResultsMgr)dynamicResultsMgr;
    }

    /**
     * Returns the given number as a number of three digits.
     * If the number is less than 0 or greater than 100, then 999 is returned.
     */
    protected String numberText(int number) {
        // 7 gives "007", 42 gives "042" and 100 gives "100", while -1 and 101 both give "999".
        String text;
        if (number < 0)         text = "999";
        else if (number < 10)   text = "00" + number;
        else if (number < 100)  text = "0" + number;
        else if (number == 100) text = String.valueOf(number);
        else                    text = "999";
        return text;
    }

    /**
     * Check to see if we are running from a local disk or via the server.
     */
    public boolean isContentLocal(){
        // True only for a document base using the file protocol; any other protocol counts as
        // served.
        return getDocumentBase().getProtocol().equals("file");
    }

    public abstract URL getDocumentBase();
    public abstract URL getCodeBase();
    public URL getAssetBase(){
        return assetBaseURL;
    }
    protected ImageLoader imageLoader;
    /**
     * Both getImage methods hand off to imageLoader, which this class never assigns, so it must be
     * set before they are called.
     */
    protected static interface ImageLoader {
        Image getImage(String imageName);
        Image getImage(URL imageURL);
    }
    public Image getImage(String imageName){
        return imageLoader.getImage(imageName);
    }
    public Image getImage(URL imageURL){
        return imageLoader.getImage(imageURL);
    }

    /**
     * Convenience method basically calling applet.getParameter to locate data from
     * web page the Player Applet is embedded in.
     */
    public abstract String getParameter(String name);

    public abstract Container getContainer();


    public abstract void showDocument(URL url,String target);
    public abstract void showHelp();
    public abstract void showReferences();
    public abstract void showJobaids();
    public abstract void showSkillBriefs();

    /**
     * A no-op hook that a subclass may override.
     */
    public void checkForHoles(Object nManager) {
    }

    public abstract void showMessage(String message);
    public abstract void print();
    public abstract void print(Object nManager);
    public abstract void exit();
    public abstract void exit( boolean saveResults );
    public abstract void exit( boolean saveResults, boolean scorm );
    public abstract void loadResults();
    public abstract void loadBookmark();
    public abstract String getCookieString();
    public abstract void waitForLoad();

    protected abstract String locateCourseDir(String docBase, String courseName);

    public abstract String getNASBAInformationLink();

    protected String courseName;
    /**
     * These shared IDs start empty and are not assigned in this class.
     */
    public static String courseID = "";
    public static String studentID = "";
    public static String sessionID = "";
    protected abstract void initLocatorID();
    /**
     * The argument is opened as a URL and its stream handed to LocatorID.init. Errors are printed
     * and swallowed, so this call can leave LocatorID uninitialised.
     */
    protected void initLocatorIDWithInputStream(String courseName){
        try {
            LocatorID.init(new URL(courseName).openStream());
        }
        catch(MalformedURLException mue) {
            System.out.println("Problem creating an InputStream from " + courseName);
            mue.printStackTrace();
        }
        catch(SecurityException se) {
            System.out.println("Security exception accessing InputStream from " + courseName);
        }
        catch(IOException ioe) {
            System.out.println("Problem encountered opening an InputStream with " + courseName);
        }
    }
    /**
     * Any exception from LocatorID.init is printed and swallowed.
     */
    protected void initLocatorIDWithString(String courseID){
    	try {
            LocatorID.init(courseID);
        } catch (Exception e) {
            System.out.println("Problem initializing the LocatorID with "+courseID);
            e.printStackTrace();
        }
    }

    /**
     * Needs a positive Content-Length: an unknown (-1) or zero length returns null without
     * reading. Exactly that many bytes are read, so a shorter stream throws EOFException, caught
     * as an IOException, which returns null. The bytes are decoded by the default AWT Toolkit.
     */
    protected static Image imageFromURLConnection(URLConnection urlConn) {
        DataInputStream dis;
        int size;
        byte[] data;

        try {
            dis = new DataInputStream(urlConn.getInputStream());
            try {
                size = urlConn.getContentLength();
                if (size <= 0) {
                    return null;
                } else {
                    data = new byte[size];
                    dis.readFully(data,0,size);
                }
            } finally {
                dis.close();
            }
        } catch (IOException ioe) {
            return null;
        }
        return Toolkit.getDefaultToolkit().createImage(data);
    }

    /**
     * The constructor sets this to false.
     */
    public boolean exitWait;
    protected String resStr;
    protected int browserVersion = 0;

	// Get color setting
	 public static Color getColorProperty(String propertyName, Color defaultColor) {
	     // Parses the value as hex RGB in the same way as the screen reader colors. It uses the
	     // default when the value is missing or empty and throws on text that is not hex.
	     Color colorToGet = defaultColor;
	     String colorString = resbundle.getString(propertyName);
	     if (colorString != null && !colorString.equals(""))
	    	 colorToGet = new Color(Integer.parseInt(colorString, 16));
	     return colorToGet;
	 }

	 /**
	  * With no default given, a missing or empty value gives null, so callers must handle null.
	  */
	 public static Color getColorProperty(String propertyName) {
	     return getColorProperty(propertyName, null);
	 }
}
