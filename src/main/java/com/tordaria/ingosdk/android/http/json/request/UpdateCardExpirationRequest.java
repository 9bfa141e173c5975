/*
 * Request for UpdateCardExpiration that pairs a cardId with a new expirationMonthYear string;
 * everything else is inherited.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class UpdateCardExpirationRequest extends BaseRequest
{
	public String cardId;
	public String expirationMonthYear;

	@Override
	public String getMethodName()
	{
		return "UpdateCardExpiration";
	}
}
