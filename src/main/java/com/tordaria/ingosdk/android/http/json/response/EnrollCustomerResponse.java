/*
 * Status reply carrying a customer id, shaped like EnrollmentStatusResponse but not final.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class EnrollCustomerResponse extends MobileStatusResponse {
	public String customerId;
}
