/*
 * Exception with error code 2 that returns a null message, so callers must supply any text.
 */
package com.solrotra.android.communication.exception;

public class ClientException extends SolrotraException {

	private static final long serialVersionUID = 1L;

	@Override
	public int getErrorCode() {
		return 2;
	}

	@Override
	public String getErrorMessage() {
		return null;
	}
}
