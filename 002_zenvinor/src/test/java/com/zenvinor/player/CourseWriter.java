package com.zenvinor.player;

import com.zenvinor.host.AppletHost;
import com.zenvinor.io.course.Course;
import com.zenvinor.io.serialize.SerializeDataOutputStream;
import com.zenvinor.util.LocatorID;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Writes a course in the .ssm format that the player's readers read, in the
 * install layout: root/player/ID/output/out8x6/course.ssm and a pages file a
 * topic, with the launch document in root/web/. Lesson 0 is the course
 * overview (one topic), lesson 1 has two topics; each topic has pages of
 * text, and the last page of lesson 1 is narrated (output/media/p1.we,
 * raw 14-byte frames). Lesson 1 topic 1 starts with a page of items and
 * behaviours: item 0, a text that shows item 1 while the mouse is over it
 * (behaviour 10) and goes to page 1 of the topic on a click (12); item 1,
 * a hidden text; item 2, an animated image that starts by itself (type 30)
 * and whose file is missing; item 3, a toggle button (25) that highlights
 * item 0 on a click (21); item 4, a text whose word "guide" links to
 * output/html/guide.htm (type 31); item 5, a coloured text (type 28) that
 * highlights itself on a click (21); item 6, a lesson text (type 33) with no
 * title of its own; item 7, an image (to.gif) that GraphicDescriptions.properties
 * describes. Lesson 1 topic 2 starts with a reflective page
 * (reflective id R1) whose text area the learner writes in. Lesson 2 has
 * assessments (l2a.ssm): one multi-choice page for its topic, graded by its
 * Evaluate button. It writes only what the readers read.
 */
public class CourseWriter {

    public static final String ID = "DEMO01";

    /** Stands for the page of items and behaviours (lesson 1, topic 1, page 0). */
    public static final String ITEMS = "#items";

    /** Stands for a reflective page (lesson 1, topic 2, page 0). */
    public static final String REFLECT = "#reflect";

    /** Stands for a matching page to practise on (lesson 2, topic 0, page 1). */
    public static final String MATCH = "#match";

    /** Stands for a sequence page to practise on (lesson 2, topic 0, page 2). */
    public static final String SEQUENCE = "#sequence";

    /**
     * Stands for a second page of items (lesson 2, topic 0, page 3): item 0, a
     * text that shows the popup item 1 on a click (behaviour 11); item 2, a
     * text that highlights itself (27) and plays the in-page audio item 5 (20)
     * while the mouse is over it; item 3, a grid box over the last item that
     * shows the hidden text item 6 on a click (18); item 4, a text entry
     * (with a behaviour that does nothing, 40); item 7, a rating button that
     * hides item 6 again (15); item 8, a response button that shows item 9
     * (11); items 10 to 13, an image, a border, a badge and a colour box; item
     * 14, an image that fades from output/images/from.gif to to.gif.
     */
    public static final String MORE = "#more";

    /** Stands for a role play (lesson 1, topic 0, page 0), written by rolePlay(). */
    public static final String ROLE_PLAY = "#roleplay";

    /** A role play whose summary page has no branch pages, written by rolePlayWithoutBranches(). */
    public static final String NO_BRANCHES = "#roleplay-nobranches";

    private final File out;
    private SerializeDataOutputStream s;

    public CourseWriter(File root) {
        out = new File(root, "player/" + ID + "/output/out8x6");
        out.mkdirs();
        new File(root, "web").mkdirs();
    }

    public static File write(File root) throws IOException {
        CourseWriter w = new CourseWriter(root);
        String[][][] lessons = {
            {{"Course overview", "Welcome to the course.", "What the course covers."}},
            {{"Planning", "Plan the letter.", "Know the reader."},
             {"Writing", ITEMS, "Read it again."},
             {"Reflection", REFLECT, "Well done."}},
            {{"Editing", "Cut what is not needed. You have mastered |M objectives.", MATCH, SEQUENCE, MORE}}};
        w.course("Business Writing", lessons);
        return root;
    }

