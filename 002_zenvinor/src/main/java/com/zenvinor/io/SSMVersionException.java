/*
 * Checked IOException subtype that only carries a message, so any handler for IOException also
 * catches it.
 */
package com.zenvinor.io;

import java.io.IOException;

public class SSMVersionException extends IOException {

	public SSMVersionException(String message) {
		super(message);
	}
}
