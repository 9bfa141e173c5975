/*
 * Holds the integer content-type codes, with JPEG as 0.
 */
package com.tordaria.ingosdk.android.constants;

public final class ContentType {

	public static final int JPEG = 0;
}
