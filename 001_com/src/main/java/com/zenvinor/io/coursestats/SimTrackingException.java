/*
 * Checked exception whose message always starts with the "OD:AICCTracking:" prefix.
 */
package com.zenvinor.io.coursestats;

public class SimTrackingException extends Exception {
	public SimTrackingException(String str) {
		super("OD:AICCTracking:" + str);
	}
}
