/*
 * Application entry point that runs on each process start. It sets up device information, injects
 * its own fields from a Dagger object graph that is built on first use, and starts the token
 * keep-alive thread. It then records the running version and starts Crashlytics before reporting
 * the launch to the tracking aggregator. The static inject method lets any code holding a Context
 * reuse the same graph.
 */
package com.solrotra.android;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.tordaria.ingosdk.android.IngoSdkManager;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.configuration.di.SolrotraModule;
import com.solrotra.android.tracking.AdvertisingTrackingAggregator;
import com.solrotra.android.util.DeviceInformation;
import com.solrotra.android.util.PreferenceStore;

import dagger.ObjectGraph;

import javax.inject.Inject;

public class SolrotraApplication extends Application
{
	private static final String TAG = SolrotraApplication.class.getSimpleName();
	@Inject
	AdvertisingTrackingAggregator _advertistingTrackingAggregator;

	@Inject
	IngoSdkManager  _ingoSdkManager;

	private ObjectGraph _objectGraph;
	private Object[] _lock = new Object[0];
	/**
	 * Set once in onCreate and cleared through clearCurrentRunUpgrade, so callers can react to an
	 * upgrade a single time per run.
	 */
	boolean _isCurrentRunUpgrade = false;

	@Override
	public void onCreate()
	{
		super.onCreate();

		DeviceInformation.init(this);
		
		// Must come after DeviceInformation.init and before the try block, because injection is
		// what fills _advertistingTrackingAggregator.
		inject(this);
		new TokenKeepAliveManager(this, Worker.getInstance(this));

		PreferenceStore store = new PreferenceStore(this);
		int currentVersion = DeviceInformation.getApplicationVersionId(this);
		int lastVersion = store.lastVersionExecuted();

		// The stored version is overwritten before the comparison, but lastVersion already holds
		// the previous run's value; e.g. current 10704001 after a stored 10703000 marks this run
		// as an upgrade.
		store.setLastVersionExecuted(currentVersion);

		Crashlytics.start(this);
		Crashlytics.setApplicationInstallationIdentifier(DeviceInformation.getInstallationId(this));

		_isCurrentRunUpgrade = currentVersion > lastVersion;
		
		try
		{
			boolean LaunchAsUpdate = false;


			// LaunchAsUpdate is true only on the first run that reaches this check while a
			// positive last version is stored; every later run passes false.
			if (!store.hasAdXUpdateFlagEverBeenSet()) {
				LaunchAsUpdate = lastVersion > 0;
				store.setHasAdXUpdateFlagEverBeenSet(true);
			}

			_advertistingTrackingAggregator.onLaunch(LaunchAsUpdate);
			} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	public boolean isCurrentRunUpgrade() 
	{
		return _isCurrentRunUpgrade;
	}
	
	public void clearCurrentRunUpgrade()
	{
		_isCurrentRunUpgrade = false;
	}

	/**
	 * Throws ClassCastException if the application context is not a SolrotraApplication.
	 */
	private static SolrotraApplication getInstance(Context context)
	{
		return (SolrotraApplication) context.getApplicationContext();
	}

	public static void inject(Context context, Object object)
	{
		getInstance(context).inject(object);
	}

	private void inject(Object object)
	{
		// The outer check avoids locking once the graph exists; the inner check stops two threads
		// that both saw null from building two graphs.
		if (_objectGraph == null)
		{
			synchronized(_lock)
			{
				if (_objectGraph == null)
				{
					_objectGraph = ObjectGraph.create(new SolrotraModule(this));
				}
			}
		}
		_objectGraph.inject(object);
	}
}
