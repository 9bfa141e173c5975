/*
 * Integer transaction-type codes in steps of 100, with UNKNOWN set apart at 900.
 */
package com.tordaria.ingosdk.android.constants;

public final class TransactionType {

	
	public static final int IN_MINUTES = 100;
	public static final int IN_DAYS = 200;
	public static final int CASH_AT_LOCATION = 300;
	public static final int CHECKLESS_PROMO = 400;
	public static final int UNKNOWN = 900;
}
