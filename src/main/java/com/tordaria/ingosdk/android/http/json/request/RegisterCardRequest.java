/*
 * Request for the RegisterCard server method, carrying card number, expiry, name, nickname and
 * billing address fields plus the location data of RequestContainingGeoLocation. The reply is
 * parsed as MobileCardResponse, with a localized progress text.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class RegisterCardRequest extends RequestContainingGeoLocation
{
	/**
	 * Java serialization version for this class; changing it makes instances written under the old
	 * value unreadable.
	 */
	private static final long serialVersionUID = 8118922477530108688L;
	public String cardNumber;
	public String expirationMonthYear;
	public String nameOnCard;
	public String cardNickname;
	public String addressLine1;
	public String addressLine2;
	public String city;
	public String state;
	public String zip;

	@Override
	public String getMethodName()
	{
		return "RegisterCard";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
	{
		return MobileCardResponse.class;
	}

	@Override
	public String getProgressMessage(Context context)
	{
		return context.getString(R.string.json_request_register_card);
	}
}
