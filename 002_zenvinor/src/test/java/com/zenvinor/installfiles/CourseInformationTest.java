/*
 * Runs the CourseInformation tool in its own process against courses written into a temporary
 * content root. It checks the title the tool reports through view after update and undo with a
 * TitleSuffix, after a batch XML file that lists several courses, and for a course that has no
 * files. Each test writes its course at web/content/player/<id>/output first, because the tool
 * finds courses from the root given as ContentPath.
 */
package com.zenvinor.installfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The course title tool through its main. */
public class CourseInformationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private List<String> tool(String courseId, String action, String... more) throws Exception {
        // The three fixed properties come first and the extra ones are copied after them; e.g.
        // more = {"TitleSuffix=new"} gives a four-element array.
        String[] props = new String[3 + more.length];
        props[0] = "ContentPath=" + tmp.getRoot();
        props[1] = "CourseId=" + courseId;
        props[2] = "Action=" + action;
        System.arraycopy(more, 0, props, 3, more.length);
        return CourseFiles.run("com.zenvinor.installfiles.CourseInformation", props);
    }

    private void course(String id, String title) throws Exception {
        CourseFiles.write(new File(tmp.getRoot(), "web/content/player/" + id + "/output"), id, title);
    }

    @Test
    public void updateAppendsTheSuffixAndUndoCutsIt() throws Exception {
        course("CRS1", "Business Writing");
        assertEquals("[Business Writing]", tool("CRS1", "view").toString());
        // update prints nothing, and view then shows the suffix in square brackets after the
        // title.
        assertEquals("[]", tool("CRS1", "update", "TitleSuffix=new").toString());
        assertEquals("[Business Writing [new]]", tool("CRS1", "view").toString());
        // undo removes the bracketed suffix that update appended.
        tool("CRS1", "undo");
        assertEquals("[Business Writing]", tool("CRS1", "view").toString());
    }

    @Test
    public void undoWithoutASuffixKeepsTheTitle() throws Exception {
        course("CRS1", "Business Writing");
        // With no suffix on the title, undo leaves the title as it was.
        tool("CRS1", "undo");
        assertEquals("[Business Writing]", tool("CRS1", "view").toString());
    }

    @Test
    public void aBatchFileUpdatesEachCourseItNames() throws Exception {
        course("CRS1", "One");
        course("CRS2", "Two");
        File batch = tmp.newFile("batch.xml");
        FileWriter w = new FileWriter(batch);
        // The ##ver## in the suffix is filled from each item's ver attribute, so CRS1 gets rev 2
        // and CRS2 gets rev 3.
        w.write("<UpdateInfo><ContentPath>" + tmp.getRoot() + "</ContentPath><TitleSuffix>rev ##ver##</TitleSuffix>"
                + "<CourseInfoList><CourseInfoItem courseId=\"CRS1\" ver=\"2\"/>"
                + "<CourseInfoItem courseId=\"CRS2\" ver=\"3\"/></CourseInfoList></UpdateInfo>");
        w.close();
        // The batch file replaces ContentPath and CourseId; only the action is given as a
        // property.
        CourseFiles.run("com.zenvinor.installfiles.CourseInformation", "BatchFile=" + batch, "Action=update");
        assertEquals("[One [rev 2]]", tool("CRS1", "view").toString());
        assertEquals("[Two [rev 3]]", tool("CRS2", "view").toString());
    }

    @Test
    public void aCourseWithoutFilesIsReportedAndNothingIsWritten() throws Exception {
        List<String> out = tool("NONE", "update");
        // The tool's exception shows up in the combined output that run returns.
        assertTrue(out.toString(), out.toString().contains("FileNotFoundException"));
        // The failed update must not create the course's folder.
        assertTrue(!new File(tmp.getRoot(), "web/content/player/NONE").exists());
    }
}
