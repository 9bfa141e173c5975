/*
 * Fetches the application property keys through a GetApplicationProperties call with no
 * parameters, reading the reply as a StringListResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.StringListResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**<p>
 * A request to get the application property keys.
 * 
 */
public final class GetApplicationPropertiesRequest extends BaseRequest {

	/**
	 * No fields are declared here, so the request holds only what BaseRequest holds.
	 */
	@Override
	public String getMethodName() {
		return "GetApplicationProperties";
	}
	
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return StringListResponse.class;
	}
}
