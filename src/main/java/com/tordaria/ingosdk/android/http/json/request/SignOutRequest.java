/*
 * Request for SignOut with no fields; the response class and progress text are inherited.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class SignOutRequest extends BaseRequest
{
	@Override
	public String getMethodName()
	{
		return "SignOut";
	}
}
