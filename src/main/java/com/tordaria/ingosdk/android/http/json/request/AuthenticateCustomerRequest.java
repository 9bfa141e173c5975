/*
 * Builds an AuthenticateCustomer call from an email and password, inheriting whatever
 * RequestContainingGeoLocation adds. The reply is expected as a MobileAuthResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * A request to authenticate a customer.
 * 
 */
public final class AuthenticateCustomerRequest extends RequestContainingGeoLocation {
    /**
     * The email address of the customer.
     */
    public String email;
    /**
     * The password of the customer.
     */
    public String password;
    
    @Override
    public String getMethodName() {
        return "AuthenticateCustomer";
    }
    
    /**
     * MobileAuthResponse is also the reply type for SSO, Facebook and partner authentication and
     * for enrollment.
     */
    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return MobileAuthResponse.class;
    }
    
    /**
     * Uses the same string resource as the SSO and Facebook sign-in requests, so editing that text
     * changes all three.
     */
    @Override
    public String getProgressMessage(Context context) {
        return context.getString(R.string.json_request_authenticate_customer);
    }
}
