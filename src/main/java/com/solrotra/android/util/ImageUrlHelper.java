/*
 * Builds image URIs under the configured service URL, in the form Image/<kind>/<id>/Endpoint.aspx,
 * one kind for each public method.
 */
package com.solrotra.android.util;

import android.net.Uri;

import com.solrotra.android.communication.ConfigurationVariables;

public class ImageUrlHelper {
  public static Uri getCardImageUri(String plasticId) {
    return getImagePath("PlasticImage", plasticId);
  }

  public static Uri getContactImageUri(String destImageId) {
    return getImagePath("ContactImage", destImageId);
  }

  public static Uri getGoalImageUri(String goalImageId) {
    return getImagePath("GoalImage", goalImageId);
  }

  /**
   * appendPath percent-encodes each segment, so an id containing "/" stays a single segment.
   */
  private static Uri getImagePath(String contactImage, String destImageId) {
    return ConfigurationVariables.SERVICE_URL.buildUpon().appendPath("Image")
        .appendPath(contactImage)
        .appendPath(destImageId)
        .appendPath("Endpoint.aspx")
        .build();
  }
}
