/*
 * Runs a two-stage passcode entry over four single-character fields: the digits are typed once,
 * stored and cleared, then typed again and compared before being sent to the server. The text
 * watcher on every field calls confirmPasscode after each change, which moves focus forward and
 * uses the label's text to tell which stage is active; the key listener moves focus back on
 * delete. When both entries match, validation calls updatePasscode, whose worker callback reaches
 * handleResult. On success it stores SOLROTRA_USE_PASSCODE as true in GlobalPreferences and opens
 * either the card list or SecurityActivity, depending on the FORGOT_PASSWORD extra.
 */
package com.solrotra.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.Credentials;
import com.solrotra.android.entity.Device;
import com.solrotra.android.util.Log;

public class SetPasscodeActivity extends BaseActivity 
{
	private static final String TAG = "SetPasscodeActivity";
	
	private EditText _passcode1;
	private EditText _passcode2;
	private EditText _passcode3;
	private EditText _passcode4;
	private TextView _label_passcode;
	private Button _submit;
	/**
	 * Label texts that double as the stage marker: confirmPasscode compares the label with these
	 * to tell the first entry from the confirm entry.
	 */
	private String _your_passcode;
	private String _confirm_your_passcode;
	
	/**
	 * Digits saved from the first entry; validation compares them with the confirm entry, and a
	 * mismatch resets them to empty strings.
	 */
	private String _passcode_one;
	private String _passcode_two;
	private String _passcode_three;
	private String _passcode_four;
	
