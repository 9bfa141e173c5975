// Stand-in for the Crashlytics crash-reporting SDK, which no registry serves: it keeps the calls the
// app makes and writes them to the device log instead of a crash-reporting service.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void start(Context context) {
        Log.i(TAG, "started for " + context.getPackageName());
    }

    public static void setApplicationInstallationIdentifier(String identifier) {
        Log.i(TAG, "installation " + identifier);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "reported", throwable);
    }
}
