/*
 * Holds one analytics tracker that every instance of this class shares. The first constructor to
 * run creates it under a lock, and later instances reuse it. Page views and events are queued
 * locally and sent on a 60-second cycle, or at once when flush is called. Failures while sending
 * are logged and not thrown. Environment and version strings are stored in static fields through
 * setEnvironmentInformation.
 */
package com.solrotra.android.util;

import android.content.Context;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.solrotra.android.entity.Device;
import com.solrotra.android.entity.Policies;

public class AnalyticsUtility {
  private static final String TAG = "AnalyticsUtility";
  private static Tracker _tracker;
  private static String _environment;
  private static String _version;
  private static Object _trackerLock = new Object();

  public AnalyticsUtility(Context context) {
    // Double-checked creation. The outer check skips the lock once the tracker exists, and the
    // inner check stops a second thread that also passed the outer check from building another
    // tracker.
    if (_tracker == null) {
      synchronized (_trackerLock) {
        if (_tracker == null) {
          // Hits are held on the device between dispatches, so up to 60 seconds of events may be
          // pending until flush forces them out.
          GAServiceManager.getInstance().setLocalDispatchPeriod(60);
          GoogleAnalytics gai = GoogleAnalytics.getInstance(context);
          _tracker = gai.getTracker("UA-XXXXXX-XX");
        }
      }
    }

    setCustomVariables();
  }

  public void flush() {
    GAServiceManager.getInstance().dispatchLocalHits();
  }

  public void onLogout(Context context) {
    flush();
  }

  public static void setEnvironmentInformation(Policies policies, Device dev) {
    _environment = policies.Environment;
    _version = dev.ApplicationVersion;
    setCustomVariables();
  }

  private static void setCustomVariables() {
    if (_tracker != null) {
    }
  }

  /**
   * A null page throws inside the try, so it is logged as an error instead of reaching the caller.
   */
  public void trackPage(String page) {
    try {
      Log.v(TAG, "Visited: " + page.toString());

      // "&cd" is the screen name field
      _tracker.send(MapBuilder.createAppView()
        .set("&cd", page)
        .build());
    }catch (Exception e){
      Log.e(TAG, "Error recording page tracking", e);
    }
  }

  public void trackEvent(String category, String action, String label, long value){
    try {
      Log.v(TAG, "Event: " + category + ":" + action + ":" + label + ":" + value);

      _tracker.send(MapBuilder.createEvent(category, action, label, value).build());
    }catch (Exception e){
      Log.e(TAG, "Error recording page tracking", e);
    }
  }

  public static String cleanUrlForTracking(String url) {
    return url.replace("://", "/").replace(":", "/");
  }
}
