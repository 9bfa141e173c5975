package com.tordaria.ingosdk.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.tordaria.ingosdk.android.http.json.model.LocationData;
import com.tordaria.ingosdk.android.manager.BuildConfigs;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.util.DeviceUtils;
import com.tordaria.ingosdk.android.util.Logger;

import java.util.List;

/**
 * This is a Service to asynchronously retrieve the users location.
 *
 */
public final class LocationService extends Service {

	/** Logger to log output for this class */
  private static final Logger logger = new Logger(LocationService.class);

	/** Instance of LocationManager for requesting location updates */
  private LocationManager locationManager;

	/** Instance of LocationListener to notify the service of location updates */
  private LocationListener locationListener;

	/** Instance of the Looper bound to the Handler thread running this service */
  private Looper serviceLooper;

	/** Instance of the Handler running this service's work */
  private ServiceHandler serviceHandler;

	/** Static holder of the location result received from the GPS thread */
  private static LocationData locationData;

	/** Instance of the Binder allowing clients to communicate directly with this Service */
  private IBinder localBinder;

	/** Flag indicating if the user has the GPS turned on */
  private boolean hasGPSTurnedOn = false;

	/** Flag to indicate if this service has already registered as a Location listener */
  private boolean isRequestingUpdates = false;

	/** Flag set once a fix has arrived since location updates were last requested */
  private volatile boolean hasFreshFix = false;

	/**
	 *
	 * @return true if location data has been retrieved, false otherwise
	 */
  public static boolean isLocationDataValid() {
    // A coordinate of exactly 0 counts as no fix, so a real position on the equator or prime
    // meridian is reported as invalid.
    return getLocationData() != null &&
            getLocationData().getLatitude() != 0 &&
            getLocationData().getLongitude() != 0;
  }

	/**
	 *
	 * @return LocationData which contains the retrieved location; on an emulator or when a mock
	 * location is configured, dummy location data instead
	 */
	public static LocationData getLocationData() {
    // Each call can overwrite the shared locationData: on an emulator it is always reset to (-36,
    // 87), and with mock location enabled to the configured mock values, replacing any real fix.
    BuildConfigs buildConfigs = (BuildConfigs) InstanceManager.getInstance().
            retrieveInstance(BuildConfigs.class);

		// If the device is an emulator, or we are using a mock location,
		// return a dummy location
		if (DeviceUtils.isEmulator()) {
			setLocation(-36, 87);
		}else if (buildConfigs.isUsingMockLocation()) {
			setLocation(buildConfigs.getMockLatitude(), buildConfigs.getMockLongitude());
		}

    return locationData;
  }

	/**
	 * Instantiates the HandlerThread running this service's execution,
	 * instantiates the LocationManager, and instantiates the LocationListener
	 */
  @Override
  public void onCreate() {
    // Runs the service's waiting loop off the main thread, so the up to 14 seconds of sleeping
    // never blocks the UI.
    HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
    thread.start();

    // Get the HandlerThread's Looper and use it for our Handler
    serviceLooper = thread.getLooper();
    serviceHandler = new ServiceHandler(serviceLooper);

    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    locationListener = new MyLocationListener();
  }

  @Override
  public void onDestroy() {
    serviceLooper.quit();
    super.onDestroy();
  }

  /**
   * For each start request, send a message to start a job and deliver the
   * start ID so we know which request we're stopping when we finish the job
   */
  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    // If this service is already requesting updates, abort
    if (isRequestingUpdates) {
      // A second start while updates are already registered stops the service with no startId,
      // which ends it regardless of the job still running.
      stopSelf();
    }
    else {
      List<String> providers = locationManager.getProviders(true);

      /**
       * When enable GPS and network provider the passive provider
       * is also enable. This is a workaround to check the GPS provider off
       * the list of providers, and assume that the GPS is turned off if
       * no other providers exist
       */
      hasGPSTurnedOn = providers.size() > 0;
      // If the passive provider is the only enabled one, location is treated as off and no updates
      // are registered; the handler then logs an error and stops the service.
      if(providers.size() == 1 && providers.get(0).equalsIgnoreCase(LocationManager.PASSIVE_PROVIDER)) {
        hasGPSTurnedOn = false;
      }
      else {
        hasFreshFix = false;
        // Request location updates from all enabled providers.
        for (int i = 0; i < providers.size(); i++) {
          // Minimum time 0 and minimum distance 0 ask for every update the provider delivers; the
          // listener decides which to keep.
          locationManager.requestLocationUpdates(providers.get(i), 0, 0, locationListener);
        }
        isRequestingUpdates = true;
      }

      // For each start request, send a message to start a job and deliver the
      // start ID so we know which request we're stopping when we finish the job
      Message msg = serviceHandler.obtainMessage();
      msg.arg1 = startId;
      // The job message is sent even when location is off, so the handler always runs and stops
      // the service.
      serviceHandler.sendMessage(msg);
    }

