/*
 * First step of card-based recovery: the user enters a card number, CVV and SSN, the entries are
 * length-checked, and a challenge question is requested for that card. Views are looked up by hand
 * in findChildren, which must run before wireEvents attaches the click listeners. The reply
 * arrives as a ChallengeQuestion through an Otto @Subscribe method. That method opens
 * SecurityQuestionActivity with the card, the question and the FORGOT_PASSWORD flag read from the
 * starting intent. Errors are shown through displayMessage, using the ErrorStatusMonitor to which
 * this activity passes itself as listener.
 */
package com.solrotra.android.unauthenticated.recovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.solrotra.android.R;
import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.entity.CardIdentifier;
import com.solrotra.android.entity.ChallengeQuestion;
import com.solrotra.android.ui.HelpImageActivity;
import com.solrotra.android.ui.helper.ErrorStatusMonitor;
import com.solrotra.android.unauthenticated.BaseUnsecuredActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Log;
import com.squareup.otto.Subscribe;

public class ForgotPasswordActivity extends BaseUnsecuredActivity implements ErrorStatusMonitor.ErrorListener {
    private ImageView _pageindicator_image;
    private EditText _cardnumber;
    private EditText _cvv;
    private ImageButton _question;
    private EditText _ssn;
    private Button _complete;
    private ErrorStatusMonitor errorStatusMonitor;
    /**
     * Set only in addCard after validation and read when a question arrives, so it is still null
     * if a ChallengeQuestion event comes before any submit.
     */
    private CardIdentifier cardIdentifier;

    private boolean _forgot_password = false;

    private static final String TAG = "ForgotPasswordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_add);
        findChildren();
        wireEvents();
        _forgot_password = getFromBundle(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The starting intent's extras decide the flag, and a missing extra gives false.
        _forgot_password = getFromBundle(extras);
        setTitle("Verify Card");
    }

    @Override protected ErrorStatusMonitor getErrorStatusMonitor() {
        // A new monitor is created on each call and kept in the field, with this activity passed
        // as its ErrorListener.
        errorStatusMonitor = new ErrorStatusMonitor(this, getSupportFragmentManager(), this);
        return errorStatusMonitor;
    }

    @Override
    public boolean onError(WorkResult<?> workResult) {
        displayMessage(workResult.ErrorMessage);
        return true;
    }

    @Override public void onErrorDismiss(WorkResult<?> workResult) {
    }

    @Override
    protected void trackPageView(AnalyticsUtility analyticsUtility) {
        analyticsUtility.trackPage("recoveryCard");
    }

    protected void wireEvents() {
        _complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCard();
            }
        });

        _question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCardCvv();
            }
        });
        // The page indicator from the card_add layout is hidden on this screen.
        _pageindicator_image.setVisibility(View.GONE);
    }

    protected void findChildren() {
        _cardnumber = (EditText) findViewById(R.id.card_add_cardnumber);
        _cvv = (EditText)  findViewById(R.id.card_add_cvv);
        _ssn = (EditText)  findViewById(R.id.card_add_ssn);
        _complete = (Button)  findViewById(R.id.card_add_complete);
        _question = (ImageButton) findViewById(R.id.question_button);
        _pageindicator_image = (ImageView) findViewById(R.id.pageindicator_image);
    }

    protected void addCard() {
        if (validate()) {
            // The identifier is kept in a field rather than a local because getSecurityQuestion
            // needs it after this method has returned.
            cardIdentifier = new CardIdentifier();
            cardIdentifier.CardNumber = _cardnumber.getText().toString();
            cardIdentifier.SSN = _ssn.getText().toString();
            cardIdentifier.CVV = _cvv.getText().toString();

            getWorker().getChallengeQuestionForCard(cardIdentifier, null);
        }
    }

    /**
     * Otto delivers ChallengeQuestion events here; each one is forwarded together with the last
     * validated card.
     */
    @Subscribe public void getSecurityQuestion(ChallengeQuestion challengeQuestion) {
        loadSecurityQuestion(cardIdentifier, challengeQuestion);
    }

    protected void showCardCvv() {
        Intent cardCvvIntent = new Intent(this, HelpImageActivity.class);
        startActivity(cardCvvIntent);
    }

    /**
     * Only lengths are checked, with minimums of 16, 3 and 9 characters, and every failure is
     * reported together in one message. For example, a 15-character card number, CVV "12" and a
     * 9-character SSN give "-Invalid Card Number <br/>-Invalid CVV <br/>", and false is returned.
     */
    protected Boolean validate() {
        StringBuilder validationErrors = new StringBuilder();
        Boolean valid = false;
        if (_cardnumber.getText().length() < 16 || _cardnumber.getText().length() == 0) {
            validationErrors.append("-Invalid Card Number <br/>");
        }
        if (_cvv.getText().length() < 3 || _cvv.getText().length() == 0) {
            validationErrors.append("-Invalid CVV <br/>");
        }
        if (_ssn.getText().length() < 9 || _ssn.getText().length() == 0) {
            validationErrors.append("-Invalid SSN");
        }
       if (validationErrors.length() == 0) {
            valid = true;
       } else {
            displayMessage(validationErrors.toString());
       }

        return valid;
    }

    /**
     * Returns false for a null bundle or when the key is absent.
     */
    private boolean getFromBundle(Bundle b) {
        boolean retVal = false;
        if(b != null) {
            if(b.containsKey("FORGOT_PASSWORD"))
                retVal = b.getBoolean("FORGOT_PASSWORD");
        }
        return retVal;
    }

    /**
     * This screen is not finished, so Back from the question screen returns here.
     */
    protected void loadSecurityQuestion(CardIdentifier cardIdentifier, ChallengeQuestion challengeQuestion) {
        Log.v(TAG, "Loading - Forgot Password screen");
        Intent forgotIntent = new Intent(this, SecurityQuestionActivity.class);
        forgotIntent.putExtra("CARD_IDENTIFIER", cardIdentifier);
        forgotIntent.putExtra("CHALLENGE_QUESTION", challengeQuestion);
        forgotIntent.putExtra("FORGOT_PASSWORD", _forgot_password);

        startActivity(forgotIntent);

    }
}
