package com.tordaria.ingosdk.android.util;

import java.io.IOException;

/**
 * Base64 decoding on top of android.util.Base64, reporting bad input as IOException.
 */
public final class Base64 {

	private Base64() {}

	public static byte[] decode(String encoded) throws IOException {
		try {
			return android.util.Base64.decode(encoded, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException("Bad base64 input", e);
		}
	}
}
