/*
 * Request for the IsSessionValid server method that declares no fields, so everything it sends
 * beyond the method name comes from BaseRequest; the reply is read as a BooleanResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.BooleanResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class IsSessionValidRequest extends BaseRequest
{
	@Override
	public String getMethodName()
	{
		return "IsSessionValid";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
	{
		return BooleanResponse.class;
	}
}
