package com.zenvinor.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Stand-in for a learning management system's SCORM 1.2 API
 * (LMSInitialize, LMSGetValue, LMSSetValue, LMSCommit, LMSFinish,
 * LMSGetLastError, LMSGetErrorString, LMSGetDiagnostic). Its data model
 * lives in a properties file, which commit and finish write, so that the
 * next launch resumes. Queries come as the player's SCORM page passes them:
 * "init", "getValue&amp;element", "putValue&amp;element&amp;value", "commit",
 * "finish", "getLastError", "getErrorString&amp;code", "getDiagnostic&amp;code".
 */
public class ScormLms {

    private static final String[] READ_ONLY = {"cmi._version", "cmi.core.student_id", "cmi.core.student_name",
        "cmi.core.credit", "cmi.core.entry", "cmi.core.total_time", "cmi.core.lesson_mode", "cmi.launch_data",
        "cmi.objectives._count"};

    private final File file;
    private final Properties data = new Properties();
    private boolean initialized;
    private String lastError = "0";

    public ScormLms(File file) throws IOException {
        this.file = file;
        if (file.exists()) {
            FileInputStream in = new FileInputStream(file);
            data.load(in);
            in.close();
        }
    }

    /** Answers one query of the SCORM page. */
    public synchronized String answer(String query) throws IOException {
        String[] q = query.split("&", 3);
        String cmd = q[0];
        if (cmd.equals("getLastError"))
            return lastError;
        if (cmd.equals("getErrorString") || cmd.equals("getDiagnostic"))
            return errorString(q.length > 1 ? q[1] : lastError);
        if (cmd.equals("init")) {
            initialized = true;
            lastError = "0";
            boolean resume = "suspend".equals(data.getProperty("cmi.core.exit"));
            data.setProperty("cmi.core.entry", resume ? "resume" : (data.isEmpty() ? "ab-initio" : ""));
            data.setProperty("cmi._version", "3.4");
            // The learner's id and name default to fixed values here, unlike a SCORM 1.2 LMS,
            // which fills cmi.core.student_id and cmi.core.student_name from the learner who
            // launched the course.
            defaults("cmi.core.student_id", "learner1", "cmi.core.student_name", "Learner, A",
                     "cmi.core.lesson_status", "not attempted", "cmi.core.credit", "credit",
                     "cmi.core.lesson_mode", "normal", "cmi.core.total_time", "0000:00:00.00",
                     "cmi.objectives._count", "0");
            return "true";
        }
        if (!initialized) {
            lastError = "301";
            return cmd.equals("getValue") ? "" : "false";
        }
        lastError = "0";
        if (cmd.equals("getValue")) {
            String v = q[1].endsWith("._children") ? children(q[1]) : data.getProperty(q[1]);
            if (v == null && !q[1].startsWith("cmi."))
                lastError = "201";
            return v == null ? "" : v;
        }
        if (cmd.equals("putValue")) {
            for (String ro : READ_ONLY)
                if (ro.equals(q[1])) {
                    lastError = "403";
                    return "false";
                }
            data.setProperty(q[1], q.length > 2 ? q[2] : "");
            if (q[1].matches("cmi\\.objectives\\.\\d+\\..*")) {
                int n = Integer.parseInt(q[1].split("\\.")[2]) + 1;
                if (n > Integer.parseInt(data.getProperty("cmi.objectives._count", "0")))
                    data.setProperty("cmi.objectives._count", String.valueOf(n));
            }
            return "true";
        }
        // Commit and finish only write the properties to the file, and cmi.core.session_time is
        // never added to cmi.core.total_time, unlike a SCORM 1.2 LMS, which adds each session's
        // time into total_time.
        if (cmd.equals("commit") || cmd.equals("finish")) {
            if (cmd.equals("finish"))
                initialized = false;
            FileOutputStream out = new FileOutputStream(file);
            data.store(out, "SCORM 1.2 data model");
            out.close();
            return "true";
        }
        lastError = "401";
        return "false";
    }

    /** What the data model holds for the element, or null. */
    public synchronized String get(String element) {
        return data.getProperty(element);
    }

    /** The elements that the data model keeps under a group, as SCORM 1.2 lists them. */
    private static String children(String element) {
        if (element.equals("cmi.core._children"))
            return "student_id,student_name,lesson_location,credit,lesson_status,entry,score,total_time,"
                + "lesson_mode,exit,session_time";
        if (element.endsWith("score._children"))
            return "raw,min,max";
        if (element.equals("cmi.objectives._children"))
            return "id,score,status";
        return null;
    }

    private void defaults(String... pairs) {
        for (int i = 0; i < pairs.length; i += 2)
            if (data.getProperty(pairs[i]) == null)
                data.setProperty(pairs[i], pairs[i + 1]);
    }

    private static String errorString(String code) {
        switch (code) {
            case "0": return "No error";
            case "201": return "Invalid argument error";
            case "301": return "Not initialized";
            case "401": return "Not implemented error";
            case "403": return "Element is read only";
            default: return "General exception";
        }
    }
}
