/*
 * Second registration step. It checks the username and password on the device, sends them to the
 * worker for a server check, and on success opens the questions step. That step receives both the
 * card identifier from the card step and the new credentials. The hint icon opens the titled
 * dialog defined at the end of this class.
 */
package com.solrotra.android.unauthenticated.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.RequestCode;
import com.solrotra.android.communication.result.ValidateUnregisteredCredentialsResult;
import com.solrotra.android.entity.Credentials;
import com.solrotra.android.ui.dialog.CustomDialogFragment;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Log;
import com.squareup.otto.Subscribe;

public class RegisterCredentialsActivity extends RegisterBaseActivity {
	@SuppressWarnings("unused")
	private static final String TAG = "RegisterCredentialsActivity";

	private EditText _username, _password, _confirm_password;

	private ImageView _complete, _hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setup_login);

		findChildren();
		wireEvents();

		Log.v(TAG, "Loaded RegisterCredentialsActivity successfully");
	}

	@Override
	protected void trackPageView(AnalyticsUtility analyticsUtility) {
		analyticsUtility.trackPage("registerCredentials");
	}

	protected void findChildren() {
		_username = (EditText) findViewById(R.id.username);
		_password = (EditText) findViewById(R.id.password);
		_confirm_password = (EditText) findViewById(R.id.confirm_password);
		_complete = (ImageView) findViewById(R.id.next);
		_hint = (ImageView) findViewById(R.id.password_hint);
	}

	protected void wireEvents() {

		_complete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				validateUserCredentials();
			}
		});

		_hint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				displayMessage("Password must be at least 8 charecters and must be at least 1 uppercase character.");
			}
		});
	}

	protected Boolean validate() {
		Boolean isValid = true;

		StringBuilder message = new StringBuilder();

		// Usernames shorter than five characters are refused, and each failing field adds its line
		// to the same message.
		if ((_username.getText().length() == 0) || (_username.getText().length() < 5)) {
			message.append("Invalid Username                 <br/>");
			isValid = false;
		}

		// The 8-character minimum always applies, and the confirmation must match exactly.
		if ((_password.getText().length() == 0) || (_password.getText().length() < 8)) {
			message.append("Invalid Password                   <br/>");
			isValid = false;
		}

		// An empty confirmation reports only that it is missing. Otherwise it must equal the
		// password exactly, so "Abcdefgh" against "abcdefgh" gives the mismatch message.
		if (_confirm_password.getText().length() == 0) {
			message.append("Invalid Confirm Password    ");
			isValid = false;
		} else if (!(_confirm_password.getText().toString().equals(_password.getText().toString()))) {
			message.append("Password's did not match ");
			isValid = false;
		}

		if (isValid == false) {
			super.displayMessage(message.toString());
		}

		return isValid;
	}

	protected void validateUserCredentials() {
		if (validate()) {
			// A fresh Credentials object replaces any left from an earlier attempt. It is set
			// before the server answers so that populateIntent can forward it on success.
			this._credentials = new Credentials();
			this._credentials.Username = _username.getText().toString();
			this._credentials.Password = _password.getText().toString();

			getWorker().validateUnregisteredCredentials(this._credentials, null);
		}
	}

	/**
	 * A refused username or password reaches the error monitor instead, which shows its message.
	 */
	@Subscribe public void handleValidateUnregisteredCredentialsResult(ValidateUnregisteredCredentialsResult result) {
		// The card identifier restored from this activity's own intent is forwarded along with the
		// credentials. Starting with REGISTER lets the base class pass a DATA_CHANGED result from
		// later steps back to the card step.
		Intent registerQuestions = new Intent(this, RegisterQuestionsActivity.class);
		populateIntent(registerQuestions);
		startActivityForResult(registerQuestions, RequestCode.REGISTER);
	}

	/**
	 * This one-argument overload always uses the "Password Requirements" title; validation errors
	 * go through the base class's displayMessage instead.
	 */
	protected void displayMessage(String message) {
		CustomDialogFragment.Builder dialogBuilder = new CustomDialogFragment.Builder();
		dialogBuilder.setTitle("Password Requirements");
		dialogBuilder.setMessage(message);
		dialogBuilder.setPositiveButton(this, R.string.alert_ack, null);
		dialogBuilder.createInstance().show(getSupportFragmentManager(), CustomDialogFragment.FRAGMENT_TAG);
	}
}
