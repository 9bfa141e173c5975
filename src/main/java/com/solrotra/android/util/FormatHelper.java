/*
 * Formats dates in the default locale's short date style through one shared static DateFormat.
 */
package com.solrotra.android.util;

import java.text.DateFormat;
import java.util.Date;

public class FormatHelper {
	private static DateFormat _formatter = DateFormat.getDateInstance(DateFormat.SHORT);
	
	public static String formatShortDate(Date date) {
		return _formatter.format(date);
	}
}
