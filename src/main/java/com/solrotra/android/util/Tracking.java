/*
 * Wraps one shared Google Analytics tracker that the first constructed instance starts with a
 * 60-second dispatch period. Environment and application version are attached as custom variables
 * whenever the tracker exists. Page views and events are logged verbosely and then forwarded, and
 * any exception is logged instead of thrown.
 */
package com.solrotra.android.util;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.solrotra.android.entity.Device;
import com.solrotra.android.entity.Policies;

public class Tracking {
	private static GoogleAnalyticsTracker _tracker;
	private static Object _trackerLock = new Object();
	private final static String TAG = "Tracking";
	private final static String AnalyticsId = "UA-XXXXXX-X";
	private static String _environment;
	private static String _version;
	
	public Tracking(Context context) {
		// The double-checked lock lets only the first construction start the tracker, even across
		// threads.
		if(_tracker == null)
			synchronized(_trackerLock) {
				if(_tracker == null) {
					_tracker = GoogleAnalyticsTracker.getInstance();
					_tracker.start(AnalyticsId, context);
					_tracker.setDispatchPeriod(60);
				}
			}
		
		setCustomVariables();
	}

	/**
	 * This can run before any instance exists, because the values are kept in static fields and
	 * applied once the constructor starts the tracker.
	 */
	public static void setEnvironmentInformation(Policies policies, Device device) {
		_environment = policies.Environment;
		_version = device.ApplicationVersion;
		setCustomVariables();
	}
	
	private static void setCustomVariables() {
		if(_tracker != null) {
			_tracker.setCustomVar(1, "Environment", _environment, 1);
			_tracker.setCustomVar(2, "ApplicationVersion", _version, 1);
		}
	}
	
	public void trackPage(String pageUrl) {
		try {
			// A null pageUrl or an unstarted tracker throws here, and the catch below logs it.
			Log.v(TAG,"Visited: "+pageUrl.toString());
			_tracker.trackPageView(pageUrl);
		}
		catch(Exception exception) {
			Log.e(TAG, "Error recording page tracking", exception);
		}
	}
		
	public void trackEvent(String category, String action, String label, int data) {
		try{
			Log.v(TAG,"Event: "+category + ":" + action + ":" + label + ":"+data);
			_tracker.trackEvent(category, action, label, data);
		}
		catch(Exception exception) {
			Log.e(TAG,"Error recording page tracking", exception);
		}
	}
}
