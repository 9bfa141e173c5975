/*
 * Runs a four-box passcode login and, once the server accepts it, walks the user through profile,
 * agreement and alert checks before opening the card list. The boxes share one text watcher that
 * moves focus forward and one key listener that moves it back, and a fourth filled box or the
 * login button leads to loginPin. Each network step goes through _worker with a callback whose
 * handler starts the next step: login, then getProfile, then AgreementActivity when needed, then
 * getAlerts. The alerts are shown one dialog at a time, and showAppropriateScreen runs after the
 * last one. A failed step clears the boxes or logs out and shows the error; a separate initialize
 * callback loads the banner image and stores its link.
 */
package com.solrotra.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.Alert;
import com.solrotra.android.entity.Credentials;
import com.solrotra.android.entity.Device;
import com.solrotra.android.entity.IdentityToken;
import com.solrotra.android.entity.ImageRequest;
import com.solrotra.android.entity.InitializeResult;
import com.solrotra.android.entity.Profile;
import com.solrotra.android.ui.helper.CustomDialog;
import com.solrotra.android.util.Log;

import java.util.List;

public class LoginPasscodeActivity extends BaseUnsecuredActivity {

    private static final String TAG = "LoginPasscodeActivity";
    /**
     * The four single-character passcode boxes, in order; loginPin joins their text in this order.
     */
    private EditText _login_passcode1, _login_passcode2, _login_passcode3, _login_passcode4;
    private TextView _forgot_passcode, _version_number;
    private ImageButton _forgot_button, _login, _register, _login_username_password;
    private ImageView _login_banner_image = null;
    /**
     * Link opened by a banner tap; it stays null until a successful initialize result arrives, so
     * taps before then do nothing.
     */
    private String _bannerImageLink;
    /**
     * When true, showAppropriateScreen only finishes this activity; onCreate sets it to false.
     */
    private Boolean _returnToSender = null;
    /**
     * Queue of alerts still to show; displayNextAlert removes from the front, one per acknowledged
     * dialog.
     */
    private List<Alert> _alerts;
    /*
     * Move the cursor focus to next edittext passcode field once the input is
     * entered
     */
    private TextWatcher loginPasscodeTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Acts only on the focused box, and only when that box and every earlier box hold text.
        // For example, typing into box 3 while box 1 is empty moves nothing. A filled box 4 with
        // boxes 1 to 3 filled starts the login at once. When clear() empties the boxes this also
        // runs, but with zero lengths no branch matches.
        public void afterTextChanged(Editable s) {
            if (_login_passcode1.isFocused() && _login_passcode1.getText().length() > 0)
                _login_passcode2.requestFocus();
            else if (_login_passcode2.isFocused() && _login_passcode2.getText().length() > 0 && _login_passcode1.getText().length() > 0)
                _login_passcode3.requestFocus();
            else if (_login_passcode3.isFocused() && _login_passcode3.getText().length() > 0 && _login_passcode2.getText().length() > 0 && _login_passcode1.getText().length() > 0)
                _login_passcode4.requestFocus();
            else if (_login_passcode4.isFocused() && _login_passcode4.getText().length() > 0 && _login_passcode3.getText().length() > 0 && _login_passcode2.getText().length() > 0 && _login_passcode1.getText().length() > 0)
                loginPin();

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_passcode);

        _returnToSender = false;

        // findChildren must run before wireEvents, because wireEvents adds listeners to the views
        // that findChildren looks up.
        findChildren();
        wireEvents();
        configureSplash();