    // If we get killed, after returning from here, do not restart
    return START_NOT_STICKY;
  }

	/**
	 * Implementation of super.onBind()
	 * @return instance of LocalBinder allowing client's direct access to the Service
	 */
  @Override
  public IBinder onBind(Intent intent) {
    if (localBinder == null) {
      localBinder = new LocalBinder();
    }

    return localBinder;
  }

	/**
	 * Updates location object with new location information
	 * @param lat latitude coordinate
	 * @param longi longitude coordinate
	 */
  private static void setLocation(double lat, double longi) {
    if (locationData == null) {
      locationData = new LocationData();
    }

    locationData.setLatitude(lat);
    locationData.setLongitude(longi);
  }

  private final class MyLocationListener implements LocationListener {

    /** Smallest accuracy radius received so far */
    private float bestAccuracy = Float.MAX_VALUE;

    /** Empty constructor */
    public MyLocationListener() {}

    /**
     * LocationListener event hit when the location has been changed
     *
     * Checks the accuracy of the latest location supplied. If its accuracy radius
     * is smaller than the smallest one seen so far, locationData is updated with
     * this location
     *
     * @param loc latest location available
     */
    @Override
    public void onLocationChanged(Location loc) {
      if (loc != null) {
        if (Logger.isDebugEnabled()) {
          logger.debug("onLocationChanged");
        }

        // Keeps a fix only if its accuracy radius is smaller than any seen so far; a fix with
        // accuracy 0 is never stored.
        if (loc.getAccuracy() > 0 && loc.getAccuracy() < bestAccuracy) {
          bestAccuracy = loc.getAccuracy();
          setLocation(loc.getLatitude(), loc.getLongitude());
          hasFreshFix = true;
        }
      }
    }

    /**
     * LocationListener event hit when a provider is disabled
     *
     * Debug log output only
     *
     * @param provider provider that was disabled
     */
    @Override
    public void onProviderDisabled(String provider) {
      if (Logger.isDebugEnabled()) {
        logger.debug("onProviderDisabled: " + provider);
      }
    }

    /**
     * LocationListener event hit when a provider is enabled
     *
     * Debug log output only
     *
     * @param provider provider that was enabled
     */
    @Override
    public void onProviderEnabled(String provider) {
      if (Logger.isDebugEnabled()) {
        logger.debug("onProviderEnabled: " + provider);
      }
    }

    /**
     * LocationListener event hit when a provider changes statuses
     *
     * Debug log output only
     *
     * @param provider provider that changed
     * @param status new status of the provider
     * @param extras extra information provide with the status change
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
      if (Logger.isDebugEnabled()) {
        logger.debug("onStatusChanged: " + provider + ", " + status + ", " + extras);
      }
    }
  }

  // Handler that receives messages from the thread
  private final class ServiceHandler extends Handler {

    /**
     * Constructor
     *
     * @param looper Looper bound to the current thread
     */
    public ServiceHandler(Looper looper) {
      super(looper);
    }

    /**
     * Perform the job on this worker thread
     *
     * Grab the user's location then stop self
     *
     * @param msg the Message passed to this thread
     */
    @Override
    public void handleMessage(Message msg) {
      try {
        // If the user doesn't have location turned on, throw an exception
        if (!hasGPSTurnedOn) {
          // Thrown and caught in the same method only to reach the finally block, which
          // unregisters updates and stops the service.
          throw new Exception("User does not have Location turned on!");
        }

        /**
         * Iterates the check maximum 7 times, waiting 2 seconds
         * between checks until it has location data. If no data is available
         * after 7 checks, the service will exit and throw an
         * exception.
         */
        int i = 0;
        // Polls at most 7 times at 2 seconds each, so it gives up after about 14 seconds. Only a
        // fix received during this run ends the wait early.
        while (!hasFreshFix && i < 7) {
          i++;
          waitForTwoSeconds();
        }

        /**
         * After 7 retries and no value was returned, throw an
         * exception.
         */
      if (!hasFreshFix) {
        throw new Exception("Could not detect user location!");
      }
      }
      catch (Exception ex) {
        logger.error("Encountered Exception while trying to fetch location: " + ex.toString(), ex);
        return;
      }
      finally {
        // Stop us from receiving location updates
        locationManager.removeUpdates(locationListener);
        // Cleared here so a later start request registers for updates again.
        isRequestingUpdates = false;

        // Stop the service using the startId, so that we don't stop
        // the service in the middle of handling another job
        stopSelf(msg.arg1);
      }
    }

    /**
     * Helper method that makes the current thread sleep for 2 seconds
     */
    private void waitForTwoSeconds() {
      try {
        Thread.sleep(2000);
      } catch (InterruptedException e) {
        // The interrupt is logged and swallowed, so the loop keeps polling until its count runs
        // out.
        logger.error("Encountered InterruptedException while trying to wait 2 seconds between location checks: " + e.toString(), e);
      }
    }
  }

	/** Empty Binder allowing direct communication */
  private final class LocalBinder extends Binder {

		/**
		 * Gives the client's access to the public methods in LocationService
		 * @return LocationService instance of this class
		 */
    LocationService getService() {
			return LocationService.this;
		}
	}
}
