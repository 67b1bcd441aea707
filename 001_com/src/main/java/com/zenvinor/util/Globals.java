/*
 * Holds a flag set at class load when java.version starts with "1.1".
 */
package com.zenvinor.util;

public class Globals
{
    public static boolean JVM1_1 = System.getProperty("java.version").regionMatches(0, "1.1", 0, 3);

    private Globals()
    {
    }
}
