/*
 * Implements the two URLConnection stream methods of SecurityInterface for the Microsoft JVM by
 * asserting the NETIO permission through PolicyEngine before opening the stream. A failed
 * assertion is printed and ignored, so the open is still attempted, and any IOException it raises
 * reaches the caller.
 */
package com.zenvinor.sim;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLConnection;

public class MicrosoftSecurity implements SecurityInterface
{
   public DataOutputStream getOutputStream(URLConnection urlconn) throws IOException
   {
           try
           {
                   PolicyEngine.assertPermission( PermissionID.NETIO );
           }
           catch(Exception ex)
           {
                   ex.printStackTrace();
                   System.out.println("Error requesting Microsoft Privs");
           }

           // These settings must precede getOutputStream, matching the form-encoded request that
           // JreSecurity sets up.
           urlconn.setDoInput(true);
           urlconn.setDoOutput(true);
           urlconn.setUseCaches(false);
           urlconn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
           return new DataOutputStream(urlconn.getOutputStream());
    }

    public DataInputStream getInputStream(URLConnection urlconn) throws IOException
    {
           try {
                   PolicyEngine.assertPermission(PermissionID.NETIO);
           }
           catch(Exception ex)
           {
                   ex.printStackTrace();
                   System.out.println("Error requesting Microsoft Privs");
           }
           return new DataInputStream(urlconn.getInputStream());
    }
}
