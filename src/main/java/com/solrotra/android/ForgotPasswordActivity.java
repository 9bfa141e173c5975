/*
 * Collects a card number, CVV and SSN on the shared card_add layout, and hides that layout's page
 * indicator and home button. After the field lengths pass, the values are packed into a
 * CardIdentifier and sent to SecurityQuestionActivity. The FORGOT_PASSWORD flag read from the
 * bundle is sent along and also picks the screen title. The help button opens CardCvvActivity.
 */
package com.solrotra.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrotra.android.entity.CardIdentifier;
import com.solrotra.android.util.Log;

public class ForgotPasswordActivity extends BaseUnsecuredActivity {

	private final static String TAG = "ForgotPasswordActivity";

	private EditText _cardnumber;
	private EditText _cvv;
	private EditText _ssn;
	private Button _complete;
	private ImageButton _question;
	private RelativeLayout _page_indicator;
	protected ImageButton _home;
	protected TextView _title;
	private boolean _forgot_password = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.card_add);
		findChildren();
		wireEvents();

		_forgot_password = getFromBundle(savedInstanceState);

		Bundle intentBundle = getIntent().getExtras();
		_forgot_password = getFromBundle(intentBundle);

		// True shows the forgot ID and password title; false, the default when the key is absent,
		// shows the passcode title.
		if (_forgot_password) {
			setTitle(getResources().getString(R.string.forgot_id_password));
		} else {
			setTitle(getResources().getString(R.string.forgot_passcode_title));
		}

		Log.v(TAG, "Loaded ForgotPasswordActivity successfully!");

		_progressDialog.dismiss();
	}

	/**
	 * This relies on findChildren having already filled _complete, _question, _page_indicator and
	 * _home.
	 */
	protected void wireEvents() {
		_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addCard();
			}
		});

		_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCardCvv();
			}
		});

		_page_indicator.setVisibility(View.GONE);
		_home.setVisibility(View.GONE);
	}

	protected void findChildren() {
		_title = (TextView) findViewById(R.id.title);
		_cardnumber = (EditText) findViewById(R.id.card_add_cardnumber);
		_cvv = (EditText) findViewById(R.id.card_add_cvv);
		_ssn = (EditText) findViewById(R.id.card_add_ssn);
		_complete = (Button) findViewById(R.id.card_add_complete);
		_question = (ImageButton) findViewById(R.id.question_button);
		_page_indicator = (RelativeLayout) findViewById(R.id.page_indicator_layout);
		_home = (ImageButton) findViewById(R.id.home_button);
	}

	protected void addCard() {

		// No CardIdentifier is built unless all three fields pass validate.
		if (validate()) {
			CardIdentifier ci = new CardIdentifier();
			ci.CardNumber = _cardnumber.getText().toString();
			ci.SSN = _ssn.getText().toString();
			ci.CVV = _cvv.getText().toString();
			loadSecurityQuestion(ci);
		}
	}

	protected void showCardCvv() {
		Intent intent = new Intent(this, CardCvvActivity.class);
		startActivity(intent);
	}

	protected Boolean validate() {
		// Every failing field adds a line, so the user sees all problems in one message. For
		// example, a 15-digit card number with a valid CVV and SSN shows only "Invalid Card
		// Number" and returns false.
		StringBuilder builder = new StringBuilder();

		// Only minimum lengths are checked here: 16 for the card number, 3 for the CVV and 9 for
		// the SSN. Longer input passes.
		if (_cardnumber.getText().length() < 16 || _cardnumber.getText().length() == 0) {
			builder.append("Invalid Card Number   \n");
		}

		if (_cvv.getText().length() < 3 || _cvv.getText().length() == 0) {
			builder.append("Invalid CVV                   \n");
		}

		if (_ssn.getText().length() < 9 || _ssn.getText().length() == 0) {
			builder.append("Invalid SSN                   ");
		}

		Boolean result = false;
		if (builder.length() == 0) {
			result = true;
		} else {
			displayMessage(builder.toString(), false);
		}

		return result;
	}

	/**
	 * The null check covers a layout without a title view, because findViewById returns null when
	 * the id is absent.
	 */
	protected void setTitle(String title) {
		if (_title != null) {
			_title.setText(title);
		}
	}

	/**
	 * Returns false when the bundle is null or lacks the key.
	 */
	private boolean getFromBundle(Bundle bundle) {
		boolean result = false;
		if (bundle != null && bundle.containsKey("FORGOT_PASSWORD")) {
			result = bundle.getBoolean("FORGOT_PASSWORD");
		}
		return result;
	}

	protected void loadSecurityQuestion(CardIdentifier ci) {
		Log.v(TAG, "Loading - Forgot Password screen");
		Intent i = new Intent(this, SecurityQuestionActivity.class);
		i.putExtra("CARD_IDENTIFIER", ci);
		// The flag is forwarded so the next screen receives the same mode this one was opened
		// with.
		i.putExtra("FORGOT_PASSWORD", _forgot_password);
		startActivity(i);
	}
}
