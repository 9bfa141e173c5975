package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

/**
 * The request for canceling an in-progress transaction.
 */
public final class CancelTransactionRequest extends BaseRequest {
    /**
     * The identifier for the in-progress transaction.
     */
    public String transactionId;
    /**
     * A reason code identifying the reason for cancel.
     */
    public String cancelReason;
    /**
     * The optional location of where the cancel transaction is being initiated.
     */
    public String cancelLocation;
    
    /**
     * The server operation name must match exactly. cancelLocation may be left null.
     */
    @Override
    public String getMethodName() {
        return "CancelTransaction";
    }
}
