// Stand-in for Iovation's DevicePrint fraud-detection SDK, which no registry serves: the "blackbox"
// is the device's own description, encoded, in place of Iovation's proprietary one.
package com.iovation.mobile.android;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

public final class DevicePrint {
    private DevicePrint() {
    }

    public static String ioBegin(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String print = Build.MANUFACTURER + ";" + Build.MODEL + ";" + Build.VERSION.SDK_INT + ";" + androidId;
        return Base64.encodeToString(print.getBytes(), Base64.NO_WRAP);
    }
}
