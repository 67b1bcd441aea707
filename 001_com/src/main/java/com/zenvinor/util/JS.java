package com.zenvinor.util;

import com.zenvinor.sim.SimContext;
import com.zenvinor.sim.util.SPProperties;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Class which handles abstracty JavaScript comunication for Applets.
 */

public class JS {
    /**
     * Read once, when the class is loaded.
     */
    public static boolean debugJS = SPProperties.getProps().isEnabled("JS_COMM_DEBUG"); // always display debug statements for JS coms if true

    /** NAME OF HIDDEN FRAME USED TO COMUNICATE WITH JAVASCRIPT. */
    public static final String HIDDEN_FRAME_NAME = "HiddenFrame";

    /** NAME OF HIDDEN FILE TO CALL FOR JAVASCRIPT EVALUATION. */
    public static final String EVAL_HTML = "assets/eval.htm";

    /** Result for no response on java script evaluation; */
    public static final String NO_RESPONSE = "NO_RESPONSE";

    /** Polling interval (in msec) while waiting for the hidden frame. */
    public static final int FRAME_READY_WAIT = 100;

    /** Max milliseconds to wait for a JavaScript request. */
    private static int timeoutMilliSeconds;

    /** Default value for max seconds to wait for a JavaScript to complete. */
    private static final int DEFAULT_TIMEOUT_SECONDS = 60;


    /** FRAME TO EVAL JS IS READY TO BE USED. */
    private static boolean frameReady = true;

    /** RESPONSE FROM JAVA SCRIPT, IF ANY. */
    private static String jsResponse = NO_RESPONSE;

    /** SEMAPHORE */
    private static boolean initialized = false;

    /** Initializes the request timeout once. */
    public static void init() {
      // Until init runs, the timeout is 0 and the wait loops in eval and evalWithResponse do not
      // wait. After freeResources, the next init reads the property again.
      if (!initialized) {
        initTimeout();
        initialized = true;
      }
    }

    /** Set timeout milliseconds for use in wating for JavaScript evaluation. */
    private static void initTimeout() {
        int seconds;
        try {
            seconds = SPProperties.getProps().getIntProp("JS_REQUEST_TIMEOUT_SECONDS", DEFAULT_TIMEOUT_SECONDS);
        } catch (NumberFormatException ex) {
            seconds = DEFAULT_TIMEOUT_SECONDS;
        }

        // Zero or negative values fall back to the default.
        if (seconds <= 0) {
            if (debugJS) {
                if (seconds == 0) {
                    System.out.println("JS.init(): WARNING - JS_REQUEST_TIMEOUT_SECONDS property not present or contains invalid value, using default (" + DEFAULT_TIMEOUT_SECONDS + ")");
                } else {
                    System.out.println("JS.init(): WARNING - JS_REQUEST_TIMEOUT_SECONDS in PagePlayer.properties file is set to " + seconds + ", using default (" + DEFAULT_TIMEOUT_SECONDS + ")");

                }
            }
            seconds = DEFAULT_TIMEOUT_SECONDS;
        }

        // For example, 60 s gives 60000 ms.
        timeoutMilliSeconds = seconds * 1000;
    }

    /** Release unused objects. */
    public static void freeResources() {
        frameReady = true;
        jsResponse = NO_RESPONSE;
        initialized = false;
    }

    /**
     * SET FLAG INDICATING THAT THE HIDDEN FRAME IS READY FOR USE.
     */
    public static void setFrameReady(boolean ready) {
        frameReady = ready;
    }

    public static void setResponse(String response) {
        jsResponse = response;
    }

    /**
     * CALL THE SPECIFIED JAVASCRIPT FUNCTION.
     *
     */
    public static String call(String function) {
        String str = "";
        str = evalWithResponse(function + "()");
        return str;
    }


    /**
     * CALL THE SPECIFIED JAVASCRIPT FUNCTION AND PASS IT A STRING PARAMATER.
     *
     */
    public static String call(String function, String param) {
        String str = "";
        String x = "";
        if (param != null)
            x = escapeJsString(param.toString());
        // A null parameter becomes an empty string literal. For example, call("f", "it's")
        // evaluates f('it\'s').
        str = evalWithResponse(function + "('" + x + "')");
        return str;
    }


    /**
     * CALL THE SPECIFIED JAVASCRIPT FUNCTION AND PASS IT 2 STRING PARAMATER.
     *
     */
    public static String call(String function, String param1, String param2) {
        String str = "";
        String x = "";
        String y = "";
        if (param1 != null)
            x = escapeJsString(param1.toString());
        if (param2 != null)
            y = escapeJsString(param2.toString());
        str = evalWithResponse(function + "('" + x + "'," + "'" + y + "')");
        return str;
    }

