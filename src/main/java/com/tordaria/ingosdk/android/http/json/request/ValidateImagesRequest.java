/*
 * Request for ValidateImages, naming a transactionAttemptId and an amount; the reply is read as
 * ValidateImagesResponse, and a localized progress text is shown.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.ValidateImagesResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class ValidateImagesRequest extends BaseRequest
{
	public String transactionAttemptId;
	public long amount;
	
	@Override
	public String getMethodName()
	{
		return "ValidateImages";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
	{
		return ValidateImagesResponse.class;
	}

	@Override
	public String getProgressMessage(Context context)
	{
		// Looked up on each call through the given Context, so the text follows the current
		// locale.
		return context.getString(R.string.json_request_validate_images);
	}
}
