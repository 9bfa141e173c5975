/*
 * Joins location updates, a shared data manager, a state machine, internet comms and an
 * accelerometer service into one session, and later tears them all down. init() must run before
 * release, confirm, reject, fakeBump and getBumpConnection, which use the fields it sets without
 * null checks. Location fixes become gps records in the data manager. The state machine gets the
 * comms and bump callbacks. recordUpdated handles the auth reply, either reporting failure to the
 * finish listener or posting the server's warning through the handler.
 */
package com.bumptech.bumpapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Hashtable;

class BumpAPIImpl implements BumpDataManagerListener, LocationListener {
	private StateMachine stateMachine;
	private BumpDataManager dataManager;
	private AndroidAcceloService acceloService;
	private Context context;
	private InternetComms ipComms;
	private BumpUIListener uiListener;
	private StateMachineFinishListener stateListener;
	private Handler handler;
	/**
	 * Used as the Message what code when a server warning is posted to the handler.
	 */
	private int warningMessage;
	/**
	 * The last fix written to the data manager, kept so repeat fixes can be skipped.
	 */
	private Location location;

	public BumpAPIImpl(Context context, BumpUIListener uiListener,
			StateMachineFinishListener stateMachineFinished, Handler handler,
			int warningMessage) {
		this.context = context;
		this.uiListener = uiListener;
		this.stateListener = stateMachineFinished;
		this.handler = handler;
		this.warningMessage = warningMessage;
	}

