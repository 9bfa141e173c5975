/*
 * Parses a colour string to an int, adding a missing '#' prefix and returning black for null.
 */
package com.tordaria.ingosdk.android.util;

import android.graphics.Color;

public final class ColorUtils {
	
	private ColorUtils() {}

	public static int convertStringColorToInt(String color) {
		if(color == null) {
			return Color.BLACK;
		}
		String full;
		if(!color.startsWith("#")) {
			full = "#" + color;
		} else {
			full = color;
		}
		return Color.parseColor(full);
	}

}
