/*
 * Shows a card holder passed to this screen so the user can give it a nickname and save it as a
 * contact. onCreate takes the card holder from saved state or the launching intent and asks the
 * worker for a search by its card id. The search result reaches the subscribed displayResults
 * method, which stores the card id, fills the name views and loads the image. The done button runs
 * saveContact, which needs that card id and a non-empty nickname before it sends an update.
 * handleResult then reloads contacts, sets the data-changed result and closes the screen.
 */
package com.solrotra.android.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.ResultCode;
import com.solrotra.android.communication.result.UpdateContactResult;
import com.solrotra.android.entity.CardHolder;
import com.solrotra.android.entity.CardHolderSearchCriteria;
import com.solrotra.android.entity.CardHolderSearchResult;
import com.solrotra.android.entity.Contact;
import com.solrotra.android.ui.dialog.CustomDialogFragment;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.ImageUrlHelper;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class ContactAddFinalActivity extends BaseActivity {
    private static final String TAG = "ContactAddFinalActivity";

    private Button _contact_edit_done;
    private TextView _contact_name;
    private ImageView _contact_image;
    private EditText _nick_name;
    /**
     * Boxed so that null means no single-card result has arrived yet. validate refuses to save
     * while it is null.
     */
    private Long _card_id;

    @Inject Picasso _picasso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_add_final);
        // Binds the question button click to showNicknameHelp before findChildren looks up the
        // remaining views by id.
        ButterKnife.inject(this);
        findChildren();
        wireEvents();
        setTitle(getResources().getString(R.string.add_contact));
        // Runs after the views are found and wired, because the search answer later writes into
        // them.
        initFromCardHolder(savedInstanceState);
    }

    @Override
    protected void trackPageView(AnalyticsUtility analyticsUtility) {
        analyticsUtility.trackPage("createContact");
    }

    @Override
    protected void findChildren() {
        super.findChildren();
        this._contact_name = (TextView) findViewById(R.id.contact_name);
        this._contact_image = (ImageView) findViewById(R.id.contact_image);
        this._nick_name = (EditText) findViewById(R.id.nick_name);
        this._contact_edit_done = (Button) findViewById(R.id.contact_edit_done);
    }

    @Override
    protected void wireEvents() {
        super.wireEvents();
        this._contact_edit_done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveContact();
            }
        });
    }

    private void initFromCardHolder(Bundle savedInstanceState) {
        // Saved state is checked first. The intent extras are read only when saved state holds no
        // card holder under the key.
        CardHolder cardholder = getCardHolderFromBundle(savedInstanceState);
        if (cardholder == null) {
            Intent intent = getIntent();
            Bundle intentBundle = intent.getExtras();
            cardholder  = getCardHolderFromBundle(intentBundle);
        }

        // Look the card holder up again by card id to get the full record
        CardHolderSearchCriteria criteria = new CardHolderSearchCriteria();
        criteria.CriteriaType = CardHolderSearchCriteria.CriteriaTypes.CARD_WITH_CARDID;
        // The card id is sent as a decimal string, so 42 becomes "42".
        criteria.SearchValue = Long.valueOf(cardholder.CardId).toString();
        // Only the ONE_CARD branch of displayResults dismisses this dialog.
        showProgressDialog();
        // Nothing is returned here. The resulting CardHolderSearchResult is handled by
        // displayResults.
        getWorker().search(criteria, null);

    }

    /**
     * Returns null for a null bundle or for a bundle without the CONTACT_SEARCH_CARDHOLDER key.
     * Otherwise it casts the serializable stored under that key.
     */
    private CardHolder getCardHolderFromBundle(Bundle stateBundle) {
        CardHolder cardHolder = null;
        if (stateBundle != null) {
            if (stateBundle.containsKey("CONTACT_SEARCH_CARDHOLDER")) {
                cardHolder = (CardHolder) stateBundle.getSerializable("CONTACT_SEARCH_CARDHOLDER");
            }
        }
        return cardHolder;
    }

    @Subscribe
    public void displayResults(CardHolderSearchResult cardHolderSearchResult) {
        // Only ONE_CARD fills the screen. A MESSAGE result is shown as it is, and any other type
        // produces an error text that names the type.
        switch (cardHolderSearchResult.ResultType) {
        case CardHolderSearchResult.ResultTypes.MESSAGE:
            displayMessage(cardHolderSearchResult.Message);
            break;
        case CardHolderSearchResult.ResultTypes.ONE_CARD:
            dismissProgressDialog();
            // Takes the first entry and relies on ONE_CARD meaning the list holds exactly one card
            // holder.
            CardHolder cardHolder = cardHolderSearchResult.CardHolders.get(0);
            this._card_id = cardHolder.CardId;
            this._nick_name.setText(cardHolder.Nickname);
            // The title text and the editable field both start with the current nickname.
            this._contact_name.setText(cardHolder.Nickname);
            _picasso.load(ImageUrlHelper.getContactImageUri(cardHolder.ContactImageId)).placeholder(R.drawable.icon_contact_default).into(_contact_image);
            break;
        default:
            displayMessage("Expected a single result item but got " + cardHolderSearchResult.ResultType);
            break;
        }
    }

    protected void saveContact() {
        // Nothing is tracked and nothing is sent unless validate passes.
        if (this.validate()) {
            this.getAnanlyticsUtility().trackEvent("user", "createContact", "createContact", 1L);
            Contact contact = new Contact();
            contact.CardId = this._card_id;
            // The nickname is taken as typed, without trimming, so a single space counts as
            // non-empty.
            contact.Nickname = this._nick_name.getText().toString();
            // Only the card id and nickname are set on the new contact. Completion is handled in
            // handleResult.
            getWorker().updateContact(contact, null);
        }
    }

    @Subscribe
    public void handleResult(UpdateContactResult updateContactResult) {
        alertMessage("Contact added");
        loadContacts();
        // The result code is set before finish, so the launching screen receives DATA_CHANGED in
        // its onActivityResult.
        setResult(ResultCode.DATA_CHANGED);
        finish();
    }

    /**
     * Returns true only when a card id has been loaded and the nickname has at least one
     * character. An empty nickname shows a message, while a missing card id returns false without
     * one.
     */
    private boolean validate() {
        boolean isValid = false;
        if (this._card_id != null) {
            if (this._nick_name.getText().length() > 0) {
                isValid = true;
            } else {
                if (this._nick_name.getText().length() == 0) {
                    displayMessage("Nickname should not be empty");
                }
            }
        }
        return isValid;

    }

    /**
     * Shows the nickname tip in a dialog with one positive button and no listener of its own.
     */
    @OnClick(R.id.question_button) public void showNicknameHelp() {
        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
        builder.setMessage(this, R.string.nickname_tip);
        builder.setPositiveButton(this, R.string.add_money_ok, null);
        CustomDialogFragment customDialog = builder.createInstance();
        customDialog.show(getSupportFragmentManager(), "CustomDialogFragmentTag");
    }
}
