/*
 * Reads device facts on demand: Java heap and system memory figures, a device identifier, the app
 * version name and the line-one phone number. Each method queries the platform afresh and keeps no
 * state apart from the logger. Emulators are detected from build properties and given a fixed
 * phone number.
 */
package com.tordaria.ingosdk.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class DeviceUtils {
    private static final Logger logger = new Logger(DeviceUtils.class);

    public static long getFreeHeapMemory() {
        long allocated = Runtime.getRuntime().totalMemory();
        long max = Runtime.getRuntime().maxMemory();
        // Returns only the free part of the heap already allocated, not the room left before
        // reaching the maximum.
        long free = Runtime.getRuntime().freeMemory();
        logger.debug("Heap: allocated " + allocated + " bytes of " + max + " bytes (" + free + " bytes free)");
        return free;
    }

    public static long getFreeMemory(Context context) {
        // Reports system-wide available memory from ActivityManager, not this process's heap.
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        if(Logger.isDebugEnabled()) {
            logger.debug("memoryInfo.availMem " + memoryInfo.availMem + ", memoryInfo.lowMemory " + memoryInfo.lowMemory + ", memoryInfo.threshold " + memoryInfo.threshold );
        }

        return memoryInfo.availMem;
    }

    // generate a system compatible device ID
    public static String generateNativeDeviceID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String ud;
        // devices without a phone radio report no device ID,
        // so fall back to the ANDROID_ID property
        int phoneType = tm.getPhoneType();
        if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
            ud = android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        } else {
            ud = tm.getDeviceId();
        }
        return ud;
    }

    public static String getAppVersion(Context context) {
        // Stays empty if the package lookup fails, and the error is only logged.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch(PackageManager.NameNotFoundException e) {
            logger.error("Encountered NameNotFoundException while trying to fetch the App Version: " + e.toString(), e);
        }

        return versionName;
    }

    // get the users phone number from emulator or device, if available
    // if unavailable return null
    public static String lookupPhoneNumber(Context context) {
        String phoneNumber = null;

        if (isEmulator()) {
            phoneNumber = "5555550100";
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A leading '+' and then one leading '1' are removed, so '+1' followed by ten digits
            // yields the ten digits. Anything StringUtils.isNumber rejects becomes null.
            phoneNumber = tm.getLine1Number();
            if(phoneNumber != null) {
                if(phoneNumber.startsWith("+")) {
                    phoneNumber = phoneNumber.substring(1,phoneNumber.length());
                }
                if(phoneNumber.startsWith("1")) {
                    phoneNumber = phoneNumber.substring(1,phoneNumber.length());
                }
                if (!StringUtils.isNumber(phoneNumber)) {
                    phoneNumber = null;
                }
            }
        }

        return phoneNumber;
    }

    public static boolean isEmulator() {
        // Either check is enough: a 'vbox86' hardware name or a fingerprint starting with
        // 'generic'.
        return "vbox86".equals(Build.HARDWARE) || Build.FINGERPRINT.startsWith("generic");
    }

    private DeviceUtils() {}
}
