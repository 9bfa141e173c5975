/*
 * Reads and writes app settings in a private SharedPreferences file. Each value has a fixed key
 * and a default for when it is missing. Each setter commits synchronously, so the value is on disk
 * when it returns. The bounced-drawer flag is only an instance field; it is not saved, and each
 * new PreferenceStore starts it as false.
 */
package com.solrotra.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
  private SharedPreferences _preferenceManager;
  private boolean _hasBouncedDrawer = false;

  public PreferenceStore(Context context) {
    _preferenceManager = context.getSharedPreferences("GlobalPreferences", Context.MODE_PRIVATE);
  }

  public boolean loginUsingPasscode() {
    return _preferenceManager.getBoolean("SOLROTRA_USE_PASSCODE", false);
  }

  public boolean hasPasscodeSet() {
    return _preferenceManager.getBoolean("SOLROTRA_HAS_PASSCODE", false);
  }

  public String savedUserName() {
    // Returns "" when nothing is saved. By contrast, deviceId returns null, which
    // DeviceInformation uses to detect that no id exists yet.
    return _preferenceManager.getString("SOLROTRA_USERNAME", "");
  }

  public void setSavedUserName(String username) {
    _preferenceManager.edit().putString("SOLROTRA_USERNAME", username).commit();
  }

  public void setLoginUsingPasscode(boolean passcodeLogin) {
    _preferenceManager.edit().putBoolean("SOLROTRA_USE_PASSCODE", passcodeLogin).commit();
  }

  public void setHasPasscodeSet(boolean hasPasscodeSet) {
    _preferenceManager.edit().putBoolean("SOLROTRA_HAS_PASSCODE", hasPasscodeSet).commit();
  }

  public String deviceId() {
    return _preferenceManager.getString("DEVICE_IDENTIFIER", null);
  }

  public void setDeviceId(String deviceId) {
    _preferenceManager.edit().putString("DEVICE_IDENTIFIER", deviceId).commit();
  }

  public int lastVersionExecuted() {
    // Returns 0 when no version has ever been recorded.
    return _preferenceManager.getInt("LAST_VERSION_EXECUTED", 0);
  }

  public void setLastVersionExecuted(int version) {
    _preferenceManager.edit().putInt("LAST_VERSION_EXECUTED", version).commit();
  }

  public boolean hasUsedDrawer() {
    return _preferenceManager.getBoolean("HAS_USED_DRAWER", false);
  }

  public void setUsedDrawer(boolean has) {
    _preferenceManager.edit().putBoolean("HAS_USED_DRAWER", has).commit();
  }

  public void setBouncedDrawer(boolean has) {
    _hasBouncedDrawer = has;
  }

  public boolean hasBouncedDrawer() {
    return _hasBouncedDrawer;
  }

    public void setHasAdXUpdateFlagEverBeenSet(boolean flag) {
        _preferenceManager.edit().putBoolean("HAS_ADX_UPDATE_FLAG_EVER_BEEN_SET", flag).commit();
    }

    public boolean hasAdXUpdateFlagEverBeenSet(){
        return _preferenceManager.getBoolean("HAS_ADX_UPDATE_FLAG_EVER_BEEN_SET", false);
    }
}
