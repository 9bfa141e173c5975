/*
 * Fetches the privacy policy through a GetPrivacyPolicy call with no parameters, expecting a
 * PrivacyPolicyResponse. Accepting the policy is done by the separate AcceptPrivacyPolicyRequest.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.PrivacyPolicyResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * A request to get the privacy policy.
 * 
 */
public class GetPrivacyPolicyRequest extends BaseRequest {

    @Override
    public String getMethodName() {
        return "GetPrivacyPolicy";
    }
    
    /**
     * Without this override, the reply type would be whatever BaseRequest's own getResponseClass
     * returns.
     */
    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return PrivacyPolicyResponse.class;
    }
}
