/*
 * Detects, once at class load, the running VM's version prefix and vendor so callers can read the
 * flags and getCurrentJVM directly. Version flags compare only the first three characters of
 * java.version; the vendor code comes from the first match among four checked substrings of
 * java.vendor.
 */
package com.zenvinor.sim.util;

public class VmInfo
{
    public final static int JVM_UNKNOWN = -1;
    public final static int JVM_MICROSOFT = 0;
    public final static int JVM_NETSCAPE = 1;
    public final static int JVM_SUN = 2;
    public final static int JVM_APPLE = 3;

    public static boolean JVM1_1 = false;
    public static boolean JVM1_3 = false;
    public static boolean JVM1_4 = false;

    static int currentJVM = JVM_UNKNOWN;

    static
    {
        String property = System.getProperty( "java.version" );
        // A version such as 1.10 also starts with "1.1", so JVM1_1 is true for it as well.
        JVM1_1 = property.regionMatches( 0, "1.1", 0, 3 );
        JVM1_3 = property.regionMatches( 0, "1.3", 0, 3 );
        JVM1_4 = property.regionMatches( 0, "1.4", 0, 3 );

        property = System.getProperty( "java.vendor" );
        if( property.indexOf( "Sun" ) != -1 )
        {
            System.out.println( "Current VM is Sun" );
            currentJVM = JVM_SUN;
        }
        else if( property.indexOf( "Microsoft" ) != -1 )
        {
            System.out.println( "Current VM is Microsoft" );
            currentJVM = JVM_MICROSOFT;
        }
        else if( property.indexOf( "Netscape" ) != -1 )
        {
            System.out.println( "Current VM is Netscape" );
            currentJVM = JVM_NETSCAPE;
        }
        else if( property.indexOf( "Apple" ) != -1 )
        {
            System.out.println( "Current VM is Apple" );
            currentJVM = JVM_APPLE;
        }
        else
        {
            // Any unrecognized vendor is treated as Sun, and no message is printed for it.
            currentJVM = JVM_SUN;
        }
    }

    private VmInfo()
    {
    }
    
    public static int getCurrentJVM()
    {
        return currentJVM;
    }
}