	public void init() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// Only providers enabled at this moment are registered, at most every 250 ms or 10 m,
			// with callbacks on the main looper; onProviderEnabled does nothing, so a provider
			// turned on later is never requested.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 250, (float) 10.0, this, context.getMainLooper());
		}
		if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 250, (float) 10.0, this, context.getMainLooper());
		}
		// Initialize the Data Manager
		dataManager = BumpDataManager.getInstance();
		dataManager.setHardwareAdapter(new AndroidHardwareAdapter(context));
		dataManager.initializeSessionData();
		// Listeners left over from an earlier session on the instance returned by getInstance are
		// dropped before this object registers.
		dataManager.clearRecListeners();
		dataManager.addRecListeners("apiauthresponse", this);
		dataManager.setRecSendStatus("apikey", 1);
		dataManager.setRecInt("mymodeproposed", 2100);
		dataManager.setRecSendStatus("mymodeproposed", 1);
		// Initialize the State Machine
		stateMachine = new StateMachine(this.uiListener);
		stateMachine.setFinishListener(this.stateListener);

		// Initialize Internet Comms
		ipComms = InternetComms.getInstance();
		ipComms.setInternetCommsListener(stateMachine);
		ipComms.resetForFirstConnection();
		ipComms.networkOn();

		// Initialize the Accelerometer
		acceloService = new AndroidAcceloService(context, (float) 1.5);
		acceloService.setBumpListener(stateMachine);
	}

	public void release() {
		// Make sure we stop getting accelerometer callbacks
		acceloService.stopListeningForBumps();
		acceloService.setBumpListener(null);
		// First say goodbye
		ipComms.sayGoodBye();
		// Then send the final goodbye
		ipComms.networkFlush();
		// Now that we have sent our final goodbye, turn off the network
		ipComms.networkOff();
		ipComms.setInternetCommsListener(null);
		// Clear the listener from the state machine
		this.stateMachine.setFinishListener(null);
		// Unregister for auth updates
		dataManager.clearRecListeners();
		// Turn off location updates
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		lm.removeUpdates(this);
	}

	// Need to call this from onResume inside the Activity
	public void onResume() {
		// The sensor is reset and restarted only in the idle state; other states keep their
		// current detection setting.
		if (stateMachine != null && stateMachine.getState() == StateMachine.StateIndex.IDLE_STATE) {
			acceloService.resetSensor();
			acceloService.startListeningForBumps();
		}
	}

	public void onPause() {
		if (stateMachine != null && stateMachine.getState() == StateMachine.StateIndex.IDLE_STATE) {
			acceloService.stopListeningForBumps();
		}
	}

	public BumpConnection getBumpConnection() {
		// othermodemeta holds &-separated key=value pairs, e.g. "session=ab&mailboxurl=x" gives
		// {session=ab, mailboxurl=x}; items without '=' are skipped, a value with a second '='
		// keeps only the part before it, and missing keys yield null fields.
		String[] values = dataManager.getRecString("othermodemeta").split("&");
		Hashtable<String, String> kv_pairs = new Hashtable<String, String>();
		for (int i = 0; i < values.length; i++) {
			String[] kv_pair = values[i].split("=");
			if (kv_pair.length >= 2) {
				kv_pairs.put(kv_pair[0], kv_pair[1]);
			}
		}
		String bumpId = dataManager.getRecString("bumpid");
		String apiKey = dataManager.getRecString("apikey");
		String otherName = dataManager.getRecString("othername");
		String otherBumpId = kv_pairs.get("otherbumpid");
		String session = kv_pairs.get("session");
		String mailboxUrl = kv_pairs.get("mailboxurl");
		BumpConnection conn = new BumpConnection(bumpId, apiKey, otherName, otherBumpId, session, mailboxUrl);
		return conn;
	}

	public void confirm() {
		dataManager.setRecInt("iconfirm", 1);
		dataManager.setRecSendStatus("iconfirm", 1);
		// Confirm records 1 and waits; reject records 0 and returns to idle.
		stateMachine.setState(StateMachine.StateIndex.WAITING_STATE);
	}

	public void reject() {
		dataManager.setRecInt("iconfirm", 0);
		dataManager.setRecSendStatus("iconfirm", 1);
		stateMachine.setState(StateMachine.StateIndex.IDLE_STATE);
	}

	/**
	 * Returns true once the auth result is acted on, or false while apiauthmessage is still empty,
	 * in which case it registers for that label and runs again when it arrives.
	 */
	public boolean recordUpdated(String labelName) {
		boolean success = false;

		// A failed auth is checked first, so a warning message is never posted for it.
		if(dataManager.getRecString("apiauthresponse").equals("fail")) {
			stateListener.stateMachineFinished(BumpConnectFailedReason.FAIL_INVALID_AUTHORIZATION);
			success = true;
		} else {
			String warningMessage = dataManager.getRecString("apiauthmessage");
			if(warningMessage.equals("")) {
				// We haven't gotten response from server yet. Register for callback.
				dataManager.addRecListeners("apiauthmessage", this);
			} else {
				// There is a warning from the server. Send it over
				Message msg = handler.obtainMessage(this.warningMessage, warningMessage);
				handler.sendMessage(msg);
				success = true;
			}
		}

		return success;
	}


	public void setName(String name) {
		if(dataManager != null) {
			dataManager.setRecString("myname", name);
			dataManager.setRecSendStatus("myname", 1);
		}
	}

	public void setAPIKey(String key) {
		if(dataManager != null) {
			// Only the value is stored; init already flagged apikey for sending.
			dataManager.setRecString("apikey", key);
		}
	}

	public boolean networkAvailable() {
		// False before init has created the comms object.
		return ipComms != null && ipComms.getNetworkAvailable();
	}

	public void fakeBump() {
		acceloService.fakeBumpOccured();
	}
	
	public void stopBumpDetection() {
		if(this.acceloService != null) {
			acceloService.stopListeningForBumps();
		}
	}
	
	public void startBumpDetection() {
		if(this.acceloService != null) {
			acceloService.startListeningForBumps();
		}
	}
	
	/**
	 * A fix counts as new if position or accuracy changed, or the times differ by over 60 s: same
	 * coordinates 30 s later are ignored, 90 s later they are taken.
	 */
	private boolean locationUpdated(Location newLoc, Location oldLoc) {
		return newLoc.getLatitude() != oldLoc.getLatitude() || newLoc.getLongitude() != oldLoc.getLongitude()
				|| newLoc.getAccuracy() != oldLoc.getAccuracy() || StrictMath.abs(newLoc.getTime() - oldLoc.getTime()) > 60 * 1000;
	}

	public void onLocationChanged(Location loc) {
		if(loc != null) {
			if(location == null || locationUpdated(loc, this.location)) {
				// Before init the fix is dropped and not stored, so the next fix is compared with
				// the older one.
				if(dataManager != null) {

					dataManager.setRecDouble("gpslat", loc.getLatitude());
					dataManager.setRecDouble("gpslong", loc.getLongitude());
					dataManager.setRecDouble("gpsaccuracy", loc.getAccuracy());
					// Milliseconds to seconds, e.g. 1500 becomes 1.5.
					dataManager.setRecDouble("gpstime", loc.getTime()/1000.0);
					dataManager.setRecInt("gpsnew", 1);

					dataManager.setRecSendStatus("bumpid", 1);
					dataManager.setRecSendStatus("gpslat", 1);
					dataManager.setRecSendStatus("gpslong", 1);
					dataManager.setRecSendStatus("gpsaccuracy", 1);
					dataManager.setRecSendStatus("gpstime", 1);
					dataManager.setRecSendStatus("gpsnew", 1);

					this.location = loc;
				}
			}
		}
	}
	public void onProviderDisabled(String provider) {

	}
	public void onProviderEnabled(String provider) {

	}
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
