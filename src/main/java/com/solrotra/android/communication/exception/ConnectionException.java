/*
 * Exception with error code 1 whose fixed message tells the user to check that the internet is
 * reachable and then retry.
 */
package com.solrotra.android.communication.exception;

public class ConnectionException extends SolrotraException {

	private static final long serialVersionUID = 1L;

	@Override
	public int getErrorCode() {
		return 1;
	}

	@Override
	public String getErrorMessage() {
		return "There was a problem connecting to the internet.  Please confirm that you can reach the internet and try again.";
	}
}
