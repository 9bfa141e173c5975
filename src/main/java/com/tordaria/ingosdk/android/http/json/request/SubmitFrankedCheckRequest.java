/*
 * Request for SubmitFrankedCheck that sends a base64 image string for the given transactionId,
 * showing a localized progress text and keeping the inherited response class.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class SubmitFrankedCheckRequest extends BaseRequest
{
	public String transactionId;
	public String base64FrankedCheckImage;

	@Override
	public String getMethodName()
	{
		return "SubmitFrankedCheck";
	}

	@Override
	public String getProgressMessage(Context context)
	{
		return context.getString(R.string.json_request_submit_franked_check);
	}
}
