/*
 * Shows the cardholder matches for a contact search and lets the user pick one card to add as a
 * contact. The search criteria come from saved state in onCreate or, failing that, from the
 * launching intent in onResume, and each resume runs the search through the worker. The result
 * event decides the path: a message shows a dialog that closes the screen, several matches fill
 * the list, and a single card goes straight to ContactAddFinalActivity. A DATA_CHANGED result from
 * that final screen is passed back to this screen's caller.
 */
package com.solrotra.android.ui.contact;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.ResultCode;
import com.solrotra.android.entity.CardHolder;
import com.solrotra.android.entity.CardHolderSearchCriteria;
import com.solrotra.android.entity.CardHolderSearchResult;
import com.solrotra.android.ui.dialog.CustomDialogFragment;
import com.solrotra.android.ui.helper.BaseListActivity;
import com.solrotra.android.ui.helper.ChooseCardListAdapter;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.ImageUrlHelper;
import com.solrotra.android.util.Log;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ChooseCardActivity extends BaseListActivity {

    private static final String TAG = "ChooseCardActivity";

    private String _image_id;
    private ImageView _contact_image;
    private TextView _contact_full_name;
    /**
     * Filled in by ChooseCardActivity$$InjectAdapter.injectMembers and used to load the contact
     * photo.
     */
    @Inject
    Picasso _picasso;

    /**
     * Null until it is read from a bundle. Once set, later resumes skip reading the intent.
     */
    private CardHolderSearchCriteria _criteria = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_card);
        findChildren();
        wireEvents();

        // Only the saved bundle is read here; onResume reads the intent extras when this gives
        // null.
        _criteria = getCriteriaFromBundle(savedInstanceState);

        // Shown before the search runs, and dismissed in displayResultMessage or
        // displayContactDetail.
        showProgressDialog();
    }

    @Override
    protected void trackPageView(AnalyticsUtility analyticsUtility) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (_criteria == null) {
            Bundle intentBundle = getIntent().getExtras();
            _criteria = getCriteriaFromBundle(intentBundle);
        }
        // With no criteria in either bundle, an error is logged and the screen finishes.
        if (_criteria == null) {
            Log.e(TAG, "No criteria provided");
            finish();
        }

        // Runs on every resume, including returns from the final screen, so the list is refreshed
        // each time.
        getWorker().search(_criteria, null);

    }

    @Override
    protected void findChildren() {
        super.findChildren();

        _contact_image = (ImageView) findViewById(R.id.contact_image);
        _contact_full_name = (TextView) findViewById(R.id.contact_name);

    }

    @Override
    protected void wireEvents() {
        super.wireEvents();

    }

    private CardHolderSearchCriteria getCriteriaFromBundle(Bundle bundle) {
        Log.v(TAG,"Get criteria values from bundle");

        CardHolderSearchCriteria criteria = null;
        // Returns null for a null bundle or a missing key, which onResume treats first as a reason
        // to try the intent and then as a reason to give up.
        if (bundle != null && bundle.containsKey("CONTACT_SEARCH_CRITERIA")) {
            criteria = (CardHolderSearchCriteria) bundle.getSerializable("CONTACT_SEARCH_CRITERIA");
        }
        return criteria;
    }

    @Subscribe
    public void handleSearchResult(CardHolderSearchResult cardHolderSearchResult) {
        switch (cardHolderSearchResult.ResultType) {
            case CardHolderSearchResult.ResultTypes.MESSAGE:
                displayResultMessage(cardHolderSearchResult.Message);

                break;

            // Several people and one person with several cards both lead to the same card list.
            case CardHolderSearchResult.ResultTypes.MULTIPLE_PEOPLE:
                // fall through

            case CardHolderSearchResult.ResultTypes.ONE_PERSON_MULTIPLE_CARDS:
                ChooseCardActivity.this.getAnanlyticsUtility().trackPage("selectCardholderSearchResultCard");
                displaySearchResult(cardHolderSearchResult.CardHolders);
                break;

            case CardHolderSearchResult.ResultTypes.ONE_CARD:
                Intent intent = new Intent(ChooseCardActivity.this,
                        ContactAddFinalActivity.class);
                // Only the first card holder in the result is sent on.
                intent.putExtra("CONTACT_SEARCH_CARDHOLDER", cardHolderSearchResult.CardHolders.get(0));
                // This screen finishes at once, so the final step's result goes to its caller.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * The header is filled before the adapter is set.
     */
    protected void displaySearchResult(List<CardHolder> data) {
        displayContactDetail(data);
        ChooseCardListAdapter adapter = new ChooseCardListAdapter(this, data);
        setListAdapter(adapter);
    }

    protected void displayResultMessage(String message) {
        dismissProgressDialog();

        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
        builder.setTitle("Contact");
        builder.setMessage(message);
        builder.setPositiveButton(this,R.string.alert_ack, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Acknowledging the message also closes the screen, since there is nothing to
                // choose.
                finish();
            }
        });

        CustomDialogFragment dialog = builder.createInstance();
        dialog.show(getSupportFragmentManager(), "CustomDialogFragmentTag");
    }

    protected void displayContactDetail(List<CardHolder> data) {
        List<Long> cardList = new ArrayList<Long>();
        // Cleared so that the loop's empty check lets the first holder with a non-empty name set
        // the name and the image id. For example, holders Ann (card 1) and Bob (card 2) give
        // "Ann\nhas 2 cards" and Ann's image id.
        _contact_full_name.setText("");
        for (CardHolder cardHolder : data) {
            cardList.add(cardHolder.CardId);
            if (_contact_full_name.getText().length() == 0) {
                _contact_full_name.setText(cardHolder.FullName);
                _image_id = cardHolder.ContactImageId;
            }
        }

        // The count is the number of entries in data, one per card holder row.
        _contact_full_name.setText(_contact_full_name.getText() + "\nhas "
                + cardList.size() + " cards");

        _picasso.load(ImageUrlHelper.getContactImageUri(_image_id))
                .placeholder(R.drawable.icon_contact_default)
                .into(_contact_image);

        dismissProgressDialog();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The row's tag carries the card holder shown in that row.
        ChooseCardListAdapter.ContactListTag tag = (ChooseCardListAdapter.ContactListTag) v.getTag();
        Intent intent = new Intent(ChooseCardActivity.this, ContactAddFinalActivity.class);
        intent.putExtra("CONTACT_SEARCH_CARDHOLDER", tag.cardHolder);
        // Request code 4 matches the check in onActivityResult.
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the finish result on and close this screen as well
        if (requestCode == 4 && resultCode == ResultCode.DATA_CHANGED) {
            // Passing DATA_CHANGED on lets the caller close as well.
            setResult(resultCode);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