    private void header() throws IOException {
        s.writeString(Course.MAGIC_STRING);
        s.writeString("1");
        s.writeString(Course.SSM_VERSION);
        s.writeString("1");
    }

    private void open(String name) throws IOException {
        s = new SerializeDataOutputStream(out.getPath(), new FileOutputStream(new File(out, name)));
    }

    /** lessons[l][t] = {topic name, page texts...} */
    public void course(String name, String[][][] lessons) throws IOException {
        File media = new File(out.getParentFile(), "media");
        media.mkdirs();
        byte[] frames = new byte[14 * 400];                  // 400 frames, 4.8 s of speech
        new java.util.Random(7).nextBytes(frames);
        Files.write(new File(media, "p1.we").toPath(), frames);
        File images = new File(out.getParentFile(), "images");
        images.mkdirs();
        ImageIO.write(new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB), "gif", new File(images, "from.gif"));
        BufferedImage to = new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB);
        to.getGraphics().fillRect(0, 0, 100, 60);
        ImageIO.write(to, "gif", new File(images, "to.gif"));
        new File(media, "graphics").mkdirs();             // what a screen reader says of an image
        Files.write(new File(media, "graphics/GraphicDescriptions.properties").toPath(), "to.gif=A blank sheet\n".getBytes());
        for (int l = 0; l < lessons.length; l++)
            for (int t = 0; t < lessons[l].length; t++)
                pages("l" + l + "t" + t + ".ssm", lessons[l][t], l == 1 && t == 1 ? "output/media/p1.we" : null);
        assessment(24);
        open("course.ssm");
        header();
        s.writeString("3");
        s.writeString(LocatorID.encodeCourse(ID, 1));
        s.writeInt(0);
        s.writeInt(0);
        s.writeInt(lessons.length);
        for (int l = 0; l < lessons.length; l++) {
            String lesson = LocatorID.encodeLesson(ID, l, 1);
            s.writeString("3");
            s.writeString(l == 0 ? "Course Overview" : "Lesson " + l);
            s.writeString(lesson);
            s.writeString(LocatorID.encodePreassessment(lesson));
            s.writeString(LocatorID.encodeMastery(lesson));
            s.writeBoolean(l == 2);             // lesson 2 has assessments
            s.writeString(l == 2 ? "output/out8x6/l2a.ssm" : null);
            s.writeInt(l == 2 ? 1 : 0);         // assessment pages
            s.writeInt(l == 2 ? 1 : 0);         // of them, shown in one run
            s.writeInt(0);                      // special pages
            s.writeInt(lessons[l].length);
            for (int t = 0; t < lessons[l].length; t++) {
                s.writeBoolean(true);
                s.writeByte(40);                // topic
                s.writeString("3");
                s.writeString(lessons[l][t][0]);
                s.writeString("output/out8x6/l" + l + "t" + t + ".ssm");
                s.writeString(LocatorID.encodeTopic(ID, l, t, 1));
                s.writeInt(lessons[l][t].length - 1);
                s.writeInt(0);
            }
        }
        s.writeBoolean(false);                  // reference
        s.writeString(name);
        s.writeInt(0);                          // not customized
        s.close();
    }

    /** A pages file: one page of text a text; the last one narrated when narration is named. */
    private void pages(String file, String[] topic, String narration) throws IOException {
        open(file);
        header();
        s.writeInt(topic.length - 1);
        for (int p = 1; p < topic.length; p++) {
            s.writeBoolean(true);
            if (topic[p].equals(MATCH) || topic[p].equals(SEQUENCE)) {
                matching(topic[p].equals(MATCH));
                continue;
            }
            if (topic[p].startsWith(ROLE_PLAY)) {
                summary(topic[p].equals(ROLE_PLAY));
                continue;
            }
            s.writeByte(topic[p].equals(REFLECT) ? 58 : 27);   // reflective page 1, or page
            s.writeString("1");
            if (p == topic.length - 1 && narration != null) {
                fileId(1, narration);           // the narration's file id
            } else {
                s.writeBoolean(false);          // no narration
            }
            if (topic[p].equals(REFLECT)) {
                s.writeInt(2);
                item(0, true, 20, 80, 600, 30, 2, "text", null, "What will you do first?");
                s.writeBoolean(true);
                s.writeByte(60);                // text area
                s.writeString("1");
                s.writeInt(32);
                s.writeBoolean(true);
                s.writeBoolean(true);
                s.writeInt(20);
                s.writeInt(130);
                s.writeInt(600);
                s.writeInt(100);
                s.writeBoolean(false);          // no file id
                s.writeInt(1);
                s.writeInt(0);
                s.writeString(null);
                s.writeString("");
                s.writeString("1");
                s.writeBoolean(true);           // editable
            } else if (topic[p].equals(ITEMS)) {
                s.writeInt(8);
                item(0, true, 20, 80, 300, 30, 2, "text", null, "Hover or click here", 10, 1, 12, 1);
                item(0, false, 20, 140, 300, 30, 2, "text", null, "Shown on rollover");
                item(30, true, 400, 80, 100, 100, 3, "output/missing.gif", null, null);
                item(25, true, 20, 200, 180, 30, 2, "toggle", 14, null, 21, 0);
                item(56, 0, true, 20, 260, 400, 30, 2, "text", null, "Read the |h guide |p now.");   // read as type 31
                s.writeString("1");
                s.writeArrayOfString(new String[] {"guide.htm"});
                item(28, true, 20, 320, 300, 30, 2, "text", null, "A coloured note", 21, 5);   // highlights itself
                item(33, true, 20, 20, 300, 20, 2, "text", null, "");   // no title of its own: the lesson's name
                item(1, true, 400, 320, 100, 60, 3, "output/images/to.gif", null, null);   // an image with a description
            } else if (topic[p].equals(MORE)) {
                s.writeInt(15);
                item(0, true, 20, 80, 250, 30, 2, "text", null, "Show the note", 11, 1);
                item(29, 4, false, 300, 80, 250, 60, 2, "text", null, "A note you can drag.");   // popup
                s.writeString("1");
                s.writeBoolean(true);           // modal: it takes the page's mouse, and drags
                item(0, true, 20, 140, 250, 30, 2, "text", null, "Hover to hear this", 27, 2, 20, 5);
                item(18, true, 400, 300, 50, 60, 2, "grid", null, null, 18, 6);
                item(14, true, 20, 260, 300, 30, 2, "entry", null, null, 40, 0);   // with no behaviour it is disabled
                item(21, false, 0, 0, 1, 1, 1, "output/media/p1.we", null, null);
                item(0, false, 20, 200, 300, 30, 2, "text", null, "The cell's note.");
                item(15, true, 300, 200, 24, 24, 2, "rate", 22, null, 15, 6);     // hides the note
                item(22, true, 300, 140, 120, 24, 2, "response", 0, null, 11, 9);
                item(0, false, 450, 140, 150, 30, 2, "text", null, "Answered.");
                item(1, true, 520, 80, 100, 60, 3, "output/images/from.gif", null, null);   // an image
                item(9, true, 520, 200, 100, 60, 2, "border", null, null);
                item(11, true, 20, 10, 300, 20, 2, "badge", 0, null);
                item(16, true, 520, 250, 40, 20, 2, "colour", null, null);
                item(62, 35, true, 400, 300, 100, 60, 3, "output/images/to.gif", null, null);
                s.writeString("1");
                fileId(3, "output/images/from.gif");   // the image it fades from
            } else {
                s.writeInt(1);                  // items
                item(39, 0, true, 20, 80, 600, 60, 2, "text", null, topic[p]);   // a text page item
            }
            pageEnd();
            if (topic[p].equals(REFLECT)) {
                s.writeString("1");
                s.writeString("R1");            // reflective id
                s.writeInt(1);                  // the text area
                s.writeInt(0);                  // the question
            }
        }
        s.close();
    }

    /** The rest of a page: its behaviours as pairs of type and target item, and its flags. */
    private void pageEnd(int... behaviors) throws IOException {
        pageEnd(null, behaviors);
    }

    /** The same, with the location text that the navigation column shows for the page. */
    private void pageEnd(String location, int... behaviors) throws IOException {
        behaviors(behaviors);
        s.writeInt(0);                      // background image
        s.writeBoolean(false);              // dialog
        s.writeBoolean(false);              // build
        s.writeBoolean(false);              // transition page
        s.writeBoolean(true);               // next enabled
        s.writeBoolean(true);               // prev enabled
        s.writeString(location);
    }

    private void behaviors(int... behaviors) throws IOException {
        s.writeInt(behaviors.length / 2);
        for (int i = 0; i < behaviors.length; i += 2) {
            s.writeBoolean(true);
            s.writeByte(19);                    // behaviour
            s.writeString("1");
            s.writeInt(behaviors[i]);
            s.writeInt(behaviors[i + 1]);
        }
    }

    /**
     * The lesson 2 assessment (l2a.ssm): one page for the topic Editing, graded
     * by its Evaluate button (behaviour 13), which shows item 2 when right
     * (response 2) and item 3 when wrong (preassessment 8, mastery 9). A
     * multi-choice page (24) whose first answer is the right one, and a click
     * on an answer then shows its feedback text, item 4 or 5; a checklist (12)
     * whose first two answers of three are right; or a rating page (33) of
     * five ratings whose last is right.
     */
    public static void assessment(File root, int pageClass) throws IOException {
        new CourseWriter(root).assessment(pageClass);
    }

    private void assessment(int pageClass) throws IOException {
        open("l2a.ssm");
        header();
        s.writeInt(1);
        s.writeBoolean(true);
        s.writeByte(pageClass);
        s.writeString("1");
        s.writeBoolean(false);                  // no narration
        s.writeInt(pageClass == 24 ? 6 : 4);
        item(0, true, 20, 66, 600, 30, 2, "text", null, "Which one says it in fewer words?");
        item(5, true, 20, 400, 308, 29, 2, "button", 7, null, 13, 0);
        item(0, false, 20, 440, 600, 30, 2, "text", null, "Right.");
        item(0, false, 20, 440, 600, 30, 2, "text", null, "Wrong.");
        if (pageClass == 24) {
            item(63, 36, false, 20, 300, 600, 30, 2, "text", null, "Short and clear.");   // feedback texts
            item(63, 36, false, 20, 300, 600, 30, 2, "text", null, "Too many words.");
        }
        pageEnd(2, 2, 8, 3, 9, 3);
        s.writeString("1");
        s.writeString(LocatorID.encodeTopic(ID, 2, 0, 1));   // the objective
        s.writeBoolean(false);                  // not y adjustable
        if (pageClass == 24) {
            s.writeInt(2);
            choice("Please reply.", true, 100, 64, 4);
            choice("We would be grateful for a reply at your earliest convenience.", false, 160, 64, 5);
        } else if (pageClass == 12) {
            s.writeInt(3);
            choice("Cut filler words.", true, 100);
            choice("Use the active voice.", true, 140);
            choice("Add a long greeting.", false, 180);
        } else {
            s.writeInt(5);
            for (int i = 1; i <= 5; i++)
                choice("Rating " + i, i == 5, 60 + 40 * i);
        }
        s.writeString("1");
        s.close();
    }

    /**
     * A matching page to practise on: drag sources 0 "use" and 1 "begin" (type
     * 12, items 1 and 3) go onto the targets of "utilize" and "commence". Am I
     * right? grades it (13) and Try again (14) starts over. The page has
     * behaviour 6, so two tries: item 7 shows when right (response 2, or 3 at
     * the second try), item 8 after a first wrong try (5), item 9 after the
     * second (6). The sequence page is the same with the steps "draft" and
     * "edit" put in their order.
     */
    private void matching(boolean match) throws IOException {
        s.writeByte(match ? 22 : 36);
        s.writeString("1");
        s.writeBoolean(false);                  // no narration
        s.writeInt(10);
        item(0, true, 20, 40, 600, 30, 2, "text", null, "Match each word to its plainer form.");
        item(12, true, 20, 100, 100, 30, 2, "source", 0, null);
        item(0, true, 130, 100, 120, 30, 2, "text", null, match ? "use" : "draft");
        item(12, true, 20, 160, 100, 30, 2, "source", 1, null);
        item(0, true, 130, 160, 120, 30, 2, "text", null, match ? "begin" : "edit");
        item(5, true, 20, 400, 308, 29, 2, "button", 6, null, 13, 0);
        item(5, true, 330, 400, 180, 27, 2, "button", 13, null, 14, 0);
        item(0, false, 20, 440, 600, 30, 2, "text", null, "Right.");
        item(0, false, 20, 440, 600, 30, 2, "text", null, "Not yet: try again.");
        item(0, false, 20, 440, 600, 30, 2, "text", null, "Not quite: use for utilize, begin for commence.");
        pageEnd(2, 7, 3, 7, 5, 8, 6, 9);
        s.writeString("1");
        s.writeString(LocatorID.encodeTopic(ID, 2, 0, 1));
        s.writeBoolean(false);
        s.writeInt(2);
        match(match ? 21 : 35, match ? "utilize" : "first", 0, 100);
        match(match ? 21 : 35, match ? "commence" : "then", 1, 160);
        s.writeString("1");
    }

    /** A matching (21) or sequence (35) item: its text, its drag target (item 1) and the toggle (item 2) that marks it right. */
    private void match(int classCode, String text, int answer, int y) throws IOException {
        assessmentItem(classCode, 3);
        item(0, true, 300, y, 150, 30, 2, "text", null, text);
        item(13, true, 460, y, 100, 30, 2, "target", 0, null);
        item(25, true, 570, y, 24, 24, 2, "toggle", 14, null);
        scoring();
        s.writeInt(answer);
        s.writeInt(1);
        s.writeInt(2);
    }

    /** The start of an assessment item of that class, with that many page items to follow. */
    private void assessmentItem(int classCode, int items) throws IOException {
        s.writeBoolean(true);
        s.writeByte(classCode);
        s.writeString("2");
        s.writeInt(items);
    }

    /** An assessment item's score increment, attribute, rating and response (0 when not given), and its version. */
    private void scoring(int... scores) throws IOException {
        for (int i = 0; i < 4; i++)
            s.writeInt(i < scores.length ? scores[i] : 0);
        s.writeString("1");
    }

    /**
     * A multi-choice answer: its text with its behaviours (such as 64, which
     * shows a feedback text once the page is graded), and the toggle button
     * (item 1) that selects it.
     */
    private void choice(String text, boolean correct, int y, int... behaviors) throws IOException {
        scoredChoice(text, correct, y, new int[0], behaviors);
    }

    /** The same, with its scores (see scoring). */
    private void scoredChoice(String text, boolean correct, int y, int[] scores, int... behaviors) throws IOException {
        assessmentItem(23, 2);
        item(0, true, 60, y, 500, 30, 2, "text", null, text, behaviors);
        item(10, true, 20, y, 24, 24, 2, "choice", 1, null);
        scoring(scores);
        s.writeBoolean(correct);
        s.writeInt(1);
    }

    /**
     * Writes lesson 1's first topic as a role play, then a page of text. The role play's summary
     * page (47) has Enter score mode (item 1: score mode, 37, then the first branch page, 16) and
     * Enter explore mode (item 9: show mode, 36, then 16), which it hides once the role play ends
     * (34). Its branch pages: "Where is my order?" (46), with a
     * good reply that goes on to the single-branch page (48) "And when will it come?" and then to
     * "Thank you." (46, which passes the role play), and a bad one that goes on to "I want your
     * manager." (46), where the bad reply bombs the role play. The summary lists the tone (item
     * 7, with its bullet 8) under "You did well in:", "Work on:" or "You covered:" (items 3 to 5),
     * "You left at page x of x pages" (6) when the learner exits the role play, and the summary of
     * choices (2).
     */
    public static void rolePlay(File root) throws IOException {
        new CourseWriter(root).pages("l1t0.ssm", new String[] {"Planning", ROLE_PLAY, "Know the reader."}, null);
    }

    /** As rolePlay(), with no branch pages under the summary page. */
    public static void rolePlayWithoutBranches(File root) throws IOException {
        new CourseWriter(root).pages("l1t0.ssm", new String[] {"Planning", NO_BRANCHES, "Know the reader."}, null);
    }

    private void summary(boolean branches) throws IOException {
        s.writeByte(47);
        s.writeString("1");
        s.writeBoolean(false);                  // no narration
        s.writeInt(10);
        item(0, true, 20, 40, 600, 30, 2, "text", null, "Role play: the order is late.");
        item(5, true, 20, 400, 308, 29, 2, "button", 64, null, 37, 0, 16, 0);
        for (String text : new String[] {"Summary", "You did well in:", "Work on:", "You covered:",
                                         "You left at page x of x pages"})
            item(0, false, 20, 80, 600, 30, 2, "text", null, text);
        item(0, false, 40, 80, 300, 30, 2, "text", null, "Tone");
        item(0, false, 20, 80, 16, 30, 2, "text", null, "-");
        item(5, true, 340, 400, 308, 29, 2, "button", 65, null, 36, 0, 16, 0);
        pageEnd(34, 1, 34, 9);
        s.writeString("1");
        s.writeString(LocatorID.encodeTopic(ID, 1, 0, 1));
        s.writeBoolean(false);                  // not y adjustable
        s.writeInt(0);                          // no question buttons
        s.writeString("1");
        if (!branches) {
            s.writeBoolean(false);              // no branch page
        } else {
            branch(46, "Where is my order?", 2);
            branch(48, "And when will it come?", 1);
            branch(46, "Thank you.", 0);
            branchEnd(3, true);
            branchEnd(2, false);
            branch(46, "I want your manager.", 0, 3);   // its bad reply bombs the role play
            branchEnd(2, false);
            branchEnd(1, false);
        }
        s.writeInt(-1);                         // no summary text
        s.writeInt(0);                          // summary image: the title
        s.writeInt(3);                          // pages in the deepest branch
        s.writeString("1");
        s.writeArrayOfString(new String[] {"Tone"});
        s.writeArrayOfInt(new int[] {7});
        s.writeArrayOfInt(new int[] {0, 2});
        s.writeArrayOfInt(new int[] {3, 4, 5, 6});
        s.writeArrayOfInt(new int[] {8});
        s.writeArrayOfString(new String[] {"Good", "Fair", "Bad"});
        s.writeInt(0);                          // threshold
    }

    /**
     * The start of a role-play branch page of that class, up to its branch pages, which follow:
     * the customer's words, Next (item 1, behaviour 16), Evaluate (2, 13), Exit role play (3, 41),
     * and the customer's answer to a good reply (response 29, item 4) or a bad one (30, item 5).
     * The replies rate the tone (attribute 0) good (0) or bad (2), and lead to the branch pages in
     * their order.
     */
    private void branch(int classCode, String words, int branches) throws IOException {
        branch(classCode, words, branches, 2);
    }

    /** As above, with the bad reply rated badRating: 2 bad, 3 a bomb that ends the role play failed. */
    private void branch(int classCode, String words, int branches, int badRating) throws IOException {
        s.writeBoolean(true);
        s.writeByte(classCode);
        s.writeString("1");
        s.writeBoolean(false);                  // no narration
        s.writeInt(6);
        item(0, true, 20, 40, 600, 30, 2, "text", null, words);
        item(5, true, 20, 400, 236, 18, 2, "button", 70, null, 16, 0);
        item(5, true, 300, 400, 308, 29, 2, "button", 7, null, 13, 0);
        item(5, true, 20, 440, 236, 18, 2, "button", 67, null, 41, 0);
        item(0, false, 20, 300, 600, 30, 2, "text", null, "Good to hear.");
        item(0, false, 20, 300, 600, 30, 2, "text", null, "That does not help me.");
        pageEnd("Role play", 29, 4, 30, 5);
        s.writeString("1");
        s.writeString("");                      // no objective
        s.writeBoolean(false);
        s.writeInt(2);
        scoredChoice("I am sorry: it leaves today.", true, 100, new int[] {1, 0, 0, 29});
        scoredChoice("It is not our fault.", false, 160, new int[] {1, 0, badRating, 30});
        s.writeString("2");
        s.writeBoolean(branches > 0);
        s.writeInt(3);                          // exit button
        s.writeInt(1);                          // next button
        s.writeInt(branches);
    }

    /** The end of a branch page: its page number, no references, and whether the role play passes when it ends there. */
    private void branchEnd(int pageNum, boolean passIfEndHere) throws IOException {
        s.writeInt(pageNum);
        s.writeInt(-1);
        s.writeInt(-1);
        s.writeBoolean(passIfEndHere);
    }

    /**
     * A page item: its type and bounds, its file id (class 2 a dummy, with contents when given;
     * class 3 an image), its text, and its behaviours as pairs of type and target.
     */
    private void item(int type, boolean visible, int x, int y, int w, int h, int fileClass, String file,
                      Integer contents, String body, int... behaviors) throws IOException {
        item(28, type, visible, x, y, w, h, fileClass, file, contents, body, behaviors);
    }

    private void item(int classCode, int type, boolean visible, int x, int y, int w, int h, int fileClass,
                      String file, Integer contents, String body, int... behaviors) throws IOException {
        s.writeBoolean(true);
        s.writeByte(classCode);                 // page item (28), text (39) or hyperlink text (56)
        s.writeString("1");
        s.writeInt(type);
        s.writeBoolean(visible);
        s.writeBoolean(true);
        s.writeInt(x);
        s.writeInt(y);
        s.writeInt(w);
        s.writeInt(h);
        fileId(fileClass, file);
        if (fileClass == 2) {
            s.writeString("1");
            s.writeBoolean(contents != null);
            if (contents != null)
                s.writeInt(contents);
        }
        s.writeInt(contents != null ? contents : 0);   // id constant: the media of a button
        behaviors(behaviors);
        s.writeString(null);
        s.writeString(body);
    }

    /** A file id of that class (1 audio, 2 a dummy whose contents follow, 3 an image) naming file. */
    private void fileId(int fileClass, String file) throws IOException {
        s.writeBoolean(true);
        s.writeByte(fileClass);
        s.writeString("1");
        s.writeString(file);
    }

    /** Starts PagePlayer in AppletHost for the course, as its launch page does. */
    public static AppletHost start(File root, String searchString) throws Exception {
        return start(new File("codebase").toURI().toURL(), new File(root, "web/course.htm").toURI().toURL(), searchString);
    }

    /** Starts PagePlayer on the course in root from that code base, as its launch page does. */
    public static AppletHost start(URL codeBase, File root) throws Exception {
        return start(codeBase, new File(root, "web/course.htm").toURI().toURL(), "CBTLAUNCH=" + ID);
    }

    public static AppletHost start(URL codeBase, URL document, String searchString) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("searchString", searchString);
        return AppletHost.start("com.zenvinor.player.PagePlayer", codeBase, document, params);
    }

    /**
     * A copy of the player's code base in root/cb, with the course's own settings in
     * root/CourseInfo/ID.properties, where the player looks for them.
     */
    public static URL codeBase(File root, String settings) throws IOException {
        Path from = new File("codebase").toPath();
        Path cb = new File(root, "cb").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator)
                Files.copy(p, cb.resolve(from.relativize(p).toString()));
        }
        new File(root, "CourseInfo").mkdirs();
        Files.write(new File(root, "CourseInfo/" + ID + ".properties").toPath(), settings.getBytes("ISO-8859-1"));
        return cb.toUri().toURL();
    }

    public static void main(String[] args) throws Exception {
        System.out.println("written " + write(new File(args[0])));
    }
}
