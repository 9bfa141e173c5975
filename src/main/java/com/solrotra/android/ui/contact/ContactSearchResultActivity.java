/*
 * Shows the outcome of a cardholder search and lets the user pick an entry from it. onCreate reads
 * the criteria from saved state or the launching intent. It then either asks the worker to search
 * or redisplays a retained result list. handleSearchResult receives each CardHolderSearchResult
 * event and does one of four things: shows a message dialog, shows the full list, shows the
 * single-person panel, or moves straight to ContactAddFinalActivity for a single card. A list
 * click builds follow-up criteria and opens ChooseCardActivity. A DATA_CHANGED reply from it is
 * passed back to this activity's caller.
 */
package com.solrotra.android.ui.contact;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.RequestCode;
import com.solrotra.android.communication.Wellknown.ResultCode;
import com.solrotra.android.entity.CardHolder;
import com.solrotra.android.entity.CardHolderSearchCriteria;
import com.solrotra.android.entity.CardHolderSearchResult;
import com.solrotra.android.ui.dialog.CustomDialogFragment;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.ui.helper.ContactSearchResultListAdapter;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.ImageUrlHelper;
import com.solrotra.android.util.Log;
import com.solrotra.android.util.Strings;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

public class ContactSearchResultActivity extends BaseActivity {

    private static final String TAG = "ContactSearchResultActivity";

    /**
     * Only one of the two panels is visible at a time; each display method shows one and hides the
     * other.
     */
    @InjectView(R.id.full_screen_panel) LinearLayout _fullScreenPanel;
    @InjectView(R.id.single_person_panel) LinearLayout _singlePersonPanel;

    @InjectView(R.id.full_list) ListView _fullList;
    @InjectView(R.id.inset_list) ListView _insetList;
    @InjectView(R.id.contact_image) ImageView _contactImage;
    @InjectView(R.id.contact_name) TextView _contactName;

    @Inject Picasso _picasso;

    /**
     * Stays null if neither the saved state nor the intent extras carry the criteria key.
     */
    private CardHolderSearchCriteria _criteria = null;
    private List<CardHolder> _resultDataSet;

    /**
     * Set only as a side effect of getCriteriaFromBundle; together with _search_type it decides
     * how a MESSAGE result is handled.
     */
    private boolean _device_contact_search = false;
    /**
     * _result_type keeps the last result type so that onListItemClick can choose the follow-up
     * criteria type.
     */
    private int _result_type, _search_type;
    private String _search_value;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The layout must be set and its views bound before wireEvents runs, because wireEvents
        // attaches listeners to _fullList and _insetList.
        setContentView(R.layout.contact_search);
        findChildren();
        wireEvents();
        setTitle("Search Results");

        // Retrieve cardholder search criteria
        _criteria = getCriteriaFromBundle(savedInstanceState);

