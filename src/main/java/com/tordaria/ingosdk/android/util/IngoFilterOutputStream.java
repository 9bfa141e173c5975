/*
 * Wraps an output stream and logs at debug level the byte count of each array write, tagged with
 * the simple name of the class given at construction.
 */
package com.tordaria.ingosdk.android.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class IngoFilterOutputStream extends FilterOutputStream {

	
	/* LOGGER */
	private static final Logger logger = new Logger(IngoFilterOutputStream.class);
	
	private final String callingClass;
	
	public IngoFilterOutputStream(OutputStream out, Class<?> callingClass) {
		super(out);
		
		this.callingClass = callingClass.getSimpleName();
	}

	@Override
	public synchronized void write(byte[] buffer, int offset, int count) throws IOException {
		// The inherited write sends the bytes one at a time through write(int); the log line
		// follows only if no IOException was thrown.
		super.write(buffer, offset, count);
		
		logger.debug(this.callingClass + " Output: " + count + " bytes written");
	}
}
