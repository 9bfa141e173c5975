/*
 * Registers a new customer by sending a whole Customer model under EnrollCustomer, together with
 * the inherited fields. It expects a MobileAuthResponse, as the sign-in requests do.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.model.Customer;
import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * A request to enroll a new customer.
 * 
 */
public class EnrollCustomerRequest extends RequestContainingGeoLocation {
    /**
     * Holds the full profile as one nested object, unlike the flat fields used by the other
     * requests here.
     */
    public Customer customer;
    
    @Override
    public String getMethodName() {
        return "EnrollCustomer";
    }
    
    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return MobileAuthResponse.class;
    }
}
