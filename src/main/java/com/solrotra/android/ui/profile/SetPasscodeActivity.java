/*
 * Runs a two-pass passcode entry across four boxes: as soon as a box has text, focus moves to the
 * next one. After the fourth box the first entry is saved in fields, the boxes are cleared and the
 * label switches to the confirm prompt. On the second pass, a full set of boxes is compared with
 * the saved values. A match sends the joined passcode through the worker, and a mismatch shows an
 * error and restarts at the first prompt. The label text alone tells the two passes apart. When
 * UpdateCredentialsResult arrives, both passcode preferences are set to true and the screen
 * closes, going to the card list or back to SecurityActivity according to the FORGOT_PASSWORD
 * extra; a profile lookup on resume warns guest users once.
 */
package com.solrotra.android.ui.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrotra.android.R;
import com.solrotra.android.communication.result.UpdateCredentialsResult;
import com.solrotra.android.entity.Credentials;
import com.solrotra.android.entity.Device;
import com.solrotra.android.entity.Profile;
import com.solrotra.android.ui.account.CardListActivity;
import com.solrotra.android.ui.dialog.CustomDialogFragment;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.squareup.otto.Subscribe;

public class SetPasscodeActivity extends BaseActivity {

  private static final String TAG = "SetPasscodeActivity";
  /**
   * True unless a FORGOT_PASSWORD value of false is found; handleResult uses it to choose where to
   * go after a successful update.
   */
  private boolean _forgot_password = true;
  private EditText _passcode1;
  private EditText _passcode2;
  private EditText _passcode3;
  private EditText _passcode4;
  /**
   * Values from the first pass, kept so that validation can compare the confirm pass against them.
   */
  private String _passcode_one;
  private String _passcode_two;
  private String _passcode_three;
  private String _passcode_four;
  private TextView _label_passcode;
  /**
   * Label strings loaded once in findChildren; confirmPasscode compares the label's text with them
   * to tell which pass is running.
   */
  private String _confirm_your_passcode;
  private String _your_passcode;
  private boolean _isGuest;

  /**
   * Set by the first guest warning, so profile results on later resumes don't show the dialog
   * again.
   */
  private boolean _shownWarning;
  /**
   * Monitor that guards the check-and-set of _shownWarning in handleProfileResult.
   */
  private Object[] _lock = new Object[0];

