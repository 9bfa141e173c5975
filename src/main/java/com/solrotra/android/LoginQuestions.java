/*
 * Logs in without a passcode, by card details and a challenge question, in two steps. "Get
 * question" sends the card number, CVV and SSN, then stores the returned question id, shows the
 * question text and turns on the login button. "Login" reads the card fields again and sends them
 * with the stored id and the typed answer. On success it opens the card list with result 1 and
 * closes this screen; any error goes to displayError.
 */
package com.solrotra.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.CardIdentifier;
import com.solrotra.android.entity.ChallengeAnswer;
import com.solrotra.android.entity.ChallengeQuestion;
import com.solrotra.android.entity.Device;
import com.solrotra.android.entity.IdentityToken;
import com.solrotra.android.entity.LimitedCredentials;

public class LoginQuestions extends BaseUnsecuredActivity
{
    private EditText _cardnumber, _cvv, _ssn, _answer;
    private TextView _text;
    private Button _get_question, _login;
    /**
     * Zero until a question arrives; the login button stays disabled until then, so an answer
     * cannot be sent without an id.
     */
    private int _challengeQuestionId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_questions);

        findChildren();
        wireEvents();

        // Login starts disabled; handleGetChallengeQuestionResult turns it on.
        _login.setEnabled(false);
        _progressDialog.dismiss();
    }

    private void findChildren()
    {
        _cardnumber = (EditText)findViewById(R.id.login_question_cardnumber);
        _cvv = (EditText)findViewById(R.id.login_question_cvv);
        _ssn = (EditText)findViewById(R.id.login_question_ssn);
        _text = (TextView)findViewById(R.id.login_question_text);
        _answer = (EditText)findViewById(R.id.login_question_answer);
        _get_question = (Button)findViewById(R.id.login_question_get_question);
        _login = (Button)findViewById(R.id.login_question_login);
    }

    private void wireEvents()
    {
        _get_question.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                retrieveQuestionForCard();
            }
        });

        _login.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                loginWithAnswer();
            }
        });
    }

    /**
     * Reads the fields fresh on each call, so edits made after fetching the question are what
     * login sends.
     */
    private CardIdentifier getCardIdentifier()
    {
        CardIdentifier cardIdentifier = new CardIdentifier();
        cardIdentifier.CardNumber = _cardnumber.getText().toString();
        cardIdentifier.CVV = _cvv.getText().toString();
        cardIdentifier.SSN = _ssn.getText().toString();
        return cardIdentifier;
    }

    protected void retrieveQuestionForCard()
    {
        _progressDialog.show();

        CardIdentifier cardIdentifier = getCardIdentifier();
        _worker.getChallengeQuestionForCard(cardIdentifier, new WorkResultListener<ChallengeQuestion>()
        {
            @Override
            protected void workResult(WorkResult<ChallengeQuestion> workResult)
            {
                super.workResult(workResult);
                handleGetChallengeQuestionResult(workResult);
            }
        });
    }

    /**
     * A failure leaves the login button as it was, so a question fetched earlier can still be
     * answered.
     */
    protected void handleGetChallengeQuestionResult(WorkResult<ChallengeQuestion> workResult)
    {
        if (workResult.ErrorCode == 0)
        {
            _challengeQuestionId = workResult.Data.ChallengeQuestionId;
            _text.setText(workResult.Data.Question);
            _login.setEnabled(true);
            _progressDialog.dismiss();
        }
        else
        {
            displayError(workResult);
        }
    }

    /**
     * Builds the limited credentials from the device, the current card fields, the stored question
     * id and the answer; the result goes to handleLoginResult.
     */
    protected void loginWithAnswer()
    {
        _progressDialog.show();

        LimitedCredentials limitedCredentials = new LimitedCredentials();
        limitedCredentials.Device = new Device(this);
        limitedCredentials.CardIdentifier = getCardIdentifier();

        limitedCredentials.ChallengeAnswer = new ChallengeAnswer();
        limitedCredentials.ChallengeAnswer.ChallengeQuestionId = _challengeQuestionId;
        limitedCredentials.ChallengeAnswer.Answer = _answer.getText().toString();

        _worker.loginUsingChallengeAnswer(limitedCredentials, new WorkResultListener<IdentityToken>()
        {
            @Override
            protected void workResult(WorkResult<IdentityToken> workResult)
            {
                super.workResult(workResult);
                handleLoginResult(workResult);
            }
        });
    }

    protected void handleLoginResult(WorkResult<IdentityToken> workResult)
    {
        if (workResult.ErrorCode == 0)
        {
            showAppropriateScreen();
        }
        else
        {
            displayError(workResult);
        }
    }

    /**
     * Goes straight to the card list after login, with no profile, agreement or alert steps, and
     * sets result 1 before finishing.
     */
    private void showAppropriateScreen()
    {
        _progressDialog.dismiss();
        Intent cardListIntent = new Intent(this, CardListActivity.class);

        setResult(1);
        startActivity(cardListIntent);
        
        finish();
    }
}
