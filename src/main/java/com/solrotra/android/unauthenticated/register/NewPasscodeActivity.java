/*
 * Collects a passcode typed across four boxes, asks for it a second time, and hands it back to the
 * calling activity only if both entries match. Every text change runs confirmPasscode, which moves
 * focus forward once the focused box and all earlier boxes hold text. The label's current text
 * tells the entry stage from the confirmation stage. Entries read at the end of the first stage
 * are compared with the boxes at the end of the second.
 */
package com.solrotra.android.unauthenticated.register;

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

import com.solrotra.android.R;
import com.solrotra.android.unauthenticated.BaseUnsecuredActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Log;

public class NewPasscodeActivity extends BaseUnsecuredActivity {
	@SuppressWarnings("unused")
	private static final String TAG = "NewPasscodeActivity";

	/**
	 * Taken from saved state first, then from the launching intent's extras, and false when
	 * neither has the FOR_SELECTION key.
	 */
	private Boolean _forSelection = false;

	private EditText _passcode1;

	private EditText _passcode2;

	private EditText _passcode3;

	private EditText _passcode4;

	private TextView _label_passcode;

	/**
	 * _passcode_one to _passcode_four hold the first-stage entry until validation compares it;
	 * clearValues resets them after a mismatch.
	 */
	private String _passcode_one;

	private String _passcode_two;

	private String _passcode_three;

	private String _passcode_four;

	/**
	 * Loaded once in findChildren; wireEvents and confirmPasscode compare the label's text against
	 * these two strings to decide which stage is active.
	 */
	private String _your_passcode;

	private String _confirm_your_passcode;

