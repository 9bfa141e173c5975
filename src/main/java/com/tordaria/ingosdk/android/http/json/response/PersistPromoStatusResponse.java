/*
 * Status reply carrying a transaction id string and an integer promo amount.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class PersistPromoStatusResponse extends MobileStatusResponse {
	public String transactionId;
	public int promoAmount;
}
