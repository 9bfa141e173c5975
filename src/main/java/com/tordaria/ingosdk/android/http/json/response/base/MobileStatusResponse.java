/*
 * Public error code and message fields for a JSON response body.
 */
package com.tordaria.ingosdk.android.http.json.response.base;

public class MobileStatusResponse {

    public int errorCode;
    public String errorMessage;

}
