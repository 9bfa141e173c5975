/*
 * Status reply carrying one string value; final, unlike CreateTransactionAttemptResponse.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class StringResponse extends MobileStatusResponse {
	public String value;
}
