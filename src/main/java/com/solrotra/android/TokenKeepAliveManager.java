package com.solrotra.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.solrotra.android.communication.Worker;

/**
 * Keeps the login session alive by renewing it every two minutes while any activity is resumed.
 */
public class TokenKeepAliveManager
{
	boolean _useFallback = false;
	/**
	 * Volatile; written on the main thread and read by the refresh thread.
	 */
	volatile int _activitiesResumed = 0;
	/**
	 * Never set to false here, so the refresh thread runs for the life of the process.
	 */
	boolean _run = true;
	private final Worker _worker;
	private final Thread _refreshThread;

	// Pause/resume hooks for API levels without Application.ActivityLifecycleCallbacks.
	public interface ActivityLifecycleCallbacks
	{
	    void onPause(Activity activity);
	    void onResume(Activity activity);
	}
	
	private Runnable _refreshRunnable = new Runnable()
	{
		public void run()
		{
			while (_run)
			{
				try
				{
					//refresh every 2 minutes while active;
					Thread.sleep(120000L);
					// Skipped when nothing is resumed, so a backgrounded app lets the session
					// lapse.
					if (_activitiesResumed > 0)
					{
						_worker.renewLogin();
					}
				}
				catch (InterruptedException e)
				{
					//not worried about it.
				}
			}
		}
	};

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public TokenKeepAliveManager(Application app, Worker workerToUse)
	{
		//ActivityLifecycleCallbacks require Api level 14.
		_useFallback = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		_worker = workerToUse;
		
		if (!_useFallback)
		{
			app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
			{	
				public void onActivityStopped(Activity activity)
				{
					//TODO this lifecycle method isn't currently implemented
				}
				
				public void onActivityStarted(Activity activity)
				{
					//TODO this lifecycle method isn't currently implemented
				}
				
				public void onActivitySaveInstanceState(Activity activity, Bundle outState)
				{
					//TODO this lifecycle method isn't currently implemented
				}
				
				public void onActivityResumed(Activity activity)
				{
					// Resume and pause are assumed to pair up; a missing pause leaves renewal
					// running indefinitely.
					_activitiesResumed++;
				}
				
				public void onActivityPaused(Activity activity)
				{
					_activitiesResumed--;
				}
				
				public void onActivityDestroyed(Activity activity)
				{
					//TODO this lifecycle method isn't currently implemented
				}
				
				public void onActivityCreated(Activity activity, Bundle savedInstanceState)
				{
					//TODO this lifecycle method isn't currently implemented
				}
			});
		}
		
		// Started in the constructor, so creating more than one manager starts more than one
		// renewal loop.
		_refreshThread = new Thread(_refreshRunnable);
		_refreshThread.start();
	}
	
	public void onPause(Activity activity)
	{
	}
	
	public void onResume(Activity activity)
	{
	}
}
