/*
 * Status reply plus one string value. It has the same shape as StringResponse but is not final.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class CreateTransactionAttemptResponse extends MobileStatusResponse {
	public String value;
}
