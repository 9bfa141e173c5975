package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

/**<p>
 * A request to accept a set of terms and conditions.
 * 
 */
public final class AcceptTermsAndConditionsRequest extends BaseRequest {
	/**
	 * The GUID of the terms and conditions being accepted.
	 */
	public String termsAndConditionsId;
	/**
	 * The version number of the terms and conditions being accepted.
	 */
	public String version;
	
	/**
	 * The returned method name selects the server operation. It must match exactly.
	 */
	@Override
	public String getMethodName() {
		return "AcceptTermsAndConditions";
	}
	
	/**
	 * This supplies the text shown while the request is in progress.
	 */
	@Override
	public String getProgressMessage(Context context) {
		return context.getString(R.string.json_request_accept_terms_and_conditions);
	}
}
