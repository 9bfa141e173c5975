/*
 * Lets the user set a new password, either as a normal change or as part of the forgotten-password
 * flow flagged by FORGOT_PASSWORD. The current username is fetched when events are wired and shown
 * in a read-only field. On submit, both password fields must be non-empty and equal before the
 * credentials go to the worker. On success, the forgotten-password flow sets result 1 and opens
 * the card list as a login list; in both modes the screen then finishes.
 */
package com.solrotra.android;

import android.content.Intent;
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

public class ChangePasswordActivity extends BaseActivity {
	
	private static final String TAG = "ChangePasswordActivity";
	private TextView _username;
	private EditText _password;
	private EditText _confirm_password;
	private Button _submit;
	private boolean _forgot_password = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		findChildren();
		wireEvents();
		
		_forgot_password = getFromBundle(savedInstanceState);
		final Bundle bundle = getIntent().getExtras();
		// The launch extras are read after saved state and overwrite it, so the intent's
		// FORGOT_PASSWORD value decides the mode.
		_forgot_password = getFromBundle(bundle);
		
		if(_forgot_password){
			setTitle(getResources().getString(R.string.new_password_title));
			_dashboard.setVisibility(View.GONE);
		}
		else
		{
			setTitle(getResources().getString(R.string.change_password_title));
		}
		
		_tracking.trackPage("change_password");
		_progressDialog.dismiss();
			
	}
	
	@Override
	protected void findChildren() {
		super.findChildren();
		_username = (TextView)findViewById(R.id.username);
		_password = (EditText)findViewById(R.id.new_password);
		_confirm_password = (EditText)findViewById(R.id.confirm_password);
		_submit = (Button) findViewById(R.id.submit_button);
	}
	
	@Override
    protected void wireEvents() {	
		super.wireEvents();

		_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				updatePassword();
			}
		});
		
		// The username request starts in wireEvents, so it runs once per onCreate. Its handler
		// fills the read-only username field and dismisses the progress dialog.
		_worker.getUserName(new WorkResultListener<String>() {
			 @Override
		      protected void workResult(final WorkResult<String> workResult) {
		      	super.workResult(workResult);
		      	handleUsernameUpdate(workResult);
		      }
		});
     }
	
	  /**
	   * Returns a primitive false when the bundle or the key is missing, so callers need no null
	   * check.
	   */
	  private boolean getFromBundle(final Bundle bundle) {
		  
		  boolean isFromForgotPassword = false;
		  
		  if ((bundle != null) && bundle.containsKey("FORGOT_PASSWORD")) {
			  isFromForgotPassword = bundle.getBoolean("FORGOT_PASSWORD");
		  }
			
		  return isFromForgotPassword;
	  }
	
	protected void updatePassword() {
		
		if (passwordMatches()) {
			final Credentials cred = new Credentials();
			// The credentials carry only the device and the new password; no username is set.
			cred.Device = new Device(this);
			cred.Password = _password.getText().toString();
			_progressDialog.show();	
			
			_worker.updateCredentials(cred, new WorkResultListener<Boolean>() {
				 @Override
			      protected void workResult(final WorkResult<Boolean> workResult) {
					Log.v(TAG, "Password updated successfully");
				   super.workResult(workResult);
			      	  handlePasswordUpdateResult(workResult);
				 }
			});		
		 }
		
		
		
	}

	/**
	 * An empty new password is reported first. A non-empty one must equal the confirmation
	 * exactly, compared character by character as typed. Each failure shows a toast and returns
	 * false, so nothing is sent.
	 */
	protected Boolean passwordMatches() {
		if(_password.getText().length() > 0) {
			if(_confirm_password.getText().toString().equals(_password.getText().toString()))
				return true;
			else {
				Toast toast = Toast.makeText(this, "Passwords didn't Match",
				300);
				toast.show();
			}
		} else {
			Toast toast = Toast.makeText(this, "Passwords cannot be Empty",
						300);
			toast.show();
		}
		return false;
	}

	protected void handlePasswordUpdateResult(final WorkResult<Boolean> workResult) {
	    if (workResult.ErrorCode == 0) {
	    	_progressDialog.dismiss();
	    	final Toast toast = Toast.makeText(this, "Password updated",300);
	    	toast.show();
	    	if(_forgot_password) {
	    		loadCardList();
	    	} 
	    	// finish() comes after loadCardList, so the result code it sets reaches the caller.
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
	
	private void loadCardList()
	{
		Intent intent = new Intent(this, CardListActivity.class);
		// This extra makes the card list treat back as a logout prompt, as handled in its
		// onKeyDown.
		intent.putExtra("LOGIN_CARD_LIST", true);
		setResult(1);
		startActivity(intent);
	}

}
