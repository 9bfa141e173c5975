/*
 * Builds the AddPromoCode call, which applies a promo code to a transaction for a given card. It
 * also tells the caller to expect a PersistStatusResponse and which progress string to show while
 * the call runs.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.PersistStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * A request to add a promo code to an existing transaction.
 * 
 */
public class AddPromoRequest extends BaseRequest {
    /**
     * Nothing in this class checks these three fields for null or format before use.
     */
    public String transactionId;
    public String cardId;
    public String promoCode;
    
    @Override
    public String getMethodName() {
        return "AddPromoCode";
    }
    
    /**
     * Names PersistStatusResponse as the expected reply type.
     */
    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return PersistStatusResponse.class;
    }
    
    @Override
    public String getProgressMessage(Context context) {
        return context.getString(R.string.json_request_apply_promo);
    }
}
