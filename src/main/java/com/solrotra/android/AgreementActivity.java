/*
 * Shows the current agreement text and lets the user accept or decline it. BaseActivity.onCreate
 * has already shown the progress dialog and checked the login by the time this onCreate continues.
 * loadAgreement then fetches the agreement through the worker, and handleAgreement fills the text
 * view and stores the agreement's id. Accepting sends that id back and, on success, finishes with
 * RESULT_FIRST_USER for the caller. Declining, or any failed load or accept, ends the session.
 */
package com.solrotra.android;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.Agreement;
import com.solrotra.android.util.Log;

public class AgreementActivity extends BaseActivity {
	private static final String TAG = "AgreementActivity";

	private Button _accept;
	private Button _decline;
	private TextView _agreement;

	/**
	 * Stays 0 until handleAgreement stores the id from a successful load, so an accept tapped
	 * before then sends 0.
	 */
	private int agreementId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);

		findChildren();
		wireEvents();
		loadAgreement();

		_tracking.trackPage("agreement");
	}

	@Override
	protected void findChildren() {
		super.findChildren();
		_accept = (Button) findViewById(R.id.accept_button);
		_decline = (Button) findViewById(R.id.decline_button);
		_agreement = (TextView) findViewById(R.id.agreement_text);
	}

	@Override
	protected void wireEvents() {
		_accept.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				acceptAgreement();
			}

		});

		_decline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				rejectAgreement();
			}

		});
	}

	protected void acceptAgreement() {
		_progressDialog.show();

		_worker.acceptAgreement(agreementId, new WorkResultListener<Boolean>() {
			@Override
			protected void workResult(WorkResult<Boolean> workResult) {
				super.workResult(workResult);
				handleAcceptAgreement(workResult);
			}
		});
	}

	/**
	 * Uses the base logout, which shows progress, ends the session through the worker and then
	 * goes to the login screen.
	 */
	protected void rejectAgreement() {
		logout();
		_tracking.trackEvent("security", "agreement", "reject", 1);
	}

	protected void loadAgreement() {
		_progressDialog.show();

		_worker.getCurrentAgreement(new WorkResultListener<Agreement>() {
			@Override
			protected void workResult(WorkResult<Agreement> workResult) {
				super.workResult(workResult);
				handleAgreement(workResult);
			}
		});
	}

	/**
	 * A nonzero ErrorCode counts as failure: the session is ended through the worker with no
	 * listener, and the error dialog is shown.
	 */
	protected void handleAgreement(WorkResult<Agreement> workResult) {
		Log.v(TAG, "Agreement Loaded...");
		_progressDialog.dismiss();

		if (workResult.ErrorCode == 0) {
			_agreement.setText(workResult.Data.AgreementText);
			agreementId = workResult.Data.AgreementId;
		} else {
			_worker.logout(null);
			displayError(workResult);
		}
	}

	private void handleAcceptAgreement(WorkResult<Boolean> workResult) {
		if (workResult.ErrorCode == 0) {
			_progressDialog.dismiss();
			// The result code RESULT_FIRST_USER is set only here, so a caller that started this
			// screen for a result sees it only after a successful accept.
			setResult(RESULT_FIRST_USER);
			finish();
			_tracking.trackEvent("security", "agreement", "accept", 1);
		} else {
			displayError(workResult);
			_worker.logout(null);
			// The last tracking argument marks the outcome, 1 for an accepted agreement and 0 for
			// a failed accept.
			_tracking.trackEvent("security", "agreement", "accept", 0);
		}
	}
}
