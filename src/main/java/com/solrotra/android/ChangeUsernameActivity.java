/*
 * Lets the user replace their username. The current name is fetched and shown, and the new one
 * must be non-empty and different before it is sent to the worker as credentials. On success, the
 * new name is written to shared preferences only when the stored-username flag is set; otherwise
 * the saved name is cleared. The screen then finishes.
 */
package com.solrotra.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.Credentials;
import com.solrotra.android.entity.Device;
import com.solrotra.android.util.Log;

public class ChangeUsernameActivity extends BaseActivity {

	private static final String TAG = "ChangeUsernameActivity";
	private TextView _username;
	private EditText _new_username;
	private Button _submit;
	
	@Override
	protected void  onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_username);
		findChildren();
		wireEvents();
		
		_tracking.trackPage("change_username");
		 setTitle(getResources().getString(R.string.change_username_title));
		
		_progressDialog.dismiss();
	}

	@Override
	protected void findChildren() {
		super.findChildren();
		_username = (TextView)findViewById(R.id.username);
		_new_username = (EditText)findViewById(R.id.new_username);
		_submit = (Button) findViewById(R.id.submit_button);
	}
	
	@Override
    protected void wireEvents() {	
		super.wireEvents();
		
		_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				updateUsername();
			}
		});
		
		_worker.getUserName(new WorkResultListener<String>() {
			 @Override
		      protected void workResult(final WorkResult<String> workResult) {
		      	super.workResult(workResult);
		      	handleUsernameUpdate(workResult);
		      }
		});
		
		// Focus moves to the new-username field so the user can type right away.
		_new_username.requestFocus();
	
     }
	
	protected void updateUsername() {
		// The credentials are built before validation. When validate fails they are dropped and no
		// request is made.
		final Credentials cred = new Credentials();
		cred.Device = new Device(this);
		cred.Username = _new_username.getText().toString();
		
		if (validate()) {
			_progressDialog.show();
			_worker.updateCredentials(cred, new WorkResultListener<Boolean>() {
				 @Override
			      protected void workResult(final WorkResult<Boolean> workResult) {
					Log.v(TAG, "Username updated successfully");
					super.workResult(workResult);
					handleResult(workResult);
				 }
			});		
		 }
	}
	
	/**
	 * The comparison with the displayed name is exact and case-sensitive, so a change of case
	 * alone passes. Until the username request returns, the displayed name is whatever text the
	 * layout holds.
	 */
	protected Boolean validate() {
		if(_new_username.getText().length() > 0) {
			if(_new_username.getText().toString().equals(_username.getText().toString()))
			{
				Toast toast = Toast.makeText(ChangeUsernameActivity.this, "New Username is same as the existing Username",
						300);
				toast.show();
			
			}
			else 
			{
				return true;
			}
		} 
		else 
		{
			Toast toast = Toast.makeText(ChangeUsernameActivity.this, "New Username cannot be Empty",
						300);
			toast.show();
		}
		return false;
	}

	protected void handleResult(final WorkResult<Boolean> workResult) {
		
			if (workResult.ErrorCode == 0) {
		    	_progressDialog.dismiss();
		    	final Toast toast = Toast.makeText(ChangeUsernameActivity.this, "Username updated",300);
		    	toast.show();
		    	// The saved name is read again from the input field when the result arrives, not
		    	// taken from the credentials that were sent.
		    	storeUsername(_new_username.getText().toString());
		    	finish();
		    } else {
		      	displayError(workResult);
		    }
			
	}

	protected void handleUsernameUpdate(final WorkResult<String> workResult) {
	    if (workResult.ErrorCode == 0) {
	    	_progressDialog.dismiss();
	    	_username.setText(workResult.Data);
	    }  else {
	      	displayError(workResult);
	    }
	    
	}
	
	/**
	 * Opens the private GlobalPreferences store. If opening it throws, preferences stays null and
	 * neither write below happens.
	 */
	protected void storeUsername(final String username) {
		SharedPreferences preferences = null;
		try {
			preferences = getSharedPreferences(
					"GlobalPreferences",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			Log.i(TAG, "Unable to make use of preference manager");
		}
		Boolean isStore = false;
		if (preferences != null) {
			if (preferences.contains("SOLROTRA_STORE_USERNAME")) {
				// The "SOLROTRA_STORE_USERNAME" flag defaults to false when absent, and the
				// clearing branch then runs.
				isStore = preferences.getBoolean("SOLROTRA_STORE_USERNAME", false);
			}

		}
		
		// With the flag set, the new username is saved under SOLROTRA_USERNAME. Otherwise that key
		// is given null, which removes any saved name.
		if (isStore) {
			if (preferences != null) {
				
				// commit writes synchronously, so the preference is stored before handleResult
				// calls finish.
				preferences.edit().putString("SOLROTRA_USERNAME", username)
						.commit();
				Log.v(TAG, "Stored Username [" + username + "]");
			}
		} else {
			if (preferences != null) {
				preferences.edit().putString("SOLROTRA_USERNAME", null)
						.commit();
				Log.v(TAG, "Cleared Username ");
			}
		}
		
	}
}
