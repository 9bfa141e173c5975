/*
 * Shows the current agreement text and lets the user accept or decline it. onCreate inflates the
 * layout, binds the two buttons and asks the worker for the current agreement. The reply arrives
 * as an Agreement event on the bus, which fills the text and stores its id. Accepting sends that
 * id to the worker, and the AcceptAgreementResult event then finishes the screen with result 1.
 * Declining logs out, and the LogoutResult event sends the user to a cleared login screen.
 */
package com.solrotra.android.unauthenticated;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.android.R;
import com.solrotra.android.communication.result.AcceptAgreementResult;
import com.solrotra.android.communication.result.LogoutResult;
import com.solrotra.android.entity.Agreement;
import com.solrotra.android.unauthenticated.login.LoginActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Log;
import com.squareup.otto.Subscribe;

public class AgreementActivity extends BaseUnsecuredActivity {

    private static final String TAG = "AgreementActivity";

    private Button _accept;
    private Button _decline;
    private TextView _agreement;
    /**
     * Stays 0 until handleAgreement runs, so an accept tap before the agreement loads sends id 0.
     */
    private int agreementId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement);
        // Must follow setContentView, because the views exist only after the layout is inflated.
        findChildren();
        wireEvents();
        loadAgreement();

        setTitle("Agreement");
    }

	@Override
	protected void trackPageView(AnalyticsUtility analyticsUtility) {
		analyticsUtility.trackPage("agreement");		
	}
	

    protected void findChildren() {
        _accept = (Button) findViewById(R.id.accept_button);
        _decline = (Button) findViewById(R.id.decline_button);
        _agreement = (TextView) findViewById(R.id.agreement_text);
    }

    protected void wireEvents() {
        _accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptAgreement();
            }
        });
        _decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rejectAgreement();
            }
        });
    }


    protected void acceptAgreement() {
        getWorker().acceptAgreement(agreementId, null);
        getAnalyticsUtility().trackEvent("user", "acceptAgreement", "agreement", 1L);
    }

    protected void rejectAgreement() {
        logout();
        getAnalyticsUtility().trackEvent("user", "rejectAgreement", "agreement", 1L);
    }

    protected void loadAgreement() {
        getWorker().getCurrentAgreement(null);
    }
    
    /**
     * Runs only while the screen is resumed, since the base registers this activity on the bus in
     * onResume and unregisters it in onPause.
     */
    @Subscribe
    public void handleAgreement(Agreement agreement) {
        Log.v(TAG, "Agreement Loaded...");
        _agreement.setText(agreement.AgreementText);
        agreementId = agreement.AgreementId;
    }

    @Subscribe
    public void handleAcceptAgreement(AcceptAgreementResult acceptAgreementResult) {
        // Result 1 is the value BaseLoginActivity checks after its agreement request before it
        // goes on to the login alerts.
        setResult(1);
        finish();
    }

    protected void logout() {
        getWorker().logout(null);
    }

    @Subscribe
    public void userLoggedOut(LogoutResult loginResult) {
        startActivity(getLoginIntent());
        finish();
    }

    protected Intent getLoginIntent() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        // From API 11 on, NEW_TASK with CLEAR_TASK empties the whole task so login becomes its
        // only activity; older versions lack CLEAR_TASK and use CLEAR_TOP.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return loginIntent;
    }
}
