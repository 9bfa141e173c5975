/*
 * Starts a new in-progress transaction with a CreateTransaction call. The call adds no fields
 * beyond those inherited from RequestContainingGeoLocation and expects a TransactionResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.TransactionResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * A request to create an in-progress transaction.
 */
public final class CreateTransactionRequest extends RequestContainingGeoLocation {
    /**
     * If instances are serialized, Java compares this ID when reading them back, so changing it
     * makes earlier saved instances unreadable.
     */
    private static final long serialVersionUID = 1345393224885143743L;
    
    @Override
    public String getMethodName() {
        return "CreateTransaction";
    }
    
    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return TransactionResponse.class;
    }
}
