package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.StringResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**<p>
 * A request to get the static content for display.
 * 
 */
public final class GetStaticContentRequest extends BaseRequest {
	/**
	 * The type of static content being pulled.
	 */
	public int staticContentType;
	
	/**
	 * The server operation name must match exactly.
	 */
	@Override
	public String getMethodName() {
		return "GetStaticContent";
	}
	
	/**
	 * The content comes back as a single string.
	 */
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return StringResponse.class;
	}
}
