/*
 * An abstract base for the screens of a transaction flow that handles cancelling and checks the
 * session. Each subclass names its screen through getCancellingWhere. A back press opens a
 * confirmation dialog. Once the user confirms, the screen either finishes at once (on KYC) or
 * shows a list of cancel reasons. The reason the user picks is sent in a cancel request, and
 * TransactionManager is reset before finishing. onStart checks the transaction id and the user
 * session each time the screen comes forward, and shows a session-invalid dialog when either is
 * missing.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.request.CancelTransactionRequest;
import com.tordaria.ingosdk.android.http.json.response.CancelReasonsResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.listener.SessionInvalidDismissOnClickListener;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.fragment.CancelDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.CancelReasonsDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.DeclinedDialogFragment;

/**
 * Base class for an Activity which is
 * a part of the Transaction process.
 *
 */
public abstract class TransactionActivity extends AbstractIngoActivity implements CancelReasonsDialogFragment.CancelReasonsCallback {

	/**
	 * Package-private, reset to false at the start of every onStart and set to true when either
	 * onStart check fails, so it reflects only the latest check.
	 */
	boolean isMissingNeccessaryValue;
	
	/**
	 * Called when a reason is chosen in the reasons dialog. The location is read again from
	 * getCancellingWhere, so a subclass must return the same value it returned when the dialog was
	 * built.
	 */
	@Override
	public void cancelReasonSelected(String selectedReason) {
		String cancellingWhere = getCancellingWhere();
		sendCancelTransactionRequest(cancellingWhere, selectedReason);
	}
	
	/**
	 * Only REQUEST_CANCEL_DIALOG is handled here; declining it does nothing, and the screen stays
	 * open.
	 */
	@Override
	public void onDismiss(int dialogId, boolean isConfirmation) {
		if(dialogId == REQUEST_CANCEL_DIALOG) {
			// if yes then proceed
			if ( isConfirmation ) {
				// determine where was cancel requested from
				String cancellingFrom = getCancellingWhere();
				
				// equals is called on the subclass's value, so getCancellingWhere must never
				// return null, here and in onStart.
				if(cancellingFrom.equals("CANCEL_ON_KYC")) {
					// cancelling on KYC finishes right away without a cancel request
					TransactionManager.reset();
					// This is the only cancel path that sets a result code; the other paths finish
					// without one.
					setResult(RESULT_CANCELED);
					finish();
				} else {
					// first get the reasons to show to the user
					showCancelReasonsDialog(cancellingFrom);
				}
			}
		} else {
			super.onDismiss(dialogId, isConfirmation);
		}
	}
	
	/**
	 * The request is sent only when the id is neither null nor empty, which TextUtils.isEmpty
	 * checks together. On success the screen finishes at once. On failure it finishes only after
	 * the user taps the error screen. Both outcomes reset TransactionManager first.
	 */
	public void sendCancelTransactionRequest(String cancellingFrom, String selectedReason) {
		// build the request
		CancelTransactionRequest cancelTransactionRequest = new CancelTransactionRequest();
		
		// make sure we have a transaction ID before proceeding
		if(!TextUtils.isEmpty(TransactionManager.getInstance().getTransactionId())) {	
			// transaction ID
			cancelTransactionRequest.transactionId = TransactionManager.getInstance().getTransactionId();
			
			// Cancel Reason
			cancelTransactionRequest.cancelReason = selectedReason;
			
			// Cancel Location
			cancelTransactionRequest.cancelLocation = cancellingFrom;
			
			// The call runs asynchronously, so finish happens in a later callback and not when
			// this method returns.
			this.executeApiCallAsyncTask(
					new BaseApiCallAsyncTaskCallback(this) {
	
						@Override
						protected void onSuccess(MobileStatusResponse onSuccessObject) {
							TransactionManager.reset();	
							
							TransactionActivity.this.finish();
						}
	
						@Override
						protected void onFailure(MobileStatusResponse errorObject) {
							TransactionManager.reset();	
							
							TransactionActivity.this.showErrorMessageFullScreen(errorObject.errorMessage, new DismissDialogOnClickListener.FollowUpActionListener() {
									
								@Override
								public void onClick(View actionView) {
									TransactionActivity.this.finish();
								}
							});
							
						}
					}, 
					cancelTransactionRequest
			);
		} else {
			// With no id there is nothing to cancel on the server, so local state is cleared and
			// the screen closes.
			TransactionManager.reset();
			finish();
		}
	}
	
	/**
	 * Any fragment tagged "dialog" is removed first, so at most one dialog with that tag is
	 * present. addToBackStack lets Back undo the transaction, and show(ft, tag) commits it. The id
	 * passed to newInstance is the one onDismiss checks.
	 */
	public void showCancelDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
	    if (prev != null) {
	        ft.remove(prev);
	    }
	    ft.addToBackStack(null);

