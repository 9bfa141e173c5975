/*
 * Request for the IsBinAllowed server method carrying one binNumber; its reply is read as a
 * BooleanResponse, and since no progress text is overridden, whatever BaseRequest supplies is
 * used.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.BooleanResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class IsBinAllowedRequest extends BaseRequest 
{
	public String binNumber;

	@Override
	public String getMethodName()
	{
		return "IsBinAllowed";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
	{
		return BooleanResponse.class;
	}

}
