/*
 * Lets the user enter a MoneyPak number, choose a target card and validate a cash load before
 * confirming it. A CashLoadRequest is the state every handler shares: it is created with the
 * MoneyPak source type on a fresh start, or restored from saved state. The card picker writes its
 * TargetCardId, and the continue button fills SourceInstrument and validates it. Results arrive
 * through event-bus @Subscribe methods for the initial card list, a single card and the validation
 * response. That response either shows an error dialog or opens the confirm screen, and when the
 * confirm screen reports changed data this screen finishes too.
 */
package com.solrotra.android.ui.addmoney;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.RequestCode;
import com.solrotra.android.communication.Wellknown.ResultCode;
import com.solrotra.android.communication.result.CardListResult;
import com.solrotra.android.entity.Card;
import com.solrotra.android.entity.CashLoadRequest;
import com.solrotra.android.entity.CashLoadResponse;
import com.solrotra.android.ui.CardContactPickerActivity;
import com.solrotra.android.ui.HelpImageActivity;
import com.solrotra.android.ui.dialog.CustomDialogFragment;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.widgets.AccountPickerView;
import com.squareup.otto.Subscribe;

public class AddMoneyMoneypakEntryActivity extends BaseActivity {

    /**
     * Request code for the card picker, kept distinct from RequestCode.LOAD_CASH because both are
     * matched in the same switch in onActivityResult.
     */
    private static final int SELECT_CARD_REQUEST = 6;

