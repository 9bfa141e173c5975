/*
 * Runs the security settings screen, whose rows open the username, password and passcode screens,
 * delete the passcode, call customer service, or toggle remembering the username. The settings
 * live in the "GlobalPreferences" shared preferences under the SOLROTRA_STORE_USERNAME,
 * SOLROTRA_USERNAME and SOLROTRA_USE_PASSCODE keys. Each read or write opens that store again and
 * silently skips the work if opening it throws. The username is fetched from `_worker` on every
 * resume, shown in `_username`, and saved again when the remember checkbox is checked. The
 * passcode flag decides whether the delete row stays on screen and is cleared once a server-side
 * delete succeeds.
 */
package com.solrotra.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.Device;
import com.solrotra.android.util.Log;

public class SecurityActivity extends BaseActivity {
	
	private final static String TAG = "SecurityActivity";
	
	private RelativeLayout _change_username;
	private RelativeLayout _change_password;
	private RelativeLayout _change_passcode;
	private RelativeLayout _delete_passcode;
	private Button _customer_service;
	private CheckBox _save_username;
	private TextView _username;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security);
		
		// findChildren must run before wireEvents, because the listeners are attached to the
		// fields it fills.
		findChildren();
		wireEvents();
	    
		setTitle(getResources().getString(R.string.security_title));
		_tracking.trackPage("security");
		
		// Setup here is synchronous, so the progress dialog is closed before the screen is first
		// shown.
		_progressDialog.dismiss();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on each resume rather than once in onCreate, so returning from the change-username
		// screen fetches the value again.
		_worker.getUserName(new WorkResultListener<String>() {
			@Override
			protected void workResult(WorkResult<String> result) {
				super.workResult(result);
				handleUsernameUpdate(result);
			}
		});
	}
	
	@Override
	protected void findChildren() {
		super.findChildren();
		
		_username = (TextView)findViewById(R.id.username);
		_change_username = (RelativeLayout)findViewById(R.id.change_username_layout);
		_change_password = (RelativeLayout)findViewById(R.id.change_password_layout);
		_change_passcode = (RelativeLayout)findViewById(R.id.change_passcode_layout);
		_customer_service = (Button)findViewById(R.id.customer_service_button);
		_delete_passcode = (RelativeLayout)findViewById(R.id.delete_passcode_layout);		
		_save_username = (CheckBox)findViewById(R.id.checkbox_remember);
		
		// No passcode configured yet: offer to set one and hide the delete option
		if(!isPasscodeConfig()){
			TextView set_passcode = (TextView)findViewById(R.id.txt_change_passcode);
			set_passcode.setText("Set Passcode");
			
			RelativeLayout delete_passcode_layout = (RelativeLayout)findViewById(R.id.delete_passcode_layout);
			// The delete row is detached from its parent, but `_delete_passcode` still holds it,
			// so wireEvents attaches a listener to a view that is no longer on screen.
			RelativeLayout parent = (RelativeLayout)delete_passcode_layout.getParent();
			parent.removeView(delete_passcode_layout);
			parent.refreshDrawableState();
		}
	}
	
	@Override
	protected void wireEvents() {
		super.wireEvents();
		
		_change_username.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// startActivity returns without waiting for the new screen, so the dialog shown
				// here is dismissed almost at once.
				_progressDialog.show();
				Log.v(TAG, "Change username Screen");
				Intent loginPasscode  = new Intent(SecurityActivity.this, ChangeUsernameActivity.class);
				startActivity(loginPasscode);				
				_progressDialog.dismiss();
			}
		});	
		
		_change_password.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				_progressDialog.show();
				Log.v(TAG, "Change password Screen");
				Intent loginPasscode  = new Intent(SecurityActivity.this, ChangePasswordActivity.class);
				startActivity(loginPasscode);				
				_progressDialog.dismiss();
			}
		});	
		
		_change_passcode.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				_progressDialog.show();
				Log.v(TAG, "Change passcode Screen");
				Intent loginPasscode  = new Intent(SecurityActivity.this, SetPasscodeActivity.class);
				startActivity(loginPasscode);				
				_progressDialog.dismiss();
			}
		});	
		
		_delete_passcode.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog is left open here; clearPasscode shows it again and handleResult
				// dismisses it only on success.
				_progressDialog.show();
				Log.v(TAG, "Delete passcode");
				clearPasscode();
			}
		});	
		
		_customer_service.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				_progressDialog.show();
				Log.v(TAG, "Calling Customer service");
				call();
			}
		});	

		_save_username.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
		    	Log.v(TAG,"Security Save username");
		    	// Each click persists the new checkbox state immediately, with no separate save
		    	// step.
		    	if(_save_username.isChecked()){
		    		storeUsernameConfig();
		    	}
		    	else{
		    		removeUsernameConfig();
		    	}
			}
		});

		// This restores the saved state after the listener is attached, but setChecked does not
		// fire an OnClickListener, so restoring it writes nothing back.
		_save_username.setChecked(isStoredUsernameConfig());
	}

	/**
	 * Sends this device to the worker to delete its passcode; the reply arrives in handleResult.
	 */
	protected void clearPasscode() {
		_progressDialog.show();
		_worker.deletePasscode(new Device(this), new WorkResultListener<Boolean>() {
			@Override
			protected void workResult(WorkResult<Boolean> result) {
				super.workResult(result);
				handleResult(result);
			}
		});
	}
	
	/**
	 * Writes the flag and the username in two separate commits, so the flag can be stored even if
	 * the second write fails.
	 */
	protected void storeUsernameConfig(){
    	SharedPreferences preferenceManager = null;
    	
    	try {
    		preferenceManager = getSharedPreferences("GlobalPreferences",Context.MODE_PRIVATE);
    	} catch (Exception e) {
    		Log.i(TAG,"Unable to make use of preference manager");
    	}
    	
    	if (preferenceManager != null) {
    		preferenceManager.edit().putBoolean("SOLROTRA_STORE_USERNAME", true).commit();
    		Log.v(TAG,"Stored Username Flag ["+true+"]");
    		
    		// Saves whatever the username view shows now; if the fetch in onResume has not
    		// finished, this is the layout's initial text until handleUsernameUpdate saves again.
    		preferenceManager.edit().putString("SOLROTRA_USERNAME", _username.getText().toString()).commit();
    		Log.v(TAG,"Stored Username ["+_username.getText().toString()+"]");
    	}	
    }
	
	/**
	 * Putting a null string removes the SOLROTRA_USERNAME entry, so no stale username is left once
	 * remembering is turned off.
	 */
	protected void removeUsernameConfig(){
    	SharedPreferences preferenceManager = null;
    	
    	try {
    		preferenceManager = getSharedPreferences("GlobalPreferences",Context.MODE_PRIVATE);
    	} catch (Exception e) {
    		Log.i(TAG,"Unable to make use of preference manager");
    	}
    	
    	if (preferenceManager != null) {
    		preferenceManager.edit().putBoolean("SOLROTRA_STORE_USERNAME", false).commit();
    		preferenceManager.edit().putString("SOLROTRA_USERNAME", null).commit();
    		Log.v(TAG,"Stored Username Flag ["+false+"]");
    	}	
    }

	/**
	 * Returns true only when the store opens and SOLROTRA_USE_PASSCODE is present and true; a
	 * missing key, stored false, or a failed open all return false.
	 */
	protected Boolean isPasscodeConfig(){
		Boolean storeUser = false;
    	SharedPreferences preferenceManager = null;
    	
    	try {
    		preferenceManager = getSharedPreferences("GlobalPreferences",Context.MODE_PRIVATE);
    	} catch (Exception e) {
    		Log.i(TAG,"Unable to make use of preference manager");
    	}
    	
    	if ((preferenceManager != null) && ( preferenceManager.contains("SOLROTRA_USE_PASSCODE"))) {
    		storeUser = preferenceManager.getBoolean("SOLROTRA_USE_PASSCODE", false);
    	}
    	
    	return storeUser;
	}
	
	protected void setPasscodeConfig(Boolean usePasscode){
    	SharedPreferences preferenceManager = null;
    	
    	try {
    		preferenceManager = getSharedPreferences("GlobalPreferences",Context.MODE_PRIVATE);
    	} catch (Exception e) {
    		Log.i(TAG,"Unable to make use of preference manager");
    	}
    	
    	if (preferenceManager != null) {
    		preferenceManager.edit().putBoolean("SOLROTRA_USE_PASSCODE", usePasscode).commit();
    		Log.v(TAG,"Stored Passcode Flag ["+usePasscode+"]");
    	}	
    }

	/**
	 * Uses the same rules as isPasscodeConfig for the SOLROTRA_STORE_USERNAME flag, and its result
	 * sets the checkbox's initial state.
	 */
	private Boolean isStoredUsernameConfig() {
		Boolean userNameConfig = false;
    	SharedPreferences preferenceManager = null;
    	
    	try {
    		preferenceManager = getSharedPreferences("GlobalPreferences",Context.MODE_PRIVATE);
    	} catch (Exception e) {
    		Log.i(TAG,"Unable to make use of preference manager");
    	}
    	
    	if ( (preferenceManager != null) && ( preferenceManager.contains("SOLROTRA_STORE_USERNAME")) ) {
    		userNameConfig = preferenceManager.getBoolean("SOLROTRA_STORE_USERNAME",false);
    	}
    	
		return userNameConfig;
	}

	private void call() {
		try {
			  Intent callIntent = new Intent(Intent.ACTION_CALL);
			  // The number to dial comes from the customer_service string resource, parsed as the
			  // call URI.
			  callIntent.setData(Uri.parse(getString(R.string.customer_service)));
			  startActivity(callIntent);			  
			  // The dialog is dismissed on success and on ActivityNotFoundException.
			  _progressDialog.dismiss();
			  
			} catch(ActivityNotFoundException activityException) {
			  _progressDialog.dismiss();
			  Log.e(TAG, "Call failed", activityException);
		   }		
	}
	
	/**
	 * On ErrorCode 0 the passcode counts as deleted and this screen closes; any other code goes to
	 * displayError and the screen stays open.
	 */
	protected void handleResult(WorkResult<Boolean> result) {
		if (result.ErrorCode == 0) {
			_progressDialog.dismiss();
			// Clearing the local flag means findChildren hides the delete row and shows "Set
			// Passcode" the next time this screen opens.
			setPasscodeConfig(false);
			
			Toast message = Toast.makeText(SecurityActivity.this, "Passcode cleared successfully", 300);
			
			message.show();
			finish();
		}
		else {
			displayError(result);
		}
	}
	
	protected void handleUsernameUpdate(WorkResult<String> result) {
		if (result.ErrorCode == 0) {
			_progressDialog.dismiss();
			_username.setText(result.Data);
			Log.v(TAG,"username "+result.Data);
			// Saves again because a save made before this fetch finished stored the view's initial
			// text instead of the fetched username.
			if(_save_username.isChecked()){
				storeUsernameConfig();
			}
		}
		else {
			displayError(result);
		}
	}
}
