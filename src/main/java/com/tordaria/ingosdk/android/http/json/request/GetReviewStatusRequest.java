package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * A request to get the status of all the steps in the review process of a transaction.
 * 
 */
public final class GetReviewStatusRequest extends BaseRequest {
    /**
     * The GUID of the transaction being queried for review status.
     */
    public String transactionId;
    
    /**
     * The server operation name must match exactly.
     */
    @Override
    public String getMethodName() {
        return "GetReviewStatus";
    }
    
    /**
     * The reply is a ReviewStatusResponse holding the review steps.
     */
    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return ReviewStatusResponse.class;
    }
}
