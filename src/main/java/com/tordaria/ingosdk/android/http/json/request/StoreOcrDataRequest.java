/*
 * Request for StoreOcrData that wraps a single ClientOcrData object; it supplies its own localized
 * progress text but keeps the response class that BaseRequest provides.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.ClientOcrData;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class StoreOcrDataRequest extends BaseRequest
{
	public ClientOcrData clientOcrData;

	@Override
	public String getMethodName()
	{
		return "StoreOcrData";
	}

	@Override
	public String getProgressMessage(Context context)
	{
		return context.getString(R.string.json_request_store_ocr_data);
	}
}
