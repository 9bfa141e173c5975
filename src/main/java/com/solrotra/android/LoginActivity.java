/*
 * Runs the password sign-in screen. It finds the views, wires the buttons, starts the splash fade
 * and waits for the worker's initialize result. That result loads the banner image and may
 * redirect to passcode login. A sign-in runs a chain of worker callbacks: login, then profile,
 * then the agreement screen if needed, then alerts, one dialog per alert, and finally the card
 * list. The username and passcode options are read from the "GlobalPreferences" store. A failure
 * at the profile or alerts stage logs out before the error is shown.
 */
package com.solrotra.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.solrotra.android.util.Tracking;

import java.util.List;

public class LoginActivity extends BaseUnsecuredActivity {

	private static final String	TAG	= "LoginActivity";

	private ImageButton			_login;
	private ImageButton			_register;
	private ImageButton			_login_passcode;
	private EditText			_username;
	private EditText			_password;
	private TextView			_version_number;
	/**
	 * Queue of alerts filled by handleAlerts and consumed from the front by displayNextAlert, one
	 * item per acknowledged dialog.
	 */
	private List<Alert>			_alerts;
	private TextView			_forgot_passcode;
	private ImageButton			_forgot_button;

	/**
	 * Created in configureSplash but started only when the banner image result arrives. When it
	 * ends it hides both splash images.
	 */
	private Animation			_fade_out					= null;
	private ImageView			_splash_image_1				= null;
	private ImageView			_splash_image_2				= null;
	private AnimationDrawable	frameAnimation				= null;
	/**
	 * Set only when initialize succeeds without a passcode redirect. Until then it stays null, so
	 * taps on the banner do nothing.
	 */
	private String				_bannerImageLink;
	private ImageView			_login_banner_image			= null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// findChildren must run before wireEvents and configureSplash, because both of them use
		// the view fields it fills.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		findChildren();
		wireEvents();
		configureSplash();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 9 is the agreement screen opened by handleProfileResult. Result 1 from it goes
		// on to the alerts, and any other result leaves the user on this screen. For request 8,
		// only result 12 is passed up to the caller together with its data before this screen
		// closes.
		switch (requestCode) {
			case 8:
				switch (resultCode) {

					case 12:
						this.setResult(resultCode, data);
						this.finish();
						break;
					default:
						break;

				}
				break;
			case 9:
				switch (resultCode) {
					case 1:
						this.showAlerts();
						break;
					default:
						break;

				}
				break;

		}
	}

	private void findChildren() {
		_splash_image_1 = (ImageView) this.findViewById(R.id.splash_image_1);
		_splash_image_2 = (ImageView) this.findViewById(R.id.splash_image_2);
		// The banner image starts empty. handeLoginBannerImageUri fills it after initialize
		// succeeds.
		_login_banner_image = (ImageView) this.findViewById(R.id.welcome_image);
		_username = (EditText) this.findViewById(R.id.username);
		_password = (EditText) this.findViewById(R.id.password);
		_login = (ImageButton) this.findViewById(R.id.login);
		_register = (ImageButton) this.findViewById(R.id.register);
		_login_passcode = (ImageButton) this.findViewById(R.id.login_passcode_button);
		_forgot_button = (ImageButton) this.findViewById(R.id.forgot_passcode_button);
		_forgot_passcode = (TextView) this.findViewById(R.id.txt_forgot_passcode);
		_version_number = (TextView) this.findViewById(R.id.application_version_number);
		// The passcode button is shown only when SOLROTRA_USE_PASSCODE is stored as true. A
		// missing preference or a failed lookup counts as false.
		if (this.isPasscodeConfig() != true) {
			_login_passcode.setVisibility(ImageButton.GONE);
		}

	}

	private void wireEvents() {
		// prefill username (if set and toggled)
		_username.setText(getStoredUsername());

		_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LoginActivity.this.login();
			}
		});

		_register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LoginActivity.this.loadRegisterCard();
			}
		});

		_forgot_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LoginActivity.this.loadForgotPassword();
			}
		});

		_forgot_passcode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LoginActivity.this.loadForgotPassword();
			}
		});

		_login_passcode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LoginActivity.this.loadLoginWithPasscode();
			}
		});

		_login_banner_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LoginActivity.this.loginBannerClick();
			}
		});

	}

	/**
	 * Returns null when the preferences cannot be opened or no name has been saved.
	 */
	private String getStoredUsername() {
		SharedPreferences preferenceManager = null;
		String userName = null;
		// find preferences
		try {
			preferenceManager = this.getSharedPreferences("GlobalPreferences", MODE_PRIVATE);
		} catch (Exception e) {
			Log.i(TAG, "Unable to make use of preference manager");
		}
		if (preferenceManager != null) {
			if (preferenceManager.contains("SOLROTRA_USERNAME")) {
				userName = preferenceManager.getString("SOLROTRA_USERNAME", null);
			}
		}
		return userName;
	}
	

	/**
	 * login calls this before the request is sent, so the name is kept or cleared even if that
	 * login then fails.
	 */
	protected void storeUsername(String username) {
		SharedPreferences preferenceManager = null;
		Boolean storeUser = false;
		// find preferences
		try {
			preferenceManager = this.getSharedPreferences("GlobalPreferences", MODE_PRIVATE);
		} catch (Exception e) {
			Log.i(TAG, "Unable to make use of preference manager");
		}
		if (preferenceManager != null) {
			if (preferenceManager.contains("SOLROTRA_STORE_USERNAME")) {
				storeUser = preferenceManager.getBoolean("SOLROTRA_STORE_USERNAME", false);
			}
		}
		// The name is kept only when SOLROTRA_STORE_USERNAME is true. In every other case the
		// stored value is overwritten with null, so turning the option off also forgets a name
		// saved earlier.
		if (storeUser) {
			if (preferenceManager != null) {
				preferenceManager.edit().putString("SOLROTRA_USERNAME", username).commit();
				Log.v(TAG, "Stored Username [" + username + "]");
			}
		} else {
			if (preferenceManager != null) {
				preferenceManager.edit().putString("SOLROTRA_USERNAME", null).commit();
				Log.v(TAG, "Cleared Username ");
			}
		}
		return;

	}

	private void configureSplash() {

		// The first splash image fades on its own delayed animation and hides itself. The second
		// stays on screen until _fade_out runs after the banner lookup returns.
		Animation splash_fade_out = AnimationUtils.loadAnimation(this, R.anim.splash_fade_out_delay);
		splash_fade_out.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				_splash_image_1.setVisibility(ImageView.GONE);
			}
		});
		_splash_image_1.startAnimation(splash_fade_out);

		_fade_out = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		_fade_out.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				_splash_image_1.setVisibility(ImageView.GONE);
				_splash_image_2.setVisibility(ImageView.GONE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});

		// Initialization results are routed to handleInitializeResult, which starts the banner
		// lookup and the passcode check.
		_worker.setInitializeListener(new WorkResultListener<InitializeResult>() {
			protected void workResult(WorkResult<InitializeResult> workResult) {
				super.workResult(workResult);
				LoginActivity.this.handleInitializeResult(workResult);
			}
		});

		Device device = new Device(this);
		// The version label shows the ApplicationVersion read from a Device built on this
		// activity.
		_version_number.setText(device.ApplicationVersion);
	}

	protected void handeLoginBannerImageUri(WorkResult<Uri> workResult) {
		// ErrorCode 0 means success here and in every other handler below. Any other code leaves
		// the banner empty and shows the error.
		if (workResult.ErrorCode == 0) {
			_login_banner_image.setImageURI(workResult.Data);
		}
		else {
			displayError(workResult);
		}
	}
	
	protected void handleInitializeResult(WorkResult<InitializeResult> workResult) {
		if (workResult.ErrorCode == 0) {
			// retrieve banner image
			ImageRequest imageRequest = new ImageRequest();
			imageRequest.Context = this;
			// The banner resource id comes from the policies returned by initialize.
			imageRequest.ResourceId = workResult.Data.Policies.BannerImageId;
			_worker.getBannerImageUri(imageRequest, new WorkResultListener<Uri>() {
				protected void workResult(WorkResult<Uri> workResult) {
					super.workResult(workResult);
					LoginActivity.this.handeLoginBannerImageUri(workResult);
					// The second splash image fades after the banner handler runs, whether the
					// lookup succeeded or failed, so the splash always clears.
					LoginActivity.this._splash_image_2.startAnimation(LoginActivity.this._fade_out);
				}
			});

			// Intercept user and redirect to passcode login
			Device device = new Device(this);
			// Redirects when the last login used a passcode and this launch did not carry
			// LOGIN_PASSCODE as true. Example: the last login was by passcode and the intent has
			// no extras, so isPasscodeLogin gives false and the passcode screen opens. On that
			// path tracking and the banner link are skipped.
			if (this.isLastLoginWithPasscode() && this.isPasscodeLogin() != true) {
				this.loadLoginWithPasscode();
			} else {
				Tracking.setEnvironmentInformation(workResult.Data.Policies, device);
				_tracking.trackPage("login_with_password");
				_bannerImageLink = workResult.Data.Policies.BannerLink;
			}
		} else {
			this.displayError(workResult, true);
		}

	}

	/**
	 * Does nothing beyond the validation toast when a field is empty. Otherwise it shows the
	 * progress dialog, which stays open across the login and profile calls.
	 */
	private void login() {
		if (this.validate()) {
			Credentials credentials = new Credentials();
			credentials.Device = new Device(this);
			credentials.Username = _username.getText().toString();
			credentials.Password = _password.getText().toString();
			_progressDialog.show();

			storeUsername(credentials.Username);
			_worker.login(credentials, new WorkResultListener<IdentityToken>() {
				protected void workResult(WorkResult<IdentityToken> workResult) {
					super.workResult(workResult);
					LoginActivity.this.handleLoginResult(workResult);
				}
			});
		}

		
	}

	/**
	 * Only checks that the fields are not empty. A value of spaces has a length above zero, so it
	 * passes.
	 */
	protected Boolean validate() {

		Boolean valid = true;
		if (_username.getText().length() <= 0 || _password.getText().length() <= 0) {
			valid = false;
			Toast notifyError = Toast.makeText(this, "Username/Password cannot be Empty", 300);
			notifyError.show();
		}

		return valid;
	}

	protected void handleLoginResult(WorkResult<IdentityToken> workResult) {
		if (workResult.ErrorCode == 0) {
			Log.v(TAG, "Login successful");
			// On success the profile is fetched next, because that result decides between the
			// agreement screen and the alerts.
			this._tracking.trackEvent("security", "login", "password", 1);
			_worker.getProfile(new WorkResultListener<Profile>() {
				protected void workResult(WorkResult<Profile> workResult) {
					super.workResult(workResult);
					LoginActivity.this.handleProfileResult(workResult);
				}
			});
		} else {
			displayError(workResult);
		}
	}

	protected void handleProfileResult(WorkResult<Profile> workResult) {
		// The progress dialog is dismissed first, so it is closed on every branch, including when
		// the agreement screen opens.
		_progressDialog.dismiss();
		if (workResult.ErrorCode == 0) {
			if (workResult.Data.HasCurrentAgreement) {
				this.showAlerts();
			} else {
				Intent intent = new Intent(this, AgreementActivity.class);
				// Request code 9 brings the outcome back to onActivityResult, which continues to
				// the alerts only on result 1.
				startActivityForResult(intent, 9);
			}
		} else {
			// A profile failure logs out before the error is shown, so a half-finished session is
			// not left open.
			_worker.logout(null);
			displayError(workResult);
		}
	}

	private void showAlerts() {
		_worker.getAlerts(new WorkResultListener<List<Alert>>() {
			protected void workResult(WorkResult<List<Alert>> workResult) {
				super.workResult(workResult);
				LoginActivity.this.handleAlerts(workResult);
			}
		});
	}

	protected void handleAlerts(WorkResult<List<Alert>> workResult) {
		if (workResult.ErrorCode == 0) {
			this._progressDialog.dismiss();
			// The list is stored and then shortened by displayNextAlert as each alert is
			// acknowledged.
			this._alerts = workResult.Data;
			this.displayNextAlert();
		} else {
			_worker.logout(null);
			displayError(workResult);
		}
	}

	private void displayNextAlert() {
		// A null or empty list goes straight to the card list. Example: with three alerts the user
		// sees three dialogs in order, and the acknowledge button of the third leads to the card
		// list.
		if (this._alerts != null && this._alerts.size() > 0) {
			// Removing the head of the list before showing it means every acknowledgement moves to
			// the next alert and never repeats one.
			Alert alert = this._alerts.remove(0);
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			if (alert.IsPersonal) {
				builder.setTitle(R.string.alert_title_personal);
			} else {
				builder.setTitle(R.string.alert_title_system);
			}
			builder.setMessage(alert.DisplayText);
			// The next alert or the card list opens only from this button, so there is no other
			// way forward past an alert in this code.
			builder.setPositiveButton(R.string.alert_ack, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					LoginActivity.this.displayNextAlert();
				}
			});
			CustomDialog dialog = builder.create();
			dialog.show();
		} else {
			this.showAppropriateScreen();
		}
	}

	private void showAppropriateScreen() {
		this._progressDialog.dismiss();
		Log.v(TAG, "Showing card list");
		Intent cardListIntent = new Intent(this, CardListActivity.class);
		cardListIntent.putExtra("LOGIN_CARD_LIST", true);
		// Result 1 is set before finish, so whichever activity started this one receives it.
		setResult(1);
		startActivity(cardListIntent);
		updateLastLogin(false);
		this.finish();
	}

	/**
	 * Reads the SOLROTRA_USE_PASSCODE flag, despite the local variable's name. It returns false
	 * when the preferences cannot be opened or the key is absent.
	 */
	protected Boolean isPasscodeConfig() {
		SharedPreferences preferenceManager = null;
		Boolean storeUser = false;
		// find preferences
		try {
			preferenceManager = this.getSharedPreferences("GlobalPreferences", MODE_PRIVATE);
		} catch (Exception e) {
			Log.i(TAG, "Unable to make use of preference manager");
		}
		if (preferenceManager != null) {
			if (preferenceManager.contains("SOLROTRA_USE_PASSCODE")) {
				storeUser = preferenceManager.getBoolean("SOLROTRA_USE_PASSCODE", false);
			}
		}
		return storeUser;
	}

	protected void loadLoginWithPasscode() {
		Log.v(TAG, "Loading - Login with passcode screen");
		Intent loginPasscode = new Intent(this, LoginPasscodeActivity.class);
		// CLEAR_TOP together with finish keeps this password screen from staying in the back stack
		// beneath the passcode screen.
		loginPasscode.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(loginPasscode);
		this.finish();
	}

	/**
	 * True only when the launching intent carries LOGIN_PASSCODE as true. With no extras, or no
	 * such key, the result is false.
	 */
	protected boolean isPasscodeLogin() {
		Boolean isPasscode = false;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			isPasscode = bundle.getBoolean("LOGIN_PASSCODE");
		}
		return isPasscode;
	}

	protected void loadRegisterCard() {
		Log.v(TAG, "Loading - Register card screen");
		Intent registerIntent = new Intent(this, RegisterCardActivity.class);
		startActivity(registerIntent);
	}

	/**
	 * Both the forgot button and the forgot text link lead here, and each marks the intent with
	 * FORGOT_PASSWORD set to true.
	 */
	protected void loadForgotPassword() {
		Log.v(TAG, "Loading - Forgot Password screen");
		Intent forgotPassword = new Intent(this, ForgotPasswordActivity.class);
		forgotPassword.putExtra("FORGOT_PASSWORD", true);
		startActivity(forgotPassword);
	}	

	private void loginBannerClick() {
		// display site specified by banner link; if enabled
		if (_bannerImageLink != null && _bannerImageLink.length() > 0) {
			// Any failure to parse or open the link, such as no app being able to view it, is
			// logged and the screen stays as it is.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(_bannerImageLink));
				startActivity(intent);
			} catch (Exception e) {
				Log.e(TAG, "Error launching banner link", e);
			}
		}
	}
}
