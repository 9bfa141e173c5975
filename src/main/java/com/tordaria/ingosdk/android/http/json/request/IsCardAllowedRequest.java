/*
 * Request carrying a cardNumber whose reply is read as a BooleanResponse; unlike most sibling
 * request classes it is not declared final, so it can be subclassed.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.BooleanResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class IsCardAllowedRequest extends BaseRequest
{
	public String cardNumber;

	@Override
	public String getMethodName()
	{
		return null;
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
	{
		return BooleanResponse.class;
	}
}