	/**
	 * Chooses the screen opened after a successful update: false leads to the card list, true to
	 * SecurityActivity. It stays true unless a FORGOT_PASSWORD extra says otherwise.
	 */
	private boolean _forgot_password = true;	
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_passcode);
		findChildren();
		wireEvents();
		
		_forgot_password = getFromBundle(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		// The intent extras are read after the saved state, so their value is the one kept; with
		// the key in neither bundle the result is true.
		_forgot_password = getFromBundle(bundle);
        // This runs after wireEvents has set the title from the stored flag, so when the flag here
        // is false the new passcode title replaces it.
        if(!_forgot_password)
        {
        	setTitle(getResources().getString(R.string.new_passcode));
        	
        	_dashboard.setVisibility(View.GONE);
        }
        
        
        _tracking.trackPage("change_passcode");
        _progressDialog.dismiss();
        // Showing the keyboard with focus on the first field lets typing start at digit one
        // straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        _passcode1.requestFocus();
        
	}
	
	protected void findChildren()
	{
		super.findChildren();
		
		// passcode fields
		_passcode1 = (EditText)findViewById(R.id.edit_passcode_one);
		// All four fields get the same watcher and key listener; the key listener tells them apart
		// by view id, and confirmPasscode tells them apart by focus.
		_passcode1.addTextChangedListener(setPasscodeTextWatcher);
		_passcode1.setOnKeyListener(_passcodeKeyListener);
		
		_passcode2 = (EditText)findViewById(R.id.edit_passcode_two);
		_passcode2.addTextChangedListener(setPasscodeTextWatcher);
		_passcode2.setOnKeyListener(_passcodeKeyListener);
		
		_passcode3 = (EditText)findViewById(R.id.edit_passcode_three);
		_passcode3.addTextChangedListener(setPasscodeTextWatcher);
		_passcode3.setOnKeyListener(_passcodeKeyListener);
		
		_passcode4 = (EditText)findViewById(R.id.edit_passcode_four);
		_passcode4.addTextChangedListener(setPasscodeTextWatcher);
		_passcode4.setOnKeyListener(_passcodeKeyListener);
		
		_label_passcode = (TextView)findViewById(R.id.txt_passcode);
		
		// submit button
		_submit = (Button)findViewById(R.id.submit_button);
		
		_your_passcode = getResources().getString(R.string.your_passcode);
		_confirm_your_passcode = getResources().getString(R.string.confirm_your_passcode);
	}
	
	protected void wireEvents()
	{
		super.wireEvents();
		
		_submit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Submit completes the current entry as typing the last digit does, so the
				// passcode is sent only once the confirm entry matches the first.
				if (validate())
				{
					_passcode4.requestFocus();
					confirmPasscode();
				}
			}
		});
		
		// The title depends on the flag stored in GlobalPreferences: change passcode when it is
		// true, new passcode when it is false or missing.
		if (isPasscodeConfig())
		{
			setTitle(getResources().getString(R.string.change_passcode_title));
		}
		else
		{
			setTitle(getResources().getString(R.string.new_passcode));
		}
		
		_label_passcode.setText(_your_passcode);
	}
	
	private boolean getFromBundle(Bundle bundle)
	{
	    // Defaults to true when the bundle is null or lacks the key, e.g. on a first start with no
	    // saved state.
	    boolean forgot_password = true;
	    if (bundle != null && bundle.containsKey("FORGOT_PASSWORD"))
	    {
	        forgot_password = bundle.getBoolean("FORGOT_PASSWORD");
	    }
	    return forgot_password;
	}
	
	/**
	 * Reads SOLROTRA_USE_PASSCODE from GlobalPreferences. It returns false if the preferences
	 * can't be opened or the key was never written.
	 */
	protected Boolean isPasscodeConfig()
    {
        Boolean storeUser = false;
        SharedPreferences preferenceManager = null;
        try
        {
            preferenceManager = getSharedPreferences(
                                    "GlobalPreferences", Context.MODE_PRIVATE);
        }
        catch(Exception ex)
        {
            Log.i(TAG, "Unable to make use of preference manager");
        }

        if(preferenceManager != null && preferenceManager.contains("SOLROTRA_USE_PASSCODE"))
        {
            storeUser = preferenceManager.getBoolean("SOLROTRA_USE_PASSCODE", false);
        }

        return storeUser;
    }
		
	// calls the webservice to update passcode of the current user
	protected void updatePasscode()
	{
		// validate only checks that each field is non-empty. The four texts are joined in field
		// order, so entries 1, 2, 3 and 4 give the passcode "1234".
		if (validate())
		{
			Credentials credentials = new Credentials();
			credentials.Device = new Device(this);
			credentials.Passcode = new StringBuilder(_passcode1.getText().toString())
															.append(_passcode2.getText().toString())
															.append(_passcode3.getText().toString())	
															.append(_passcode4.getText().toString()).toString();
	        
			_progressDialog.show();  
			// The listener calls the base workResult before handleResult, which then branches on
			// the result's error code.
			_worker.updateCredentials(credentials, new WorkResultListener<Boolean>() 
			{
	            protected void workResult(WorkResult<Boolean> result)
	            {
	            	Log.v(TAG, "Passcode updated successfully");
	            	super.workResult(result);
	                handleResult(result);
	            }
	        });
		}		
	}
	
	protected void handleResult(WorkResult<Boolean> result)
    {
		// if no error
        if (result.ErrorCode == 0)
        {
        	_progressDialog.dismiss();
        
        	// setting passcode config
        	setPasscodeConfig(true);
        	        
            Toast message = Toast.makeText(this, "Passcode updated", 300);
            message.show();
            
            // this check is to determine whether it was opened from forgot password or not.
            if (!_forgot_password)
            {
            	// loads the card list page
            	loadCardList();
            }
            else
            {
                Intent securityActivity = new Intent(this, SecurityActivity.class);
                securityActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(securityActivity);
            }
            
            // finish() comes after starting the next screen, so the result code set for it
            // reaches the caller. This activity is removed from the back stack either way.
            finish();
        }
        else
        {
            displayError(result);
        }
    }
	
	// check if the passcode is successfully filled
	protected Boolean validate()
	{
		// Returns true only when each field holds at least one character; otherwise it shows a
		// toast and returns false. The content is not checked for digits.
		Boolean valid = true;
		
		if (_passcode1.getText().length() > 0 && 
				_passcode2.getText().length() > 0 &&
				_passcode3.getText().length() > 0 &&
				_passcode4.getText().length() > 0)
		{
			valid = true;
		}
		else
		{
			Toast message = Toast.makeText(this, "Passcode must have 4 digits", 300);
            message.show();
            valid = false;
		}
		
		return valid;
	}
	
	// setting passcode config
	protected void setPasscodeConfig(Boolean usePasscode)
    {
        SharedPreferences preferenceManager = null;
        try
        {
            preferenceManager = getSharedPreferences(
                                    "GlobalPreferences", Context.MODE_PRIVATE);
        }
        catch (Exception ex)
        {
            Log.i(TAG, "Unable to make use of preference manager");
        }
        
        if(preferenceManager != null)
        {
            // commit writes to storage synchronously before it returns, so a later
            // isPasscodeConfig read sees the new value.
            preferenceManager.edit().putBoolean("SOLROTRA_USE_PASSCODE", usePasscode).commit();
            Log.v(TAG, "Stored Passcode Flag [" + usePasscode + "]");
        }
    }
	
	// confirms passcode
	protected void confirmPasscode()
	{
		// Called from the watcher after every text change and from the submit button. In each
		// stage a field moves focus forward only when it has focus and it and every earlier field
		// are non-empty, so typing 1, 2, 3, 4 moves focus from field one to field four, and the
		// last digit ends the stage.
		if (_label_passcode.getText().equals(_your_passcode))
		{
			if (_passcode1.isFocused() && _passcode1.getText().length() > 0)
			{
				_passcode_one = _passcode1.getText().toString();
				_passcode2.requestFocus();
			}
			else if (_passcode2.isFocused() && _passcode2.getText().length() > 0 && _passcode1.getText().length() > 0)
			{
				_passcode_two = _passcode2.getText().toString();
				_passcode3.requestFocus();
			}
			else if (_passcode3.isFocused() && _passcode3.getText().length() > 0 && _passcode2.getText().length() > 0 && _passcode1.getText().length() > 0)
			{
				_passcode_three = _passcode3.getText().toString();
				_passcode4.requestFocus();
			}
			else if (_passcode4.isFocused() && _passcode4.getText().length() > 0 && _passcode3.getText().length() > 0 && _passcode2.getText().length() > 0 && _passcode1.getText().length() > 0)
			{
				// All four values are read again here, because earlier digits may have been edited
				// after focus moved on. Clearing the fields fires the watcher again, but the label
				// still shows the first-stage text and the empty fields match no branch; the label
				// changes only afterwards.
				_passcode_one = _passcode1.getText().toString();
				_passcode_two = _passcode2.getText().toString();
				_passcode_three = _passcode3.getText().toString();
				_passcode_four = _passcode4.getText().toString();
				clearPasscode();
				_passcode1.requestFocus();
				_label_passcode.setText(_confirm_your_passcode);
			}
		}
		else if (_label_passcode.getText().equals(_confirm_your_passcode))
		{
			if (_passcode1.isFocused() && _passcode1.getText().length() > 0)
			{
				_passcode2.requestFocus();
			}
			else if (_passcode2.isFocused() && _passcode2.getText().length() > 0 && _passcode1.getText().length() > 0)
			{
				_passcode3.requestFocus();
			}
			else if (_passcode3.isFocused() && _passcode3.getText().length() > 0 && _passcode2.getText().length() > 0 && _passcode1.getText().length() > 0)
			{
				_passcode4.requestFocus();
			}
			else if (_passcode4.isFocused() && _passcode4.getText().length() > 0 && _passcode3.getText().length() > 0 && _passcode2.getText().length() > 0 && _passcode1.getText().length() > 0)
			{
				// Focus returns to field one before validation, which either submits or resets
				// both stages.
				_passcode1.requestFocus();
				validation();
			}
		}
	}

		
	// for clearing passcode fields
	protected void clearPasscode()
	{
		// Each setText fires the watcher; with the fields emptied no branch of confirmPasscode
		// matches, so the stage does not move.
		_passcode1.setText("");
		_passcode2.setText("");
		_passcode3.setText("");
		_passcode4.setText("");
	}
	
	protected void clearValues()
	{
		_passcode_one = "";
		_passcode_two = "";
		_passcode_three = "";
		_passcode_four = "";
	}
	
	protected void validation()
	{
		// Compares each stored first-entry digit with the matching field. For example, a first
		// entry of 1234 and a confirm entry of 1243 fails at the third field and restarts the
		// first stage, with all fields and stored values cleared.
		if (_passcode_one.equals(_passcode1.getText().toString()) &&
				_passcode_two.equals(_passcode2.getText().toString()) &&
				_passcode_three.equals(_passcode3.getText().toString()) &&
				_passcode_four.equals(_passcode4.getText().toString()))
		{
			_submit.requestFocus();
			updatePasscode();
		}
		else
		{
			displayMessage("Passcode don't match");
			_label_passcode.setText(_your_passcode);
			clearPasscode();
			clearValues();
		}
	}
	
	/**
	 * Clears the target before focusing it, so delete on an empty field both moves back and
	 * removes the previous digit.
	 */
	protected void moveToEditText(EditText etxt)
    {
        etxt.setText("");
        etxt.requestFocus();
    }
	
	private TextWatcher setPasscodeTextWatcher = new TextWatcher() 
    {
        public void afterTextChanged(Editable editable)
        {
        	confirmPasscode();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            
        }
    };
    
    
    private View.OnKeyListener _passcodeKeyListener = new View.OnKeyListener()
    {
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            boolean result = false;
            EditText edit = (EditText)v;

            // Only delete is handled. On key-down in an empty field two, three or four, focus
            // moves to the previous field, whose text is cleared, and returning true consumes the
            // event. Field one has no case, so delete there returns false.
            switch(keyCode)
            {
                case KeyEvent.KEYCODE_DEL:
                {
                    if(event.getAction() == KeyEvent.ACTION_DOWN &&
                            edit.getText().toString().equals(""))
                    {
                        switch(edit.getId())
                        {
                            case R.id.edit_passcode_two:
                            {
                                result = true;
                                moveToEditText(_passcode1);
                            }
                            break;
                   
                            case R.id.edit_passcode_three:
                            {
                                result = true;
                                moveToEditText(_passcode2);
                            }
                            break;
                   
                            case R.id.edit_passcode_four:
                            {
                                result = true;
                                moveToEditText(_passcode3);
                            }
                            break;
                        }
                    }
                }
                break;
            }

            return result;
        }
    };
	
	private void loadCardList()
    {
        Intent intent = new Intent(this, CardListActivity.class);
        intent.putExtra("LOGIN_CARD_LIST", true);
        // Result code 1 is set before the card list starts; the finish call in handleResult then
        // delivers it to the caller.
        setResult(1);
        startActivity(intent);
    }
}
