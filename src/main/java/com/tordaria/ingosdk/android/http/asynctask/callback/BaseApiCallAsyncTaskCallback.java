/*
 * Routes each MobileStatusResponse passed to onComplete by its error code: success goes to
 * onSuccess, three known codes get attention dialogs here, and any other code goes to onFailure,
 * which subclasses may override. Before routing it records the current time as the session's last
 * server activity, so every completion, successful or not, counts as activity.
 */
package com.tordaria.ingosdk.android.http.asynctask.callback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.asynctask.callback.AsyncTaskCallback;
import com.tordaria.ingosdk.android.constants.ErrorCode;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.listener.SessionInvalidDismissOnClickListener;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.ui.activity.AbstractIngoActivity;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;

/**
 * AsyncTaskCallback that handles the onComplete callbacks of API calls returning a MobileStatusResponse.
 * Successful responses go to onSuccess, known error codes are handled here, and all other errors go to onFailure.
 */
public abstract class BaseApiCallAsyncTaskCallback extends AsyncTaskCallback<MobileStatusResponse>{

	public BaseApiCallAsyncTaskCallback(Activity argActivity) {
		super(argActivity);
	}

	@Override
	public void onComplete(Object results) {
		super.onComplete(results);
 		
		// results must be a MobileStatusResponse; a null result fails when errorCode is read.
		MobileStatusResponse transMsgResponse = (MobileStatusResponse)results;
		UserSession userSession = (UserSession)InstanceManager.getInstance().retrieveInstance(UserSession.class);
		userSession.setLastServerActivityTime(System.currentTimeMillis());
		
		switch (transMsgResponse.errorCode) {
			case ErrorCode.NONE:
				onSuccess(transMsgResponse);
				break;
			case ErrorCode.LOCATION_ERROR:
				// Shows the server's message with a dismiss button that uses the session-invalid
				// listener and a retry button that has no follow-up action.
				ShowAttentionDialog.showAttentionDialog(getActivity(), getActivity().getClass(),
						transMsgResponse.errorMessage,
						getActivity().getString(R.string.dialog_attention_dismiss_action),
						new SessionInvalidDismissOnClickListener(getActivity()),
						getActivity().getString(R.string.dialog_attention_retry_action), null);
				break;
			case ErrorCode.INVALID_SESSION:
				// The session is reset before the dialog is shown, and the message comes from
				// resources rather than from the server.
				userSession.reset();
				ShowAttentionDialog.showAttentionDialog(getActivity(), getActivity().getClass(),
						getActivity().getString(R.string.dialog_session_invalid_message),
						getActivity().getString(R.string.dialog_attention_dismiss_action),
						new SessionInvalidDismissOnClickListener(getActivity()),
						null, null);
				break;
			case ErrorCode.UPDATE_REQUIRED:
				// The update button resets the session, sets RESULT_CLOSE_ALL, finishes the
				// activity and opens the store listing for this app's package.
				ShowAttentionDialog.showAttentionDialog(getActivity(), getActivity().getClass(), 
						transMsgResponse.errorMessage, 
						getContext().getString(R.string.dialog_attention_dismiss_action), 
						new SessionInvalidDismissOnClickListener(getActivity()), 
						getContext().getString(R.string.update), 
						new DismissDialogOnClickListener.FollowUpActionListener() {
							@Override
							public void onClick(View v) {
								// Fetches the session again at click time and skips the reset if
								// it is null.
								UserSession userSession = InstanceManager.getUserSession();
								if(userSession != null) {
									userSession.reset();
								}
								getActivity().setResult(AbstractIngoActivity.RESULT_CLOSE_ALL);
								// Finish this activity
								getActivity().finish();
								// Get the package name for access to the app/play store
								final String appPackageName = getActivity().getPackageName(); 
								try {
									// The market scheme opens a store app; when no app handles it,
									// the web listing for the same package is opened instead.
									getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
								} catch (ActivityNotFoundException anfe) {
									getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
								}
								
							}
						});
				break;
			default:
				onFailure(transMsgResponse);
				break;
		}
	}

	/**
	 * By default this just displays an error dialog, if there is a different scenario for errors
	 * override this and handle accordingly.
	 */
	@Override
	protected void onFailure(MobileStatusResponse response) {
		// Uses the server's message and gives the dismiss button no follow-up action.
		ShowAttentionDialog.showAttentionDialog(getActivity(), getActivity().getClass(),
				response.errorMessage,
				getActivity().getString(R.string.dialog_attention_dismiss_action),
				null,
				null, null);
	}
}
