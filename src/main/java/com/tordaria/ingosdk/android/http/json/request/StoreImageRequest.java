/*
 * Request for StoreImage, sending one image as a base64 string with its transactionAttemptId,
 * side, type and colour flag; it overrides only the progress text and keeps the inherited response
 * class.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class StoreImageRequest extends BaseRequest
{
	public String transactionAttemptId;
	public int imageSide;
	public int imageType;
	public boolean isColor;
	public String base64EncodedImage;
	
	@Override
	public String getMethodName()
	{
		return "StoreImage";
	}

	@Override
	public String getProgressMessage(Context context)
	{
		return context.getString(R.string.json_request_store_image);
	}
}