        _tracking.trackPage("login_with_passcode");
 		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A result of 12 for request 8 is passed on to this activity's own caller, and this screen
		// closes. A result of 1 from the agreement screen (request 9, started in
		// handleProfileResult) goes on to the alerts. Any other pair is ignored.
		if (requestCode == 8 && resultCode == 12)
		{
			setResult(resultCode, data);
			finish();
		}
		else if (requestCode == 9 && resultCode == 1)
		{
			showAlerts();
		}
	}

    private void findChildren() {
        _login_banner_image = (ImageView) findViewById(R.id.welcome_image);
        _login_passcode1 = (EditText) findViewById(R.id.edit_passcode_one);
        // All four boxes share the same watcher and key listener, so those handlers tell the boxes
        // apart by focus or by view id.
        _login_passcode1.addTextChangedListener(loginPasscodeTextWatcher);
        _login_passcode1.setOnKeyListener(_passcodeKeyListener);
        _login_passcode2 = (EditText) findViewById(R.id.edit_passcode_two);
        _login_passcode2.addTextChangedListener(loginPasscodeTextWatcher);
        _login_passcode2.setOnKeyListener(_passcodeKeyListener);
        _login_passcode3 = (EditText) findViewById(R.id.edit_passcode_three);
        _login_passcode3.addTextChangedListener(loginPasscodeTextWatcher);
        _login_passcode3.setOnKeyListener(_passcodeKeyListener);
        _login_passcode4 = (EditText) findViewById(R.id.edit_passcode_four);
        _login_passcode4.addTextChangedListener(loginPasscodeTextWatcher);
        _login_passcode4.setOnKeyListener(_passcodeKeyListener);
        _forgot_button = (ImageButton) findViewById(R.id.forgot_button);
        _forgot_passcode = (TextView) findViewById(R.id.txt_forgot);
        _login = (ImageButton) findViewById(R.id.login_button);
        _register = (ImageButton) findViewById(R.id.register_button);
        _login_username_password = (ImageButton) findViewById(R.id.login_username_password);
        _version_number = (TextView) findViewById(R.id.application_version_number);

    }

    private void wireEvents() {

        _login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loginPin();
            }
        });

        _register.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        	loadRegisterCard();
            }
        });

        _forgot_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadForgotPasscode();
            }
        });

        _forgot_passcode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadForgotPasscode();
            }
        });

        _login_username_password.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loginWithUsernamePassword();
            }
        });

        _login_banner_image.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				loginBannerClick();
			}
        	
        });
    }
    
    /**
     * Shows the app version and registers the initialize callback; handleInitializeResult runs
     * later, whenever the worker delivers that result.
     */
    private void configureSplash(){
    	Device device = new Device(this);
    	_version_number.setText(device.ApplicationVersion);
    	
    	_worker.setInitializeListener(new WorkResultListener<InitializeResult>(){
			@Override
			protected void workResult(
					WorkResult<InitializeResult> workResult) {
				super.workResult(workResult);
				handleInitializeResult(workResult);
			}
    	});
    }
    
    /**
     * On success, asks for the URI of the policy's banner image and stores the banner link right
     * away, without waiting for the image. On error, passes true to displayError, unlike the other
     * error paths here.
     */
    protected void handleInitializeResult(WorkResult<InitializeResult> workResult)
    {
        if (workResult.ErrorCode == 0)
        {
            Log.i(TAG, "Initialize Result being handled");

            ImageRequest imageRequest = new ImageRequest();
            imageRequest.Context = this;
            imageRequest.ResourceId = workResult.Data.Policies.BannerImageId;

            _worker.getBannerImageUri(imageRequest, new WorkResultListener<Uri>() {
                @Override
                protected void workResult(WorkResult<Uri> workResult) {
                    super.workResult(workResult);
                    handeLoginBannerImageUri(workResult);
                }
            });

            _bannerImageLink = workResult.Data.Policies.BannerLink;
        }
        else
        {
            displayError(workResult, true);
        }


    }

    /**
     * Puts the fetched image into the banner view; an error is shown but the link from the
     * initialize result stays set.
     */
    protected void handeLoginBannerImageUri(WorkResult<Uri> workResult) {
        if(workResult.ErrorCode == 0) {
            _login_banner_image.setImageURI(workResult.Data);
        } else {
            displayError(workResult);
        }
    }

    /**
     * Returns quietly when validate fails. Otherwise boxes holding "1","2","3","4" give the
     * passcode "1234", the progress dialog is shown, and the asynchronous login result goes to
     * handleLoginResult.
     */
    private void loginPin(){
        if(validate() == true){
            Credentials credentials = new Credentials();
            credentials.Device = new Device(this);
            credentials.Passcode = _login_passcode1.getText().toString()+_login_passcode2.getText().toString()+_login_passcode3.getText().toString()+_login_passcode4.getText().toString();
            _progressDialog.show();

            _worker.login(credentials, new WorkResultListener<IdentityToken>(){
                @Override
                protected void workResult(WorkResult<IdentityToken> workResult) {
                    super.workResult(workResult);
                    handleLoginResult(workResult);
                }
            });
        }
    }

    /**
     * Checks only that every box has some text, not that it is a digit; a message is shown when
     * any box is empty.
     */
    protected Boolean validate(){
        Boolean result = false;
        Toast toast = null;

        if (_login_passcode1.getText().length() > 0 && _login_passcode2.getText().length() > 0 && _login_passcode3.getText().length() > 0 && _login_passcode4.getText().length() > 0)
        {
            result = true;
        }
        else
        {
            CharSequence text = "Passcode must have 4 digits";
            int duration = 300;
            toast = Toast.makeText(this, text, duration);
            toast.show();
        }
        return result;
    }

    /**
     * On success, records the login event and fetches the profile. On failure, empties the boxes
     * and moves focus back to the first one before showing the error.
     */
    protected void handleLoginResult(WorkResult<IdentityToken> workResult) {
        if(workResult.ErrorCode == 0) {
            Log.v(TAG, "Login successful");
            _tracking.trackEvent("security", "login", "passcode", 1);
            _worker.getProfile(new WorkResultListener<Profile>() {
                @Override
                protected void workResult(WorkResult<Profile> workResult) {
                    super.workResult(workResult);
                    handleProfileResult(workResult);
                }
            });
        }
        else {
            clear();
            displayError(workResult);

        }
    }

    /**
     * The progress dialog is closed first on both paths. A profile without a current agreement
     * opens AgreementActivity with request code 9, and onActivityResult continues from there.
     */
    protected void handleProfileResult(WorkResult<Profile> workResult)
    {
        _progressDialog.dismiss();
        if (workResult.ErrorCode == 0)
        {
            if (workResult.Data.HasCurrentAgreement == true)
            {
                showAlerts();
            }
            else
            {
                Intent intent = new Intent(this, AgreementActivity.class);
                startActivityForResult(intent, 9);
            }
        }
        else
        {
            // The login itself already succeeded, so the session is ended before the error is
            // shown.
            _worker.logout(null);
            clear();
            displayError(workResult);
        }
    }

    private void showAlerts()
    {
        _worker.getAlerts(new WorkResultListener<List<Alert>>()
        {
            @Override
            protected void workResult(WorkResult<List<Alert>> workResult)
            {
                super.workResult(workResult);
                handleAlerts(workResult);
            }
        });
    }

    /**
     * On success, stores the list and starts showing it. On failure, logs out as in
     * handleProfileResult, but leaves the passcode boxes as they are.
     */
    protected void handleAlerts(WorkResult<List<Alert>> workResult)
    {
        if (workResult.ErrorCode == 0)
        {
            _progressDialog.dismiss();

            _alerts = workResult.Data;
            displayNextAlert();
        }
        else
        {
            _worker.logout(null);
            displayError(workResult);
        }
    }

    /**
     * Runs again from each dialog's acknowledge button, so alerts appear one after another. For
     * example, with two alerts: A is shown; acknowledging it shows B; acknowledging B leaves the
     * list empty and moves on to showAppropriateScreen. A null list moves on at once.
     */
    private void displayNextAlert()
    {
        if (_alerts != null && _alerts.size() > 0)
        {
            // Removing from the list received from the worker is what moves the queue forward.
            Alert alert = _alerts.remove(0);

            CustomDialog.Builder builder = new CustomDialog.Builder(this);

            if (alert.IsPersonal)
            {
                builder.setTitle(R.string.alert_title_personal);
            }
            else
            {
                builder.setTitle(R.string.alert_title_system);
            }

            builder.setMessage(alert.DisplayText);
            builder.setPositiveButton(R.string.alert_ack, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    displayNextAlert();
                }
            });

            CustomDialog dialog = builder.create();
            dialog.show();
        }
        else
        {
            showAppropriateScreen();
        }
    }

    /**
     * Result 1 is set before finishing so the calling activity can see that login succeeded. The
     * card list is told by its extra that it was opened from login, and updateLastLogin(true) runs
     * before this screen closes.
     */
    private void showAppropriateScreen()
    {
        _progressDialog.dismiss();
        if (_returnToSender)
        {
            finish();
        }
        else
        {
            Log.v(TAG, "Showing card list");
            Intent cardListIntent = new Intent(this, CardListActivity.class);
            cardListIntent.putExtra("LOGIN_CARD_LIST", true);
    
            setResult(1);
            startActivity(cardListIntent);
    
            updateLastLogin(true);
            finish();
        }
    }


    protected void register(){
    }

    /**
     * Default all entries
     */
    protected void clear() {
        _login_passcode1.setText("");
        _login_passcode2.setText("");
        _login_passcode3.setText("");
        _login_passcode4.setText("");
        _login_passcode1.requestFocus();
    }

    /**
     * Call the screen with username password login.
     */
    protected void loginWithUsernamePassword() {
        // CLEAR_TOP and the LOGIN_PASSCODE extra go with the intent; this activity is not finished
        // here.
        Log.v(TAG, "Login Username Password Screen");
        /*Load Username Password screen*/
        Intent loginPassword = new Intent(this, LoginActivity.class);
        loginPassword.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginPassword.putExtra("LOGIN_PASSCODE", true);

        startActivity(loginPassword);
    }

    /**
     * Empties the target box as well as focusing it, so a backspace from an empty box also deletes
     * the previous digit.
     */
    protected void moveToEditText(EditText edittext) {
        edittext.setText("");
        edittext.requestFocus();
    }

    /**
     * To move to the forgot passcode screen
     */
    protected void loadForgotPasscode() {

        // The FORGOT_PASSWORD extra is set to false for the screen that opens.
        Log.v(TAG, "Loading - Forgot Passcode screen");
        Intent forgotPasscode = new Intent(this, ForgotPasswordActivity.class);
        forgotPasscode.putExtra("FORGOT_PASSWORD", false);
        startActivity(forgotPasscode);
    }

    protected void loadRegisterCard(){
        Log.v(TAG, "Loading - Register card screen");

        Intent registerIntent = new Intent(this, RegisterCardActivity.class);
        startActivity(registerIntent);
    }

    private void loginBannerClick(){
    	// An empty or missing link is ignored. Any exception while parsing the link or starting a
    	// viewer for it, such as no app being able to open it, is logged and not thrown.
    	if(_bannerImageLink!=null && _bannerImageLink.length()>0){
        	try{
        		Intent intent = new Intent(Intent.ACTION_VIEW);
        		intent.setData(Uri.parse(_bannerImageLink));
        		startActivity(intent);
        	} catch(Exception e){
        		com.solrotra.android.util.Log.e(TAG, "Error launching banner link", e);
        	}
        }
    }

    /**
     * The passcode key listener is used to move cursor to previous passcode...
     */
    private View.OnKeyListener _passcodeKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts only on a backspace key-down in an empty box. Returning true consumes the
            // event. Box one, a box with text, or any other key returns false, so normal handling
            // applies. For example, backspace in an empty box 3 clears box 2 and focuses it.
            EditText passcodeEditText = (EditText) v;
            //If last passcode number is cleared, and backspace is pressed again to move the cursor onto previous edittext passcode
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && passcodeEditText.getText().toString().equals("")) {
                switch (passcodeEditText.getId()) {
                    case R.id.edit_passcode_two:
                        moveToEditText(_login_passcode1);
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
}