	    // Create and show the dialog.
	    CancelDialogFragment cancelDialogFragment = CancelDialogFragment.newInstance(REQUEST_CANCEL_DIALOG);
	    cancelDialogFragment.show(ft, "dialog");
	}
	
	/**
	 * Picks the reason list from AppPrefs by location. For example, "CANCEL_ON_FEES" shows the
	 * fees reasons in a dialog. Any location other than the three listed skips the dialog and
	 * sends a request with a null location and a null reason.
	 */
	public void showCancelReasonsDialog(String cancellingWhere) {
		CancelReasonsResponse cancelReasons = null;
		if( "CANCEL_BEFORE_CHECK".equals(cancellingWhere) ) {
			// cancelling this transaction before check has been processed yet
			cancelReasons = AppPrefs.getInstance().getCancelTransactionBeforeCheckReasons();
		} else if( "CANCEL_ON_FEES".equals(cancellingWhere) ) {
			// cancelling this transaction on the fees page
			cancelReasons = AppPrefs.getInstance().getCancelOnFeesReasons();
		} else if( "CANCEL_ON_FRANKING".equals(cancellingWhere) ) {
			// cancelling this transaction on the franking page
			cancelReasons = AppPrefs.getInstance().getCancelOnFrankingReasons();
		} else {
			// any other location: cancel without location or reason
			sendCancelTransactionRequest(null, null);
			// Returning here keeps a dialog from being built with null reasons.
			return;
		}
		
		// now put up the reasons choice dialog
		buildCancelChoiceDialog(cancelReasons, cancellingWhere).show(getSupportFragmentManager(), "dialog");
	}
	
	/**
	 * Protected so that subclasses can build a different dialog from the same reasons and
	 * location.
	 */
	protected CancelReasonsDialogFragment buildCancelChoiceDialog(CancelReasonsResponse cancelReasons, String cancelingFrom) {
		CancelReasonsDialogFragment dialog = CancelReasonsDialogFragment.newInstance(cancelReasons, cancelingFrom);
		return dialog;
	}
	
	public abstract String getCancellingWhere();
	
	/**
	 * The id check uses == null, unlike sendCancelTransactionRequest, so an empty id passes here.
	 * KYC is exempt from the id check only; the session check still applies there. Either failure
	 * resets the session and shows an attention dialog. That dialog appears only when this exact
	 * subclass is the top activity.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		// we assume that we are good
		isMissingNeccessaryValue = false;
		
		// we also need to make sure that the session isn't null
		UserSession session = InstanceManager.getUserSession();

		// do we have a transaction id?
		if( TransactionManager.getInstance().getTransactionId() == null 
				&& !getCancellingWhere().equals("CANCEL_ON_KYC") ) {
			isMissingNeccessaryValue = true;
			logger.error("Error! Approval Review Activity is Missing Transaction Id!");
			if( session != null ) {
				session.reset();
			}
			
			ShowAttentionDialog.showAttentionDialog(this, this.getClass(), getString(R.string.dialog_session_invalid_message), getString(R.string.dialog_attention_dismiss_action), new SessionInvalidDismissOnClickListener(this), null, null);
		} else if(session == null || !session.isSessionValid() || session.getMobileCardResponse() == null) {
			isMissingNeccessaryValue = true;
			logger.error("Error! TransactionActivity Needs User Session!");
			if( session != null ) {
				session.reset();
			}
			
			ShowAttentionDialog.showAttentionDialog(this, this.getClass(), getString(R.string.dialog_session_invalid_message), getString(R.string.dialog_attention_dismiss_action), new SessionInvalidDismissOnClickListener(this), null, null);
		}
	}
	
	/**
	 * The fragment is added directly and committed with commitAllowingStateLoss, so it can be
	 * called after onSaveInstanceState without an IllegalStateException. The cost is that the
	 * dialog may not be restored if the activity is recreated.
	 */
	public void showDeclinedDialog(TransactionData declinedData) {
		// Create and show the dialog.
	    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
	    if (prev != null) {
	        ft.remove(prev);
	    }
	    ft.addToBackStack(null);
	    
	    DeclinedDialogFragment declinedDialog = DeclinedDialogFragment.newInstance(REQUEST_DECLINED_DIALOG, declinedData);
	    ft.add(declinedDialog, "dialog");
	    ft.commitAllowingStateLoss();
	}

	/**
	 * Back never leaves the screen directly; it always asks whether to cancel.
	 */
	@Override
	public void onBackPressed() {
		showCancelDialog();
	}
	
}
