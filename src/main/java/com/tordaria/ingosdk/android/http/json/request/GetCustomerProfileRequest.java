package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileCustomerResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**<p>
 * A request to get the profile of the logged in customer.
 * 
 */
public final class GetCustomerProfileRequest extends BaseRequest {
	
	/**
	 * The server operation name must match exactly.
	 */
	@Override
	public String getMethodName() {
		return "GetCustomerProfile";
	}
	
	/**
	 * The reply is parsed as a MobileCustomerResponse.
	 */
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return MobileCustomerResponse.class;
	}
}
