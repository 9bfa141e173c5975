/*
 * Groups a fixed minimum fee and a transaction type with the list of Fee entries that apply to
 * them, all as serializable public fields.
 */
package com.tordaria.ingosdk.android.http.json.model;

import java.io.Serializable;
import java.util.List;

public final class ProcessingFee implements Serializable {
	private static final long serialVersionUID = 3993614087767597527L;
	
	public long fixedMinFee;
	public int transactionType;

	public List<Fee> fees;
	
}
