/*
 * Each Logger keeps only its tag. The threshold is one static level shared by every instance, so
 * initializeLoggingLevel changes the filtering for all loggers at once.
 */
package com.tordaria.ingosdk.android.util;

import android.util.Log;

/**
 * Logs through android.util.Log under the class's simple name, filtered by the level set from the
 * logging_level setting: debug, info, warn, error or none (anything else means error).
 */
public final class Logger {

	/**
	 * One above ASSERT, the highest android.util.Log priority, so every level check fails and
	 * nothing is logged.
	 */
	private static final int NONE = Log.ASSERT + 1;

	private static int level = Log.ERROR;

	private final String tag;

	public Logger(Class<?> type) {
		tag = type.getSimpleName();
	}

	public static void initializeLoggingLevel(String loggingLevel) {
		// Input is trimmed and lower-cased, so " Debug " selects DEBUG; null becomes "" and falls
		// through to ERROR.
		String name = loggingLevel == null ? "" : loggingLevel.trim().toLowerCase();
		if (name.equals("debug")) {
			level = Log.DEBUG;
		} else if (name.equals("info")) {
			level = Log.INFO;
		} else if (name.equals("warn")) {
			level = Log.WARN;
		} else if (name.equals("none")) {
			level = NONE;
		} else {
			level = Log.ERROR;
		}
	}

	public static boolean isDebugEnabled() {
		return level <= Log.DEBUG;
	}

	public void debug(String message) {
		// String.valueOf passes a null message on as "null".
		if (level <= Log.DEBUG) Log.d(tag, String.valueOf(message));
	}

	public void info(String message) {
		if (level <= Log.INFO) Log.i(tag, String.valueOf(message));
	}

	public void warn(String message, Throwable t) {
		if (level <= Log.WARN) Log.w(tag, String.valueOf(message), t);
	}

	public void error(String message) {
		if (level <= Log.ERROR) Log.e(tag, String.valueOf(message));
	}

	public void error(String message, Throwable t) {
		if (level <= Log.ERROR) Log.e(tag, String.valueOf(message), t);
	}
}
