/*
 * Status reply with the terms text plus its version and id strings, parallel to
 * PrivacyPolicyResponse.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class MobileTermsAndConditionsResponse extends MobileStatusResponse {
	public String version;
	public String termsAndConditionsId;
	public String termsAndConditions;
}
