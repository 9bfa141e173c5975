/*
 * Screen that lifts an account restriction by checking a card number and CVV, and can then resume
 * an earlier action. getRestrictedUserResolutionIntent is the entry point. When the worker lacks
 * the account_unrestricted mobile role, it replaces the caller's intent with one that opens this
 * screen and carries the original as a FOLLOWUP_ACTION PendingIntent. onCreate reads that
 * PendingIntent back. Submitting validates the card fields and asks the worker to verify the
 * account. On the VerifyAccountResult event the screen sets DATA_CHANGED, shows a success message,
 * fires the follow-up if present and finishes.
 */
package com.solrotra.android.ui.profile;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.RequestCode;
import com.solrotra.android.communication.Wellknown.ResultCode;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.communication.result.VerifyAccountResult;
import com.solrotra.android.entity.CardIdentifier;
import com.solrotra.android.ui.HelpImageActivity;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.squareup.otto.Subscribe;

public class ResolveRestrictedUserActvity extends BaseActivity {

    /**
     * Null unless the launching intent carried FOLLOWUP_ACTION; when it is null, success only
     * finishes the screen.
     */
    private PendingIntent _actionIntent;

    // Views
    private EditText _cardnumber;
    private EditText _cvv;
    private Button _complete;
    private ImageButton _question_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.security_unrestrict_user);
        // Views must be found before wireEvents attaches listeners to them, and both need the
        // content view set just above.
        findChildren();
        wireEvents();
        dismissProgressDialog();

        if (getIntent().hasExtra("FOLLOWUP_ACTION")) {
            _actionIntent = getIntent().getParcelableExtra("FOLLOWUP_ACTION");
        }
    }

    /**
     * Check the passed intent and if needed (restricted), convert it to the Restricted user
     * resolution intent. Does nothing if the user doesn't need resolution.
     */
    public static Intent getRestrictedUserResolutionIntent(Context context, Worker worker, Intent intent) {

        // Example: a restricted user with intent X gets an intent for this screen wrapping X. A
        // user who has the role gets X back unchanged. A restricted user with a null intent gets
        // the resolution intent with no follow-up.
        if (!worker.hasMobileRole("account_unrestricted")) {

            Intent nextIntent = new Intent(context, ResolveRestrictedUserActvity.class);

            if (intent != null) {
                // Request code 800 with FLAG_UPDATE_CURRENT means a later call with an equal intent
                // gets the same PendingIntent back, carrying the newest extras.
                PendingIntent action = PendingIntent.getActivity(context, RequestCode.RESOLVE_RESTRICTED_USER, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                nextIntent.putExtra("FOLLOWUP_ACTION", action);
            }

            intent = nextIntent;
        }

        return intent;
    }

    @Override
    protected void trackPageView(AnalyticsUtility analyticsUtility) {
        analyticsUtility.trackPage("verifyCard");
    }

    @Override
    protected void findChildren() {
        super.findChildren();
        // The superclass lookups run first, then this screen's own fields.
        _cardnumber = (EditText) findViewById(R.id.unrestrict_account_cardnumber);
        _cvv = (EditText) findViewById(R.id.unrestrict_account__cvv);
        _complete = (Button) findViewById(R.id.unrestrict_account_complete);
        _question_button = (ImageButton) findViewById(R.id.question_button);
    }

    @Override
    protected void wireEvents() {
        super.wireEvents();

        _complete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestVerifyAccount();
            }
        });

        _question_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCardCvv();
            }
        });
    }

    protected void requestVerifyAccount() {

        getAnanlyticsUtility().trackEvent("user", "verifyCard", "verifyCard", 1);

        CardIdentifier cardIdentifier = new CardIdentifier();
        cardIdentifier.CardNumber = _cardnumber.getText().toString();
        cardIdentifier.CVV = _cvv.getText().toString();

        // When validation fails, a message headed by the fix-these-errors line is shown and no
        // request is sent.
        CardIdentifier.Validator validator = cardIdentifier.new Validator(false);
        if (validator.isValid()) {
            getWorker().verifyAccount(cardIdentifier);
        } else {
            displayMessage(validator.buildMessage("Please fix the following errors:"));
        }
    }

    @Subscribe
    public void handleVerifyAccount(VerifyAccountResult result) {
        // The result is set before finish so that the calling activity receives DATA_CHANGED.
        setResult(ResultCode.DATA_CHANGED);
        String message = getResources().getString(R.string.unrestrict_user_success);
        displaySuccessMessage(message);
        if (_actionIntent != null) {
            try {
                // Launches the caller's original intent. If the PendingIntent was cancelled, the
                // stack trace is printed and the screen still finishes.
                _actionIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }

        finish();
    }

    protected void showCardCvv() {
        // Opens the help image screen, with the topic chosen through the HELP_TOPIC extra.
        Intent intent = new Intent(this, HelpImageActivity.class);
        intent.putExtra("HELP_TOPIC", 1);
        startActivity(intent);
    }
}
