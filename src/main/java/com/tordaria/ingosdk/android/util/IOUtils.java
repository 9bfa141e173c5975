/*
 * Null-tolerant helpers that close a stream, flush it or end a zip entry, logging any IOException
 * at error level, plus a reader that drains a stream into a UTF-8 string.
 */
package com.tordaria.ingosdk.android.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

/**
 * Stream helpers that never throw on close or flush.
 */
public final class IOUtils {

	private static final Logger logger = new Logger(IOUtils.class);

	private IOUtils() {}

	public static void safeClose(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				logger.error("Could not close stream", e);
			}
		}
	}

	/**
	 * Ends only the current zip entry, so the ZipInputStream stays open for the next getNextEntry
	 * call.
	 */
	public static void safeCloseEntry(ZipInputStream zipInputStream) {
		if (zipInputStream != null) {
			try {
				zipInputStream.closeEntry();
			} catch (IOException e) {
				logger.error("Could not close zip entry", e);
			}
		}
	}

	public static void safeFlush(Flushable flushable) {
		if (flushable != null) {
			try {
				flushable.flush();
			} catch (IOException e) {
				logger.error("Could not flush stream", e);
			}
		}
	}

	/**
	 * Reads the whole stream as UTF-8; a null stream gives "".
	 */
	public static String extractStringFromInputStream(InputStream inputStream) throws IOException {
		if (inputStream == null) {
			return "";
		}
		// The bytes are collected first and decoded once at the end, so a multi-byte character
		// split across two 4096-byte reads is not broken. The stream is not closed here, so the
		// caller still owns it.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = inputStream.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toString("UTF-8");
	}
}
