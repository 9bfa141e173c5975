/*
 * First registration step. It checks the card number, CVV and SSN lengths on the device, sends the
 * card details to the worker for a server check, and on success opens the credentials step with
 * the card identifier attached. A successful result arrives through an Otto subscription. Failures
 * go to the ErrorStatusMonitor that getErrorStatusMonitor builds with this activity as its
 * listener.
 */
package com.solrotra.android.unauthenticated.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.RequestCode;
import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.result.ValidateUnregisteredCardResult;
import com.solrotra.android.entity.CardIdentifier;
import com.solrotra.android.ui.HelpImageActivity;
import com.solrotra.android.ui.helper.ErrorStatusMonitor;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Log;
import com.squareup.otto.Subscribe;

public class RegisterCardActivity extends RegisterBaseActivity implements ErrorStatusMonitor.ErrorListener {
	@SuppressWarnings("unused")
	private static final String TAG = "RegisterCardActivity";

	private EditText _cardnumber;

	private EditText _cvv;

	private EditText _ssn;

	private Button _complete;

	private ImageButton _question;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.card_add);

		findChildren();
		wireEvents();

		setTitle(getResources().getString(R.string.card_add_title));

		Log.v(TAG, "Loaded RegisterCardActivity successfully");
	}

	@Override
	protected void trackPageView(AnalyticsUtility analyticsUtility) {
		analyticsUtility.trackPage("registerCard");
	}

	protected void findChildren() {
		_cardnumber = (EditText) findViewById(R.id.card_add_cardnumber);
		_cvv = (EditText) findViewById(R.id.card_add_cvv);
		_ssn = (EditText) findViewById(R.id.card_add_ssn);
		_complete = (Button) findViewById(R.id.card_add_complete);
		_question = (ImageButton) findViewById(R.id.question_button);

	}

	protected void wireEvents() {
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

	/**
	 * The identifier is stored on the inherited field before the request, so populateIntent can
	 * forward it once the success result arrives.
	 */
	protected void addCard() {

		if (validate()) {
			this._cardIdentifier = new CardIdentifier();
			this._cardIdentifier.CardNumber = _cardnumber.getText().toString();
			this._cardIdentifier.SSN = _ssn.getText().toString();
			this._cardIdentifier.CVV = _cvv.getText().toString();

			getWorker().validateUnregisteredCard(this._cardIdentifier, null);
		}
	}

	/**
	 * A failed check reaches the error monitor instead, which shows its message.
	 */
	@Subscribe public void handleAddCardResult(ValidateUnregisteredCardResult result) {
		Log.v(TAG, "Valid card details given by user");
		Intent credentialIntent = new Intent(this, RegisterCredentialsActivity.class);
		populateIntent(credentialIntent);
		// Opened with REGISTER so that the base class passes a DATA_CHANGED result from later
		// steps back to this activity's caller.
		startActivityForResult(credentialIntent, RequestCode.REGISTER);
	}

	@Override
	protected ErrorStatusMonitor getErrorStatusMonitor() {
		// A new monitor is built on each call and tied to this activity's fragment manager.
		return new ErrorStatusMonitor(this, getSupportFragmentManager(), this);
	}

	/**
	 * A failed card check is tracked; the monitor then shows its message.
	 */
	@Override
	public boolean onError(WorkResult<?> workResult) {
		getAnalyticsUtility().trackEvent("card", "add card", "", 0);
		return false;
	}

	@Override
	public void onErrorDismiss(WorkResult<?> workResult) {
	}

	/**
	 * Opens the help image screen without waiting for a result.
	 */
	protected void showCardCvv() {
		Intent cardCvvIntent = new Intent(this, HelpImageActivity.class);
		startActivity(cardCvvIntent);
	}

	/**
	 * Each field is checked on its own and all failures are joined into one message. For example,
	 * a 15-digit card number with a 3-digit CVV and a 9-digit SSN reports only the card number.
	 */
	protected Boolean validate() {
		Boolean isValid = true;

		StringBuilder message = new StringBuilder();

		if (_cardnumber.getText().length() < 16 || _cardnumber.getText().length() == 0) {
			message.append("Invalid Card Number<br/>");
			isValid = false;
		}

		if (_cvv.getText().length() < 3 || _cvv.getText().length() == 0) {
			message.append("Invalid CVV                   <br/>");
			isValid = false;
		}
		if (_ssn.getText().length() < 9 || _ssn.getText().length() == 0) {
			message.append("Invalid SSN                   ");
			isValid = false;
		}

		// Nothing is shown when every field passes, and addCard goes ahead only on true.
		if (isValid == false) {
			displayMessage(message.toString());
		}

		return isValid;
	}
}
