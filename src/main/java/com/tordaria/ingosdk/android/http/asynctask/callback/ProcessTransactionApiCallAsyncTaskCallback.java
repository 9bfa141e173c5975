/*
 * Handles the reply to a transaction-processing call made from a TransactionActivity. On success
 * it takes one of three paths in order: KYC questions when they are required, the approval review
 * screen when the transaction was not declined, or the activity's declined dialog built from the
 * reply. On failure it first sets the activity's result to RESULT_CLOSE_ALL, then shows a dialog
 * whose follow-up depends on the error code.
 */
package com.tordaria.ingosdk.android.http.asynctask.callback;

import android.content.Intent;
import android.view.View;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.constants.ErrorCode;
import com.tordaria.ingosdk.android.constants.SdkIntentExtras;
import com.tordaria.ingosdk.android.constants.Status;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.response.ProcessingStatusResponse2;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.listener.SessionInvalidDismissOnClickListener;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.ui.activity.AbstractIngoActivity;
import com.tordaria.ingosdk.android.ui.activity.ApprovalReviewActivity;
import com.tordaria.ingosdk.android.ui.activity.KycQuestionActivity;
import com.tordaria.ingosdk.android.ui.activity.TransactionActivity;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.util.Logger;

/**
 * Specific class to handle callback for processing transaction attempts
 */
public final class ProcessTransactionApiCallAsyncTaskCallback extends BaseApiCallAsyncTaskCallback {
	private static final Logger logger = new Logger(ProcessTransactionApiCallAsyncTaskCallback.class);

	/**
	 * Kept with the TransactionActivity type so that showDeclinedDialog and the
	 * manual-verification dialog can be called on it.
	 */
	TransactionActivity activity;
	
	public ProcessTransactionApiCallAsyncTaskCallback(TransactionActivity argActivity) {
		super(argActivity);
		
		activity = argActivity;
	}

	@Override
	public void onSuccess(MobileStatusResponse response) {

		// The success reply must be a ProcessingStatusResponse2; any other type fails at this
		// cast.
		ProcessingStatusResponse2 responseTrans=  (ProcessingStatusResponse2)response;

		// Checked first, so a reply that requires KYC goes to the questions even if it also
		// carries decline data; the whole reply is passed along as an extra.
		if(responseTrans.requiresKyc) {
			Intent questionActivityIntent = new Intent(activity, KycQuestionActivity.class);
			questionActivityIntent.putExtra(SdkIntentExtras.PROCESSING_STATUS_RESPONSE_2, responseTrans);
			activity.startActivityForResult(questionActivityIntent, 32);
			activity.finish();
		}
		else if(responseTrans.declinedReasonCode <= 0 && responseTrans.processingStatus != Status.DECLINED) {
			//transaction passed, move to next activity
			Intent intent = new Intent(activity, ApprovalReviewActivity.class);
			// Approval needs both a reason code of 0 or below and a status other than DECLINED;
			// for example, code 0 with status DECLINED is declined, and code 3 is declined
			// whatever the status.
			activity.startActivityForResult(intent, 32);
			activity.finish();
		}
		else {
			//transaction failed
			TransactionData transactionData = new TransactionData();
			// Copies the decline details and adds the current transaction id from
			// TransactionManager.
			transactionData.declineReasonMessage = responseTrans.declineReasonMessage;
			transactionData.declineReasonCode = responseTrans.declinedReasonCode;
			transactionData.processingStatus = responseTrans.processingStatus;
			transactionData.transactionId = TransactionManager.getInstance().getTransactionId();
			activity.showDeclinedDialog(transactionData);
		}
	}

	@Override
	protected void onFailure(MobileStatusResponse response) {
		//this means an error happened.  
		
		activity.setResult(AbstractIngoActivity.RESULT_CLOSE_ALL);
		
		// Registration failure asks the activity for the manual-verification dialog, with a
		// transaction-specific sub-header.
		if (response.errorCode == ErrorCode.CUSTOMER_REGISTRATION_FAILED) {
			// This is handled by AbstractIngoActivity, so only call this if that guy is
			// the holding activity.
			if (activity instanceof AbstractIngoActivity) {
				activity.showManualVerificationRequiredDialog(R.string.dialog_manual_verification_sub_header_transaction);
			}
			else {
				// Only logs; no dialog is shown in this case.
				logger.error("Need to do manual verification, but the holding activity doesn't implement manual verification dialog");
			}
		} else if (response.errorCode == ErrorCode.INVALID_SESSION) {

			ShowAttentionDialog.showAttentionDialog(activity, activity.getClass(), 
					response.errorMessage,
					activity.getString(R.string.dialog_session_invalid_message),
					new SessionInvalidDismissOnClickListener(activity), 
					null, null); 
		} else {

			//Show an Error dialog and exit out of activity
			ShowAttentionDialog.showAttentionDialog(activity, activity.getClass(),
					response.errorMessage,
					activity.getString(R.string.dialog_attention_dismiss_action),
					new ProcessTransactionFailureFollowUpActionListener(), null, null);
		}
	}
	
	/**
	 * Private class that handles the callback to exit out of this transaction activity.
	 */
	private final class ProcessTransactionFailureFollowUpActionListener implements DismissDialogOnClickListener.FollowUpActionListener {
		
		/**
		 * Finishing here returns the RESULT_CLOSE_ALL result that onFailure set before the dialog
		 * was shown.
		 */
		@Override
		public void onClick(View v) {
			//exit transaction activity
			activity.finish();
		}
	}
}
