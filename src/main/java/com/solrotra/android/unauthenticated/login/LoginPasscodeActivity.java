/*
 * Passcode login screen built from four one-character text fields. A shared TextWatcher moves
 * focus forward as each field fills and submits once the fourth is filled. A shared key listener
 * moves back one field when delete is pressed in an empty field. loginPin() checks that all four
 * fields are non-empty, joins them in order into Credentials with the device info, and calls the
 * inherited login(). Overridden hooks clear the fields on failure and record a passcode login on
 * success. Link buttons open the password login, forgot-passcode and card registration screens.
 */
package com.solrotra.android.unauthenticated.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrotra.android.R;
import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.entity.Credentials;
import com.solrotra.android.entity.Device;
import com.solrotra.android.unauthenticated.recovery.ForgotPasswordActivity;
import com.solrotra.android.unauthenticated.register.RegisterCardActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.DeviceInformation;
import com.solrotra.android.util.Log;
import com.solrotra.android.widgets.LinkButton;

public class LoginPasscodeActivity extends BaseLoginActivity {

	private static final String TAG = "LoginPasscodeActivity";
	private static final String PAGE_URL = "loginWithPasscode";
	private EditText _login_passcode1;
	private EditText _login_passcode2;
	private EditText _login_passcode3;
	private EditText _login_passcode4;

	private Button _login;
	private LinkButton _login_switch_type;
	private LinkButton _register;
	private View _forgot_button;
	private TextView _version_number;

