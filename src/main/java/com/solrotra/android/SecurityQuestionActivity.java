/*
 * Shows the challenge question for a card and logs in with the user's answer. The card identifier,
 * and an optional forgot-password flag, are read from the saved instance state, or from the
 * launching intent if the saved state has none. The question and its id come back from `_worker`
 * asynchronously and are kept for the login call. The next button checks the answer, sends device,
 * card, question id and answer as LimitedCredentials, and on success opens the change-password
 * screen in forgot-password mode or the set-passcode screen otherwise.
 */
package com.solrotra.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.CardIdentifier;
import com.solrotra.android.entity.ChallengeAnswer;
import com.solrotra.android.entity.ChallengeQuestion;
import com.solrotra.android.entity.Device;
import com.solrotra.android.entity.IdentityToken;
import com.solrotra.android.entity.LimitedCredentials;
import com.solrotra.android.util.Log;

public class SecurityQuestionActivity extends BaseUnsecuredActivity {
	private static final String TAG = "SecurityQuestionActivity";
	/**
	 * Set as a side effect of getcardIdentifierFromBundle whenever the bundle it reads has
	 * FORGOT_PASSWORD; otherwise it stays false.
	 */
	private boolean _forgot_password = false;	
	private CardIdentifier _cardIdentifier;
	
	/**
	 * Stays 0 until getSecurityQuestion stores the id of the fetched question, and is sent back
	 * with the answer.
	 */
	private int _challenge_question_id;
	protected ImageButton _home;
	protected ImageView _next;
	
	protected TextView _title;
	protected TextView _question;
	private EditText _answer;
	
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.security_question);
		
		findChildren();
		wireEvents();
		
		// The dialog stays open until the question arrives; getSecurityQuestion dismisses it only
		// on success.
		_progressDialog.show();
		setTitle(getResources().getString(R.string.security_question));
		
		_cardIdentifier = getcardIdentifierFromBundle(b);
		if (_cardIdentifier == null) {
			b = getIntent().getExtras();
			
			_cardIdentifier = getcardIdentifierFromBundle(b);
			if (_cardIdentifier == null) {
				Log.e(TAG,"No CardIdentifier Provided");
				finish();
			}
		}
		
		_worker.getChallengeQuestionForCard(_cardIdentifier, new WorkResultListener<ChallengeQuestion>() {
			@Override
			protected void workResult(WorkResult<ChallengeQuestion> result) {
				super.workResult(result);
				getSecurityQuestion(result);
			}
		});
		
		Log.v(TAG, "Loaded SecurityQuestionActivity successfully!");
	}
	
	protected void wireEvents() {
		_next.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loginWithAnswer();
			}
		});
		
		// The home button is hidden here.
		_home.setVisibility(View.GONE);
	}

	protected void findChildren() {
		_title = (TextView)findViewById(R.id.title);
		_question = (TextView)findViewById(R.id.question);
		_next = (ImageView)findViewById(R.id.next);
		_answer = (EditText)findViewById(R.id.answer);
		_home = (ImageButton)findViewById(R.id.home_button);
	}
	
	/**
	 * A String overload that writes into the layout's own title view, and does nothing if the
	 * layout has none.
	 */
	protected void setTitle(String title) {
		if (_title != null) {
			_title.setText(title);
		}
	}

	private boolean validate() {
		boolean success = true;
		
		// Rejects empty and whitespace-only answers: "   " has length 3 but trims to 0, so it
		// fails.
		if (_answer.getText().length() == 0 || _answer.getText().toString().trim().length() == 0) {
			displayMessage("Invalid answer", false);		
			success = false;
		}
		
		return success;
	}
	
	
	private CardIdentifier getcardIdentifierFromBundle(Bundle bundle) {
		CardIdentifier cardIdentifier = null;
		
		if (bundle != null && bundle.containsKey("CARD_IDENTIFIER")) {
			cardIdentifier = (CardIdentifier)bundle.getSerializable("CARD_IDENTIFIER");
		}
		if (bundle != null && bundle.containsKey("FORGOT_PASSWORD")) {
			_forgot_password = bundle.getBoolean("FORGOT_PASSWORD");
		}
		
		return cardIdentifier;
	}
	
	private void getSecurityQuestion(WorkResult<ChallengeQuestion> result) {
		if (result.ErrorCode == 0) {
			_question.setText(result.Data.Question);
			_challenge_question_id = result.Data.ChallengeQuestionId;
			_progressDialog.dismiss();
		}
		else {
			displayError(result);
		}
	}

	
	protected void loadNewPasscode() {
		Log.v(TAG, "Load NewPasscode Screen");
		Intent loginPasscode  = new Intent(SecurityQuestionActivity.this, SetPasscodeActivity.class);
		loginPasscode.putExtra("FORGOT_PASSWORD", false);
		startActivity(loginPasscode);
	}

	protected void loadNewPassword() {
		Log.v(TAG, "Load NewPassword Screen");
		Intent changePassword  = new Intent(SecurityQuestionActivity.this, ChangePasswordActivity.class);
		changePassword.putExtra("FORGOT_PASSWORD", true);
		startActivity(changePassword);
	}
	
	private void loginWithAnswer() {
		if (validate()) {
			_progressDialog.show();
			LimitedCredentials credentials = new LimitedCredentials();
			
			credentials.Device = new Device(this);
			credentials.CardIdentifier = _cardIdentifier;
			credentials.ChallengeAnswer = new ChallengeAnswer();
			credentials.ChallengeAnswer.ChallengeQuestionId = _challenge_question_id;
			// The answer is sent exactly as typed, without trimming.
			credentials.ChallengeAnswer.Answer = _answer.getText().toString();
			
			_worker.loginUsingChallengeAnswer(credentials, new WorkResultListener<IdentityToken>() {
				@Override
				protected void workResult(WorkResult<IdentityToken> result) {
					super.workResult(result);
					handleLoginResult(result);
				}
			});
		}
	}
	
	protected void handleLoginResult(WorkResult<IdentityToken> result) {
		if (result.ErrorCode == 0) {
			// The flag read when the screen started decides where a successful login leads.
			if (_forgot_password) {
				loadNewPassword();
			} else {
				loadNewPasscode();				
			}
		}
		else {
			displayError(result);
		}
	}
}
