/*
 * Runs a 30-second countdown that ticks each second, reports the remaining seconds to a callback
 * and signals the callback when time runs out.
 */
package com.tordaria.ingosdk.android.util;

import android.os.CountDownTimer;

public class NetworkFailureCountdown extends CountDownTimer {

	private final NetworkFailureCountdownCallback callback;
	private int secondsLeft;
	
	public NetworkFailureCountdown(NetworkFailureCountdownCallback callback) {
		super(30000, 1000);
		this.callback = callback;
		this.secondsLeft = 30;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The count drops by one per tick rather than being read from millisUntilFinished, so it
		// follows the number of ticks delivered.
		--secondsLeft;
		callback.updateUI(secondsLeft);
	}

	@Override
	public void onFinish() {
		callback.countDownComplete();
	}
	
	public interface NetworkFailureCountdownCallback {
		public void updateUI(int secondsLeft);
		public void countDownComplete();
	}
	
}
