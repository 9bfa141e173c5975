package com.tordaria.ingosdk.android.util;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * String checks and US dollar formatting of amounts held in pennies.
 */
public final class StringUtils {

	private StringUtils() {}

	public static boolean isStringEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean isNumber(String value) {
		return value != null && value.matches("\\d+");
	}

	/**
	 * 123456 gives "1,234.56".
	 */
	public static String getDollarAmountStringFromPennyAmount(long pennies) {
		return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(pennies / 100.0);
	}

	/**
	 * 123456 gives "$1,234.56"; a negative amount gives "-$1,234.56".
	 */
	public static String getDollarAmountDisplayStringFromPennyAmount(Context context, long pennies) {
		return (pennies < 0 ? "-$" : "$") + getDollarAmountStringFromPennyAmount(Math.abs(pennies));
	}

	/**
	 * "0326" gives "03/26"; anything shorter than 3 characters is returned as is.
	 */
	public static String getCardExpirationDisplay(String monthYear) {
		if (monthYear == null || monthYear.length() < 3) {
			return monthYear;
		}
		return monthYear.substring(0, 2) + "/" + monthYear.substring(2);
	}
}