        // Saved state is read first, so a recreated activity keeps its criteria; the intent is
        // used only when that yields nothing.
        if (_criteria == null) {
            if (getIntent() == null) {

                // Cannot perform search without criteria
                finish();
                return;
            } else {

                // Get criteria from intent
                Bundle intentBundle = getIntent().getExtras();
                _criteria = getCriteriaFromBundle(intentBundle);
            }
        }
        // Must run after the criteria are read, because only getCriteriaFromBundle fills
        // _search_type; if no bundle had the key, it is still 0.
        getSearchCriteria(_search_type);
        // No retained instance means a fresh start, so the search runs. A retained list is shown
        // again without a new search. A retained Boolean leads to neither.
        if (getLastNonConfigurationInstance() == null) {
            performSearch();
        } else if (!(getLastNonConfigurationInstance() instanceof Boolean)) {
            _resultDataSet = (List<CardHolder>) getLastNonConfigurationInstance();
            displaySearchResult(_resultDataSet);
        }
    }

    /**
     * Left empty so nothing is recorded on creation; handleSearchResult records a page for each
     * result type instead.
     */
    @Override
    protected void trackPageView(AnalyticsUtility analyticsUtility) {
        // Do nothing for this
    }

    @Override
    protected void wireEvents() {
        super.wireEvents();

        AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                onListItemClick((ListView) adapterView, view, position, id);
            }
        };
        _fullList.setOnItemClickListener(listClickListener);
        _insetList.setOnItemClickListener(listClickListener);
    }

    /**
     * Maps the criteria type to an analytics action name; for example, EMAIL_ADDRESS gives
     * searchByEmailAddress. Any other type leaves it null, and the callers then skip tracking.
     * _criteria must be non-null here.
     */
    private String getSearchTypeDescription() {
        String description = null;
        switch (_criteria.CriteriaType) {
            case CardHolderSearchCriteria.CriteriaTypes.CARD_NUMBER:
                description = "searchByDepositId";
                break;
            case CardHolderSearchCriteria.CriteriaTypes.EMAIL_ADDRESS:
                description = "searchByEmailAddress";
                break;
            case CardHolderSearchCriteria.CriteriaTypes.TRANSFER_ID:
                description = "searchByTransferId";
                break;
            case CardHolderSearchCriteria.CriteriaTypes.NAME_LOCATION:
                description = "searchByNameAndLocation";
                break;
            case CardHolderSearchCriteria.CriteriaTypes.PHONE_NUMBER:
                description = "searchByPhoneNumber";
                break;
        }   
        return description;
    }
    
    /**
     * The search event is recorded only when the criteria type has a description.
     */
    private void performSearch() {
        String description = getSearchTypeDescription();
        if (!Strings.isNullOrEmpty(description)) {
            getAnanlyticsUtility().trackEvent("user", description, "cardholderSearchCriteria", 1L);
        }
        
        getWorker().search(_criteria, null);
    }

    /**
     * Returns the criteria stored under CONTACT_SEARCH_CRITERIA, or null if the bundle is null or
     * lacks that key. When the key is present, it also overwrites _search_type and
     * _device_contact_search, defaulting to 0 and false if their own keys are missing.
     */
    private CardHolderSearchCriteria getCriteriaFromBundle(Bundle bundle) {
        // Retrieve cardholder search criteria
        CardHolderSearchCriteria criteria = null;
        Log.v(TAG, "Get criteria values from bundle");
        if (bundle != null && bundle.containsKey("CONTACT_SEARCH_CRITERIA")) {
            criteria = (CardHolderSearchCriteria)bundle.getSerializable("CONTACT_SEARCH_CRITERIA");
            _search_type = bundle.getInt("DEVICE_CONTACT_SEARCH_CRITERIA");
            _device_contact_search = bundle.getBoolean("DEVICE_CONTACT_SEARCH", false);
        }
        return criteria;
    }

    @Override
    protected void progressDialogCanceled() {
        // Cancelled - end activity
        finish();
    }

    @Subscribe
    public void handleSearchResult(CardHolderSearchResult cardHolderSearchResult) {
        _result_type = cardHolderSearchResult.ResultType;

        trackSearchResult(cardHolderSearchResult);

        Intent moveToNextActivity;
        switch(cardHolderSearchResult.ResultType) {
            case CardHolderSearchResult.ResultTypes.MESSAGE:
                // Only a device contact search that is not by name and location closes quietly
                // with NO_RESULTS. Every other MESSAGE result shows the message dialog, including
                // a device search by name and location.
                if (_device_contact_search && _search_type == CardHolderSearchCriteria.CriteriaTypes.NAME_LOCATION) {
                    displayResultMessage(cardHolderSearchResult.Message);
                } else if (_device_contact_search && _search_type != CardHolderSearchCriteria.CriteriaTypes.NAME_LOCATION) {
                    dismissProgressDialog();
                    setResult(ResultCode.NO_RESULTS);
                    finish();
                } else {
                    displayResultMessage(cardHolderSearchResult.Message);
                }
                break;
            case CardHolderSearchResult.ResultTypes.MULTIPLE_PEOPLE:
                getAnanlyticsUtility().trackPage("selectCardholderSearchResultPerson");
                _resultDataSet = cardHolderSearchResult.CardHolders;
                displaySearchResult(cardHolderSearchResult.CardHolders);
                break;
            case CardHolderSearchResult.ResultTypes.ONE_PERSON_MULTIPLE_CARDS:
                getAnanlyticsUtility().trackPage("selectCardholderSearchResultCard");
                _resultDataSet = cardHolderSearchResult.CardHolders;
                displaySinglePersonSearchResult(cardHolderSearchResult.CardHolders);
                break;

            // Takes the first cardholder, so this case needs a non-empty list. It starts the next
            // screen and then finishes this one.
            case CardHolderSearchResult.ResultTypes.ONE_CARD:
                // Carry on to add card
                CardHolder holder = cardHolderSearchResult.CardHolders.get(0);
                moveToNextActivity = new Intent(ContactSearchResultActivity.this,
                        ContactAddFinalActivity.class);

                moveToNextActivity.putExtra("CONTACT_SEARCH_CARDHOLDER", holder);
                startActivityForResult(moveToNextActivity, RequestCode.CONTACT_FROM_SEARCH);
                dismissProgressDialog();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Request code 4 is the one onListItemClick uses for ChooseCardActivity. Only a DATA_CHANGED
     * reply to it is passed on and closes this screen; super still receives every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the finish result on and close the search result activity as well
        if (requestCode == 4 && resultCode == ResultCode.DATA_CHANGED) {
            setResult(resultCode);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logs the result count under the description plus ResultCount, for example
     * searchByPhoneNumberResultCount. Any exception here is logged and swallowed, including one
     * from a null CardHolders list, so tracking cannot break result handling.
     */
    private void trackSearchResult(CardHolderSearchResult data) {
        try
        {
            String description = getSearchTypeDescription();
            if (!Strings.isNullOrEmpty(description)) {
                getAnanlyticsUtility().trackEvent("user", description + "ResultCount", "cardholderSearch", data.CardHolders.size());
            }
        } catch (Exception e)
        {
            Log.e(TAG, "Failed to log tracking event", e);
        }
    }

    /**
     * A new adapter is built on each call, replacing the list's earlier one.
     */
    protected void displaySearchResult(List<CardHolder> data) {
        _fullScreenPanel.setVisibility(View.VISIBLE);
        _singlePersonPanel.setVisibility(View.GONE);

        // Wire up results to list view
        ListAdapter adapter = new ContactSearchResultListAdapter(this, data, false);
        _fullList.setAdapter(adapter);
    }

    /**
     * Needs at least one entry, since data.get(0) supplies the header image and name; all of data
     * then goes into the inset list, with true as the adapter's last argument instead of false.
     */
    protected void displaySinglePersonSearchResult(List<CardHolder> data) {
        _fullScreenPanel.setVisibility(View.GONE);
        _singlePersonPanel.setVisibility(View.VISIBLE);

        // Find key cardholder details
        CardHolder cardholder = data.get(0);
        
        _picasso.load(ImageUrlHelper.getContactImageUri(cardholder.ContactImageId))
            .placeholder(R.drawable.icon_contact_default)
            .into(_contactImage);

        _contactName.setText(cardholder.FullName);

        // Wire up results to list view and embed in single row
        ListAdapter adapter = new ContactSearchResultListAdapter(this, data, true);
        _insetList.setAdapter(adapter);
    }

    /**
     * The progress dialog is dismissed first so it does not cover the message; acknowledging the
     * message also finishes the activity.
     */
    protected void displayResultMessage(String message) {

        dismissProgressDialog();

        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder();
        builder.setTitle("Contact");
        builder.setMessage(message);
        builder.setPositiveButton(this, R.string.alert_ack, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        CustomDialogFragment dialog = builder.createInstance();
        dialog.show(getSupportFragmentManager(), "CustomDialogFragmentTag");
    }

    /**
     * Each row view is expected to carry a ContactListTag; a click on a row without one is
     * ignored.
     */
    private void onListItemClick(ListView listView, View view, int position, long id) {
        // Retrieve the clicked cardholder
        ContactSearchResultListAdapter.ContactListTag tag = (ContactSearchResultListAdapter.ContactListTag)view.getTag();

        Intent moveToNextActivity;
        if (tag != null) {
            CardHolderSearchCriteria criteria = new CardHolderSearchCriteria();
            // Relies on handleSearchResult having set _result_type; for any other result type,
            // CriteriaType keeps whatever a new CardHolderSearchCriteria holds.
            if (_result_type == CardHolderSearchResult.ResultTypes.MULTIPLE_PEOPLE) {
                criteria.CriteriaType = CardHolderSearchCriteria.CriteriaTypes.PERSON_WITH_CARDID;
            } else if (_result_type == CardHolderSearchResult.ResultTypes.ONE_PERSON_MULTIPLE_CARDS) {
                criteria.CriteriaType = CardHolderSearchCriteria.CriteriaTypes.CARD_WITH_CARDID;
            }
            // The card id becomes its decimal text, for example 40213 gives "40213".
            criteria.SearchValue = Long.valueOf(tag.cardHolder.CardId).toString();
            Log.v(TAG, "Result Type is " + _result_type);
            moveToNextActivity = new Intent(ContactSearchResultActivity.this,
                ChooseCardActivity.class);

            moveToNextActivity.putExtra("CONTACT_SEARCH_CRITERIA", criteria);
            startActivityForResult(moveToNextActivity, 4);
        }
    }

    /**
     * The parameter shadows the field of the same name; onCreate passes the field, so the label
     * follows the type read from the bundle. An unmatched type leaves _search_value unchanged.
     */
    private void getSearchCriteria(int _search_type) {
        switch (_search_type) {
            case CardHolderSearchCriteria.CriteriaTypes.NAME_LOCATION:
                _search_value = "Search by Name";
                break;
            case CardHolderSearchCriteria.CriteriaTypes.EMAIL_ADDRESS:
                _search_value = "Search by Email";
                break;
            case CardHolderSearchCriteria.CriteriaTypes.PHONE_NUMBER:
                _search_value = "Search by Phone Number";
                break;
            case CardHolderSearchCriteria.CriteriaTypes.CARD_NUMBER:
                _search_value = "Search by Card Number";
                break;
            case CardHolderSearchCriteria.CriteriaTypes.TRANSFER_ID:
                _search_value = "Search by Transfer Id";
                break;
            default:
                break;
        }     
    }
 
}
