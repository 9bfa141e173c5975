/*
 * Status reply carrying two id strings: one for the transaction, one for its attempt.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class TransactionResponse extends MobileStatusResponse {
	public String transactionId;
	public String transactionAttemptId;
}
