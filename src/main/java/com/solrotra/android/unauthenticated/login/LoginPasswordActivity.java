/*
 * Login screen that takes a username and password, checks that both are non-empty, and passes
 * Credentials to the inherited login(Credentials) flow. The loginSuccessful and loginUnsuccessful
 * overrides react to the outcome. A remember-username checkbox is tied to a saved user name in
 * preferences: configureScreen reads the name on create, and loginSuccessful either writes it or
 * blanks it. The password field is emptied on every resume and after a failed login, while the
 * username is kept. Other buttons open the card registration and password recovery screens.
 */
package com.solrotra.android.unauthenticated.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solrotra.android.R;
import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.entity.Credentials;
import com.solrotra.android.entity.Device;
import com.solrotra.android.unauthenticated.recovery.ForgotPasswordActivity;
import com.solrotra.android.unauthenticated.register.RegisterCardActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.DeviceInformation;
import com.solrotra.android.util.LayoutUtility;
import com.solrotra.android.util.Log;
import com.solrotra.android.util.PreferenceStore;

public class LoginPasswordActivity extends BaseLoginActivity {
    @InjectView(R.id.username) EditText _username;
    @InjectView(R.id.password) EditText _password;
    @InjectView(R.id.login_button)  View _login;
    @InjectView(R.id.login_switch_type)  View _login_switch_type;
    @InjectView(R.id.application_version_number) TextView _version_number;
    @InjectView(R.id.remember_username) CompoundButton _remember_username;

    private static final String PAGE_URL = "loginWithPassword";
    private static final String TAG = "LoginActivity";

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_password);
        LayoutUtility.normalizeLayout(this.getWindow().getDecorView());
        // setContentView must run before ButterKnife.inject, which searches the window's views and
        // throws if a required id is absent; configureScreen below relies on the injected fields.
        ButterKnife.inject(this);
        findChildren();
        configureScreen();
        // Putting focus on the login button rather than a text field, together with
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN, keeps the soft keyboard closed when the screen opens.
        _login.requestFocus();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override protected void trackPageView(AnalyticsUtility analyticsUtility) {
        analyticsUtility.trackPage(PAGE_URL);
    }

    @Override protected String getPageUrl() {
        return PAGE_URL;
    }

    private void configureScreen() {
        _login_switch_type.setVisibility(View.GONE);

        // An empty saved name leaves the box unchecked, because loginSuccessful stores "" when the
        // box is off and the next start then shows an empty field with no check. A stored "user1"
        // prefills the field and checks the box.
        String username = getPreferences().savedUserName();
        _username.setText(username);
        _remember_username.setChecked(username != null && username.length() > 0);

        _version_number.setText(String.format("Version: %s", DeviceInformation.getApplicationVersion(this)));
    }

    /**
     * Device is built from this activity, and the raw text of both fields is sent untrimmed, so a
     * username made only of spaces still passes validate.
     */
    @OnClick(R.id.login_button) void login() {
        if(validate()) {
            Credentials credentials = new Credentials();
            credentials.Device = new Device(this);
            credentials.Username = _username.getText().toString();
            credentials.Password = _password.getText().toString();
            login(credentials);
        }
    }

    /**
     * The checkbox is read when login succeeds, not when it is toggled, so the stored name
     * reflects the box's state at that moment.
     */
    @Override protected void loginSuccessful() {
        super.loginSuccessful();
        PreferenceStore preferenceStore = new PreferenceStore(this);
        if (_remember_username.isChecked()) {
            preferenceStore.setSavedUserName(_username.getText().toString());
        } else {
            preferenceStore.setSavedUserName(""); // Clear User Name
        }
    }

    /**
     * Both fields must hold at least one character; otherwise a long toast is shown and false is
     * returned, so login sends nothing.
     */
    protected Boolean validate() {
        Boolean valid = false;
        if (_username.getText().length() > 0 && _password.getText().length() > 0) {
            valid = true;
        } else {
            Toast notifyError = Toast.makeText(this, "Username/Password cannot be Empty", Toast.LENGTH_LONG);
            notifyError.show();
        }
        return valid;
    }

    protected Boolean isPasscodeConfig() {
        return getPreferences().hasPasscodeSet();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing passcode screen in the task
     * instead of stacking a new one, and finish removes this screen so Back does not return to it.
     */
    protected void loadLoginWithPasscode() {
        Log.v(TAG, "Loading - Login with passcode screen");
        Intent passcodeIntent = new Intent(this, LoginPasscodeActivity.class);
        passcodeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(passcodeIntent);
        finish();
    }

    /**
     * Gives false when the intent has no extras or lacks LOGIN_PASSCODE, since Bundle.getBoolean
     * defaults to false.
     */
    protected boolean isPasscodeLogin() {
        Bundle extras = getIntent().getExtras();
        return (extras != null && extras.getBoolean("LOGIN_PASSCODE"));
    }

    @OnClick(R.id.register_button) void loadRegisterCard() {
        Log.v(TAG, "Loading - Register card screen");
        Intent registerIntent = new Intent(this, RegisterCardActivity.class);
        startActivity(registerIntent);
    }

    @OnClick(R.id.forgot_button) void loadForgotPassword() {
        Log.v(TAG, "Loading - Forgot Password screen");
        Intent forgotIntent = new Intent(this, ForgotPasswordActivity.class);
        // ForgotPasswordActivity reads this FORGOT_PASSWORD flag and forwards it to the
        // security-question screen.
        forgotIntent.putExtra("FORGOT_PASSWORD", true);
        startActivity(forgotIntent);
    }

    /**
     * Dismissing an error needs no action on this screen.
     */
    @Override
    public void onErrorDismiss(WorkResult<?> workResult) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the field is cleared on resume, coming back from registration, from recovery or
        // from the background always shows an empty password field.
        clear();
    }

    private void clear() {
        _password.setText("");
    }

    @Override
    protected void loginUnsuccessful() {
        // A failed login keeps the username but empties the password so it can be typed again.
        clear();
    }


    @Override
    protected void trackEvent() {
        getAnalyticsUtility().trackEvent("user", "loginWithPassword", "loginWithPassword", 1L);
        updateLastLogin(false);
    }
}
