/*
 * Exception with error code 3 that returns a null message, so callers must supply any text.
 */
package com.solrotra.android.communication.exception;

public class ServerException extends SolrotraException {

	private static final long serialVersionUID = 1L;

	@Override
	public int getErrorCode() {
		return 3;
	}

	@Override
	public String getErrorMessage() {
		return null;
	}
}