  /**
   * Shared by all four boxes, so every edit re-runs confirmPasscode, including the clears done by
   * clearPasscode and moveToEditText. Those clears leave a box empty, which fails the length
   * checks, so focus does not advance.
   */
  private TextWatcher setPasscodeTextWatcher = new TextWatcher()
  {
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
      confirmPasscode();
    }
  };

  /**
   * Backspace on a box that is already empty goes back one box and clears it, and returning true
   * consumes the key. The first box has no case, so the key falls through to the default handling.
   */
  private View.OnKeyListener _passcodeKeyListener = new View.OnKeyListener() {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
      boolean retval = false;
      EditText editText = (EditText) v;
      if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && editText.getText().toString().equals("")) {
        switch (editText.getId()) {
          case R.id.edit_passcode_two:
            moveToEditText(_passcode1);
            retval = true;
            break;
          case R.id.edit_passcode_three:
            moveToEditText(_passcode2);
            retval = true;
            break;
          case R.id.edit_passcode_four:
            moveToEditText(_passcode3);
            retval = true;
            break;

        }
      }
      return retval;
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.set_passcode);
    findChildren();
    wireEvents();

    //Recover data when passcode is forgotten
    _forgot_password = getFromBundle(savedInstanceState);
    // The intent extras are read after the saved state and replace its result, so the value kept
    // is the FORGOT_PASSWORD extra, or true when the extra is absent.
    Bundle extras = getIntent().getExtras();
    _forgot_password = getFromBundle(extras);
    // Only the false case changes the title; wireEvents has already set it from the passcode-login
    // preference.
    if (!_forgot_password) {
      setTitle(getResources().getString(R.string.new_passcode));
    }
    // Opens the soft keyboard on entry, so typing starts in the first box, which gets focus next.
    getWindow().setSoftInputMode(
    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    _passcode1.requestFocus();
  }

  @Override
  protected void trackPageView(AnalyticsUtility analyticsUtility) {
    analyticsUtility.trackPage("editPasscode");
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The Profile answer arrives in handleProfileResult.
    getWorker().getProfile(null);
  }

  @Subscribe
  public void handleProfileResult(Profile profile) {
    _isGuest = profile.IsGuest;
    synchronized (_lock)
    {
      // Shown at most once per activity instance; the dialog only informs, and its single button
      // just dismisses it.
      if (_isGuest && !_shownWarning)
      {
        _shownWarning = true;

        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
        builder.setMessage(this, R.string.set_passcode_as_guest);
        builder.setPositiveButton(this, R.string.set_passcode_as_guest_acknowledge, new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            dialog.dismiss();
          }
        });
        builder.createInstance().show(getSupportFragmentManager(), "CustomDialogFragmentTag");
      }
    }
  }

  @Override
  protected void findChildren() {
    super.findChildren();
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
    _your_passcode = getResources().getString(R.string.your_passcode);
    _confirm_your_passcode = getResources().getString(R.string.confirm_your_passcode);
  }

  @Override
  protected void wireEvents() {
    super.wireEvents();
    if (getPreferences().loginUsingPasscode()) {
      setTitle(getResources().getString(
      R.string.change_passcode_title));
    } else {
      setTitle(getResources().getString(R.string.new_passcode));
    }

    _label_passcode.setText(_your_passcode);

  }

  /**
   * Returns true when the bundle is null or has no FORGOT_PASSWORD key; for example, an intent
   * carrying FORGOT_PASSWORD=false yields false.
   */
  private boolean getFromBundle(Bundle b) {
    boolean forgot_password = true;
    if (b != null && b.containsKey("FORGOT_PASSWORD")) {
      forgot_password = b.getBoolean("FORGOT_PASSWORD");
    }
    return forgot_password;
  }

  /**
   * Reached from validation only after both passes match. The passcode is the four box texts
   * joined in order, so boxes holding 1, 2, 3 and 4 give "1234". The progress dialog stays up
   * until handleResult.
   */
  protected void updatePasscode() {
    if (validate()) {
      Credentials credentials = new Credentials();
      credentials.Device = new Device(this);
      credentials.Passcode = _passcode1.getText().toString()+ _passcode2.getText().toString()+ _passcode3.getText().toString()+ _passcode4.getText().toString();
      showProgressDialog();
      getWorker().updateCredentials(credentials, null);
    }
  }

  /**
   * The fields of the result are not read, so receiving it is treated as success. With
   * FLAG_ACTIVITY_CLEAR_TOP, an existing SecurityActivity in the task is brought forward and the
   * activities above it are closed.
   */
  @Subscribe
  public void handleResult(UpdateCredentialsResult updateCredentialsResult) {
    getAnanlyticsUtility().trackEvent("user", "editPasscode", "editPasscode", 1L);
    dismissProgressDialog();
    setPasscodeConfig(true);
    Toast message = Toast.makeText(this, "Passcode updated", Toast.LENGTH_LONG);
    message.show();
    finish();
    if (!_forgot_password) {
      loadCardList();
    }
    else {
      Intent login = new Intent(this, SecurityActivity.class);
      login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(login);
    }

  }

  /**
   * Checks only that every box holds some text; a toast explains the failure.
   */
  protected Boolean validate() {
    Boolean valid = false;
    if (_passcode1.getText().length() <= 0 || _passcode2.getText().length() <= 0 || _passcode3.getText().length() <= 0 || _passcode4.getText().length() <= 0) {
      Toast notifyError = Toast.makeText(this, "Passcode must have 4 digits", Toast.LENGTH_LONG);
      notifyError.show();

    } else {
      valid = true;
    }
    return valid;
  }

  /**
   * Sets the same two flags as SecurityActivity.setPasscodeConfig, here to true after a successful
   * update.
   */
  protected void setPasscodeConfig(Boolean usePasscode) {
    //allows to use passcode for authentication
    getPreferences().setHasPasscodeSet(usePasscode);
    getPreferences().setLoginUsingPasscode(usePasscode);
  }

  /**
   * Each branch needs the focused box and all earlier boxes to be non-empty, so text typed out of
   * order does not advance focus. For example, typing into box two while box one is empty leaves
   * focus in box two.
   */
  protected void confirmPasscode() {
    if (_label_passcode.getText().equals(_your_passcode)) {
      if (_passcode1.isFocused() && _passcode1.getText().length() > 0) {
        _passcode_one = _passcode1.getText().toString();
        _passcode2.requestFocus();

      }
      else if (_passcode2.isFocused() && _passcode2.getText().length() > 0 && _passcode1.getText().length() > 0) {
        _passcode_two = _passcode2.getText().toString();
        _passcode3.requestFocus();
      }
      else if (_passcode3.isFocused() && _passcode3.getText().length() > 0 && _passcode2.getText().length() > 0 && _passcode1.getText().length() > 0) {
        _passcode_three = _passcode3.getText().toString();
        _passcode4.requestFocus();
      }
      else if (_passcode4.isFocused() && _passcode4.getText().length() > 0 && _passcode3.getText().length() > 0 && _passcode2.getText().length() > 0 && _passcode1.getText().length() > 0) {
        // All four are read again because backspace may have changed earlier boxes after their
        // values were stored on the way forward.
        _passcode_one = _passcode1.getText().toString();
        _passcode_two = _passcode2.getText().toString();
        _passcode_three = _passcode3.getText().toString();
        _passcode_four = _passcode4.getText().toString();
        // Clearing fires the watcher for each box, but no branch matches on empty boxes. The label
        // changes only afterwards, so these clears still run under the first-pass label.
        clearPasscode();
        _passcode1.requestFocus();
        _label_passcode.setText(_confirm_your_passcode);
      }
    } else if (_label_passcode.getText().equals(_confirm_your_passcode)) {
      if (_passcode1.isFocused() && _passcode1.getText().length() > 0) {
        _passcode2.requestFocus();
      }
      else if (_passcode2.isFocused() && _passcode2.getText().length() > 0 && _passcode1.getText().length() > 0) {
        _passcode3.requestFocus();
      }
      else if (_passcode3.isFocused() && _passcode3.getText().length() > 0 && _passcode2.getText().length() > 0 && _passcode1.getText().length() > 0) {
        _passcode4.requestFocus();
      }
      else if (_passcode4.isFocused() && _passcode4.getText().length() > 0 && _passcode3.getText().length() > 0 && _passcode2.getText().length() > 0 && _passcode1.getText().length() > 0) {
        // Focus returns to box one before validation, so a restart after a mismatch begins there;
        // on a match the boxes are submitted as they are.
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

  /**
   * Compares each confirmed box with the value saved on the first pass. Any difference resets the
   * label, the boxes and the saved values, so entry starts over.
   */
  protected void validation() {
    if (_passcode_one.equals(_passcode1.getText().toString()) && _passcode_two.equals(_passcode2.getText().toString()) && _passcode_three.equals(_passcode3.getText().toString()) && _passcode_four.equals(_passcode4.getText().toString()))
    {
      updatePasscode();
    } else
    {
      displayMessage(getString(R.string.passcode_match_fail));
      _label_passcode.setText(_your_passcode);
      clearPasscode();
      clearValues();
    }
  }

  /**
   * The target is cleared first, so moving back with backspace also removes that box's character.
   */
  protected void moveToEditText(EditText editText) {
    editText.setText("");
    editText.requestFocus();
  }

  /**
   * Opens the card list with LOGIN_CARD_LIST set to true.
   */
  private void loadCardList() {
    Intent intent = new Intent(this, CardListActivity.class);
    intent.putExtra("LOGIN_CARD_LIST", true);
    setResult(1);
    startActivity(intent);
  }

}
