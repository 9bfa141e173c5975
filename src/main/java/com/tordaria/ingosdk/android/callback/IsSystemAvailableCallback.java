package com.tordaria.ingosdk.android.callback;

/**
 * callback for the result of checking whether the Ingo system is available
 */
public interface IsSystemAvailableCallback {
	
	/**
	 *
	 * @param isIngoSystemAvailable true if the Ingo system is available
	 */
	public void onIngoSystemAvailableDetermined(boolean isIngoSystemAvailable);
}
