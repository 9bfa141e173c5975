package com.solrotra.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.Alert;
import com.solrotra.android.entity.Credentials;
import com.solrotra.android.entity.Device;
import com.solrotra.android.entity.IdentityToken;
import com.solrotra.android.entity.Profile;
import com.solrotra.android.ui.helper.CustomDialog;

import java.util.List;

/**
 * Screen where the user can optionally set a passcode; it then logs in with the registered
 * password, runs the agreement and alert steps, and opens the card list.
 */
public class RegisterSecurityActivity extends RegisterBaseActivity{

	private  static final String  	TAG = "RegisterSecurityActivity";
	
	private CheckBox _check_passcode;
	private TextView  _txt_passcode; 
	private TextView  _passcode; 
	private TableLayout _passcode_layout;
	private ImageView _complete;
	private int _light_blue;
	private int _black;
	private Drawable _active;
	private Drawable _inactive;
	
	/**
	 * Alerts that are still to be shown; displayNextAlert removes one from the front each time.
	 */
	private List<Alert> _alerts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setup_security);

		// Retrieve the colors to use for enabled/disabled
		// bkgnd/label colors
		getResourceValues();
		
		findChildren();
		wireEvents();
		
		// Record a mobile analytics pageview
        _tracking.trackPage("/register_security");
        Log.v(TAG, "Loaded RegisterSecurityActivity successfully");
	}

	protected void findChildren() {
		_check_passcode   = (CheckBox)findViewById(R.id.checkbox_passcode);
		_passcode_layout	= (TableLayout)findViewById(R.id.passcode_layout);
		_txt_passcode		= (TextView)findViewById(R.id.txt_passcode);	
		_passcode			= (TextView)findViewById(R.id.passcode);	
		_complete = (ImageView) findViewById(R.id.next);
	}


	protected void wireEvents() {
		// set initial background color
		setLayoutBackground();
		
		// enable the layout region depending on the state of the checkbox
		_check_passcode.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				setLayoutBackground();
			}
		});
		
		// Show the passcode screen for user to enter his/her passcode
		_passcode_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				loadPasscodeScreen();
			}
		});
		
		_complete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				confirmPasscode();
			}
		});
	}

	/**
	 * Get the colors to be used for enabled/disabled colors. 
	 * Also retrieve the background drawables to be used.
	 */
	private void getResourceValues(){
		Resources resource = getResources();
		  _light_blue = resource.getColor(R.color.light_blue);
		  _black = resource.getColor(R.color.black);
		    _active = resource.getDrawable(R.drawable.layout_border);
		    _inactive = resource.getDrawable(R.drawable.layout_disable_border);
	}
	
	/**
	 * Set the background of the passcode layout. Active when the
	 * checkbox is checked, inactive, if otherwise.
	 */
	private void setLayoutBackground(){
		if (_check_passcode.isChecked()) {
			_passcode_layout.setEnabled(true);
			_passcode_layout.setBackgroundDrawable(_active);
			
			_txt_passcode.setTextColor(_black);	
			_passcode.setTextColor(_black);	
		}
		else {
			// Disabling the layout means it no longer accepts clicks, so the passcode screen can
			// only be opened while the checkbox is checked.
			_passcode_layout.setEnabled(false);
			_passcode_layout.setBackgroundDrawable(_inactive);
			
			_txt_passcode.setTextColor(_light_blue);	
			_passcode.setTextColor(_light_blue);
		}	
		
	}
	
	/**
	 * Show the new passcode screen.
	 */
	private void loadPasscodeScreen(){
		Intent intent = new Intent(this, NewPasscodeActivity.class);  
    	// set this value so NewPasscodeActivity will know that it is 
		// showed from Security Registration
		intent.putExtra("FOR_SELECTION", true);
    	// Request code 8 is matched in onActivityResult, where result code 16 carries the entered
    	// passcode.
    	startActivityForResult(intent, 8);
	}
	
	@Override
     protected void onActivityResult(final int requestCode, 
             final int resultCode, 
             final Intent intent) {
		
		super.onActivityResult(requestCode, resultCode, intent);
		// Update the passcode details from Passcode Entry
		if (requestCode == 8 && 
				resultCode == 16) {
			// Any other result code from request 8 leaves the passcode unchanged.
			Bundle extras = intent.getExtras();
			_passcode.setText(extras.getString("LOGIN_PASSCODE"));
		}
		// Returned from the agreement screen; show the alerts now.
		else if (requestCode == 9 && 
				resultCode == 1){
			showAlerts();		
		}
	}
	
	
	/**
	 * Set the passcode to the server
	 */
	private void setPasscode(){
		Credentials credentials = new Credentials();
        credentials.Device = new Device(this);
        
        credentials.Passcode = _passcode.getText().toString();
        
        Log.v(TAG, "Updating passcode");
        
        _progressDialog.show();
        // Update credentials on the server
        _worker.updateCredentials(credentials, new WorkResultListener<Boolean>() {

            @Override
            protected void workResult(WorkResult<Boolean> workResult) {
            	// This log line is written before the result is checked, so it also appears when
            	// the update failed.
            	Log.v(TAG, "Passcode updated successfully"); 
                super.workResult(workResult);
                handleResult(workResult);
            }
        });
	}
	

	/**
	 * Handle the result of requesting a passcode update.
	 *
	 * @param workResult Work result
	 */
	protected void handleResult(WorkResult<Boolean> workResult) {
		// After a successful update the flow continues the same way as when no passcode is set.
		if (workResult.ErrorCode == 0){
			_progressDialog.dismiss();
			getProfile();
		}
		else
			displayError(workResult);
	}
	
	
	/**
	 * Log in with the registered user name and password.
	 */
	private void loginWithPassword(){
		Credentials credentials = new Credentials();
		credentials.Device = new Device(this);
		// Logs in with the username and password collected earlier in registration, so that the
		// later passcode and profile calls run within a session.
		credentials.Username = _credentials.Username;
		credentials.Password = _credentials.Password;
		
		_progressDialog.show(); 
		login(credentials);
	}

	 
	/**
	 * Log in using the entered login name and password.
	 */
	private void login(Credentials credentials) {
		_worker.login(credentials, new WorkResultListener<IdentityToken>() {

			@Override
			protected void workResult(WorkResult<IdentityToken> workResult) {
				super.workResult(workResult);
				handleLoginResult(workResult);
			}
		});
	}
	

    /**
     * Handle login result, show next activity if successful.
     *
     * @param workResult Work result
     */
    protected void handleLoginResult(WorkResult<IdentityToken> workResult) {
       if (workResult.ErrorCode == 0) {
    	   Log.v(TAG, "Login successful");
            // Record a mobile analytics loginwiththepassword event
            _tracking.trackEvent("security", "login", "password", 1);

            // set the passcode after successful login
            if (_check_passcode.isChecked() && _passcode.getText().length() > 0 ) {
            	setPasscode();
            }
            else
            	getProfile();	
        }else {
            displayError(workResult);
        }
    }

    /**
     * Get the user's profile.
     */
    protected void getProfile() {
        _worker.getProfile(new WorkResultListener<Profile>() {

            @Override
            protected void workResult(WorkResult<Profile> workResult) {
                super.workResult(workResult);
                handleProfileResult(workResult);
            }
        });
    }

    /**
     * Handle the result of getting the user's profile.
     *
     * @param workResult Work result
     */
    protected void handleProfileResult(WorkResult<Profile> workResult) {
    	    // The dialog is dismissed before the error code is checked, and it stays hidden while
    	    // the agreement screen is open.
    	    _progressDialog.dismiss();
        if (workResult.ErrorCode == 0) {
            if (workResult.Data.HasCurrentAgreement) {
            	showAlerts();
            } else {
                Intent intent = new Intent(this, AgreementActivity.class);
                startActivityForResult(intent, 9);
            }
        } else {
            // End the current session
            _worker.logout(null);
            displayError(workResult);
        }
    }
    
    
    /**
     * Show the list of alerts and display appropriate
     * screen after
     */
    private void showAlerts(){
        _worker.getAlerts(new WorkResultListener<List<Alert>>() { 

            @Override
            protected void workResult(WorkResult<List<Alert>> workResult) {
                super.workResult(workResult);
                handleAlerts(workResult);
            }
        });
    }
    
    /**
     * Handle alert acquisition, if there is no alert, display
     * the appropriate screen
     *
     * @param workResult Work result
     */
    protected void handleAlerts(WorkResult<List<Alert>> workResult) {
        if (workResult.ErrorCode == 0) {
        	_progressDialog.dismiss();
            _alerts = workResult.Data;
            displayNextAlert();
        } else {
            // End the current session
            _worker.logout(null);
            displayError(workResult);
        }
    }
    
    /**
     * Display next alert and show appropriate screen
     * when there;s no more alert to display
     */
    private void displayNextAlert() {
        // Each acknowledged dialog calls this again, so alerts are shown one at a time, in order,
        // until the list is empty or null, and then the next screen opens.
        if (_alerts != null && _alerts.size() > 0) {
            // Show next alert
            Alert alert = _alerts.remove(0);
    		CustomDialog.Builder builder = new CustomDialog.Builder(this);

    		if (alert.IsPersonal) {
		        builder.setTitle(R.string.alert_title_personal);
            } else {
		        builder.setTitle(R.string.alert_title_system);
            }
    		builder.setMessage(alert.DisplayText);
    		  
      		builder.setPositiveButton(R.string.alert_ack, new android.content.DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
           			dialog.dismiss();
           			displayNextAlert();
    			}
    		});
        		
    		CustomDialog dialog = builder.create();
    		dialog.show();	

        } else {
            // Display next screen
            showAppropriateScreen();
        }
    }
    
	
	
	/**
     * Show the card list. 
     */
    private void showAppropriateScreen() {
        _progressDialog.dismiss();
        Log.v(TAG, "Showing card list");
        Intent intent = new Intent(this, CardListActivity.class);
        intent.putExtra("LOGIN_CARD_LIST", true);
        // Result code 1 is set before the card list starts, so the activity that launched this one
        // sees the registration as finished.
        setResult(1);
        startActivity(intent);
        updateLastLogin(true);
    }


	
	/**
     * Confirmation of passcode update 
     */
    protected void confirmPasscode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmation");
        // Confirming here starts loginWithPassword, which begins the whole chain from login to the
        // card list; cancelling only closes the dialog.
        builder.setMessage("Setting this passcode will remove all other passcodes set for this device");
        builder.setCancelable(true);
        builder.setIcon(R.drawable.error_dialog_img);
        
        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                	loginWithPassword();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                }
            }
        };
        builder.setPositiveButton(R.string.agreement_agree, buttonListener);
        builder.setNegativeButton(R.string.agreement_reject, buttonListener);

        AlertDialog  alertDialog =  builder.create();
        alertDialog.show();
    }
    
}
