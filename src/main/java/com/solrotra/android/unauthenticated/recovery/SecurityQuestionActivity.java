/*
 * Shows one challenge question for a card and sends the typed answer, with the device and card
 * identifier, to the worker to log in. The card identifier, question and FORGOT_PASSWORD flag come
 * from saved state first and from intent extras otherwise. When an IdentityToken arrives on the
 * event bus, it opens the password change screen if the flag is true and the passcode screen
 * otherwise.
 */
package com.solrotra.android.unauthenticated.recovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrotra.android.R;
import com.solrotra.android.entity.CardIdentifier;
import com.solrotra.android.entity.ChallengeAnswer;
import com.solrotra.android.entity.ChallengeQuestion;
import com.solrotra.android.entity.Device;
import com.solrotra.android.entity.IdentityToken;
import com.solrotra.android.entity.LimitedCredentials;
import com.solrotra.android.unauthenticated.BaseUnsecuredActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Log;
import com.squareup.otto.Subscribe;

public class SecurityQuestionActivity extends BaseUnsecuredActivity {

    private static final String TAG = SecurityQuestionActivity.class.getSimpleName();

    private CardIdentifier _cardIdentifier;
    private ChallengeQuestion _challengeQuestion;
    protected TextView _question;
    protected View _next;
    private EditText _answer;

    private int _challenge_question_id;
    private boolean _forgot_password = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_question);
        findChildren();
        wireEvents();
        
        // Restore from saved state first
        getDataFromBundle(savedInstanceState);
        
        // Get Card Identifier from Intent 
        if(_cardIdentifier == null || _challengeQuestion == null) {
            Bundle intentBundle = getIntent().getExtras();
            getDataFromBundle(intentBundle);
            if(_cardIdentifier == null || _challengeQuestion == null) {
                Log.e(TAG, "No CardIdentifier and Challenge Question Provided");
                // A finish from onCreate skips onResume, so onResume does not read a null
                // _challengeQuestion.
                finish();
            }
        }
        
        setTitle("Security Question");
    }
    
    @Override
    protected void trackPageView(AnalyticsUtility analyticsUtility) {
        analyticsUtility.trackPage("recoveryChallengeAnswer");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The question id is copied here and used later by loginWithAnswer for the answer's
        // ChallengeQuestionId.
        _question.setText(_challengeQuestion.Question);
        _challenge_question_id = _challengeQuestion.ChallengeQuestionId;
    }

    /**
     * Needs _next from findChildren, which onCreate calls before this.
     */
    protected void wireEvents() {
        _next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               loginWithAnswer();
            }
        });
    }

    protected void findChildren() {
        _question = (TextView) findViewById(R.id.question);
        _next = findViewById(R.id.next);
        _answer = (EditText) findViewById(R.id.answer);
    }

    private void getDataFromBundle(Bundle bundle) {
        if(bundle != null) {
            if(bundle.containsKey("CARD_IDENTIFIER")) {
                _cardIdentifier = (CardIdentifier) bundle.getSerializable("CARD_IDENTIFIER"); 
            }
            if(bundle.containsKey("CHALLENGE_QUESTION")) {
                _challengeQuestion = (ChallengeQuestion) bundle.getSerializable("CHALLENGE_QUESTION");
            }
            if(bundle.containsKey("FORGOT_PASSWORD")) {
                _forgot_password = bundle.getBoolean("FORGOT_PASSWORD"); 
            }
        }
    }
    
    protected void loadNewPasscode() {
        Log.v(TAG, "Load NewPasscode Screen");
        Intent intent = new Intent(this, RecoverySetPasscodeActivity.class);
        // False tells RecoverySetPasscodeActivity to open the card list after the passcode update
        // instead of SecurityActivity.
        intent.putExtra("FORGOT_PASSWORD", false);
        startActivity(intent);
    }
    
    protected void loadNewPassword() {
        Log.v(TAG, "Load NewPassword Screen");
        Intent intent = new Intent(this, RecoveryChangePasswordActivity.class);
        intent.putExtra("FORGOT_PASSWORD", true);
        startActivity(intent);
    }

    private void loginWithAnswer() {
        LimitedCredentials limitedCredentials = new LimitedCredentials();
        limitedCredentials.Device = new Device(this);
        limitedCredentials.CardIdentifier = this._cardIdentifier;
        limitedCredentials.ChallengeAnswer = new ChallengeAnswer();
        limitedCredentials.ChallengeAnswer.ChallengeQuestionId = _challenge_question_id;
        limitedCredentials.ChallengeAnswer.Answer = _answer.getText().toString();
        
        // The validator is an inner class bound to this answer instance; only a valid answer is
        // sent, and an invalid one shows the validator's message.
        ChallengeAnswer.Validator challengeAnswerValidator = limitedCredentials.ChallengeAnswer.new Validator();
        if (challengeAnswerValidator.isValid()) {
            // The login result is delivered to handleLoginResult as an IdentityToken on the bus.
            this.getWorker().loginUsingChallengeAnswer(limitedCredentials, null);
        } else {
            String message = challengeAnswerValidator.buildMessage("Please fix the following errors");
            this.displayMessage(message);
        }
    }

    @Subscribe
    public void handleLoginResult(IdentityToken identityToken) {
        if(_forgot_password) {
            loadNewPassword();
        } else {
            loadNewPasscode(); 
        }
    }
}
