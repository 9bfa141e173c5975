/*
 * Status reply carrying one boolean value, which defaults to false.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class BooleanResponse extends MobileStatusResponse {
	public boolean value;
}
