/*
 * Integer codes for the PROCESSING (3) and LOADING (4) transaction states.
 */
package com.tordaria.ingosdk.android.constants;

public final class TransactionState {

	
	public static final int PROCESSING = 3;
	public static final int LOADING = 4;
}
