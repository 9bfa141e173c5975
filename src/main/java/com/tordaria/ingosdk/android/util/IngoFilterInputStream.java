/*
 * Wraps an input stream and logs at debug level how many bytes each bulk read returned, tagged
 * with the simple name of the class given at construction.
 */
package com.tordaria.ingosdk.android.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class IngoFilterInputStream extends FilterInputStream {

	
	/* LOGGER */
	private static final Logger logger = new Logger(IngoFilterInputStream.class);
	
	private final String callingClass;
	
	public IngoFilterInputStream(InputStream in, Class<?> callingClass) {
		super(in);
		
		this.callingClass = callingClass.getSimpleName();
	}

	@Override
	public synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		int numBytesRead = super.read(buffer, byteOffset, byteCount);
		
		// Nothing to log at end of stream
		if (numBytesRead > 0) {
			logger.debug(this.callingClass + " Response: " + numBytesRead + " bytes read");
		}
		
		return numBytesRead;
	}
}
