package com.tordaria.ingosdk.android.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexUtil {

	private RegexUtil() {}

	/**
	 * Returns the given group of the first match of regex in input, or null when there is none.
	 */
	public static String findValue(String input, String regex, int group) {
		if (input == null) {
			return null;
		}
		Matcher matcher = Pattern.compile(regex).matcher(input);
		return matcher.find() ? matcher.group(group) : null;
	}
}
