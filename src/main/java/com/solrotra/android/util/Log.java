/*
 * Routes app logging. Verbose and info messages reach the Android log only when logDebug is true,
 * and since it is false they are dropped. Errors always go to Crashlytics.
 */
package com.solrotra.android.util;

import com.crashlytics.android.Crashlytics;

public class Log {
    private static final boolean logDebug = false;

    public static void v(String TAG, String s) {
        if (logDebug) {
            android.util.Log.v(TAG, s);
        }
    }

    public static void e(String TAG, String s) {
        Crashlytics.log(android.util.Log.ERROR, TAG, s);
    }

    /**
     * The throwable is recorded as a separate non-fatal exception in addition to the message.
     */
    public static void e(String TAG, String s, Throwable e) {
        Crashlytics.log(android.util.Log.ERROR, TAG, s);
        Crashlytics.logException(e);
    }

    public static void i(String string, String s) {
        if (logDebug) {
            android.util.Log.i(string, s);
        }
    }
}
