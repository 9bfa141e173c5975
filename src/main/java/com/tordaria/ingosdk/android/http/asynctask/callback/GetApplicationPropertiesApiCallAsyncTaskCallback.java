/*
 * Saves each key/value pair from an application-properties response into AppPrefs and then calls
 * the supplied NextAction; onFailure calls it too, so the flow continues even when properties fail
 * to load.
 */
package com.tordaria.ingosdk.android.http.asynctask.callback;

import android.app.Activity;

import com.tordaria.ingosdk.android.http.json.model.KeyValuePair;
import com.tordaria.ingosdk.android.http.json.response.StringListResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.persistent.AppPrefs;

public final class GetApplicationPropertiesApiCallAsyncTaskCallback extends BaseApiCallAsyncTaskCallback {
	
	private final NextAction nextAction;

	public GetApplicationPropertiesApiCallAsyncTaskCallback(final Activity argActivity, final NextAction argNextAction) {
		super(argActivity);
		
		nextAction = argNextAction;
	}

	@Override
	public void onSuccess(MobileStatusResponse response) {
		//the server may return no application properties
		StringListResponse appPropResponse = (StringListResponse)response;
		// A null values list saves nothing but still proceeds.
		if(appPropResponse.values != null) {
			for(KeyValuePair kvPair : appPropResponse.values) {
				AppPrefs.getInstance().set(kvPair.key, kvPair.value);
			}
			
		}
		
		nextAction.proceed();
	}
	
	@Override
	protected void onFailure(MobileStatusResponse response) {
		// Codes that the base class handles itself (location, invalid session, update required)
		// never reach here, so proceed is not called for them.
		nextAction.proceed();
	}

	public static interface NextAction {
		public void proceed();
	}
}
