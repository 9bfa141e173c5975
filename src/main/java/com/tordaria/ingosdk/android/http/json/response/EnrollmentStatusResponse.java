/*
 * Status reply carrying only a customer id string; final, so it cannot be extended.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class EnrollmentStatusResponse extends MobileStatusResponse {
	public String customerId;
}
