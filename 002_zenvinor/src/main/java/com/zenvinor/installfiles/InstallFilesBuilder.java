package com.zenvinor.installfiles;

import com.zenvinor.util.LocatorID;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Build all of the HTML files required for the course to be played.
 * <p>
 * Currently the following HTML files are created:
 * <ul>
 * <li>1 Course Summary
 * <li>1 Player Frame File
 * <li>1 Splash File (when a player splash file is configured)
 * </ul>
 * <p>
 *
 * @see com.zenvinor.installfiles.HtmlFileBuilder
 */

public class InstallFilesBuilder {

    /** location for the modified splash file. */
    public String newLocationForSplash = System.getProperties().getProperty("OutputDirName") + File.separator + "splash.htm";
    /** Directory where course output is located. */
    private String pathToOutputDir;
    /** Repository of course information. */
    private CourseInformation courseInformation;
    /** Class that produces the HTML files. */
    private HtmlFileBuilder htmlBuilder;
    /** Destination of error messages. */
    private PrintStream errorLog;
    /** flag to signifiy if this is a sim course or not. */
    private boolean simCourse = false;

    /************************************************************************
     * Main method creates an InstallFilesBuilder and executes it.
     */
    public static void main (String args []) {
        String outputDir = null;
        PrintStream errorStream = null;
        FileOutputStream fileStream = null;

        try {
        	// The output directory is the first argument; with no arguments the process exits with
        	// status 1 before anything is built.
        	outputDir = args[0];
        } catch (IndexOutOfBoundsException e) {
            System.err.println("Error: missing output directory argument");
            System.exit (1);
        }

        try {
            // Without an ErrorLog system property errors go to System.err; otherwise the file it
            // names is created or truncated and receives them.
            if (System.getProperties().getProperty("ErrorLog") == null) {
                errorStream = System.err;
            } else {
                fileStream = new FileOutputStream(System.getProperties().getProperty("ErrorLog"));
                errorStream = new PrintStream (fileStream);
            }
            // The constructor and execute both catch and log their own exceptions, so this handler
            // mostly sees a failure to open the ErrorLog file.
            new InstallFilesBuilder(outputDir, errorStream).execute ();
        } catch (Exception e) {
            System.err.println("Error generating HTML files for : " + 
                               outputDir + " Exception=" + e);
            e.printStackTrace ();
        } finally {
            try {
                if (fileStream != null) fileStream.close();
                if (errorStream != null) errorStream.close();
            } catch (Exception e) {
                System.err.println("Error generating HTML files for : " + 
                                   outputDir + " Exception=" + e);
                e.printStackTrace ();
            }
        }
    }

    /**
     *  Prepare to generate HTML output files for a course.
     * <p>
     * This constructor generates an error stack trace if an exception occurs.
     *
     *@param  pathToOutputDir  The path to course output files
     *@see    #InstallFilesBuilder(java.lang.String, java.io.PrintStream)
     */
    public InstallFilesBuilder (String pathToOutputDir) {
	// Delegates with System.err as the error log.
	this (pathToOutputDir, System.err);
    }

    /**
     * Prepare to generate HTML output files for a course.
     * <p>
     * This constructor uses the supplied PrintStream to display error messages.
     *
     * @param  pathToOutputDir  The path to course output files
     * @param  errorLog         PrintStream to send error messages
     * @see    #InstallFilesBuilder(java.lang.String)
     */
    public InstallFilesBuilder (String pathToOutputDir, PrintStream errorLog) {
        this.pathToOutputDir = pathToOutputDir;
        this.errorLog = errorLog;

        try {
            // The "InternalExceptions" entry must be a Vector, possibly empty. If it is not, or
            // any step here throws, htmlBuilder stays null and execute only logs that generation
            // was aborted.
            courseInformation = new CourseInformation(pathToOutputDir);
            Enumeration errs = ((Vector) courseInformation.get("InternalExceptions")).elements();
	    // These are reported but do not stop generation.
	    while (errs.hasMoreElements()) { 
		errorLog.println("Non-Fatal Error generating HTML files for : " + 
				 pathToOutputDir + " Exception=" + errs.nextElement());
	    }
            htmlBuilder = new HtmlFileBuilder (courseInformation);
            // Courses in a wide-character language are written as UTF-8.
            htmlBuilder.setUTF8Encoding(nonLatin1Course());
        } catch (Exception e) {
            errorLog.println ("Error generating HTML files for : " + 
                              pathToOutputDir + " Exception=" + e);
            e.printStackTrace ();
        }
    }

