/*
 * Lets the user set a new password after recovery. It shows the current user name, checks that the
 * password is non-empty and typed the same twice, and sends updated Credentials through the
 * worker. Replies come back as Otto events: a UserNameResult fills the name label, and an
 * UpdateCredentialsResult closes the screen. When the starting intent carried FORGOT_PASSWORD,
 * success also opens the card list before finishing.
 */
package com.solrotra.android.unauthenticated.recovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrotra.android.R;
import com.solrotra.android.communication.result.UpdateCredentialsResult;
import com.solrotra.android.communication.result.UserNameResult;
import com.solrotra.android.entity.Credentials;
import com.solrotra.android.entity.Device;
import com.solrotra.android.ui.account.CardListActivity;
import com.solrotra.android.ui.dialog.CustomDialogFragment;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.squareup.otto.Subscribe;

public class RecoveryChangePasswordActivity extends BaseActivity {
    private EditText _password;
    private EditText _confirm_password;
    private Button _submit;
    private TextView _username;
    private boolean _forgot_password = false;

    private static final String TAG = "ChangePasswordActivity";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recovery_change_password, false);
        ButterKnife.inject(this);
        // findChildren must come before wireEvents, which sets a listener on _submit and requests
        // the user name whose reply writes to _username.
        findChildren();
        wireEvents();

        _forgot_password = getFromBundle(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        _forgot_password = getFromBundle(extras);
        setTitle(this.getResources().getString(R.string.change_password_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected void trackPageView(AnalyticsUtility analyticsUtility) {
        analyticsUtility.trackPage("recoveryPassword");
    }

    @Override
    protected void findChildren() {
        super.findChildren();
        _username = (TextView) findViewById(R.id.username);
        _password = (EditText) findViewById(R.id.new_password);
        _confirm_password = (EditText) findViewById(R.id.confirm_password);
        _submit = (Button) findViewById(R.id.submit_button);
    }

    @Override
    protected void wireEvents() {
        super.wireEvents();
        _submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassword();
            }
        });

        // The answer to this request arrives in handleUsernameUpdate.
        getWorker().getUserName(null);
    }

    private boolean getFromBundle(Bundle b) {
        boolean retVal = false;
        if(b != null) {
            if(b.containsKey("FORGOT_PASSWORD"))
                retVal = b.getBoolean("FORGOT_PASSWORD");
        }
        return retVal;
    }

    protected void updatePassword() {
        // The event is tracked before validation, so taps rejected by passwordMatches are counted
        // as well.
        getAnanlyticsUtility().trackEvent("user", "editPassword", "editPassword", 1L);

        if(passwordMatches()) {
            // Only the password and device are set on these Credentials; no user name is included.
            Credentials credentials = new Credentials();
            credentials.Device = new Device(this);
            credentials.Password = _password.getText().toString();
            showProgressDialog();
            getWorker().updateCredentials(credentials, null);
        }
    }

    /**
     * Emptiness is tested first and only on the first field, so an empty pair gives "cannot be
     * Empty" while a filled password with an empty confirmation fails as a mismatch. The
     * comparison is exact, so "abc" and "abc " do not match.
     */
    protected Boolean passwordMatches() {
        if (_password.getText().length() > 0) {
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

    /**
     * Any UpdateCredentialsResult is treated as success; the screen finishes after the card list
     * opens, so the result code set there reaches the caller.
     */
    @Subscribe public void handlePasswordUpdateResult(UpdateCredentialsResult result) {
        Toast message = Toast.makeText(this, "Password updated", Toast.LENGTH_LONG);
        message.show();

        // Without the flag, the screen just finishes and returns to whatever launched it.
        if(_forgot_password)
            loadCardList();
        finish();
    }

    @Subscribe public void handleUsernameUpdate(UserNameResult result) {
        _username.setText(result.UserName);
    }

    /**
     * Called only from handlePasswordUpdateResult, and only when _forgot_password is true.
     */
    private void loadCardList() {
        Intent cardListIntent = new Intent(this, CardListActivity.class);
        cardListIntent.putExtra("LOGIN_CARD_LIST", true);
        setResult(1);
        startActivity(cardListIntent);
    }

    @OnClick(R.id.question_button) public void showPasswordHelp() {
        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
        builder.setMessage(this, R.string.password_help);
        builder.setPositiveButton(this, R.string.add_money_ok, null);
        // The dialog is attached under a fixed tag, and its OK button is given no listener of its
        // own.
        builder.createInstance().show(getSupportFragmentManager(), "CustomDialogFragmentTag");
    }

}
