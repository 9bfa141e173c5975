/*
 * Status reply saying whether an image passed validation, along with a transaction attempt id
 * string.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class ValidateImagesResponse extends MobileStatusResponse {
	public boolean isImageValid;
	public String transactionAttemptId;
}
