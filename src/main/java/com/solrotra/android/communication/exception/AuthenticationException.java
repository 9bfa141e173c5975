/*
 * Exception for a failed session check, with error code 4 and a fixed message asking the user to
 * log in again.
 */
package com.solrotra.android.communication.exception;

public class AuthenticationException extends SolrotraException {

	private static final long serialVersionUID = 1L;

	@Override
	public int getErrorCode() {
		return 4;
	}

	@Override
	public String getErrorMessage() {
		return "Your session has timed out due to inactivity. Please log in again.";
	}
}
