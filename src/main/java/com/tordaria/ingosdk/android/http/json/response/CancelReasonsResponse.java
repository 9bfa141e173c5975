package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.KeyValuePair;

import java.io.Serializable;
import java.util.List;

/**
 * List of reasons; this is the only reply here not built on MobileStatusResponse. Serializable so
 * the cancel reasons dialog can keep it in its arguments.
 */
public class CancelReasonsResponse implements Serializable {
	private static final long serialVersionUID = 4410251873640236417L;

	public List<KeyValuePair> reasons;
}
