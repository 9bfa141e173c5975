package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**<p>
 * A request to authenticate a customer via Facebook.
 * 
 */
public final class AuthenticateCustomerWithFacebookRequest extends RequestContainingGeoLocation {
	/**
	 * The email address of the customer.
	 */
	public String email;
	/**
	 * The password of the customer.
	 */
	public String password;
	/**
	 * The Facebook authentication token.
	 */
	public String facebookAuthToken;
	
	/**
	 * The server operation name must match exactly.
	 */
	@Override
	public String getMethodName() {
		return "AuthenticateCustomerWithFacebook";
	}
	
	/**
	 * The reply is parsed as a MobileAuthResponse.
	 */
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return MobileAuthResponse.class;
	}
	
	/**
	 * This shares its progress text with the other customer logins.
	 */
	@Override
	public String getProgressMessage(Context context) {
		return context.getString(R.string.json_request_authenticate_customer);
	}
}
