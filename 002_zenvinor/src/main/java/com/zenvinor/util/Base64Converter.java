package com.zenvinor.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 encoding of the credentials sent with HTTP Basic authentication.
 */
public class Base64Converter {

	public static String encode(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.ISO_8859_1));
	}
}
