/*
 * Status reply holding a list of KeyValuePair entries, the same model CancelReasonsResponse uses
 * for its reasons.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.KeyValuePair;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

public final class StringListResponse extends MobileStatusResponse {
	public List<KeyValuePair> values;
}
