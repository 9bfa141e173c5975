/*
 * Screen for changing the login user name. onCreate asks the worker for the current name, which
 * handleUsernameUpdate shows when it arrives. updateUsername sends Credentials holding only the
 * device and the new name, once UsernameChangeValidator accepts them. A progress dialog covers the
 * request, and handleResult dismisses it, shows a toast and finishes.
 */
package com.solrotra.android.ui.profile;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solrotra.android.R;
import com.solrotra.android.communication.result.UpdateCredentialsResult;
import com.solrotra.android.communication.result.UserNameResult;
import com.solrotra.android.entity.BaseValidator;
import com.solrotra.android.entity.Credentials;
import com.solrotra.android.entity.Device;
import com.solrotra.android.ui.dialog.CustomDialogFragment;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.squareup.otto.Subscribe;

public class ChangeUsernameActivity extends BaseActivity {

    private final static String TAG = "ChangeUsernameActivity";

    @InjectView(R.id.username) TextView _username;
    @InjectView(R.id.new_username) EditText _new_username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_username);
        // Binds the two fields and the two click handlers through
        // ChangeUsernameActivity$$ViewInjector; this needs the content view set just before it.
        ButterKnife.inject(this);

        findChildren();
        wireEvents();

        setTitle(getResources().getString(R.string.change_username_title));

        getWorker().getUserName(null);
    }

    @Override
    protected void trackPageView(AnalyticsUtility analyticsUtility) {
        getAnanlyticsUtility().trackPage("editUsername");
    }

    @OnClick(R.id.submit_button)
    public void updateUsername() {

        getAnanlyticsUtility().trackEvent("user", "editUsername", "editUsername", 1);

        Credentials credentials = new Credentials();
        credentials.Device = new Device(this);
        credentials.Username = _new_username.getText().toString();

        // If validation fails, no progress dialog appears, the errors are displayed and the worker
        // is not called.
        BaseValidator validator = credentials.new UsernameChangeValidator();
        if (validator.isValid()) {

            showProgressDialog();
            getWorker().updateCredentials(credentials, null);
        } else {

            displayValidationErrors("", validator);
        }
    }

    @Subscribe
    public void handleResult(UpdateCredentialsResult result) {
        // Records the same event that updateUsername records on submit, once for each result
        // received.
        getAnanlyticsUtility().trackEvent("user", "editUsername", "editUsername", 1);

        dismissProgressDialog();

        Toast message = Toast.makeText(this, "Username updated", Toast.LENGTH_LONG);
        message.show();

        finish();
    }

    @Subscribe
    public void handleUsernameUpdate(UserNameResult result) {
        _username.setText(result.UserName);
    }

    @OnClick(R.id.username_hint)
    public void showUsernameHelp() {

    	CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
        builder.setMessage(this, R.string.username_help);
        builder.setPositiveButton(this, R.string.add_money_ok, null);
        CustomDialogFragment dialog = builder.createInstance();
        dialog.show(getSupportFragmentManager(), "CustomDialogFragmentTag");

    }
}
