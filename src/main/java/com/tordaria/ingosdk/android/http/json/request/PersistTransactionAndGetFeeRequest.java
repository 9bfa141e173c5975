/*
 * Request naming the server method PersistTransactionAndGetFees (plural, unlike the class name)
 * with an amount, promoCode and transactionId; the reply is read as PersistStatusResponse and the
 * progress text is inherited.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.PersistStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class PersistTransactionAndGetFeeRequest extends BaseRequest
{
	public long amount;
	public String promoCode;
	public String transactionId;
	
	@Override
	public String getMethodName()
	{
		return "PersistTransactionAndGetFees";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
	{
		return PersistStatusResponse.class;
	}
}
