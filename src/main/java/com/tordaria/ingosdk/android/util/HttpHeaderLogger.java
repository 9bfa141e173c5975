/*
 * Writes each request header of an HttpURLConnection to the debug log, one line per header name
 * with its list of values.
 */
package com.tordaria.ingosdk.android.util;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public final class HttpHeaderLogger {

	private static final Logger logger = new Logger(HttpHeaderLogger.class);

	private HttpHeaderLogger() {}

	/**
	 * Logs the request headers of a connection that has not connected yet.
	 */
	public static void logHeaders(HttpURLConnection connection) {
		// getRequestProperties throws IllegalStateException once the connection is open, so that
		// case logs a note instead of failing.
		try {
			for (Map.Entry<String, List<String>> header : connection.getRequestProperties().entrySet()) {
				logger.debug("Header " + header.getKey() + ": " + header.getValue());
			}
		} catch (IllegalStateException e) {
			logger.debug("Headers are no longer readable: already connected");
		}
	}
}
