package com.zenvinor.io.coursestats;

import com.zenvinor.sim.util.SPProperties;

import java.net.URL;

/**
 * 
 * This class creates an appropriate Transport Handler to complete the Tracking
 * API according to the type of URL supplied.
 * 
 * 
 */
public class SimTransportFactory {
	/**
	 * This will create and initialise an appropriate Tracking Handler based on
	 * the URL passed to it.
	 * 
	 * @param url
	 *            This is the URL that must be processed.
	 */
	public static ISimTransport createInstance(URL url) {
		ISimTransport theInstance = null;
		// USE_SCORM_API overrides the URL protocol. SCORM reuses a shared instance, while HTTP
		// gets a new one each call.
		if (SPProperties.getProps().isEnabled("USE_SCORM_API")) {
			theInstance = SimTransportSCORM.getInstance();
		} else {
			// The "http" prefix also matches "https". Any other protocol returns null with no URL
			// set.
			if (url.getProtocol().toLowerCase().startsWith("http"))
				theInstance = new SimTransportHTTP();
		}
		if (theInstance != null)
			theInstance.setUrl(url);
		return theInstance;
	}
}
