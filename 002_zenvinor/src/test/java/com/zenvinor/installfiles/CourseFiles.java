/*
 * Test helper for the installfiles tests. write builds a minimal course under output/out6x4 from
 * an id and a title. run launches a tool class in a new java process on this VM's class path,
 * passing system properties and arguments, and collects its combined output. Callers write a
 * course first and then run the tool against its folder.
 */
package com.zenvinor.installfiles;

import com.zenvinor.io.course.Course;
import com.zenvinor.io.course.CourseInfo;
import com.zenvinor.io.course.CourseObjective;
import com.zenvinor.io.course.LessonObjective;
import com.zenvinor.io.serialize.SerializeDataOutputStream;
import com.zenvinor.util.LocatorID;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the three course files that the tools read (course.ssm without
 * lessons, courinfo.ssm and courobj.ssm) in out6x4 of a course's output
 * folder, and runs a tool's main in a VM of its own.
 */
public class CourseFiles {

    public static File write(File output, String id, String title) throws Exception {
        File dir = new File(output, "out6x4");
        dir.mkdirs();
        // The same locator goes into course.ssm and is registered as the bookmark in courinfo.ssm,
        // so the three files describe one course.
        String locator = LocatorID.encodeCourse(id, 1);

        // The order of these writes is the file's layout; adding or dropping one shifts every
        // later field. The zero lesson count and the null reference give a course with no lessons.
        SerializeDataOutputStream out = stream(dir, "course.ssm");
        out.writeString(Course.MAGIC_STRING);
        out.writeString("1");
        out.writeString(Course.SSM_VERSION);
        out.writeString("1");
        out.writeString("3");                 // object version
        out.writeString(locator);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);                      // lessons
        out.writeObject(null);                // reference
        out.writeString(title);
        out.writeInt(0);                      // customized
        out.close();

        CourseInfo info = new CourseInfo();
        info.registerBookmark(locator);
        info.setTitle(title);
        info.setDescription("About " + title);
        info.setAudience("Everyone");
        info.setPrereq("None");
        info.setLength("1 hour");
        out = stream(dir, "courinfo.ssm");
        info.writeObject(out);
        out.close();

        CourseObjective obj = new CourseObjective();
        obj.setTitle(title);
        LessonObjective lesson = new LessonObjective();
        lesson.setTitle("Lesson One");
        lesson.setLesson1Obj("Write a letter");
        obj.appendLesson(lesson);
        out = stream(dir, "courobj.ssm");
        obj.writeObject(out);
        out.close();
        // Returns the folder it was given, not out6x4, so tests can pass it straight to a tool as
        // the course's output folder.
        return output;
    }

    private static SerializeDataOutputStream stream(File dir, String name) throws Exception {
        // Each call opens a new file, and the caller closes the stream once its object is written.
        return new SerializeDataOutputStream(dir.getPath(), new FileOutputStream(new File(dir, name)));
    }

    /** Runs mainClass with the system properties name=value in a VM of its own; its output lines. */
    public static List<String> run(String mainClass, String... props) throws Exception {
        return run(mainClass, new String[0], props);
    }

    /**
     * Builds java -cp <classpath> -Dprop... mainClass args..., so the properties are set before
     * main runs and the arguments follow the class name; e.g. run("X", new String[]{"a"}, "K=v")
     * runs java -cp cp -DK=v X a.
     */
    public static List<String> run(String mainClass, String[] args, String... props) throws Exception {
        List<String> cmd = new ArrayList<String>();
        // Uses the java of the running VM, so the child process runs on the same JDK as the test.
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        for (String p : props)
            cmd.add("-D" + p);
        cmd.add(mainClass);
        for (String a : args)
            cmd.add(a);
        // Stderr is merged into stdout, so exception traces end up in the returned lines, where
        // tests search for exception names.
        Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        List<String> lines = new ArrayList<String>();
        // Reads to the end of the stream before waitFor, so a child that prints a lot cannot block
        // on a full pipe.
        for (String line; (line = in.readLine()) != null;)
            lines.add(line);
        // The exit code is not checked; only the output lines come back.
        proc.waitFor();
        return lines;
    }
}
