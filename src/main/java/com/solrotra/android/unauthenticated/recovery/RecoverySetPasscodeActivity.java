/*
 * Collects a new passcode typed twice into four one-character-per-field boxes, then sends it to
 * the worker to update the credentials. Every text change runs confirmPasscode, which moves focus
 * forward. When the first entry is complete, it stores the four values, clears the boxes and
 * switches the label to the confirm prompt, so the label's text is the only record of which pass
 * is active. A complete second entry goes through validation, then updatePasscode. The bus result
 * in handleResult sets the passcode preferences and opens the next screen according to the
 * FORGOT_PASSWORD flag.
 */
package com.solrotra.android.unauthenticated.recovery;

import android.app.Activity;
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
import com.solrotra.android.ui.profile.SecurityActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.squareup.otto.Subscribe;

public class RecoverySetPasscodeActivity extends BaseActivity {
	private static final String TAG = "SetPasscodeActivity";
    
	private TextView _label_passcode;
    
	private EditText _passcode1;
	private EditText _passcode2;
	private EditText _passcode3;
	private EditText _passcode4;
	
	/**
	 * Values from the first pass, kept while the user re-enters the passcode; they stay null until
	 * the first pass completes and are set to empty strings after a mismatch.
	 */
	private String _passcode_one;
	private String _passcode_two;
	private String _passcode_three;
	private String _passcode_four;
	
