/*
 * Request for the RegisterCustomerInformation server method, sending one Customer object together
 * with the location data of RequestContainingGeoLocation; the reply is parsed as
 * EnrollmentStatusResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.model.Customer;
import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.EnrollmentStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.io.Serializable;

public final class RegisterCustomerInformationRequest extends RequestContainingGeoLocation implements Serializable
{
	/**
	 * Fixes the Serializable version, so instances serialized under another value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -505629844064787390L;
	public Customer customer;

	@Override
	public String getMethodName()
	{
		return "RegisterCustomerInformation";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
	{
		return EnrollmentStatusResponse.class;
	}
}
