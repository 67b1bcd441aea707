/*
 * Runs InstallFilesBuilder in its own process on a course written by CourseFiles, with template
 * files in a temporary folder. It checks the pages the tool writes: the summary page CRS1A1.htm
 * and the frame page CRS1B.htm in the pages folder, and splash.htm in the course's output folder.
 * A second test points both templates at a file that does not exist and expects no pages at all.
 */
package com.zenvinor.installfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The install page tool through its main. */
public class InstallFilesBuilderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** With a splash page the templates come from the folder of the course's language. */
    private File template(String name, String text) throws Exception {
        // The file is written under templates/en, but the returned path leaves out en; the summary
        // and frame templates are passed to the tool in that form.
        File f = new File(tmp.getRoot(), "templates/en/" + name);
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return new File(tmp.getRoot(), "templates/" + name);
    }

    private String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void writesTheSummaryFrameAndSplashPagesFromTheTemplates() throws Exception {
        File output = CourseFiles.write(tmp.newFolder("CRS1", "output"), "CRS1", "Business Writing");
        File pages = tmp.newFolder("pages");
        // An old CRS1A2.htm is placed in the pages folder, and the tool is expected to remove it.
        new File(pages, "CRS1A2.htm").createNewFile();
        // The ## placeholders are filled from the course. The lone ### has no name and must come
        // out unchanged, and DurationText takes the course length, 1 hour.
        File summary = template("summary.htm", "<title>##CourseTitleText##</title> ##CourseNumber## ###\n##DurationText##");
        File frame = template("frame.htm", "<frame src=\"##CourseSummary1##\">");
        // The splash template is passed with its en path, built from the parent folder of the
        // returned path.
        File splash = new File(template("splash.htm", "var enableCycleMsg = 1;\n<b>##CourseTitleText1##</b>").getParentFile(), "en/splash.htm");
        List<String> out = CourseFiles.run("com.zenvinor.installfiles.InstallFilesBuilder",
            new String[] {output.getPath()}, "OutputDirName=" + pages, "PlayerCourseSummaryFile1=" + summary, "PlayerFrameFile=" + frame,
            "PlayerSplashFile=" + splash, "DisplaySplashScreenScroll=true");
        assertTrue(out.toString(), !out.toString().contains("Error"));
        // Each written page ends with a newline after its last line.
        assertEquals("<title>Business Writing</title> CRS1 ###\n1 hour\n", read(new File(pages, "CRS1A1.htm")));
        assertEquals("<frame src=\"CRS1A1.htm\">\n", read(new File(pages, "CRS1B.htm")));
        assertTrue(!new File(pages, "CRS1A2.htm").exists());
        // With DisplaySplashScreenScroll=true, enableCycleMsg = 1 becomes 0. The splash page is
        // written to the course output folder, not to pages.
        assertEquals("var enableCycleMsg = 0;\n<b>Business Writing</b>\n", read(new File(output, "splash.htm")));
    }

    @Test
    public void aMissingTemplateWritesNoPage() throws Exception {
        File output = CourseFiles.write(tmp.newFolder("CRS1", "output"), "CRS1", "Business Writing");
        File pages = tmp.newFolder("pages");
        List<String> out = CourseFiles.run("com.zenvinor.installfiles.InstallFilesBuilder",
            new String[] {output.getPath()}, "OutputDirName=" + pages, "PlayerCourseSummaryFile1=" + tmp.getRoot() + "/templates/none.htm",
            "PlayerFrameFile=" + tmp.getRoot() + "/templates/none.htm");
        // The missing template's exception appears in the tool's output.
        assertTrue(out.toString(), out.toString().contains("FileNotFoundException"));
        // Nothing may be left in pages, not even an empty file.
        assertEquals(0, pages.list().length);
    }
}
