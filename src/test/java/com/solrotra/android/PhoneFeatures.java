package com.solrotra.android;

import android.content.pm.PackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The phone the app runs on (robolectric.properties) has a camera and location from the start, as
 * the check deposit needs; its other features are Robolectric's.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class PhoneFeatures extends ShadowApplicationPackageManager {
    @Implementation
    @Override
    protected boolean hasSystemFeature(String name) {
        return PackageManager.FEATURE_CAMERA.equals(name) || PackageManager.FEATURE_LOCATION.equals(name) || super.hasSystemFeature(name);
    }
}
