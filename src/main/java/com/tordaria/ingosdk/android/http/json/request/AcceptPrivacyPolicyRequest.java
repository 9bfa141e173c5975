package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

/**
 * A request to accept the privacy policy.
 * 
 */
public class AcceptPrivacyPolicyRequest extends BaseRequest {
    /**
     * The GUID of the privacy policy being accepted.
     */
    public String privacyPolicyId;
    /**
     * The version number of the privacy policy being accepted.
     */
    public String version;
    
    /**
     * The returned method name selects the server operation. It must match the server's name
     * exactly.
     */
    @Override
    public String getMethodName() {
        return "AcceptPrivacyPolicy";
    }
}