	private boolean _isGuest;
	/**
	 * Defaults to true, and getFromBundle also falls back to true, so an intent without
	 * FORGOT_PASSWORD leads to SecurityActivity after the update.
	 */
	private boolean _forgot_password = true;
	private String _confirm_your_passcode;
	private String _your_passcode;
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.recovery_set_passcode, false);
        findChildren();
        wireEvents();         
        // The intent value read next overwrites this, so the saved-state flag has no effect on the
        // final value.
        _forgot_password = getFromBundle(savedInstanceState);
       
        Bundle intentBundle = getIntent().getExtras();
        _forgot_password = getFromBundle(intentBundle);
        // Runs after wireEvents, so this fixed title replaces the one wireEvents picked from
        // preferences.
        setTitle("Change Passcode");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);        
        _passcode1.requestFocus();
        // The profile comes back asynchronously through handleProfileResult on the event bus.
        getWorker().getProfile(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }
    
    @Override
    protected void trackPageView(AnalyticsUtility analyticsUtility) {
        analyticsUtility.trackPage("recoveryPasscode");
    }
    
    @Subscribe
    public void handleProfileResult(Profile profile) {
        _isGuest = profile.IsGuest;
        // A guest only gets an informational dialog whose button just dismisses it; entry on the
        // screen is not blocked.
        if(_isGuest == true){
            CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
            builder.setMessage(this, R.string.set_passcode_as_guest);
            builder.setPositiveButton(this, R.string.set_passcode_as_guest_acknowledge, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            CustomDialogFragment dialog = builder.createInstance();
            dialog.show(getSupportFragmentManager(), "CustomDialogFragmentTag");
        }
    }
    
    @Override    
    protected void findChildren() {
        super.findChildren();
        _passcode1 = (EditText) findViewById(R.id.edit_passcode_one);
        // Each box gets the same watcher and key listener, so typing advances focus and backspace
        // steps back in the same way for all four.
        _passcode1.addTextChangedListener(this.setPasscodeTextWatcher);
        _passcode1.setOnKeyListener(this._passcodeKeyListener);
        _passcode2 = (EditText) findViewById(R.id.edit_passcode_two);
        _passcode2.addTextChangedListener(this.setPasscodeTextWatcher);
        _passcode2.setOnKeyListener(this._passcodeKeyListener);
        _passcode3 = (EditText) findViewById(R.id.edit_passcode_three);
        _passcode3.addTextChangedListener(this.setPasscodeTextWatcher);
        _passcode3.setOnKeyListener(this._passcodeKeyListener);
        _passcode4 = (EditText) findViewById(R.id.edit_passcode_four);
        _passcode4.addTextChangedListener(this.setPasscodeTextWatcher);
        _passcode4.setOnKeyListener(this._passcodeKeyListener);
        
        _label_passcode = (TextView) findViewById(R.id.txt_passcode);        
        // These strings are cached because confirmPasscode compares the label text against them to
        // tell the entry pass from the confirm pass.
        _your_passcode = getResources().getString(R.string.your_passcode);
        _confirm_your_passcode = getResources().getString(R.string.confirm_your_passcode);
    }
    
    @Override
    protected void wireEvents() {
        super.wireEvents();
        if (getPreferences().loginUsingPasscode()) {
            setTitle(getResources().getString(R.string.change_passcode_title));
        } else {
            setTitle(getResources().getString(R.string.new_passcode));
        }
        // Sets the label to the first-pass prompt, which starts the entry pass; it needs
        // _label_passcode and _your_passcode from findChildren, which onCreate calls first.
        _label_passcode.setText(_your_passcode);
    }
    
    private TextWatcher setPasscodeTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
        int after) { 
        }

        // afterTextChanged also fires for programmatic setText calls such as clearPasscode and
        // moveToEditText; those leave the boxes empty, so no branch in confirmPasscode matches.
        public void afterTextChanged(Editable s) {
            confirmPasscode();
        }
    };
    
    // On backspace in an empty field, clear and focus the previous field
    private View.OnKeyListener _passcodeKeyListener = new View.OnKeyListener() {  
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean val = false;
            EditText edittext =(EditText) v;
            // Only a DEL key-down in an already empty box is handled; a box that still has text
            // deletes its character normally.
            if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && edittext.getText().toString().equals("")){
                // The first box has no case, so backspace there returns false and the EditText
                // handles it itself; for example, backspace in an empty third box clears the
                // second box, focuses it and consumes the event.
                switch (edittext.getId()) {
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
            return val;
        }
    };
    
    /**
     * Returns true when the bundle is null or lacks the key, and otherwise returns the stored
     * boolean.
     */
    private boolean getFromBundle(Bundle bundle) {
        boolean isOk = true;
        if(bundle != null) {
            if(bundle.containsKey("FORGOT_PASSWORD")) {
                isOk = bundle.getBoolean("FORGOT_PASSWORD"); 
            }
        }
        return isOk;
    }   
    
    protected void updatePasscode() {
        Boolean isSuccess = validate();
        if(isSuccess){
            Credentials credentials = new Credentials();
            credentials.Device = new Device(this);
            // Joins the four boxes in order, for example "1", "2", "3", "4" gives "1234"; at this
            // point the boxes hold the confirm entry, which validation has already matched.
            credentials.Passcode = _passcode1.getText().toString()+_passcode2.getText().toString()+_passcode3.getText().toString()+_passcode4.getText().toString();

            // The progress dialog stays up until handleResult dismisses it.
            showProgressDialog();
            getWorker().updateCredentials(credentials, null);
        }       
    }
    
    @Subscribe
    public void handleResult(UpdateCredentialsResult updateCredentialsResult) {
        dismissProgressDialog();        
        setPasscodeConfig(true);
        
        Toast message = Toast.makeText(this, "Passcode updated", Toast.LENGTH_LONG);
        message.show();
        
        // SecurityQuestionActivity passes false, which leads to the card list; true, including the
        // default, returns to SecurityActivity and clears the activities above it.
        if(!_forgot_password) {
            loadCardList();
        } else {
            Intent intent = new Intent(this, SecurityActivity.class);
            intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // finish() comes after the next activity starts, so the result code set for it reaches
        // the caller.
        finish();
    }
    
    /**
     * Checks only that each box is non-empty; it does not check what the characters are.
     */
    protected Boolean validate() {
        if(_passcode1.getText().length() > 0 && _passcode2.getText().length() > 0 && 
              _passcode3.getText().length() > 0 && _passcode4.getText().length() > 0) {
            return true;
        } else {
            Toast message = Toast.makeText(this, "Passcode must have 4 digits", Toast.LENGTH_LONG);
            message.show();
            return false;
        }
    }
    
    protected void setPasscodeConfig(Boolean value) {
        getPreferences().setHasPasscodeSet(value);
        getPreferences().setLoginUsingPasscode(value);
    }
    
    protected void confirmPasscode() {
        // Each branch needs the focused box filled and all boxes before it filled, so focus moves
        // one box at a time: box two advances only if box one is also filled.
        if(_label_passcode.getText().equals(_your_passcode)) {
            if(_passcode1.isFocused() && _passcode1.getText().length() > 0) {
                _passcode_one = _passcode1.getText().toString();
                _passcode2.requestFocus();                
            } else if(_passcode2.isFocused() && _passcode2.getText().length() > 0 &&
                      _passcode1.getText().length() > 0) {
                _passcode_two = _passcode2.getText().toString();
                _passcode3.requestFocus();
            } else if(_passcode3.isFocused() && _passcode3.getText().length() > 0 &&
                      _passcode2.getText().length() > 0 && _passcode1.getText().length() > 0) {
                _passcode_three = _passcode3.getText().toString();
                _passcode4.requestFocus();
            } else if(_passcode4.isFocused() && _passcode4.getText().length() > 0 &&
                      _passcode3.getText().length() > 0 && _passcode2.getText().length() > 0 && 
                      _passcode1.getText().length() > 0) {
                // Re-reads all four boxes so the stored values match what is finally shown, even
                // if an earlier box changed after it first advanced.
                _passcode_one = _passcode1.getText().toString();
                _passcode_two = _passcode2.getText().toString();
                _passcode_three = _passcode3.getText().toString();
                _passcode_four = _passcode4.getText().toString();
                // Clearing fires the watcher again, but the boxes are empty, so nothing advances;
                // the label is switched only after that.
                clearPasscode();
                _passcode1.requestFocus();
                _label_passcode.setText(_confirm_your_passcode);
            }
        } else if(_label_passcode.getText().equals(_confirm_your_passcode)) {
            if(_passcode1.isFocused() && _passcode1.getText().length() > 0) {
                _passcode2.requestFocus();
            } else if(_passcode2.isFocused() && _passcode2.getText().length() > 0 && _passcode1.getText().length() > 0) {
                _passcode3.requestFocus();
            } else if(_passcode3.isFocused() && _passcode3.getText().length() > 0 &&
                      _passcode2.getText().length() > 0 && _passcode1.getText().length() > 0) {
                _passcode4.requestFocus();
            } else if(_passcode4.isFocused() && _passcode4.getText().length() > 0 &&
                      _passcode3.getText().length() > 0 && _passcode2.getText().length() > 0 && 
                      _passcode1.getText().length() > 0) {
                // Focus is reset before validation, so after a mismatch the user starts again from
                // the first box.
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
     * Compares the stored first-pass values with the confirm entry box by box; "1234" against
     * "1243" fails on the third box.
     */
    protected void validation() {        
        if(_passcode_one.equals(_passcode1.getText().toString()) && _passcode_two.equals(_passcode2.getText().toString()) &&
           _passcode_three.equals(_passcode3.getText().toString()) && _passcode_four.equals(_passcode4.getText().toString())) {
            updatePasscode();
        } else {
            // On a mismatch, the label, boxes and stored values are all reset, so the user repeats
            // both passes.
            displayMessage("Passcode don't match");
            _label_passcode.setText(_your_passcode);
            clearPasscode();
            clearValues();
        }
    }
    
    protected void moveToEditText(EditText edittext){
        // Clearing the previous box makes one backspace from an empty box delete the prior
        // character, not just move back to it.
        edittext.setText("");
        edittext.requestFocus();
    }
    
    private void loadCardList() {
        Intent intent = new Intent(this, CardListActivity.class);
        intent.putExtra("LOGIN_CARD_LIST", true);
        // This result is set before handleResult calls finish, so the caller receives
        // RESULT_FIRST_USER.
        setResult(Activity.RESULT_FIRST_USER);
        startActivity(intent);
    }
}
