/*
 * Holds one fee entry as public, serializable fields, with every amount stored as a long;
 * ProcessingFee keeps a list of these.
 */
package com.tordaria.ingosdk.android.http.json.model;

import java.io.Serializable;

public class Fee implements Serializable {
	private static final long serialVersionUID = 3993614087767597527L;

	/**
	 * Possible values for feeType.
	 */
	public static final int FEE_TYPE_GOVERNMENT = 0;
	public static final int FEE_TYPE_OTHER = 1;

	
	public long feeType;
	public long fee;
	public long netLoadAmount;
	public long promoAmount;
	
}
