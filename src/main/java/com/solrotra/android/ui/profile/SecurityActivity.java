/*
 * Runs the security settings screen: it hides the passcode-delete row and its separator when
 * passcode login is off, and opens the username, password and passcode screens when their rows are
 * tapped. Each resume asks the worker for the user name, and an Otto subscriber writes the answer
 * into the username view. Deleting a passcode shows a progress dialog and sends a request through
 * the worker, and the DeletePasscodeResult subscriber then clears both passcode preferences and
 * redraws the passcode rows. The customer-service button starts a phone call and is hidden on
 * devices without telephony.
 */
package com.solrotra.android.ui.profile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrotra.android.R;
import com.solrotra.android.communication.result.DeletePasscodeResult;
import com.solrotra.android.communication.result.UserNameResult;
import com.solrotra.android.entity.Device;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.DeviceInformation;
import com.solrotra.android.util.Log;
import com.squareup.otto.Subscribe;

public class SecurityActivity extends BaseActivity {

	private static final String TAG = "SecurityActivity";
	private TextView _username;
	private Button _customer_service;
	private TextView _txt_change_password;
	private ImageView _img_delete_separator;
	private TextView _txt_delete_passcode;
	private TextView _txt_change_username;
	private TextView _txt_username;
	private TextView _txt_change_passcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security);
		findChildren();
		wireEvents();
		setTitle(getResources().getString(R.string.security_title));
	}

	@Override
	protected void trackPageView(AnalyticsUtility analyticsUtility) {
		analyticsUtility.trackPage("security");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asked again on every resume, so a name changed on another screen is shown when the user
		// comes back; the answer arrives through handleUsernameUpdate.
		getWorker().getUserName(null);
	}

	@Override
	protected void findChildren() {
		super.findChildren();
		_username = (TextView) findViewById(R.id.username);
		_customer_service = (Button) findViewById(R.id.customer_service_button);
		_txt_change_password = (TextView) findViewById(R.id.txt_change_password);
		_img_delete_separator = (ImageView) findViewById(R.id.img_delete_separator);
		_txt_delete_passcode = (TextView) findViewById(R.id.txt_delete_passcode);
		_txt_change_username = (TextView) findViewById(R.id.txt_change_username);
		_txt_username = (TextView) findViewById(R.id.txt_username);
		_txt_change_passcode = (TextView) findViewById(R.id.txt_change_passcode);

		// Called here because it needs the views that were just looked up.
		displayPasscodeState();
	}

	/**
	 * Acts only when passcode login is off: the passcode row then reads as a create action, and
	 * the delete row and its separator are hidden. When passcode login is on, the layout's own
	 * text and visibility are left as they are.
	 */
	private void displayPasscodeState() {
		if (!isPasscodeConfig()) {
			_txt_change_passcode.setText(R.string.passcode_create);
			_txt_delete_passcode.setVisibility(View.GONE);
			_img_delete_separator.setVisibility(View.GONE);
		}
	}

	@Override
	protected void wireEvents() {
		super.wireEvents();
		_txt_change_username.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "Change username Screen");
				Intent changeUsernameIntent = new Intent(SecurityActivity.this, ChangeUsernameActivity.class);
				startActivity(changeUsernameIntent);
			}
		});

		_txt_change_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "Change password Screen");
				Intent changePasswordIntent = new Intent(SecurityActivity.this, ChangePasswordActivity.class);
				startActivity(changePasswordIntent);
			}

		});

		_txt_change_passcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "Change passcode Screen");
				getAnanlyticsUtility().trackEvent("user", "editPasscode", "security", 1L);
				Intent setPasscodeIntent = new Intent(SecurityActivity.this, SetPasscodeActivity.class);
				startActivity(setPasscodeIntent);
			}
		});

		_txt_delete_passcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "Delete passcode");
				clearPasscode();
			}
		});

		_customer_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG, "Calling Customer service");
				callCustomerService();
			}
		});

		// The button is hidden rather than disabled, so callCustomerService cannot be reached on
		// such devices.
		if (!DeviceInformation.hasTelephony()) {
			_customer_service.setVisibility(View.GONE);
		}
	}

	/**
	 * The progress dialog stays up until handleResult dismisses it, and the preferences change
	 * only after that result arrives.
	 */
	protected void clearPasscode() {
		showProgressDialog();
		getWorker().deletePasscode(new Device(this), null);
	}

	/**
	 * Reads the same preference that SetPasscodeActivity uses to choose its title.
	 */
	protected Boolean isPasscodeConfig() {
		return getPreferences().loginUsingPasscode();
	}

	/**
	 * Writes both flags with the same value; handleResult passes false, so passcode login and the
	 * stored-passcode flag are cleared together.
	 */
	protected void setPasscodeConfig(Boolean usePasscode) {
    getPreferences().setLoginUsingPasscode(usePasscode);
    getPreferences().setHasPasscodeSet(usePasscode);
	}

	private void callCustomerService() {
		try {
			getAnanlyticsUtility().trackEvent("user", "callCustomerService", "security", 1L);
			// ACTION_CALL places the call directly; the number is the customer_service string
			// resource parsed as a URI.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse(getString(R.string.customer_service)));
			startActivity(callIntent);
			dismissProgressDialog();
		} catch (ActivityNotFoundException activityException) {
			Log.e(TAG, "Call failed", activityException);
		}
	}

	/**
	 * The fields of the result are not read, so receiving the event is taken as success.
	 */
	@Subscribe
	public void handleResult(DeletePasscodeResult deletePasscodeResult) {
		getAnanlyticsUtility().trackEvent("user", "deletePasscode", "security", 1L);
		dismissProgressDialog();
		// The preferences must be written before displayPasscodeState runs, so that it sees
		// passcode login as off and hides the delete row.
		setPasscodeConfig(false);
		displayPasscodeState();
		Toast message = Toast.makeText(this, "Passcode cleared successfully", Toast.LENGTH_LONG);
		message.show();
	}

  /**
   * Fills the username view with the name that the worker fetched on resume.
   */
  @Subscribe
  public void handleUsernameUpdate(UserNameResult userNameResult) {
    _username.setText(userNameResult.UserName);
  }

}
