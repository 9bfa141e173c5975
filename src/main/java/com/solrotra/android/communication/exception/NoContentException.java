/*
 * Exception that carries error code 0 and a null message.
 */
package com.solrotra.android.communication.exception;

public class NoContentException extends SolrotraException {

	@Override
	public int getErrorCode() {
		return 0;
	}

	@Override
	public String getErrorMessage() {
		return null;
	}
	
}
