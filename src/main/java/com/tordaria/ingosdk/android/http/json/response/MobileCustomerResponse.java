/*
 * Status reply wrapping one Customer, the same model MobileAuthResponse carries as customerInfo.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.Customer;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class MobileCustomerResponse extends MobileStatusResponse {
    public Customer customer;
}
