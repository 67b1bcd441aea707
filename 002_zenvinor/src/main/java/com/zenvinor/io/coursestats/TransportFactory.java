package com.zenvinor.io.coursestats;

import com.zenvinor.util.SSProperties;
import com.zenvinor.util.Utils;

import java.net.URL;
import java.util.Locale;

public class TransportFactory
{
/*
 * Factory to create the proper ITransport implementation for the (optionally) given URL.
 * If no URL is give then a cookie transport is created.
 */
	public static ITransport createInstance(URL courseURL)
	{
		ITransport trans = null;
		// The SCORM setting wins over any URL, and setUrl is still called below.
		if (SSProperties.getProps().isEnabled("USE_SCORM_API"))
			trans = TransportSCORM.getInstance();
		else
		{
			// For file URLs, "AICC_SID" is matched anywhere in the URL, in any case.
			if (courseURL == null)
				trans = new TransportCookie();
			else if (courseURL.getProtocol().equals("file"))
			{
				// a file URL carrying an AICC session id still uses HTTP tracking
				if (courseURL.toString().toUpperCase(Locale.ENGLISH).indexOf("AICC_SID") != -1)
					trans = new TransportHTTP();
				else
					trans = new TransportFile();
			}
			else if (Utils.isHttpUrl(courseURL))
				trans = new TransportHTTP();
		}
		// Other protocols leave trans null, and null is returned.
		if (trans != null)
			trans.setUrl(courseURL);
		return trans;
	}

}
