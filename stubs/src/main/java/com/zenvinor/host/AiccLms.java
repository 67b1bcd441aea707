package com.zenvinor.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a learning management system's AICC HACP interface, on
 * 127.0.0.1 at the port given (0 takes a free one). It takes the commands
 * that the players post: getparam answers with the [Core], [Core_Lesson],
 * [Core_Vendor] and every other section ([Objectives_Status] ...) that
 * putparam stored for that session (an empty core for a new session),
 * putparam stores (adding up the times it is sent), exitau ends the session's
 * attempt. Every answer starts with error=0, or an AICC error code. Like
 * the LMS's web server, it also serves the files of a content folder to GET
 * requests, so that a course can be launched from it over HTTP.
 *
 * Start: AiccLms &lt;port&gt; [content folder]
 */
public class AiccLms {

    private final HttpServer server;
    /** session id, then section name (lower case), then its text or, for [Core], its fields. */
    private final Map<String, Map<String, Object>> sessions = new HashMap<String, Map<String, Object>>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private final File content;

    public AiccLms(int port, File content) throws IOException {
        this.content = content;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        AiccLms lms = new AiccLms(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null);
        System.out.println("AICC LMS on 127.0.0.1:" + lms.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every command received so far, as "command session_id". */
    public List<String> getReceived() {
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }

    /** What the session stored under a [Core] field, or null. */
    public synchronized String getCore(String session, String field) {
        Map<String, Object> s = sessions.get(session);
        return s == null ? null : ((Map<String, String>) s.get("core")).get(field.toLowerCase());
    }

    /** The text of a free section ([Core_Lesson], [Core_Vendor]) the session stored, or null. */
    public synchronized String getSection(String session, String section) {
        Map<String, Object> s = sessions.get(session);
        return s == null ? null : (String) s.get(section.toLowerCase());
    }

    private void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestMethod().equals("GET") && content != null) {
            File f = new File(content, URLDecoder.decode(ex.getRequestURI().getPath(), "UTF-8"));
            if (!f.isFile()) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.sendResponseHeaders(200, f.length());
                Files.copy(f.toPath(), ex.getResponseBody());
            }
            ex.close();
            return;
        }
        String body = read(ex.getRequestBody());
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> p = params(query != null && body.isEmpty() ? query : body);
        String command = p.getOrDefault("command", "").toLowerCase();
        String session = p.get("session_id");
        received.add(command + " " + session);
        String answer;
        if (session == null || session.isEmpty()) {
            answer = "error=3\r\nerror_text=Invalid Session ID\r\n";
        } else if (command.equals("getparam")) {
            answer = "error=0\r\nerror_text=Successful\r\naicc_data=" + getparam(session);
        } else if (command.equals("putparam")) {
            putparam(session, p.getOrDefault("aicc_data", ""));
            answer = "error=0\r\nerror_text=Successful\r\n";
        } else if (command.equals("exitau")) {
            answer = "error=0\r\nerror_text=Successful\r\n";
        } else {
            answer = "error=1\r\nerror_text=Invalid Command\r\n";
        }
        byte[] out = answer.getBytes("ISO-8859-1");
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private synchronized Map<String, Object> session(String id) {
        Map<String, Object> s = sessions.get(id);
        if (s == null) {
            s = new HashMap<String, Object>();
            Map<String, String> core = new LinkedHashMap<String, String>();
            core.put("student_id", id);
            core.put("student_name", "Learner, A");
            core.put("lesson_location", "");
            core.put("credit", "c");
            core.put("lesson_status", "n,a");
            core.put("score", "");
            core.put("time", "00:00:00");
            s.put("core", core);
            sessions.put(id, s);
        }
        return s;
    }

    private synchronized String getparam(String id) {
        Map<String, Object> s = session(id);
        StringBuilder b = new StringBuilder("[Core]\r\n");
        for (Map.Entry<String, String> e : ((Map<String, String>) s.get("core")).entrySet())
            b.append(e.getKey()).append('=').append(e.getValue()).append("\r\n");
        b.append("[Core_Lesson]\r\n").append(s.getOrDefault("core_lesson", ""));
        b.append("[Core_Vendor]\r\n").append(s.getOrDefault("core_vendor", ""));
        for (Map.Entry<String, Object> e : s.entrySet())      // every other section that putparam stored
            if (!e.getKey().matches("core|core_lesson|core_vendor"))
                b.append('[').append(e.getKey()).append("]\r\n").append(e.getValue());
        return b.toString();
    }

    /**
     * Stores the [Core] fields one by one, the objectives by their id (j_id: the player sends
     * those that changed) and every other section whole.
     */
    private synchronized void putparam(String id, String data) {
        Map<String, Object> s = session(id);
        Map<String, String> core = (Map<String, String>) s.get("core");
        String section = null;
        StringBuilder text = new StringBuilder();
        for (String line : (data + "\n[]").split("\r?\n")) {
            String t = line.trim();
            if (t.startsWith("[") && t.endsWith("]")) {
                if ("objectives_status".equals(section))
                    s.put(section, objectives((String) s.get(section), text.toString()));
                else if (section != null && !section.equals("core"))
                    s.put(section, text.toString());
                section = t.substring(1, t.length() - 1).toLowerCase();
                text.setLength(0);
            } else if ("core".equals(section) && t.indexOf('=') > 0) {
                String key = t.substring(0, t.indexOf('=')).trim().toLowerCase(), value = t.substring(t.indexOf('=') + 1).trim();
                core.put(key, key.equals("time") ? addTimes(core.get("time"), value) : value);
            } else if (section != null && !t.isEmpty()) {
                text.append(line).append("\r\n");
            }
        }
    }

    /** The [Objectives_Status] lines stored, updated by those sent: "j_status.2=c" is field j_status of objective 2. */
    private static String objectives(String stored, String sent) {
        Map<String, Map<String, String>> byId = new LinkedHashMap<String, Map<String, String>>();
        for (String text : new String[] {stored, sent}) {
            Map<String, Map<String, String>> byNumber = new LinkedHashMap<String, Map<String, String>>();
            for (String line : (text == null ? "" : text).split("\r?\n")) {
                int dot = line.indexOf('.'), eq = line.indexOf('=');
                if (dot > 0 && eq > dot)
                    byNumber.computeIfAbsent(line.substring(dot + 1, eq).trim(), n -> new LinkedHashMap<String, String>())
                            .put(line.substring(0, dot).trim().toLowerCase(), line.substring(eq + 1).trim());
            }
            for (Map<String, String> objective : byNumber.values())
                byId.computeIfAbsent(objective.get("j_id"), i -> new LinkedHashMap<String, String>()).putAll(objective);
        }
        StringBuilder b = new StringBuilder();
        int n = 1;
        for (Map<String, String> objective : byId.values()) {
            for (Map.Entry<String, String> field : objective.entrySet())
                b.append(field.getKey()).append('.').append(n).append('=').append(field.getValue()).append("\r\n");
            n++;
        }
        return b.toString();
    }

    /** The player sends the time since its last putparam: the LMS adds it up, HH:MM:SS. */
    private static String addTimes(String a, String b) {
        long seconds = 0;
        for (String time : new String[] {a, b}) {
            String[] f = time.split(":");
            seconds += Long.parseLong(f[0]) * 3600 + Long.parseLong(f[1]) * 60 + (long) Double.parseDouble(f[2]);
        }
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static Map<String, String> params(String form) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                p.put(pair.substring(0, eq).toLowerCase(), URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1"));
        }
        return p;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;)
            b.write(buf, 0, n);
        return b.toString("ISO-8859-1");
    }
}
