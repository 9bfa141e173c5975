package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.BooleanResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * A request to see if a customer with the given SSN and Email Address exists.
 * 
 */
public class CheckIfCustomerExistsRequest extends BaseRequest {
    public String ssn;
    public String email;

    /**
     * The server operation name must match exactly.
     */
    @Override
    public String getMethodName() {
        return "CheckIfCustomerExists";
    }
    
    /**
     * The reply is a BooleanResponse saying whether the customer exists.
     */
    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return BooleanResponse.class;
    }
}
