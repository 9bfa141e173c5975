/*
 * Each callback is an anonymous adapter from one of the SDK's interfaces to host code. JSON goes
 * through GsonHelper's Gson, the same source GsonModule draws from. Page events go to the injected
 * AnalyticsUtility, and the device blackbox comes from DevicePrint. The provider records whether
 * initialisation reported that the SDK can run, then returns the SDK's own shared instance rather
 * than a new object.
 */
package com.solrotra.android.configuration.di;

import android.app.Activity;
import android.content.Context;

import com.iovation.mobile.android.DevicePrint;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.DeviceInformation;
import com.solrotra.android.util.GsonHelper;
import com.tordaria.ingosdk.android.IngoSdkManager;
import com.tordaria.ingosdk.android.manager.GoogleAnalyticsHelper;
import com.tordaria.ingosdk.android.manager.IovationHelper;
import com.tordaria.ingosdk.android.manager.JsonDeserializer;
import com.tordaria.ingosdk.android.manager.JsonSerializer;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Not complete: Context and AnalyticsUtility come from other modules. Initialises the check-deposit
 * SDK with the host's helpers; no A2iA engine exists here, so the SDK checks images on its server.
 */
@Module(complete = false, library = true)
public class IngoModule {

    @Provides
    @Singleton
    public IngoSdkManager provideIngoSdkManager(Context applicationContext, final AnalyticsUtility analyticsUtility) {
        // initIngoSdk runs before getInstance below. Its boolean result is stored, not thrown, so
        // the binding is still provided even when the SDK reports it cannot run.
        boolean canRun = IngoSdkManager.initIngoSdk(applicationContext,
                new JsonSerializer() {
                    @Override public String serializeJsonObject(Object jsonRequestData) {
                        return GsonHelper.getGson().toJson(jsonRequestData);
                    }
                },
                new JsonDeserializer() {
                    @Override public <T> T deserializeJsonIntoType(String json, Class<T> type) {
                        return GsonHelper.getGson().fromJson(json, type);
                    }
                },
                new GoogleAnalyticsHelper() {
                    @Override public void trackActivityStart(Activity activity) {
                        // The page name is the activity's simple class name; for example, a class
                        // a.b.ReviewActivity is tracked as ReviewActivity.
                        analyticsUtility.trackPage(activity.getClass().getSimpleName());
                    }

                    @Override public void trackActivityStop(Activity activity) {
                        // Stopping an activity only flushes queued analytics; no separate page-end
                        // event is sent.
                        analyticsUtility.flush();
                    }
                },
                new IovationHelper() {
                    @Override public String generateIovationBlackbox(Context context) {
                        return DevicePrint.ioBegin(context);
                    }
                },
                null);
        DeviceInformation.setIngoSdkCanRun(canRun);
        return IngoSdkManager.getInstance();
    }

}
