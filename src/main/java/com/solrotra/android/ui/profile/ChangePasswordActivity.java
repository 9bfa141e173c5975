/*
 * Screen for setting a new password, either as a plain change or as the last step of a
 * forgot-password flow flagged by the FORGOT_PASSWORD boolean. onCreate picks the title from that
 * flag and asks the worker for the current user name, which arrives as a UserNameResult in
 * handleUsernameUpdate. On submit, the screen builds Credentials holding only the device and the
 * new password, checks them against the confirmation text and sends them through the worker. An
 * UpdateCredentialsResult then shows a toast, opens the card list in forgot-password mode, and
 * finishes.
 */
package com.solrotra.android.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.solrotra.android.R;
import com.solrotra.android.communication.result.UpdateCredentialsResult;
import com.solrotra.android.communication.result.UserNameResult;
import com.solrotra.android.entity.BaseValidator;
import com.solrotra.android.entity.Credentials;
import com.solrotra.android.entity.Device;
import com.solrotra.android.ui.account.CardListActivity;
import com.solrotra.android.ui.dialog.CustomDialogFragment;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.squareup.otto.Subscribe;

public class ChangePasswordActivity extends BaseActivity {

    private final static String TAG = "ChangePasswordActivity";

    @InjectView(R.id.username) TextView _username;
    @InjectView(R.id.new_password) EditText _password;
    @InjectView(R.id.confirm_password) EditText _confirm_password;

    private boolean _forgot_password = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_password);

        findChildren();
        wireEvents();

        // The value from the extras is assigned second, so it alone decides the flag. With no
        // extras, or no FORGOT_PASSWORD key in them, the flag ends up false whatever the saved
        // state held.
        _forgot_password = getFromBundle(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        _forgot_password = getFromBundle(extras);

        if (_forgot_password) {
            setTitle(getResources().getString(R.string.new_password_title));
        } else {
            setTitle(getResources().getString(R.string.change_password_title));
        }

        getWorker().getUserName(null);
    }

    @Override
    protected void trackPageView(AnalyticsUtility analyticsUtility) {
        analyticsUtility.trackPage("editPassword");
    }

    /**
     * Returns false for a null bundle or a missing key, so the default is the plain change mode.
     */
    private boolean getFromBundle(Bundle bundle) {
        boolean rv = false;
        // see if the extras has our bool value
        if (bundle != null && bundle.containsKey("FORGOT_PASSWORD")) {
            rv = bundle.getBoolean("FORGOT_PASSWORD");
        }
        return rv;

    }

    @OnClick(R.id.submit_button)
    public void updatePassword() {
        getAnanlyticsUtility().trackEvent("user", "editPassword", "editPassword", 1);

        Credentials credentials = new Credentials();
        credentials.Device = new Device(this);
        credentials.Password = _password.getText().toString();

        // The validator is an inner class bound to these credentials and receives the confirmation
        // text. The worker is called only if validation passes; otherwise the errors are shown and
        // nothing is sent.
        BaseValidator validator = credentials.new PasswordChangeValidator(_confirm_password.getText().toString());
        if (validator.isValid()) {
        	getWorker().updateCredentials(credentials, null);
    	} else {
    		displayValidationErrors("", validator);
    	}
    }

    /**
     * Returns true only when the new password is non-empty and equals the confirmation. Example:
     * "abc" against "abd" shows the mismatch toast and returns false, and an empty password shows
     * the empty toast.
     */
    protected Boolean passwordMatches() {
        // first, make sure one of the fields isn't empty
        if (_password.getText().length() > 0) {
            // make sure passwords match
            if (_confirm_password.getText().toString().equals(_password.getText().toString())) {
                return true;
            } else {
                Toast message = Toast.makeText(this, "Passwords didn't Match", Toast.LENGTH_LONG);
                message.show();
            }
        } else {
            Toast message = Toast.makeText(this, "Passwords cannot be Empty", Toast.LENGTH_LONG);
            message.show();
        }

        return false;
    }

    @Subscribe
    public void handlePasswordUpdateResult(UpdateCredentialsResult result) {
        // alert the user
        Toast message = Toast.makeText(this, "Password updated", Toast.LENGTH_LONG);
        message.show();

        if (_forgot_password) {
            // show Card List Screen
            loadCardList();
        }

        // finish() runs after loadCardList, so the result code it sets reaches the caller.
        finish();
    }

    @Subscribe
    public void handleUsernameUpdate(UserNameResult result) {
    	_username.setText(result.UserName);
    }

    /**
     * Sets result code 1 before the card list starts, and passes LOGIN_CARD_LIST as true.
     */
    private void loadCardList() {
        Intent cardListIntent = new Intent(this, CardListActivity.class);
        cardListIntent.putExtra("LOGIN_CARD_LIST", true);
        setResult(1);
        startActivity(cardListIntent);
    }

    @OnClick(R.id.question_button)
    public void showPasswordHelp() {
        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
        builder.setMessage(this, R.string.password_help);
        builder.setPositiveButton(this, R.string.add_money_ok, null);
        CustomDialogFragment dialog = builder.createInstance();
        // The dialog is shown through the support fragment manager under a fixed tag.
        dialog.show(getSupportFragmentManager(), "CustomDialogFragmentTag");
    }

}
