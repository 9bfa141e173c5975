/*
 * Request for ValidateCustomerEmailCode that sends the single code field and keeps the inherited
 * response class.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class ValidateCustomerEmailCodeRequest extends BaseRequest
{
	public String code;

	@Override
	public String getMethodName()
	{
		return "ValidateCustomerEmailCode";
	}
}
