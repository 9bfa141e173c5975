package com.tordaria.ingosdk.android.http.asynctask.callback;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.constants.ErrorCode;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.service.LocationService;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;

/**
 * A {@link BaseApiCallAsyncTaskCallback} that provides some boilerplate code for handling the location required error.
 * {@link BaseApiCallAsyncTaskCallback#getActivity()} must not return null when the error is handled.
 */
public abstract class LocationRequiredApiCallAsyncTaskCallback extends BaseApiCallAsyncTaskCallback {
	
	public LocationRequiredApiCallAsyncTaskCallback(Activity argActivity) {
		super(argActivity);
	}
	
	@Override
	public void onComplete(final Object results) {
		MobileStatusResponse transMsgResponse = (MobileStatusResponse)results;
		
		if (transMsgResponse.errorCode == ErrorCode.LOCATION_ERROR) {
			
			// Dismissed here because super.onComplete, which would normally handle it, is not
			// called on this path.
			safeDismissProgressDialog();
			
			//this means we have a location failure and want to alert the user
			final Activity activity = getActivity();
			// Restarts location updates so that a retry can have a fix.
			activity.startService(new Intent(activity, LocationService.class));
			
			ShowAttentionDialog.showAttentionDialog(activity, activity.getClass(), 
						transMsgResponse.errorMessage, 
						activity.getString(R.string.dialog_attention_dismiss_action),
						null,
						activity.getString(R.string.dialog_attention_retry_action),
						new DismissDialogOnClickListener.FollowUpActionListener() {
					
							@Override
							public void onClick(View v) {
								onLocationErrorRetry();
							}
						}
					);
		} else {
			super.onComplete(results);
		}
	}
	
	/**
	 * Called when the retry button is pressed.
	 */
	protected abstract void onLocationErrorRetry();
}
