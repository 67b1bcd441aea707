package com.zenvinor.installfiles;

import com.zenvinor.io.course.Course;
import com.zenvinor.io.course.CourseInfo;
import com.zenvinor.io.course.CourseObjective;
import com.zenvinor.io.course.LessonObjective;
import com.zenvinor.io.course.TopicObjective;
import com.zenvinor.io.serialize.SerializeDataOutputStream;
import com.zenvinor.io.serialize.SerializePPDataInputStream;
import com.zenvinor.util.EzAuthorizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class packages the information found in the courinfo.ssm,
 * course.ssm and courobj.ssm files.  It accepts as a parameter
 * a file path, to read the information from a local disk, or a
 * URL object, to retrieve the information from a CDN, via
 * HTTP or via file system (for alternative access protocols).
 *
 * The class can also be invoked to modify the course information,
 * generally appending some text to the title (e.g. " [new]") or
 * undoing a previous modification.  When invoked in this mode,
 * the class uses the local disk only.
 */
public class CourseInformation extends Properties
{
     // Protected file names and directories
    protected static final String COURSEFILE ="course.ssm";
    protected static final String COURSEINFOFILE ="courinfo.ssm";
    protected static final String COURSEOBJECTIVEFILE ="courobj.ssm";

    private String username;
    private String password;
    private String proxyUsername;
    private String proxyPassword;

    // protected data
    protected Course course;
    protected CourseInfo courseInfo;
    protected CourseObjective courseObj;
    protected String courseTitle1;
    protected String courseTitle2;
    protected String coursePath;

    private Vector exceptions = new Vector();

    /**
     * Default constuctor.
     */
     protected CourseInformation(){
     }

    /**
     * Recommended main constructor.
     *
     * Assumes standard format for content paths, all related
     * files in subdirectory underneath of "out6x4".
     *
     * @param pString the course output directory containing "out6x4"
     */
    public CourseInformation (String pString) throws Exception
    {
        InputStream is = null;

        // All three files are read from the out6x4 subdirectory of the given directory. For "/c/x"
        // the course file is "/c/x/out6x4/course.ssm".
        coursePath = pString + File.separator + "out6x4";

        // process course file
        is = new FileInputStream(new File(coursePath, COURSEFILE));
        // If any of the three files is missing, the constructor throws. populateValues needs
        // courseInfo and the split title that processCourseInfoFile sets.
        processCourseFile(is);
        is.close();

        // process course info file
        is = new FileInputStream(new File(coursePath, COURSEINFOFILE));
        processCourseInfoFile(is);
        is.close();

        // process course objectives file
        is = new FileInputStream(new File(coursePath, COURSEOBJECTIVEFILE));
        processCourseObjectiveFile(is);
        is.close();

        // populate Properties with processed data
        populateValues();
    }

    /**
     * Constuctor when accessing a CDN;  defaults to retrieving
     * all course information.
     *
     * @param URL base CDN location of content (should either end at the
     *   player directory or at a parent of the player directory,
     *   i.e., baseURL = http://host/content, or http://host/content/player)
     * @param String username for authorization service
     * @param String password
     * @param String proxyUsername if needed
     * @param String proxyPassword
    */
    public CourseInformation(
        URL baseURL, String username, String password,
        String proxyUsername, String proxyPassword ) throws Exception
    {
      this(baseURL, username, password, proxyUsername,
           proxyPassword, true);
    }

    /**
     * Constuctor when accessing a CDN.
     *
     * @param URL baseURL  Base CDN location (ends in "content" folder)
     * @param String username for authorization service
     * @param String password
     * @param String proxyUsername if needed
     * @param String proxyPassword
     * @param boolean retrieveAll True if all files are to be retrieved,
     *   false if only courinfo.ssm is to be retrieved.
     */
    public CourseInformation (
        URL baseURL, String username, String password,
        String proxyUsername, String proxyPassword,
        boolean retrieveAll) throws Exception
    {
        URL tmpURL = null;
        final String pathDir = "out6x4/";

        this.username = username;
        this.password = password;
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;

        // always process course info file
        tmpURL = new URL(baseURL, pathDir + COURSEINFOFILE);
        // courinfo.ssm is always read because populateValues needs courseInfo. With retrieveAll
        // false, course and courseObj stay null, so their entries are left out and ObjectivesText
        // is empty.
        processCourseInfoFile(authorize(tmpURL));

        if (retrieveAll)
        {
            // process course file
            tmpURL = new URL(baseURL, pathDir + COURSEFILE);
            processCourseFile(authorize(tmpURL));

            // process course objectives file
            tmpURL = new URL(baseURL, pathDir + COURSEOBJECTIVEFILE);
            processCourseObjectiveFile(authorize(tmpURL));
        }

        // populate Properties with processed data
        populateValues();
    }


