/*
 * Lists the signed-in customer's cards through a GetRegisteredCards call with no parameters. The
 * reply is read as a MobileCardResponse, and a localized progress message is supplied.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**<p>
 * A request to get the cards registered to the logged in customer.
 * 
 */
public final class GetRegisteredCardsRequest extends BaseRequest {
    
    @Override
    public String getMethodName() {
        return "GetRegisteredCards";
    }
    
    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return MobileCardResponse.class;
    }
    
    /**
     * Looks the text up in string resources through the given Context, so the Context must not be
     * null when this is called.
     */
    @Override
    public String getProgressMessage(Context context) {
        return context.getString(R.string.json_request_get_registered_cards);
    }
}