    private AccountPickerView _cash_load_card;
    private EditText _source_instrument;
    private ImageButton _question_button;
    private LinearLayout _load_to_card;
    private Button _continue;
    /**
     * Built up over the screen's lifetime and saved and restored under "CASH_LOAD_REQUEST", so the
     * chosen card and the source type survive recreation.
     */
    private CashLoadRequest _cashLoadRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_money_moneypak_entry);

        findChildren();
        wireEvents();
        // A fresh start makes a new request and fetches the card list, and handleInitialCardCheck
        // then picks the card if there is exactly one. A restore reuses the saved request and only
        // reloads its target card for display.
        if (savedInstanceState == null) {
            _cashLoadRequest = new CashLoadRequest();
            _cashLoadRequest.SourceTypeId = CashLoadRequest.SourceTypes.MoneyPak;
            getWorker().getCards(null);
        } else {
            _cashLoadRequest = (CashLoadRequest) savedInstanceState.getSerializable("CASH_LOAD_REQUEST");
            // The picker view is rebuilt empty on recreation, so the card is fetched again to show
            // it.
            loadCardData();
        }
        setTitle("Load MoneyPak\u00ae");
    }

    @Override
    protected void trackPageView(AnalyticsUtility analyticsUtility) {
        analyticsUtility.trackPage("loadMoneyPak");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole request is stored, including SourceInstrument once a continue press has set
        // it.
        outState.putSerializable("CASH_LOAD_REQUEST", _cashLoadRequest);
    }



    @Override
    protected void findChildren() {
        super.findChildren();
        _question_button = (ImageButton) findViewById(R.id.question_button);
        _load_to_card = (LinearLayout) findViewById(R.id.load_to_card_row);
        _continue = (Button) findViewById(R.id.cash_load_continue);
        _cash_load_card = (AccountPickerView) findViewById(R.id.cash_load_card);
        _source_instrument = (EditText) findViewById(R.id.cash_load_source_instrument);
    }

    @Override
    protected void wireEvents() {
        super.wireEvents();
        _question_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoneypakInfo();
            }
        });
        _load_to_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectCard();
            }
        });
        _continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateCashLoad();
            }
        });
    }

    /**
     * Opens the help image screen on the MoneyPak topic; no result is expected back.
     */
    protected void showMoneypakInfo() {
        Intent moneypakInfoIntent = new Intent(this, HelpImageActivity.class);
        moneypakInfoIntent.putExtra("HELP_TOPIC", HelpImageActivity.Data.Values.MONEYPAK);
        startActivity(moneypakInfoIntent);
    }

    protected void showSelectCard() {
        Intent selectCardIntent = new Intent(this, CardContactPickerActivity.class);
        // The picker is limited to cards, with goals and contacts turned off. A pick comes back as
        // SELECTION_MADE with a CARD_ID extra.
        selectCardIntent.putExtra("FOR_SELECTION", true);
        selectCardIntent.putExtra("ALLOW_GOALS", false);
        selectCardIntent.putExtra("ALLOW_CONTACTS", false);
        startActivityForResult(selectCardIntent, SELECT_CARD_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_CARD_REQUEST:
                // Only a made selection changes the target, so cancelling keeps the earlier card.
                // A missing CARD_ID extra gives 0.
                if (resultCode == ResultCode.SELECTION_MADE) {
                    Bundle extras = data.getExtras();
                    _cashLoadRequest.TargetCardId = extras.getLong("CARD_ID", 0l);
                    loadCardData();
                }
                break;
            case RequestCode.LOAD_CASH:
                if (resultCode == ResultCode.DATA_CHANGED) {
                    // The confirm screen reports DATA_CHANGED after a load, so this entry screen
                    // closes as well.
                    finish();
                }
                break;
        }
    }

    private void loadCardData() {
        // Fetches the card by id; the reply arrives as a Card event in handleCardResult, which
        // fills the picker view.
        getWorker().getCard(_cashLoadRequest.TargetCardId, null);
    }

    @Subscribe
    public void handleInitialCardCheck(CardListResult cardListResult){
        // Exactly one card is chosen automatically. With zero or several cards, the target stays
        // unset until the user picks one, and only the progress dialog is dismissed. For example,
        // a list of 2 cards leaves TargetCardId unchanged.
        if (cardListResult.size() == 1){
            Card card = cardListResult.get(0);
            _cashLoadRequest.TargetCardId = card.CardId;
            handleCardResult(card);
        } else {
            dismissProgressDialog();
        }
    }

    @Subscribe
    public void handleCardResult(Card card) {
        // Also called directly by handleInitialCardCheck for the single-card case.
        _cash_load_card.setCard(card);
    }

    protected void validateCashLoad() {
        AnalyticsUtility analytics = getAnanlyticsUtility();
        analytics.trackEvent("user", "validateMoneyPak", "loadMoneyPak", 1l);
        // The text is copied into the request on each press, so edits made since the last attempt
        // are the ones validated.
        _cashLoadRequest.SourceInstrument = _source_instrument.getText().toString();
        // The Validator is an inner class bound to this request, so it checks the request's
        // current fields.
        CashLoadRequest.Validator validator = _cashLoadRequest.new Validator();
        if (validator.isValid()) {
            showProgressDialog();
            getWorker().validateCashLoad(_cashLoadRequest, null);
        } else {
            // Invalid input never reaches the worker; the validator builds one message listing the
            // errors under the given heading.
            displayMessage(validator.buildMessage("Please fix the following errors:"));
        }
    }

    @Subscribe
    public void handleProcessResult(CashLoadResponse cashLoadResponse) {
        // Only the Error result type shows the dialog; every other type goes on to the confirm
        // screen.
        if (cashLoadResponse.ResultTypeId == CashLoadResponse.ResultTypes.Error) {
            showMoneyPakResultDialog(cashLoadResponse);
        } else {
            showCashLoadInformationScreen(cashLoadResponse);
        }
    }

    private void showMoneyPakResultDialog(CashLoadResponse response) {
        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
        builder.setTitle("Error");
        builder.setMessage(response.Message);
        // The call option is added only for a non-null, non-empty number, so the dialog shows none
        // otherwise.
        if (response.CustomerServiceNumber != null && !response.CustomerServiceNumber.equals("")){
            builder.setPhoneNumber(response.CustomerServiceNumber, response.CustomerServiceLabel);
        }
        builder.setPositiveButton(this, R.string.add_money_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialogFragment dialog = builder.createInstance();
        dialog.show(getSupportFragmentManager(), "CustomDialogFragmentTag");
    }

    private void showCashLoadInformationScreen(CashLoadResponse response) {
        Intent intent = new Intent(this, AddMoneyMoneypakConfirmActivity.class);
        intent.putExtra("CASH_LOAD_RESPONSE", response);
        // Started for result under LOAD_CASH, so a finished load can close this screen in
        // onActivityResult.
        startActivityForResult(intent, RequestCode.LOAD_CASH);
    }
}