	private String _bannerImageLink;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_passcode);

		findChildren();
		wireEvents();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void trackPageView(AnalyticsUtility analyticsUtility){
		getAnalyticsUtility().trackPage(PAGE_URL);
	}

	@Override
	protected String getPageUrl(){
		return PAGE_URL;
	}

	@Override
	protected void findChildren()
	{
		// The base views are looked up first; this screen's fields are found afterwards.
		super.findChildren();

		_login_passcode1 = (EditText)findViewById(R.id.edit_passcode_one);
		// The same watcher and key listener serve all four fields. They tell the fields apart by
		// focus or by view id.
		_login_passcode1.addTextChangedListener(loginPasscodeTextWatcher);
		_login_passcode1.setOnKeyListener(_passcodeKeyListener);

		_login_passcode2 = (EditText)findViewById(R.id.edit_passcode_two);
		_login_passcode2.addTextChangedListener(loginPasscodeTextWatcher);
		_login_passcode2.setOnKeyListener(_passcodeKeyListener);

		_login_passcode3 = (EditText)findViewById(R.id.edit_passcode_three);
		_login_passcode3.addTextChangedListener(loginPasscodeTextWatcher);
		_login_passcode3.setOnKeyListener(_passcodeKeyListener);

		_login_passcode4 = (EditText)findViewById(R.id.edit_passcode_four);
		_login_passcode4.addTextChangedListener(loginPasscodeTextWatcher);
		_login_passcode4.setOnKeyListener(_passcodeKeyListener);

		_forgot_button = findViewById(R.id.forgot_button);
		_login = (Button)findViewById(R.id.login_button);

		_register = (LinkButton)findViewById(R.id.register_button);
		_login_switch_type = (LinkButton)findViewById(R.id.login_switch_type);

		_version_number = (TextView)findViewById(R.id.application_version_number);
	}

	private void wireEvents()
	{
		_login_switch_type.setTextResource(R.string.login_login_with_password);

		// Only the login button is null-checked. Even without it, a login can still start from the
		// fourth field's watcher.
		if (_login != null) {
			_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loginPin();
				}
			});
		}

		_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadRegisterCard();
			}
		});

		_forgot_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadForgotPasscode();
			}
		});

		_login_switch_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loginWithUsernamePassword();
			}
		});

		_version_number.setText("Version: " + DeviceInformation.getApplicationVersion(this));
	}

	private void loginPin() {
		if (validate())
		{
			Credentials credentials = new Credentials();
			credentials.Device = new Device(LoginPasscodeActivity.this);
			// Joined in field order; for example fields holding 1, 2, 3, 4 give the passcode
			// "1234".
			credentials.Passcode = _login_passcode1.getText().toString() + _login_passcode2.getText().toString() + _login_passcode3.getText().toString() + _login_passcode4.getText().toString();

			login(credentials);
		}
	}

	protected Boolean validate()
	{
		Boolean valid = true;

		// Only checks that each field is non-empty. On failure it shows a toast and returns false,
		// so loginPin() sends nothing.
		if (_login_passcode1.getText().length() > 0 && _login_passcode2.getText().length() > 0 && _login_passcode3.getText().length() > 0 && _login_passcode4.getText().length() > 0)
		{
			valid = true;
		}
		else
		{
			Toast notifyError = Toast.makeText(this, "Passcode must have 4 digits", Toast.LENGTH_LONG);
			notifyError.show();

			valid = false;
		}

		return valid;
	}

	@Override
	protected void loginUnsuccessful() {
		// After a failed login, all four fields are emptied and focus returns to the first.
		clear();
	}

	@Override
	protected void trackEvent() {
		getAnalyticsUtility().trackEvent("user", "loginWithPasscode", "loginWithPasscode", 1L);
		// Passing true records that the latest login used a passcode.
		updateLastLogin(true);
	}

	protected void moveToEditText(EditText text){
		// The previous field is emptied as well as focused, so the next key typed replaces its
		// digit.
		text.setText("");
		text.requestFocus();
	}

	protected void clear(){
		_login_passcode1.setText("");
		_login_passcode2.setText("");
		_login_passcode3.setText("");
		_login_passcode4.setText("");
		_login_passcode1.requestFocus();
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Each resume starts with an empty passcode and focus on the first field.
		clear();
	}

	private TextWatcher loginPasscodeTextWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			//FIND THE FIELD THAT HAS THE CURSOR ON IT AND USE IT TO DETERMINE HOW TO MOVE FORWARD
			if ( _login_passcode1.isFocused() && _login_passcode1.getText().length() > 0 )
			{
				// This callback also fires on deletions and on clear(). The length checks stop an
				// emptied field from moving focus forward.
				_login_passcode2.requestFocus();
			}
			else if ( _login_passcode2.isFocused() && _login_passcode2.getText().length() > 0 && _login_passcode1.getText().length() > 0)
			{
				_login_passcode3.requestFocus();
			}
			else if ( _login_passcode3.isFocused() && _login_passcode3.getText().length() > 0 && _login_passcode2.getText().length() > 0 && _login_passcode1.getText().length() > 0)
			{
				_login_passcode4.requestFocus();
			}
			else if ( _login_passcode4.isFocused() && _login_passcode4.getText().length() > 0 && _login_passcode3.getText().length() > 0 && _login_passcode2.getText().length() > 0 && _login_passcode1.getText().length() > 0)
			{
				// Example: typing 1, 2, 3, 4 moves focus from field 1 to 2, 3 and 4, and the
				// fourth digit submits the passcode without a button press.
				loginPin();
			}
		}
	};

	protected void loginWithUsernamePassword(){
		Log.v(TAG, "Login Username Password Screen");
		Intent loginPassword = new Intent(this, LoginPasswordActivity.class);
		loginPassword.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		loginPassword.putExtra("LOGIN_PASSCODE", true);
		// Started with startActivity, not for a result.
		startActivity(loginPassword);
	}

	protected void loadForgotPasscode() {
		Log.v(TAG, "Loading - Forgot Passcode screen");
		Intent forgotPasscode = new Intent(this, ForgotPasswordActivity.class);
		// Opens ForgotPasswordActivity with FORGOT_PASSWORD set to false.
		forgotPasscode.putExtra("FORGOT_PASSWORD", false);
		startActivity(forgotPasscode);
	}

	protected void loadRegisterCard(){
		Log.v(TAG, "Loading - Register card screen");

		Intent registerIntent = new Intent(this, RegisterCardActivity.class);
		startActivity(registerIntent);
	}

	// Delete on an empty field clears and focuses the previous one
	private View.OnKeyListener _passcodeKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			EditText editedText = (EditText)v;
			// Acts only on the key-down of delete in an empty field. Any other key or state
			// returns false, so normal editing goes ahead.
			if ((keyCode == KeyEvent.KEYCODE_DEL) &&
					(event.getAction() == KeyEvent.ACTION_DOWN) &&
					(editedText.getText().toString().equals("")))
			{
				// The first field has no previous field, so it falls to default and the event is
				// not consumed.
				switch(editedText.getId())
				{
					case R.id.edit_passcode_two:
						moveToEditText(_login_passcode1);
						// Returning true consumes the delete so it is not handled again.
						return true;

					case R.id.edit_passcode_three:
						moveToEditText(_login_passcode2);
						return true;

					case R.id.edit_passcode_four:
						moveToEditText(_login_passcode3);
						return true;

					default:
						break;
				}
			}

			return false;
		}
	};

	@Override
	public void keyboardChanged(boolean isKeyboardOpen) {

	}

	/**
	 * Dismissing an error leaves this screen as it is, unlike LoginActivity, which kills the
	 * process.
	 */
	@Override
	public void onErrorDismiss(WorkResult<?> workResult) {

	}

}