    /**
     * Execute the InstallFilesBuilder to create HTML files.
     * <p>
     * This method generates an error stack trace if an exception occurs.
     */
    public void execute () {
        // Summary and frame output go under the OutputDirName property, while the splash below
        // goes under pathToOutputDir.
        final String outputDirPrefix = System.getProperties().getProperty("OutputDirName") + File.separator;
        try {
            if (htmlBuilder != null) {
                String template = null;
                if (!simCourse) {
                    template = System.getProperties().getProperty("PlayerCourseSummaryFile1");
                } else {
                    template = System.getProperties().getProperty("SimPlayerCourseSummaryFile1");
                }
                // Inserts the template subdirectory before the file name: with separator "/",
                // "tpl/summary.htm" and subdirectory "en" give "tpl/en/summary.htm". The property
                // must be set and contain a separator; otherwise the exception is caught below and
                // nothing is written.
                int slash = template.lastIndexOf(File.separator);
                String playerFile = template.substring(0, slash+1) + getTemplateDirectory() +
                    template.substring(slash);
                if (!simCourse) {
                    template = System.getProperties().getProperty("PlayerFrameFile");
                } else {
                    template = System.getProperties().getProperty("SimPlayerFrameFile");
                }
                slash = template.lastIndexOf(File.separator);
                String playerFrameFile = template.substring(0, slash+1) + getTemplateDirectory() +
                    template.substring(slash);

                htmlBuilder.writePPOutput (playerFile, outputDirPrefix +
                                           courseInformation.getProperty("CourseSummary1"));

                // Write out the Frameset page
                htmlBuilder.writePPOutput (playerFrameFile, outputDirPrefix +
                                           courseInformation.getProperty("CourseSummary0"));

                // Remove the third course summary file if it exists
                File dogs = new File(outputDirPrefix, courseInformation.getProperty("CourseSummary2"));
                // A leftover CourseSummary2 page is removed; a failed delete is not reported.
                if (dogs.exists()) dogs.delete();

                // Create the Splash Screen
                final String PlayerSplash = System.getProperties().getProperty("PlayerSplashFile");
                // An AccessibilityFlag with any value, even "false", suppresses the splash page.
                if (PlayerSplash != null && System.getProperties().getProperty("AccessibilityFlag") == null) {
                    String splashUsed = PlayerSplash;
                    // Only "true", in any case, enables the change. The modified copy at
                    // newLocationForSplash then replaces the configured splash as the template
                    // when the configured splash could be read.
                    if (System.getProperties().getProperty("DisplaySplashScreenScroll") != null &&
                            System.getProperties().getProperty("DisplaySplashScreenScroll").equalsIgnoreCase("true")) {
                        splashUsed = disableSplashScreenScroll();
                    }
                    // OverwriteSplashFiles defaults to true; any value other than "true" (any
                    // case) turns overwriting off.
                    htmlBuilder.writePPOutput(splashUsed,
                            pathToOutputDir + File.separator + "splash.htm",
                            Boolean.valueOf(System.getProperties().getProperty("OverwriteSplashFiles", "true")).booleanValue());
                    if (System.getProperties().getProperty("DisplaySplashScreenScroll") != null &&
                            System.getProperties().getProperty("DisplaySplashScreenScroll").equalsIgnoreCase("true")) {
                        // Get rid of file if it exists
                        dogs = new File(newLocationForSplash);
                        // The modified copy is temporary and is removed once the splash has been
                        // written.
                        if (dogs.exists()) dogs.delete();
                    }
                }
            } else { 
                errorLog.println ("Error HTML generation aborted");
            }
        } catch (Exception e) {
            errorLog.println ("Error generating HTML files for : " + 
                              pathToOutputDir + " Exception=" + e);
            e.printStackTrace ();
        }
    }

    /** method to disable the scrolling on the spash screen. */
    private String disableSplashScreenScroll() {

        // Copies PlayerSplashFile to newLocationForSplash with the enableCycleMsg line set to 0.
        // Read and write failures are only printed; after a failed read the configured splash
        // path is returned and nothing is written.
        String ssInput = "";
        try {
            // Read in the splashfile from the player directory
            FileInputStream fis = new FileInputStream(System.getProperties().getProperty("PlayerSplashFile"));
            // Reads the whole file in 4096 byte chunks; trim drops surrounding whitespace.
            byte buf[] = new byte[4096];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int n;
            while ((n = fis.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            ssInput = new String(bos.toByteArray()).trim();
            fis.close();

        } catch (Exception ex) {
            System.out.println("Problem reading in splash file: " + System.getProperties().getProperty("PlayerSplashFile"));
            return System.getProperties().getProperty("PlayerSplashFile");
        }
        int enableCycleMsgIndex = ssInput.indexOf("enableCycleMsg");
        if (enableCycleMsgIndex != -1) {
            // Replaces text from the first enableCycleMsg up to the next newline, so "var
            // enableCycleMsg = 1;\n" becomes "var enableCycleMsg = 0;\n". With no newline after
            // it, everything to the end is replaced.
            int nextNewLine = ssInput.indexOf("\n", enableCycleMsgIndex);
            if (nextNewLine == -1) {
                nextNewLine = ssInput.length();
            }
            ssInput = ssInput.substring(0, enableCycleMsgIndex) +
                    "enableCycleMsg = 0;" +
                    ssInput.substring(nextNewLine, ssInput.length());
        }

        try {
            FileOutputStream ss = new FileOutputStream(newLocationForSplash);
            byte tmpout[] = new byte[4096];
            ss.write(ssInput.getBytes());
            ss.close();
        } catch (Exception ex) {
            System.out.println("Problem writing the splash file: " + newLocationForSplash);
        }

        return newLocationForSplash;
    }

    private boolean nonLatin1Course() {
	// Selects the UTF-8 output set in the constructor.
	String lang = LocatorID.getCourseLanguage(courseInformation.getProperty("CourseNumber"));
        return LocatorID.isWideChar(lang);
    }


    /**
     * Method to determine if the player templates should be in a language
     * specific directory.
     */
    protected String getTemplateDirectory() {
        // A language subdirectory is used only when PlayerSplashFile is configured; otherwise the
        // result is empty.
        String subdir = "";
        String courseNumber = courseInformation.getProperty("CourseNumber");
        if (System.getProperties().getProperty("PlayerSplashFile") != null) {
            subdir = LocatorID.getCourseLanguage(courseNumber);
        }
        return subdir;
    }

    /**
     * accessor methods to identify boolean flag to indicate sim course.
     *
     * @return boolean
     */
    public boolean getSimCouse() {
        return simCourse;
    }

    /**
     * accessor methods to set boolean flag to indicate sim course.
     *
     * @param s sim status we want to set
     */

    public void setSimCourse(boolean s) {
        simCourse = s;
    }

    public CourseInformation getCourseInformation() {
        return courseInformation;
    }
}
