package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.SocialPostResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * A request to get the social post information for posting to social media.
 * 
 */
public final class GetSocialPostInfoRequest extends BaseRequest {
    /**
     * The GUID of the transaction that caused the social post.
     */
    public String transactionId;
    /**
     * The social network we are posting to.
     */
    public int socialNetwork;
    
    /**
     * The server operation name must match exactly.
     */
    @Override
    public String getMethodName() {
        return "GetSocialPostInfo";
    }
    
    /**
     * The reply is parsed as a SocialPostResponse.
     */
    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return SocialPostResponse.class;
    }
}
