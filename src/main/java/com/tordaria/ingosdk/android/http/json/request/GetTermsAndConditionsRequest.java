package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileTermsAndConditionsResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**<p>
 * A request to get the terms and conditions for the logged in customer.
 * 
 */
public final class GetTermsAndConditionsRequest extends BaseRequest {

	/**
	 * The server operation name must match exactly.
	 */
	@Override
	public String getMethodName() {
		return "GetTermsAndConditions";
	}

	/**
	 * The reply is parsed as a MobileTermsAndConditionsResponse.
	 */
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return MobileTermsAndConditionsResponse.class;
	}
	
}
