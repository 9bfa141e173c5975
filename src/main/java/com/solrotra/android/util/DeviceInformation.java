/*
 * Gathers device and app facts into static fields that last for the life of the process. init
 * decides telephony support by asking whether any activity handles a dial intent. The installation
 * id is read from PreferenceStore, or generated and saved on first use. The version name and code
 * are loaded lazily from the package manager. Hardware and OS strings are rebuilt from Build on
 * each call. hasTelephony reports false until init has succeeded.
 */
package com.solrotra.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;
import java.util.UUID;

public class DeviceInformation {
  public static final String TAG = "DeviceInformation";
  private static boolean _hasTelephony;
  private static boolean _ingoSdkCanRun = false;

  public static String androidId;
  public static String applicationVersion;
  private static int applicationVersionId;

  public static void init(Context context) {
    try {
      PackageManager pm = context.getPackageManager();
      Intent intent = new Intent(Intent.ACTION_DIAL);
      // Telephony is inferred from whether at least one default activity resolves ACTION_DIAL. If
      // the query throws, the flag keeps its previous value.
      List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
      _hasTelephony = activities.size() > 0;

      // This runs only when the query succeeds, and it resets the flag, so setIngoSdkCanRun must
      // be called after init for its value to stick.
      _ingoSdkCanRun = false;
    } catch (Exception e) {
      Log.e(TAG, "Unable to determine telephony", e);
    }
  }

  public static void setIngoSdkCanRun(boolean canRun) {
    _ingoSdkCanRun = canRun;
  }

  public static boolean canRunIngoSdk() {
    return _ingoSdkCanRun;
  }

  public static String getInstallationId(Context context) {
    // After the first call the id is cached in the public static field, so later calls skip the
    // preference read.
    if (androidId == null) {
      androidId = generateSecureId(context);

    }
    Log.i(TAG, "ID: " + androidId);
    return androidId;
  }

  /**
   * The id survives restarts because it is stored in PreferenceStore. Only when no stored id
   * exists is a new random UUID made, with a fixed prefix, and saved.
   */
  private static String generateSecureId(Context context) {
    PreferenceStore prefStore = new PreferenceStore(context);
    String tempAndroidId = prefStore.deviceId();

    if (tempAndroidId == null) {
      tempAndroidId = "UniRush-" + UUID.randomUUID().toString();
      Log.v(TAG, "Generated my own device Id [" + tempAndroidId + "]");

      prefStore.setDeviceId(tempAndroidId);
    }

    return tempAndroidId;
  }

  public static String getHardware() {
    // The parts are joined without separators. Manufacturer "Acme", model "X1" and brand "acme"
    // give "AcmeX1acme".
    String hardware = Build.MANUFACTURER + Build.MODEL + Build.BRAND;
    Log.i(TAG, "Hardware: " + hardware);
    return hardware;
  }

  public static String getOS() {
    // SDK level 19 with release "4.4.2" gives "19 - 4.4.2".
    String os = String.format("%d - %s", Build.VERSION.SDK_INT, Build.VERSION.RELEASE);
    Log.i(TAG, "OS: " + os);
    return os;
  }

  public static String getApplicationVersion(Context context) {
    if (applicationVersion == null) {
      getApplicationVersionInformation(context);
    }

    Log.i(TAG, "App Version: " + applicationVersion);
    return applicationVersion;
  }

  /**
   * On any failure the name becomes "unknown" and the code becomes -1. Because the name is then
   * non-null, callers do not retry the lookup.
   */
  private static void getApplicationVersionInformation(Context context) {
    PackageInfo pInfo;
    try {
      pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      applicationVersion = pInfo.versionName;
      applicationVersionId = pInfo.versionCode;
    } catch (Exception e) {
      applicationVersion = "unknown";
      applicationVersionId = -1;
    }
  }

  public static int getApplicationVersionId(Context context) {
    // The name is tested instead of the code, because both fields are filled in the same step.
    if (applicationVersion == null) {
      getApplicationVersionInformation(context);
    }
    return applicationVersionId;
  }

  public static boolean hasTelephony() {
    return _hasTelephony;
  }
}
