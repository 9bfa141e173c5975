/*
 * Integer codes for which check side an image covers: front, back or both.
 */
package com.tordaria.ingosdk.android.constants;

public final class ImageSide {
	
	public static final int FRONT = 0;
	public static final int BACK = 1;
	public static final int BOTH = 2;
}
