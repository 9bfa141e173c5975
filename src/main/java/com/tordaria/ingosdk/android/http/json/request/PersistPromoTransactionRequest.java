/*
 * Request for the PersistPromoTransaction server method, taking a promoCode and a cardId. It
 * extends RequestContainingGeoLocation rather than BaseRequest, so the location data held by that
 * base goes with it. The reply is parsed as PersistPromoStatusResponse, and a localized progress
 * text is shown.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.PersistPromoStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class PersistPromoTransactionRequest extends RequestContainingGeoLocation
{
	private static final long serialVersionUID = -6899586416694878357L;
	public String promoCode;
	public String cardId;

	@Override
	public String getMethodName()
	{
		return "PersistPromoTransaction";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
	{
		return PersistPromoStatusResponse.class;
	}

	@Override
	public String getProgressMessage(Context context)
	{
		return context.getString(R.string.json_request_persist_promo_transaction);
	}
}
