package com.solrotra.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.CardIdentifier;

/**
 * First registration step: collects card number, CVV and SSN, checks them remotely, then starts
 * the credentials step.
 */
public class RegisterCardActivity extends RegisterBaseActivity {
	@SuppressWarnings("unused")
	private static final String TAG = "RegisterCardActivity";

	private EditText _cardnumber;

	private EditText _cvv;

	private EditText _ssn;

	private Button _complete;

	private ImageButton _question;

	protected TextView _title;

	protected ImageButton _home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.card_add);

		findChildren();
		wireEvents();

		setTitle(getResources().getString(R.string.card_add_title));

		_tracking.trackPage("/register_card");
		_progressDialog.dismiss();

		Log.v(TAG, "Loaded RegisterCardActivity successfully");
	}

	protected void findChildren() {
		_title = (TextView) findViewById(R.id.title);
		_home = (ImageButton) findViewById(R.id.home_button);
		_cardnumber = (EditText) findViewById(R.id.card_add_cardnumber);
		_cvv = (EditText) findViewById(R.id.card_add_cvv);
		_ssn = (EditText) findViewById(R.id.card_add_ssn);
		_complete = (Button) findViewById(R.id.card_add_complete);
		_question = (ImageButton) findViewById(R.id.question_button);

	}

	protected void wireEvents() {
		_home.setVisibility(View.GONE);

		_question.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showCardCvv();
			}
		});

		_complete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addCard();
			}
		});
	}

	protected void addCard() {

		if (validate()) {
			_progressDialog.show();
			// A new identifier replaces any one restored from saved state or the intent, so the
			// next step always receives what was just entered.
			this._cardIdentifier = new CardIdentifier();
			this._cardIdentifier.CardNumber = _cardnumber.getText().toString();
			this._cardIdentifier.SSN = _ssn.getText().toString();
			this._cardIdentifier.CVV = _cvv.getText().toString();

			this._worker.validateUnregisteredCard(this._cardIdentifier, new WorkResultListener<Boolean>() {
				@Override
				protected void workResult(WorkResult<Boolean> result) {
					super.workResult(result);
					handleAddCardResult(result);
				}
			});
		}
	}

	protected void handleAddCardResult(WorkResult<Boolean> result) {
		// On failure the progress dialog is not dismissed here; displayError is relied on to
		// handle it.
		if (result.ErrorCode == 0) {
			_progressDialog.dismiss();
			Log.v(TAG, "Valid card details given by user");
			Intent credentialIntent = new Intent(this, RegisterCredentialsActivity.class);
			populateIntent(credentialIntent);
			// Started with request code 8 so that a result of 12 from the next step is passed on
			// by the base class.
			startActivityForResult(credentialIntent, 8);
		} else {
			_tracking.trackEvent("card", "add card", "", 0);
			displayError(result);
		}
	}

	protected void showCardCvv() {
		Intent cardCvvIntent = new Intent(this, CardCvvActivity.class);
		startActivity(cardCvvIntent);
	}

	protected Boolean validate() {
		Boolean isValid = true;

		StringBuilder message = new StringBuilder();

		// Only minimum lengths are checked (16, 3 and 9 characters); longer input passes, and the
		// zero-length test is already covered by the minimum.
		if (_cardnumber.getText().length() < 16 || _cardnumber.getText().length() == 0) {
			message.append("Invalid Card Number\n");
			isValid = false;
		}

		if (_cvv.getText().length() < 3 || _cvv.getText().length() == 0) {
			message.append("Invalid CVV                   \n");
			isValid = false;
		}
		if (_ssn.getText().length() < 9 || _ssn.getText().length() == 0) {
			message.append("Invalid SSN                   ");
			isValid = false;
		}

		if (isValid == false) {
			displayMessage(message.toString(), false);
		}

		return isValid;
	}

	protected void setTitle(String title) {
		if (_title != null) {
			_title.setText(title);
		}
	}
}
