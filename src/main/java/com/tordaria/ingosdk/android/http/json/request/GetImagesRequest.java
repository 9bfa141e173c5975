package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.ImageRequestResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * A request to get the image pair for a given transaction.
 * 
 */
public final class GetImagesRequest extends BaseRequest {
    /**
     * The GUID of the transaction the image is associated with.
     */
    public String transactionId;
    /**
     * The side of the image being pulled down.
     */
    public int imageSide;
    /**
     * The format of the image being pulled down.
     */
    public int imageFormat;
    
    /**
     * The server operation name must match exactly. imageSide and imageFormat are numeric codes
     * interpreted by the server.
     */
    @Override
    public String getMethodName() {
        return "GetImages";
    }
    
    /**
     * The reply is parsed as an ImageRequestResponse.
     */
    @Override
    public Class<? extends MobileStatusResponse> getResponseClass() {
        return ImageRequestResponse.class;
    }
}
