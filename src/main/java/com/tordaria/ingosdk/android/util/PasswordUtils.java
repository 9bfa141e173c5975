/*
 * Checks a password against one rule for length, a capital letter and a digit.
 */
package com.tordaria.ingosdk.android.util;

public final class PasswordUtils {

	private static final String PASSWORD_REGEX = "^(?=.*?[A-Z].*)(?=.*?[0-9].*).{8,}+$"; // 8 characters or more, includes 1 capital and 1 number
	
	public static boolean isPasswordValid(String password) {
		// matches needs the whole string to fit: "Abcdefg1" passes, "abcdefg1" fails for lack of a
		// capital, and null returns false.
		if (password != null && password.matches(PASSWORD_REGEX)) {

		    return true;

		}
		
		return false;
	}
	
	private PasswordUtils() {}
}
