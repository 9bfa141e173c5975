/*
 * Signs a customer in with a customer ID and an SSO token instead of an email and password. It
 * matches AuthenticateCustomerRequest in base class, reply type and progress text, and differs
 * only in its method name and fields.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * A request to authenticate a customer via SSO.
 */
public final class AuthenticateCustomerSSORequest extends RequestContainingGeoLocation {

    /**
     * The ID of the customer.
     */
    public String customerId;

    /**
     * The SSO token of the customer.
     */
    public String ssoToken;


    /**
     * This name and the two fields are what set this request apart from the password-based one.
     */
    @Override
    public String getMethodName() {
        return "AuthenticateCustomerSSO";
    }

    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return MobileAuthResponse.class;
    }

    @Override
    public String getProgressMessage(Context context) {
        // Needs a non-null Context, because getString is called on it directly.
        return context.getString(R.string.json_request_authenticate_customer);
    }
}
