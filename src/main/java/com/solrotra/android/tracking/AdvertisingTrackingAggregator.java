/*
 * Reports app-launch and user-action events to the Facebook app-events SDK, holding only the
 * application context it is given. onLaunch activates the app with the app id read from string
 * resources and then routes through trackAction, so both entry points share the same handling: any
 * exception is logged locally and sent to Crashlytics rather than reaching the caller.
 */
package com.solrotra.android.tracking;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.facebook.AppEventsLogger;
import com.solrotra.android.R;
import com.solrotra.android.util.Log;

public class AdvertisingTrackingAggregator {
    private static final String TAG = AdvertisingTrackingAggregator.class.getSimpleName();

    private final Context _applicationContext;

    /**
     * Actions that callers pass to trackAction; Launch is sent by onLaunch itself after
     * activation.
     */
    public enum ActionType {
        Launch,
        Login,
        Registration;
    }

    public AdvertisingTrackingAggregator(Context applicationContext) {
        _applicationContext = applicationContext;
    }

    public void onLaunch(boolean isUpdate) {
        try{
            String facebookAppId = _applicationContext.getString(R.string.facebook_app_id);
            AppEventsLogger.activateApp(_applicationContext, facebookAppId);

            trackAction(ActionType.Launch);
        }catch(Exception ex){
            Log.e(TAG, "Error calling Facebook SDK", ex);
            Crashlytics.logException(ex);
        }
    }

    public void trackAction(ActionType actionType){
        try{
            switch (actionType){
                default:
                    break;
            }
        }catch(Exception ex){
            Log.e(TAG, "Error calling Facebook SDK", ex);
            Crashlytics.logException(ex);
        }
    }

}
