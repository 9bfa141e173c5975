/*
 * Request for SignUpUserWithFacebook that adds a Facebook auth token and user name to the email
 * and password fields also found in SignUpUserRequest. It carries the base's location data as
 * well, and the reply is parsed as EnrollmentStatusResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.EnrollmentStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class SignUpUserWithFacebookRequest extends RequestContainingGeoLocation
{
	private static final long serialVersionUID = 4876210492511981652L;
	public String email;
	public String password;
	public String facebookAuthToken;
	public String facebookUserName;

	@Override
	public String getMethodName()
	{
		return "SignUpUserWithFacebook";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
	{
		return EnrollmentStatusResponse.class;
	}
}
