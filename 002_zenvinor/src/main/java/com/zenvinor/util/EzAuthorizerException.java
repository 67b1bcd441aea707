package com.zenvinor.util;

/**
 * Thrown by EzAuthorizer when the server answers that the URL is not found.
 */
public class EzAuthorizerException extends Exception {

	public EzAuthorizerException(String message) {
		super(message);
	}
}