	private Button _submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.set_passcode);

		findChildren();
		wireEvents();

		_forSelection = getForSelectionFromBundle(savedInstanceState);
		if (_forSelection == null) {
			Bundle intentBundle = getIntent().getExtras();
			_forSelection = getForSelectionFromBundle(intentBundle);
		}
		if (_forSelection == null) {
			_forSelection = false;
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		_passcode1.requestFocus();

		Log.v(TAG, "Loaded NewPasscodeActivity successfully");
	}

	@Override
	protected void trackPageView(AnalyticsUtility analyticsUtility) {
		analyticsUtility.trackPage("newPasscode");
	}

	protected void findChildren() {
		_passcode1 = (EditText) findViewById(R.id.edit_passcode_one);
		_passcode1.addTextChangedListener(setPasscodeTextWatcher);
		_passcode1.setOnKeyListener(_passcodeKeyListener);

		_passcode2 = (EditText) findViewById(R.id.edit_passcode_two);
		_passcode2.addTextChangedListener(setPasscodeTextWatcher);
		_passcode2.setOnKeyListener(_passcodeKeyListener);

		_passcode3 = (EditText) findViewById(R.id.edit_passcode_three);
		_passcode3.addTextChangedListener(setPasscodeTextWatcher);
		_passcode3.setOnKeyListener(_passcodeKeyListener);

		_passcode4 = (EditText) findViewById(R.id.edit_passcode_four);
		_passcode4.addTextChangedListener(setPasscodeTextWatcher);
		_passcode4.setOnKeyListener(_passcodeKeyListener);

		_label_passcode = (TextView) findViewById(R.id.txt_passcode);
		_submit = (Button) findViewById(R.id.submit_button);

		_your_passcode = getResources().getString(R.string.your_passcode);
		_confirm_your_passcode = getResources().getString(R.string.confirm_your_passcode);
	}

	protected void wireEvents() {
		setTitle(getResources().getString(R.string.new_passcode));
		_label_passcode.setText(_your_passcode);

		// Submission happens automatically once the confirmation matches, so the button stays
		// hidden; validation only gives it focus.
		_submit.setVisibility(View.GONE);

	}

	/**
	 * Returns null rather than false when the bundle is null or lacks the key, so onCreate can
	 * fall through to the intent and then to the default.
	 */
	private Boolean getForSelectionFromBundle(Bundle bundle) {
		Boolean result = null;
		if (bundle != null) {
			if (bundle.containsKey("FOR_SELECTION")) {
				result = bundle.getBoolean("FOR_SELECTION");
			}
		}
		return result;
	}

	/**
	 * Each branch needs the focused box and all earlier boxes to be non-empty, so watcher calls
	 * fired by clearing boxes or by moveToEditText do nothing. For example, typing 1, 2, 3, 4 in
	 * the entry stage moves focus box by box, saves the four values, empties the boxes and
	 * switches the label to the confirmation prompt.
	 */
	protected void confirmPasscode() {
		if (_label_passcode.getText().equals(_your_passcode)) {

			if (_passcode1.isFocused() && _passcode1.getText().length() > 0) {
				_passcode_one = _passcode1.getText().toString();
				_passcode2.requestFocus();
			} else if (_passcode2.isFocused() && _passcode2.getText().length() > 0 &&
					_passcode1.getText().length() > 0) {
				_passcode_two = _passcode2.getText().toString();
				_passcode3.requestFocus();
			} else if (_passcode3.isFocused() && _passcode3.getText().length() > 0 &&
					_passcode2.getText().length() > 0 && _passcode1.getText().length() > 0) {
				_passcode_three = _passcode3.getText().toString();
				_passcode4.requestFocus();
			} else if (_passcode4.isFocused() && _passcode4.getText().length() > 0 &&
					_passcode3.getText().length() > 0 && _passcode2.getText().length() > 0 &&
					_passcode1.getText().length() > 0) {
				_passcode_one = _passcode1.getText().toString();
				_passcode_two = _passcode2.getText().toString();
				_passcode_three = _passcode3.getText().toString();
				_passcode_four = _passcode4.getText().toString();
				// Clearing fires the watcher four times, but no branch matches while the boxes are
				// emptying; the label switch after it starts the confirmation stage.
				clearPasscode();
				_passcode1.requestFocus();
				_label_passcode.setText(_confirm_your_passcode);
			}

		} else if (_label_passcode.getText().equals(_confirm_your_passcode)) {

			if (_passcode1.isFocused() && _passcode1.getText().length() > 0) {
				_passcode2.requestFocus();
			} else if (_passcode2.isFocused() && _passcode2.getText().length() > 0 &&
					_passcode1.getText().length() > 0) {
				_passcode3.requestFocus();
			} else if (_passcode3.isFocused() && _passcode3.getText().length() > 0 &&
					_passcode2.getText().length() > 0 && _passcode1.getText().length() > 0) {
				_passcode4.requestFocus();
			} else if (_passcode4.isFocused() && _passcode4.getText().length() > 0 &&
					_passcode3.getText().length() > 0 && _passcode2.getText().length() > 0 &&
					_passcode1.getText().length() > 0) {

				_passcode1.requestFocus();
				validation();
			}
		}
	}

	protected void clearPasscode() {
		_passcode1.setText("");
		_passcode2.setText("");
		_passcode3.setText("");
		_passcode4.setText("");
	}

	protected void clearValues() {
		_passcode_one = "";
		_passcode_two = "";
		_passcode_three = "";
		_passcode_four = "";
	}

	protected void validation() {

		// Compares the saved first-stage entry with the boxes as they are now; entering 1234 and
		// then 1243 fails at the third box, shows the message and restarts the entry stage.
		if (_passcode_one.equals(_passcode1.getText().toString()) &&
				_passcode_two.equals(_passcode2.getText().toString()) &&
				_passcode_three.equals(_passcode3.getText().toString()) &&
				_passcode_four.equals(_passcode4.getText().toString())) {
			_submit.requestFocus();
			loadRegisterSecurity();
		} else {
			displayMessage("Passcode don't match");
			_label_passcode.setText(_your_passcode);
			clearPasscode();
			clearValues();
		}

	}

	protected void moveToEditText(EditText editText) {
		editText.setText("");
		editText.requestFocus();
	}

	private TextWatcher setPasscodeTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			confirmPasscode();
		}
	};

	/**
	 * Acts only on a delete key-down in an empty second, third or fourth box: it clears the
	 * previous box, focuses it and returns true to consume the key. Any other key, or delete in
	 * the first box or in a non-empty box, returns false so the box handles it normally.
	 */
	private View.OnKeyListener _passcodeKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			EditText editText = ((EditText) v);
			if ((keyCode == KeyEvent.KEYCODE_DEL) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
				if (editText.getText().toString().equals("")) {
					switch (editText.getId()) {
						case R.id.edit_passcode_two:
							moveToEditText(_passcode1);
							return true;
						case R.id.edit_passcode_three:
							moveToEditText(_passcode2);
							return true;
						case R.id.edit_passcode_four:
							moveToEditText(_passcode3);
							return true;
					}
				}
			}
			return false;
		}
	};

	/**
	 * Joins the four boxes in order, so entries 1, 2, 3 and 4 produce "1234", and returns that
	 * string under the LOGIN_PASSCODE extra before closing.
	 */
	private void loadRegisterSecurity() {
		String _passcodes = _passcode1.getText().toString() + _passcode2.getText().toString() +
				_passcode3.getText().toString() + _passcode4.getText().toString();

		Intent securityIntent = new Intent(this, RegisterSecurityActivity.class);
		securityIntent.putExtra("LOGIN_PASSCODE", _passcodes);
		setResult(16, securityIntent);
		finish();
	}
}
