/*
 * Status reply with front and back image strings and an integer format code describing them.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class ImageRequestResponse extends MobileStatusResponse {
  public String imageFront;
  public String imageBack;
  public int imageFormat;
}
