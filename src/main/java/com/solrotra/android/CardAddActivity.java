/*
 * Screen where the user enters a card number, CVV and SSN to register a card. The complete button
 * runs validate, and only when every field passes is the progress dialog shown and the data sent
 * through the Worker. The result handler tracks the outcome; on success it sets result code 12,
 * reloads cards and finishes. The question button opens the CVV help screen.
 */
package com.solrotra.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.CardIdentifier;
import com.solrotra.android.util.Log;

public class CardAddActivity extends BaseActivity
{
    private final static String TAG = "CardAddActivity";

    private EditText _cardnumber;
    private EditText _cvv;
    private EditText _ssn;
    private Button   _complete;
    private ImageButton   _question;
    private RelativeLayout   _page_indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_add);
        findChildren();
        wireEvents();
        setTitle(getResources().getString(R.string.card_add_title));
        // Makes sure no progress dialog covers the form while it is being filled in; addCard shows
        // it again for the request.
        _progressDialog.dismiss();

        Log.v(TAG, "Loaded CardAddActitvity successfully!");
        _tracking.trackPage("card_add");
    }

    @Override
    protected void wireEvents()
    {
        super.wireEvents();

        _complete.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                addCard();
            }
        });

        _question.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                showCardCvv();
            }
        });

        _page_indicator.setVisibility(View.GONE);
    }

    @Override
    protected void findChildren()
    {
        super.findChildren();

        _cardnumber = (EditText) findViewById(R.id.card_add_cardnumber);
        _cvv = (EditText) findViewById(R.id.card_add_cvv);
        _ssn = (EditText) findViewById(R.id.card_add_ssn);
        _complete = (Button) findViewById(R.id.card_add_complete);
        _question = (ImageButton) findViewById(R.id.question_button);
        _page_indicator = (RelativeLayout) findViewById(R.id.page_indicator_layout);
    }

    protected void addCard()
    {
        if (validate())
        {
            _progressDialog.show();
            CardIdentifier cardIdentifier = new CardIdentifier();
            // Field text is sent exactly as typed; validate checks only lengths, not whether the
            // characters are digits.
            cardIdentifier.CardNumber = _cardnumber.getText().toString();
            cardIdentifier.SSN = _ssn.getText().toString();
            cardIdentifier.CVV = _cvv.getText().toString();

            _worker.addCard(cardIdentifier, new WorkResultListener<Boolean>()
            {
                @Override
                protected void workResult(WorkResult<Boolean> workResult)
                {
                    super.workResult(workResult);
                    handleAddCardResult(workResult);
                }
            });
        }
    }

    protected void handleAddCardResult(WorkResult<Boolean> workResult)
    {
        // The trackEvent value marks the outcome: 1 for a successful add, 0 for a failed one.
        if (workResult.ErrorCode == 0)
        {
            _tracking.trackEvent("cards", "add card", "", 1);
            _progressDialog.dismiss();
            // Result code 12 tells a caller that started this screen for a result that a card was
            // added.
            setResult(12);
            Toast saveNotification = Toast.makeText(this, "Card added", 300);
            saveNotification.show();

            loadCards();
            finish();
        }
        else
        {
            _tracking.trackEvent("cards", "add card", "", 0);
            displayError(workResult);
        }
    }

    protected void showCardCvv()
    {
        Intent cardCvvIntent = new Intent(this, CardCvvActivity.class);
        startActivity(cardCvvIntent);
    }

    /**
     * Collects every failure into one message so the user sees all bad fields at once; a 15-digit
     * card number and a 2-digit CVV give both "Invalid Card Number" and "Invalid CVV". The minimum
     * lengths are 16, 3 and 9, and longer input passes.
     */
    protected Boolean validate()
    {
        Boolean validated;

        StringBuilder message = new StringBuilder();

        if (_cardnumber.getText().length() < 16 || _cardnumber.getText().length() == 0)
        {
            message.append("Invalid Card Number\n");
        }

        if (_cvv.getText().length() < 3 || _cvv.getText().length() == 0)
        {
            message.append("Invalid CVV\n");
        }

        if (_ssn.getText().length() < 9 || _ssn.getText().length() == 0)
        {
            message.append("Invalid SSN");
        }

        if (message.length() == 0)
        {
            validated = true;
        }
        else
        {
            displayMessage(message.toString());
            validated = false;
        }
        return validated;
    }
}
