/*
 * Request for SignUpUser carrying email and password plus the location data of
 * RequestContainingGeoLocation; the reply is parsed as EnrollmentStatusResponse, the same type
 * RegisterCustomerInformationRequest uses.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.EnrollmentStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.io.Serializable;

public final class SignUpUserRequest extends RequestContainingGeoLocation implements Serializable
{
	/**
	 * Serialization version; keep it stable so stored instances still deserialize.
	 */
	private static final long serialVersionUID = -4840542865555406678L;
	public String email;
	public String password;

	@Override
	public String getMethodName()
	{
		return "SignUpUser";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
	{
		return EnrollmentStatusResponse.class;
	}
}
