package com.zenvinor.util;

/**
 * VmInfo.java
 *
 */

public class VmInfo
{

    /**
     * JVM constants
     */
    public static final int JVM_UNKNOWN = -1;
    public static final int JVM_MICROSOFT = 0;
    public static final int JVM_NETSCAPE = 1;
    public static final int JVM_SUN = 2;

    /**
     * the current JVM
     */
    static int currentJVM = JVM_UNKNOWN;
    public static boolean JVM1_1 = false;
    public static boolean JVM1_3 = false;
    public static boolean JVM1_4 = false;

    static
    {
        String jvmVersion = System.getProperty("java.version");
        // Only the first three characters are compared, so "1.4.2_05" sets JVM1_4. A VM newer
        // than 1.4 (such as "1.6" or "17") takes the newest branch, JVM1_4, too.
        JVM1_1 = jvmVersion.regionMatches(0, "1.1", 0, 3);
        JVM1_3 = jvmVersion.regionMatches(0, "1.3", 0, 3);
        JVM1_4 = !JVM1_1 && !JVM1_3 && !jvmVersion.regionMatches(0, "1.2", 0, 3);

        // determine which version of the JVM is being used
        String vendor = System.getProperty("java.vendor");
        // Vendors are tested in this order. An unmatched vendor is recorded as JVM_MICROSOFT, so
        // getCurrentJVM never returns JVM_UNKNOWN once the class is loaded.
        if (vendor.indexOf("Sun") != -1)
        {
            currentJVM = JVM_SUN;
        }
        else if (vendor.indexOf("Microsoft") != -1)
        {
            currentJVM = JVM_MICROSOFT;
        }
        else if (vendor.indexOf("Netscape") != -1)
        {
            currentJVM = JVM_NETSCAPE;
        }
        else
        {
            // assume it is microsoft
            currentJVM = JVM_MICROSOFT;
        }
    }


    /**
     * make this class not constructable -- it is
     * just used for static members
     */
    private VmInfo()
    {
    }

    /** get the type of VM currently in use -- see the constants above */
    public static int getCurrentJVM()
    {
        return currentJVM;
    }

}// VmInfo
