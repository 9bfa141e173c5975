/*
 * Opens a new attempt on an existing transaction, named by transactionId, and reads the reply as a
 * CreateTransactionAttemptResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.CreateTransactionAttemptResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * A request to create a transaction attempt.
 * 
 */
public class CreateTransactionAttemptRequest extends BaseRequest {
    /**
     * This is the only field the request adds, and it stays null unless the caller sets it.
     */
    public String transactionId;
    
    @Override
    public String getMethodName() {
        return "CreateTransactionAttempt";
    }
    
    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return CreateTransactionAttemptResponse.class;
    }
}
