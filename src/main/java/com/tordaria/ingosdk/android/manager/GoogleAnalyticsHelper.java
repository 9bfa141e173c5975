/*
 * Contract for reporting activity start and stop events to analytics tracking.
 */
package com.tordaria.ingosdk.android.manager;

import android.app.Activity;

/**
 * Helper for Google Analytics
 */
public interface GoogleAnalyticsHelper {

    public void trackActivityStart(Activity activity);

    public void trackActivityStop(Activity activity);
}