    // execute course content update
    public static void main (final String [] args)
    {
        String contentPath = System.getProperty("ContentPath", "./");
        String courseId = System.getProperty("CourseId", "");
        String titleSuffix = System.getProperty("TitleSuffix", "updated");
        String batchFile = System.getProperty("BatchFile");
        // The action is matched case-insensitively, and update is the default.
        String action = System.getProperty("Action", "update").toLowerCase();

        // usage() exits the process, so -h never reaches an update.
        if (args.length > 0  &&  args[0].startsWith("-h"))
        {
            usage();
        }

        // Either CourseId or BatchFile must be given.
        if (courseId.equals("")  &&  batchFile == null)
        {
            usage();
        }

        // A batch file takes precedence, and ContentPath, CourseId and TitleSuffix are then
        // ignored.
        if (batchFile == null)
        {
            updateCourseInfo (contentPath, courseId, titleSuffix, action);
        }
        else
        {
            updateBatchCourseInfo (batchFile, action);
        }
        // The exit status is 0 even when an update failed, because updateCourseInfo only prints
        // its exceptions.
        System.exit(0);
    }

    private static void usage()
    {
        System.out.println ("\nUsage: java [-D<sysprops>] -cp pp2.zip.jar;jaxp.jar;crimson.jar ...");
        System.out.println ("Specify as System properties:");
        System.out.println ("   ContentPath - main content directory (local)");
        System.out.println ("   CourseId - target course number");
        System.out.println ("   TitleSuffix - string appended to course title for catalog");
        System.out.println ("   Action - action to perform on course files:  update|view|undo");
        System.out.println ("   BatchFile - specifies an XML file containing a list of courseId\n"
                          + "              and update info.  All other properties except Action\n"
                          + "              are ignored (see javadoc for file syntax)");
        System.exit(0);
    }


    private static void updateCourseInfo (
        final String contentPath, final String courseId,
        final String titleSuffix, final String action)
    {
        try
        {
            // The constructor appends out6x4, so all three .ssm files under
            // <contentPath>/web/content/player/<courseId>/output/out6x4 must exist, though only
            // courinfo.ssm is rewritten.
            final String courseDir = contentPath + "/web/content/player/" + courseId + "/output/";
            final String outputDir = courseDir + File.separator + "out6x4" + File.separator;
            final String courseInfoFileName = "courinfo.ssm";

            final CourseInfo courseInfo = new CourseInformation(courseDir).courseInfo;
            String newTitle = courseInfo.getTitle();

            // An empty action counts as update. Each update appends again, so "T [a]" becomes "T
            // [a] [b]".
            if (action.equals("update")  ||  action.equals(""))
            {
                // appending update info to course title
                newTitle += " [" + titleSuffix + "]";
            }
            else if (action.equals("undo"))
            {
                // undo the update
                int brack = newTitle.lastIndexOf('[');
                // Undo cuts from the last '[' and the character before it, which is the space that
                // update added. "Intro [new]" has '[' at 6 and becomes "Intro". Any '[' past index
                // 0 is cut, whoever added it. A title with no '[', or one only at index 0, stays
                // as is but is still rewritten.
                if (brack > 0)
                {
                    newTitle = newTitle.substring(0, brack - 1);
                }
            }
            else if (action.equals("view"))
            {
                // View only prints, and no file is written.
                System.out.println (newTitle);
                return;
            }
            else
            {
                System.err.println ("Unrecognized action requested \"" + action + "\"");
                System.err.println ("Abnormal termination");
                // An unknown action ends the whole process with status 1. In batch mode the later
                // items are then not processed.
                System.exit(1);
            }

            // perform actual update
            courseInfo.setTitle(newTitle);
            // courinfo.ssm is overwritten in place, and course.ssm and courobj.ssm are not
            // touched.
            FileOutputStream fos = new FileOutputStream (outputDir + courseInfoFileName);
            courseInfo.writeObject (new SerializeDataOutputStream(outputDir, fos));
            fos.close();
        }
        catch (Exception e)
        {
            // Errors are printed and swallowed, so a failing course in a batch does not stop the
            // items after it.
            System.err.println (e);
        }
    }


