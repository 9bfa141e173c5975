/*
 * Tracks a token's lifetime in wall-clock milliseconds: renew() stamps the renewal time and sets
 * ExpirationTicks, and isValid() compares ExpirationTicks against the current time.
 */
package com.solrotra.android.entity;

import com.solrotra.android.util.Log;

import java.io.Serializable;

public class IdentityToken extends BaseEntity implements Serializable {
	private static final String TAG = "IdentityToken";

	public IdentityToken() {
	}

	public boolean IsLimited;
	public String IdentityTokenId;
	public String Username;
	public int SecondsToLive;
	public long ExpirationTicks;
	private long _renewedTicks;

	public void renew() {
		_renewedTicks = System.currentTimeMillis();
		// SecondsToLive is converted to milliseconds, so 600 seconds gives an expiry 600000 ms
		// after renewal.
		ExpirationTicks = _renewedTicks + SecondsToLive * 1000;
	}
	
	public boolean isValid() {
		return ExpirationTicks > System.currentTimeMillis();
	}
	
	/**
	 * @return true if the token was renewed within the last 30 seconds
	 */
	public boolean wasJustRenewed() {
		long now = System.currentTimeMillis();
		// If renew() was never called, _renewedTicks is 0 and this returns false.
		if (now - _renewedTicks < (30*1000)) {
			Log.v(TAG, "Was just renewed");
			return true;
		}
		return false;
	}
}