    /**
     * Escapes a value for use inside a quoted JavaScript string literal.
     */
    private static String escapeJsString(String s) {
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        String hex = Integer.toHexString(c);
                        sb.append("\\u");
                        for (int p = hex.length(); p < 4; p++) {
                            sb.append('0');
                        }
                        sb.append(hex);
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }


    /**
     * Loads the eval page into the hidden frame so that it executes the
     * given JavaScript. Waits up to the timeout for the frame to be free.
     * When no response is expected, the frame is released after a short pause.
     *
     * @return false if the frame never became free and the script was not sent
     */
    private static boolean eval(String javaScript, boolean returnResponse) {

        boolean actionAttempted = true;

        String returnResponseServletParam = "?evalStr=";
        if (!returnResponse) {
            returnResponseServletParam = "?evalStrNoReturn=";
        }
        // The script text is URL encoded before it is appended to the query string.
        String encodedJavaScript;
        try {
            encodedJavaScript = URLEncoder.encode(javaScript, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException ex) {
            encodedJavaScript = javaScript;
        }
        String realJavaScriptFile = EVAL_HTML + returnResponseServletParam + encodedJavaScript;

        // must wait if frame NOT ready
        // timeout if takes too long
        int timeWaited = 0;
        // The timeout is counted in 100 ms sleeps, not wall-clock time.
        while (!frameReady && (timeWaited < timeoutMilliSeconds)) {
            try{ Thread.sleep(100); } catch (InterruptedException e) {}
            timeWaited += 100;
        }

        if (!frameReady) {
            System.out.println("ERROR: JS.eval(): Timed out waiting for " + HIDDEN_FRAME_NAME + " to clear." +
                    " Will not evaluate command" + " [" + javaScript + "]");
            // Forcing the frame free lets the next request proceed, but this one is reported as
            // not attempted.
            frameReady = true; // may have gotten stuck on js execution...force to release
            actionAttempted = false;
        } else {

            frameReady = false; // released again when the hidden frame reports back

            try {
               URL evalURL = new URL(SimContext.getInstance().
                        getCodeBase(), realJavaScriptFile);
               SimContext.getInstance().showDocument(evalURL, HIDDEN_FRAME_NAME);
            } catch (MalformedURLException malEx) {
                System.out.println("ERROR: JS.eval(): error constucting URL to execute js command: " + realJavaScriptFile);
            }

            if (!returnResponse) {
                // no response will arrive, so give the frame a fixed amount of time
                // before releasing it
                try{ Thread.sleep(200); } catch (InterruptedException e) {}
                frameReady = true; // just fire and forget, timing out would not occur automatically for frameReady, so set on our own
            }
        }
        return actionAttempted;
    }

    /** Transmit JavaScript to Host and executes it.
        Only call if no response is expected.
        Does not wait for a response from the js execution.
     */
    public static void evalWithNoResponse(String javaScript) {
        eval(javaScript, false);
    }

     /** Transmit JavaScript to Host and executes it.
      * Returns after one of:
      *  the hidden frame has been released by the response;
      *  timed out waiting for javaScript to be executed.
      * @return string containing the JS response (possibly JS.NO_RESPONSE if none was set),
      *         or an empty string on error/timeout.
      */
    public static String evalWithResponse(String javaScript) {
        // All state is static, so concurrent calls share one hidden frame and one response slot.
        String response = "";
        // Reset before sending so a reply from an earlier request is never returned. If the frame
        // is released without setResponse, NO_RESPONSE comes back.
        jsResponse = NO_RESPONSE;

        boolean evalAttempted = eval(javaScript, true);

        if (evalAttempted) {

            // must wait while no response;
            // give timeout
            int timeWaited = 0;
            while (!frameReady && (timeWaited < timeoutMilliSeconds)) {
                try{ Thread.sleep(100); } catch (InterruptedException e) {}
                timeWaited += 100;
            }
        }

        if (evalAttempted && frameReady) { //  transaction to ask for java script was started, got a response before timing out
            response = jsResponse;
            if (debugJS) {
                System.out.println("Javascript response for [" + javaScript + "] = " + response);
            }
        } else {

            String errorMsg = "ERROR: JS.evalWithResponse(): timed out waiting for response for request [" + javaScript + "]";
            System.out.println(errorMsg);
            // After a timeout the frame is freed so later requests are not blocked, and the caller
            // gets "".
            frameReady = true; // may have gotten stuck, force to release
        }

        return (response);
    }
}
