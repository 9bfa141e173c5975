/*
 * Integer error codes placed on responses; the API tasks set UNKNOWN_ERROR when a request throws
 * and NETWORK_DISABLED_ERROR when offline.
 */
package com.tordaria.ingosdk.android.constants;

public final class ErrorCode {

	public static final int	NONE = 0;
	public static final int	APPLICATION_ERROR = 50000;
	public static final int INVALID_INFORMATION = 11102;
	public static final int CUSTOMER_REGISTRATION_FAILED = 11107;
	public static final int INVALID_SESSION = 11103;
	public static final int UPDATE_REQUIRED = 50150;
	public static final int IMAGE_ERROR_AMOUNT_MISMATCH = 30010;
	public static final int UNKNOWN_ERROR = -1;	//used for non HTTP errors like SSL Handshake failures
	public static final int LOCATION_ERROR = -1337;
	/**
	 * Used by the API tasks when the device is not an emulator and reports no network connection.
	 */
	public static final int NETWORK_DISABLED_ERROR = -1338;
}
