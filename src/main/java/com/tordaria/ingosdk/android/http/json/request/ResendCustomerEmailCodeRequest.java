/*
 * Field-less request for ResendCustomerEmailCode that keeps the inherited response class and
 * progress text.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class ResendCustomerEmailCodeRequest extends BaseRequest
{
	@Override
	public String getMethodName()
	{
		return "ResendCustomerEmailCode";
	}
}
