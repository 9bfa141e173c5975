package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.KeyValuePair;

import java.util.List;

/**
 * List of reasons; this is the only reply here not built on MobileStatusResponse.
 */
public class CancelReasonsResponse {
	public List<KeyValuePair> reasons;
}
