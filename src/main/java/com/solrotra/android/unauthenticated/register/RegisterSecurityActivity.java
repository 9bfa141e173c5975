/*
 * Final registration step. The user may choose a passcode, then logs in with the username and
 * password carried from earlier steps, stores the passcode if one was chosen, and checks the
 * agreement. Pending alerts are then shown one by one before the card list opens. Each server call
 * goes through getWorker and is answered in a @Subscribe handler that issues the next call: login,
 * then credentials update when a passcode exists, then profile, then the agreement if needed, then
 * alerts. A passcode picked in NewPasscodeActivity returns through onActivityResult into
 * _passcode.
 */
package com.solrotra.android.unauthenticated.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.RequestCode;
import com.solrotra.android.communication.result.AlertListResult;
import com.solrotra.android.communication.result.UpdateCredentialsResult;
import com.solrotra.android.entity.Alert;
import com.solrotra.android.entity.Credentials;
import com.solrotra.android.entity.Device;
import com.solrotra.android.entity.IdentityToken;
import com.solrotra.android.entity.Profile;
import com.solrotra.android.ui.account.CardListActivity;
import com.solrotra.android.ui.dialog.CustomDialogFragment;
import com.solrotra.android.unauthenticated.AgreementActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Log;
import com.squareup.otto.Subscribe;

import java.util.List;

public class RegisterSecurityActivity extends RegisterBaseActivity {

	private static final String TAG = "RegisterSecurityActivity";

	@InjectView(R.id.passcode_layout)
	TableLayout _passcode_layout;

	@InjectView(R.id.passcode)
	TextView _passcode;

	@InjectView(R.id.next)
	View _complete;

	private List<Alert> _alerts;

	private boolean _isGuest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_security);
		// Must follow setContentView so the annotated views can be found in the layout.
		ButterKnife.inject(this);
		this.setTitle("Passcode");
	}

	@Override
	protected void trackPageView(AnalyticsUtility tracker) {
		tracker.trackPage("registrationPasscode");
	}

	@OnClick(R.id.passcode_layout)
	public void loadPasscodeScreen() {
		Intent intent = new Intent(this, NewPasscodeActivity.class);
		intent.putExtra("FOR_SELECTION", true);
		this.startActivityForResult(intent, RequestCode.REGISTER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result 16 from the passcode screen fills the passcode, and only result 1 from the
		// agreement screen moves on to alerts; any other result leaves the flow waiting.
		if (requestCode == RequestCode.REGISTER &&
				resultCode == 16) {
			this._passcode.setText(data.getExtras().getString("LOGIN_PASSCODE"));
		} else if (requestCode == RequestCode.AGREEMENT &&
				resultCode == 1) {
			this.showAlerts();
		}

	}

	private void setPasscode() {
		Credentials creds = new Credentials();
		creds.Device = new Device(this);
		creds.Passcode = this._passcode.getText().toString();
		this.getWorker().updateCredentials(creds, null);
	}

	@Subscribe
	public void handleUpdateCredentialsResult(UpdateCredentialsResult result) {
		// Once the passcode is saved, passcode login is turned on in preferences, and the chain
		// continues to the profile request.
		this.getPreferences().setLoginUsingPasscode(true);
		this.getWorker().getProfile(null);

	}

	@OnClick(R.id.next)
	public void confirmPasscode() {
		this.loginWithPassword();
	}

	private void loginWithPassword() {
		Credentials credentials = new Credentials();
		credentials.Device = new Device(this);
		credentials.Username = this._credentials.Username;
		credentials.Password = this._credentials.Password;
		this.login(credentials);
	}

	private void login(Credentials credentials) {
		this.getWorker().login(credentials, null);
	}

	@Subscribe
	public void handleLoginResult(IdentityToken result) {
		Log.v(TAG, "Login successful");

		// A non-empty passcode means one was chosen; updateLastLogin runs only in the branch
		// without a passcode.
		if (this._passcode.getText().length() > 0) {
			this.setPasscode();
		} else {
			this.updateLastLogin(false);
			this.getWorker().getProfile(null);
		}

	}

	@Subscribe
	public void handleProfileResult(Profile result) {
		if (result.HasCurrentAgreement == true) {
			this.showAlerts();
		} else {
			Intent intent = new Intent(this, AgreementActivity.class);
			this.startActivityForResult(intent, RequestCode.AGREEMENT);
		}
	}

	private void showAlerts() {

		this.getWorker().getAlerts(null);
	}

	@Subscribe
	public void handleAlerts(AlertListResult result) {
		// The result is itself the alert list, and displayNextAlert consumes it by removing
		// entries.
		this._alerts = result;
		this.displayNextAlert();
	}

	/**
	 * Shows and removes the first remaining alert; its acknowledge button calls this method again,
	 * so alerts appear one at a time. When the list is empty or null the card list opens. Example:
	 * two alerts give two dialogs, then showAppropriateScreen.
	 */
	private void displayNextAlert() {
		if (this._alerts != null && this._alerts.size() > 0) {
			Alert alert = this._alerts.remove(0);

			CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
			if (alert.IsPersonal) {
				builder.setTitle(this, R.string.alert_title_personal);
			} else {
				builder.setTitle(this, R.string.alert_title_system);
			}
			builder.setMessage(alert.DisplayText);
			builder.setPositiveButton(this, R.string.alert_ack,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							RegisterSecurityActivity.this.displayNextAlert();
						}
					});

			CustomDialogFragment fragment = builder.createInstance();
			fragment.show(this.getSupportFragmentManager(),
					"CustomDialogFragmentTag");
		} else {
			this.showAppropriateScreen();
		}
	}

	private void showAppropriateScreen() {
			Log.v(TAG, "Showing card list");
			Intent intent = new Intent(this, CardListActivity.class);
			intent.putExtra("LOGIN_CARD_LIST", true);
			// Result 1 is set before the card list starts; this activity is not finished here.
			this.setResult(1);
			this.startActivity(intent);

	}
}
