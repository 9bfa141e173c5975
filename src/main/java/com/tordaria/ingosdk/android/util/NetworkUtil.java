package com.tordaria.ingosdk.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tordaria.ingosdk.android.IngoSdkManager;

public final class NetworkUtil {

	private NetworkUtil() {}

	/**
	 * Whether the device has a connected network; a null context falls back to the SDK's
	 * application context.
	 */
	public static boolean isConnected(Context context) {
		Context ctx = context != null ? context : IngoSdkManager.getApplicationContext();
		if (ctx == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
