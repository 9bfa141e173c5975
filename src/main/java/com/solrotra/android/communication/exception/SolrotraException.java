/*
 * Checked base type for service failures; each concrete subclass must supply a numeric error code
 * and a message.
 */
package com.solrotra.android.communication.exception;

public abstract class SolrotraException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public abstract int getErrorCode();
	
	public abstract String getErrorMessage();

}