    private static void updateBatchCourseInfo (final String fileName, final String action)
    {
        final File xmlFile = new File (fileName);
        final CourseInfoHandler handler = new CourseInfoHandler (action);
        final SAXParserFactory factory = SAXParserFactory.newInstance();

        // Both features share one try. If the parser rejects the first, the second is not
        // attempted and parsing goes on with the parser's defaults.
        try
        {
            // batch files need no external entities
            factory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (Exception e)
        {
            // parser does not support these features
        }

        try
        {
           final SAXParser saxParser = factory.newSAXParser();
           // Updates run from the handler while parsing, so items before a parse error have
           // already been written when the error is printed.
           saxParser.parse (xmlFile, handler);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }


    /**
     * @param URL to be authorized/accessed
     */
    private InputStream authorize(URL url) throws Exception
    {
        return new EzAuthorizer
                    (username, password, proxyUsername, proxyPassword).authorize(url);
    }


    /**
     * Processes content from a specified input stream to retrieve a Course
     * object.
     *
     * @param is  Input from which to read the file
     */
    protected void processCourseFile(InputStream is) throws Exception
    {
        SerializePPDataInputStream spdis = null;

        spdis = new SerializePPDataInputStream(is);
        course = new Course();
        course.readObject(spdis);
        spdis.close();
    }


    /**
     * Processes content from a specified input stream to retrieve a CourseInfo
     * object.
     *
     * @param is  Input from which to read the file
     */
    protected void processCourseInfoFile(InputStream is) throws Exception
    {
         // process course info file
        SerializePPDataInputStream spdis = null;
        spdis = new SerializePPDataInputStream(is);
        courseInfo = new CourseInfo();
        courseInfo.readObject(spdis);
        spdis.close();
        processTitle();
    }


    /**
     * Processes content from a specified input stream to retrieve a CourseObjective
     * object.
     *
     * @param is  Input from which to read the file
     */
    protected void processCourseObjectiveFile(InputStream is) throws Exception
    {
         // process course objectives file
        SerializePPDataInputStream spdis = null;
        spdis = new SerializePPDataInputStream(is);
        courseObj = new CourseObjective();
        courseObj.readObject(spdis);
        spdis.close();
    }


    /**
     * Processing to format the course title for display.
     */
    protected void processTitle()
    {
        int bndry = -1;
        int bestWidth = 100, midPnt = 0;

        String title = courseInfo.getTitle();

        // Titles under 24 characters stay on one line.
        if (title.length() < 24)
        {
            // just use it, single line of text
            courseTitle1 = title;
            courseTitle2 = "";
            return;
        }
        else
        {
            // Place the line break at a space near the midpoint so that
            //  there is not a small amount of text in one line and a
            //  longer amount in the other.

            // search begins at midpoint
            midPnt = title.length()/2;

            // search for space starting with midpoint
            bndry = title.lastIndexOf(" ", midPnt);

            // bndry is the last space at or before the midpoint. An integer ratio length/bndry of
            // 4 or more means the first line would hold about a quarter of the title or less.
            if (bndry > 0)
            {
                // found a space:  if the first line would be too short, look a little further
                bestWidth = title.length()/bndry;
                // Retry up to three characters past the midpoint, and accept only if that gives a
                // ratio under 4. For a 40-character title with spaces at 8 and 22, the midpoint is
                // 20 and 40/8 = 5. The retry finds 22, 40/22 = 1, so the break moves to 22.
                if (bestWidth >= 4)
                {
                    // search for space starting with midpoint + 3
                    int bndry2 = title.lastIndexOf(" ", midPnt + 3);

                    // only select this new boundary if the resulting ratio is < 4
                    // so it is closer to the midpoint of the title text string
                    if (bndry2 > -1)
                    {
                        int pw = title.length()/bndry2;
                        if (pw < 4)
                        {
                            bndry = bndry2;
                        }
                    }
                }
            }

            // With no space at or before the midpoint, the title is split in half with hyphens. 30
            // characters give 15 plus "-" and then "-" plus 15.
            if (bndry <= 0)
            {
                // no space in the first half, divide in half
                int mid = title.length()/2;
                courseTitle1 = title.substring(0, mid) + "-";
                courseTitle2 = "-" + title.substring(mid);
            }
            else
            {
                // use what we found
                courseTitle1 = title.substring(0, bndry);
                // The break space stays at the start of the second line.
                courseTitle2 = title.substring(bndry);
            }
        }
    }


    private void populateValues()
    {
        // Hashtable rejects null values, so every getter used here must return non-null, or
        // construction fails with NullPointerException. Values that are not Strings, such as the
        // Vector, Course and CourseObjective, come back as null from getProperty.
        put("InternalExceptions", exceptions);
        put("CourseTitleText", courseInfo.getTitle());
        put("CourseTitleText1", courseTitle1);
        put("CourseTitleText2", courseTitle2);
        // Page names derive from the course id. Id "abc" gives abcA1.htm, abcA2.htm and abcB.htm.
        put("CourseSummary1", courseInfo.getCourseId() + "A1.htm");
        put("CourseSummary2", courseInfo.getCourseId() + "A2.htm");
        put("CourseSummary0", courseInfo.getCourseId() + "B.htm");
        put("CourseNumber", courseInfo.getCourseId());
        put("OverviewText", courseInfo.getDescription());
        put("TargetAudienceText", courseInfo.getAudience());
        put("PrerequisiteText", courseInfo.getPrereq());
        put("DurationText", courseInfo.getLength());
        put("CourseBookmark", courseInfo.getBookmark());

        put("ObjectivesText", getObjectives());

        if (course != null)
            put("Course", course);
        if (courseObj != null)
            put("CourseObjective", courseObj);
    }

    private String getObjectives()
    {
        StringBuffer tbuf = new StringBuffer();
        if (courseObj == null)
            return tbuf.toString();

        Vector les = courseObj.getLessons();
        Enumeration e = les.elements();
        while (e.hasMoreElements())
        {
            // Each lesson becomes one <p> block: a bold title, then the affect, lesson 1 to 3 and
            // topic objectives as <LI> items, each line ending in CR LF.
            LessonObjective lo = (LessonObjective)e.nextElement();
            tbuf.append("<p>");
            tbuf.append(bldLessonTitleHTML(lo.getTitle()));
            tbuf.append(bldObjectiveHTML(lo.getAffectObj()));
            bldObjectiveHTML(tbuf, lo.getLesson1Obj());
            bldObjectiveHTML(tbuf, lo.getLesson2Obj());
            bldObjectiveHTML(tbuf, lo.getLesson3Obj());

            Vector topics = lo.getTopics();
            Enumeration f = topics.elements();
            while (f.hasMoreElements())
            {
                TopicObjective to = (TopicObjective)f.nextElement();
    	          tbuf.append(bldObjectiveHTML(to.getObjective()));
            }
            tbuf.append("</p>");
            tbuf.append(getEolHTML());
        }

        return tbuf.toString();
    }

    private String bldLessonTitleHTML(String s)
    {
        StringBuffer tbuf = new StringBuffer();
        tbuf.append("<B>");
        tbuf.append(s);
        tbuf.append("</B>");
        tbuf.append(getEolHTML());
        return new String(tbuf.toString());
    }


    private String bldObjectiveHTML(String s)
    {
        // Null, empty and whitespace-only objectives produce no item. The overload below applies
        // the same filter but appends into the given buffer.
        if (null == s || s.length() == 0 || s.trim().length() == 0)
            return "";

        StringBuffer tbuf = new StringBuffer();
        tbuf.append("<LI>");
        tbuf.append(s);
        tbuf.append("</LI>");
        tbuf.append(getEolHTML());
        return new String(tbuf.toString());
    }

    private void bldObjectiveHTML(StringBuffer orig, String s)
    {
        if (null == s || s.length() <= 0 || s.trim().length() <= 0)
            return;

        orig.append("<LI>");
        orig.append(s);
        orig.append("</LI>").append(getEolHTML());
    }

    // CR LF line ending
    private String getEolHTML()
    {
        // Bytes 13 and 10 are CR and LF, decoded with the platform charset.
        byte []B = {13,10};
        return new String(B);
    }


    /**
     * Utility class to parse update information from batch file specified
     * as XML tokenized content.  Parsing performed with SAX API.
     *
     * Sample:
     * <pre>
     * &lt;UpdateInfo&gt;
     *   &lt;ContentPath&gt;c:/j2ee/public_html&lt;/ContentPath&gt;
     *   &lt;TitleSuffix&gt;new&lt;/TitleSuffix&gt;
     *   
     *   &lt;CourseInfoList&gt;
     *     &lt;CourseInfoItem courseId="dntnet0100"&gt;
     *       &lt;TitleSuffix&gt;1&lt;/TitleSuffix&gt;
     *     &lt;/CourseInfoItem&gt;
     *     &lt;CourseInfoItem courseId="dntnet0100"&gt;
     *       &lt;TitleSuffix&gt;1&lt;/TitleSuffix&gt;
     *     &lt;/CourseInfoItem&gt;
     *   &lt/CourseInfoList&gt;
     * &lt/UpdateInfo&gt;
     * </pre>
     */
    public static class CourseInfoHandler extends DefaultHandler
    {
        String action = "";
        String contentPath = "./";
        String suffix = "";
        String eName;
        StringBuffer textBuffer;

        public CourseInfoHandler (String action)
        {
            this.action = action;
        }

        public void startElement (
            final String namespaceURI,
            final String localName,
            final String qName,
            final Attributes atts) throws SAXException
        {
            // This is cleared at every start tag, so text collected before a child element is not
            // mixed into the child's text.
            textBuffer = null;
            eName = localName; // element name
            // A parser that is not namespace-aware, which is the factory default, reports an empty
            // localName, so the qualified name is used instead.
            if ("".equals (eName))  eName = qName;

            // The update runs at the item's start tag with the ContentPath and TitleSuffix seen so
            // far, so those must come before the item. A TitleSuffix nested inside an item only
            // applies to the items after it.
            if (eName.equals("CourseInfoItem"))
            {
                String courseId = "";
                // substitute attribute values into a copy so the template stays intact for later items
                String itemSuffix = suffix;
                if (atts != null)
                {
                    for (int ii = 0; ii < atts.getLength(); ii++)
                    {
                        // get attribute name and make sure it is set
                        String attName = atts.getLocalName(ii);
                        if ("".equals (attName))  attName = atts.getQName(ii);

                        if (attName.equals ("courseId"))
                        {
                            courseId = atts.getValue(ii);
                        }
                        else
                        {
                            // Each other attribute replaces the first ##name## in the suffix.
                            // Suffix "rev ##ver##" with ver="2" gives "rev 2"; later occurrences
                            // of the same token stay.
                            String sToken = "##" + attName + "##";
                            int pos = itemSuffix.indexOf (sToken);
                            if (pos >= 0)
                            {
                                itemSuffix = itemSuffix.substring (0, pos)
                                       + atts.getValue(ii)
                                       + itemSuffix.substring (pos + sToken.length());
                            }
                        }
                    }
                }

                // do actual update only if course id was specified
                if (!courseId.equals(""))
                {
                    // Items without a courseId attribute are skipped.
                    CourseInformation.updateCourseInfo (
                        contentPath, courseId, itemSuffix, action);
                }
            }
        }

        public void characters (char[] ch, int start, int length) throws SAXException
        {
            final String chars = new String (ch, start, length);
            // SAX may deliver one text node in several calls, so the chunks are accumulated.
            if (textBuffer == null)
            {
                textBuffer = new StringBuffer();
            }
            textBuffer.append (chars);
        }

        public void endElement (
            String namespaceURI, String localName, String qName) throws SAXException
        {
            String name = localName;
            if ("".equals (name))  name = qName;
            // Only the most recently started element is handled, so ContentPath and TitleSuffix
            // take effect only as leaf elements that contain text.
            if (eName.equals (name))
            {
                if (eName.equals("ContentPath"))
                {
                    contentPath = (textBuffer == null) ? "" : textBuffer.toString();
                }
                else if (eName.equals("TitleSuffix"))
                {
                    suffix = (textBuffer == null) ? "" : textBuffer.toString();
                }
            }
        }
    }

}
