/*
 * Lets the user enter cardholder search values for one search type and then opens the result
 * screen. The type comes from the SEARCH_TYPE intent extra. It decides which input group is
 * visible, which page name is tracked and which fields populateSearchCriteria copies into a
 * CardHolderSearchCriteria. doSearch checks that object with its inner Validator. A valid search
 * is logged and handed to ContactSearchResultActivity for a result, while validation errors are
 * joined into one displayed message.
 */
package com.solrotra.android.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.RequestCode;
import com.solrotra.android.entity.CardHolderSearchCriteria;
import com.solrotra.android.entity.EventLog;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.util.AnalyticsUtility;

public class ContactAddSearchCriteriaActivity extends BaseActivity {
    private static final String TAG = "ContactAddSearchCriteriaActivity";

    /**
     * Holds the intent extra key that callers use to choose the search type.
     */
    public static class Extra {
        public static final String SEARCH_TYPE = "SEARCH_TYPE";
    }

    /**
     * Expected to be one of the CardHolderSearchCriteria.CriteriaTypes values. It is -1 when the
     * extra is missing.
     */
    private int _searchType;
    /**
     * Set by doSearch and read by loadSearchResult, so the result screen always receives the
     * criteria from the latest search.
     */
    private CardHolderSearchCriteria _criteria;
    private View _name_layout;
    private View _card_number_layout;
    private View _phone_number_layout;
    private View _transfer_id_layout;
    private View _email_layout;
    private Button _search;

    private TextView _first_name;
    private TextView _last_name;
    private TextView _city;
    private TextView _state;
    private TextView _card_number;
    private TextView _phone_number;
    private TextView _email;
    private TextView _transfer_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_add_search_criteria);
        findChildren();
        wireEvents();
        setTitle(getResources().getString(R.string.add_contact));
        dismissProgressDialog();
        Intent intent = getIntent();
        // A missing extra gives -1. A value that matches no case in this class changes no layout
        // visibility, tracks no page and leaves SearchValue unset.
        _searchType = intent.getIntExtra(Extra.SEARCH_TYPE, -1);
        setSearchLayout(_searchType);
    }

    @Override
    protected void trackPageView(AnalyticsUtility analyticsUtility) {
        // Each search type is tracked under its own page name. Card number searches use the
        // deposit id page name.
        switch(_searchType) {
            case CardHolderSearchCriteria.CriteriaTypes.NAME_LOCATION:
                analyticsUtility.trackPage("cardholderSearchNameAndLocation");
                break;
            case CardHolderSearchCriteria.CriteriaTypes.CARD_NUMBER:
                analyticsUtility.trackPage("cardholderSearchDepositId");
                break;
            case CardHolderSearchCriteria.CriteriaTypes.TRANSFER_ID:
                analyticsUtility.trackPage("cardholderSearchTransferId");
                break;
            case CardHolderSearchCriteria.CriteriaTypes.EMAIL_ADDRESS:
                analyticsUtility.trackPage("cardholderSearchEmailAddress");
                break;
            case CardHolderSearchCriteria.CriteriaTypes.PHONE_NUMBER:
                analyticsUtility.trackPage("cardholderSearchPhoneNumber");
                break;
        }
    }

    @Override
    protected void findChildren() {
        super.findChildren();
        this._name_layout = this.findViewById(R.id.name_layout);
        this._card_number_layout = this.findViewById(R.id.card_number_layout);
        this._phone_number_layout = this.findViewById(R.id.phone_number_layout);
        this._transfer_id_layout = this.findViewById(R.id.transfer_id_layout);
        this._email_layout = this.findViewById(R.id.email_layout);
        // Every input is looked up whatever the type is. Only the visibility of the five groups
        // differs.
        this._search = (Button)this.findViewById(R.id.search);
        this._first_name = (TextView)this.findViewById(R.id.first_name);
        this._last_name = (TextView)this.findViewById(R.id.last_name);
        this._city = (TextView)this.findViewById(R.id.city);
        this._state = (TextView)this.findViewById(R.id.state);
        this._card_number = (TextView)this.findViewById(R.id.card_number);
        this._phone_number = (TextView)this.findViewById(R.id.phone_number);
        this._email = (TextView)this.findViewById(R.id.email);
        this._transfer_id = (TextView)this.findViewById(R.id.transfer_id);
    }

    @Override
    protected void wireEvents() {
        super.wireEvents();
        this._search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doSearch();
            }
        });
    }

    private void setSearchLayout(int searchType) {
        // Makes the group for the chosen type visible and hides the other four. Any other value
        // leaves the layout as it was inflated.
        switch(searchType) {
            case CardHolderSearchCriteria.CriteriaTypes.NAME_LOCATION:
                _name_layout.setVisibility(View.VISIBLE);
                _card_number_layout.setVisibility(View.GONE);
                _phone_number_layout.setVisibility(View.GONE);
                _transfer_id_layout.setVisibility(View.GONE);
                _email_layout.setVisibility(View.GONE);
                break;
            case CardHolderSearchCriteria.CriteriaTypes.CARD_NUMBER:
                _card_number_layout.setVisibility(View.VISIBLE);
                _name_layout.setVisibility(View.GONE);
                _phone_number_layout.setVisibility(View.GONE);
                _transfer_id_layout.setVisibility(View.GONE);
                _email_layout.setVisibility(View.GONE);
                break;
            case CardHolderSearchCriteria.CriteriaTypes.EMAIL_ADDRESS:
                _email_layout.setVisibility(View.VISIBLE);
                _card_number_layout.setVisibility(View.GONE);
                _name_layout.setVisibility(View.GONE);
                _phone_number_layout.setVisibility(View.GONE);
                _transfer_id_layout.setVisibility(View.GONE);
                break;
            case CardHolderSearchCriteria.CriteriaTypes.PHONE_NUMBER:
                _phone_number_layout.setVisibility(View.VISIBLE);
                _card_number_layout.setVisibility(View.GONE);
                _name_layout.setVisibility(View.GONE);
                _transfer_id_layout.setVisibility(View.GONE);
                _email_layout.setVisibility(View.GONE);
                break;
            case CardHolderSearchCriteria.CriteriaTypes.TRANSFER_ID:
                _transfer_id_layout.setVisibility(View.VISIBLE);
                _card_number_layout.setVisibility(View.GONE);
                _name_layout.setVisibility(View.GONE);
                _phone_number_layout.setVisibility(View.GONE);
                _email_layout.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Builds a new criteria object on each call. For name searches, SearchValue holds the first
     * name and the last name, city and state go into their own fields. For every other type,
     * SearchValue holds the single value entered. Text is copied as typed, without trimming.
     */
    private CardHolderSearchCriteria populateSearchCriteria() {
        CardHolderSearchCriteria result = new CardHolderSearchCriteria();
        result.CriteriaType = _searchType;
        switch(result.CriteriaType) {
            case CardHolderSearchCriteria.CriteriaTypes.NAME_LOCATION:
                result.SearchValue = _first_name.getText().toString();
                result.LastName = _last_name.getText().toString();
                result.City = _city.getText().toString();
                result.State = _state.getText().toString();
                break;
            case CardHolderSearchCriteria.CriteriaTypes.CARD_NUMBER:
                result.SearchValue = _card_number.getText().toString();
                break;
            case CardHolderSearchCriteria.CriteriaTypes.TRANSFER_ID:
                result.SearchValue = _transfer_id.getText().toString();
                break;
            case CardHolderSearchCriteria.CriteriaTypes.EMAIL_ADDRESS:
                result.SearchValue = _email.getText().toString();
                break;
            case CardHolderSearchCriteria.CriteriaTypes.PHONE_NUMBER:
                result.SearchValue = _phone_number.getText().toString();
                break;
        }
        return result;
    }

    protected void doSearch() {
        _criteria = populateSearchCriteria();
        // Validator is an inner class, so it is created from this criteria instance and checks
        // that instance. isValid is read only after validate has run.
        CardHolderSearchCriteria.Validator validator = _criteria.new Validator();
        validator.validate();
        if (validator.isValid()) {
            // The search is logged before the result screen is opened.
            getWorker().logEvent(new EventLog(EventLog.EventTypes.CARDHOLDER_SEARCH_VIA_SEARCH_FORM));
            loadSearchResult();
        }
        else {
            // Each error becomes a dash-prefixed entry followed by a <br/> tag. For example,
            // errors A and B give -A<br/>-B<br/>.
            StringBuilder errorMessage = new StringBuilder();
            for(String item : validator.getErrors()) {
                errorMessage.append("-" + item);
                errorMessage.append("<br/>");
            }
            displayMessage(errorMessage.toString());
        }
    }

    private void loadSearchResult() {
        // Sends the criteria, the raw search type and a false DEVICE_CONTACT_SEARCH flag, then
        // waits for a result under the CONTACT_SEARCH request code.
        Intent searchIntent = new Intent(this, ContactSearchResultActivity.class);
        searchIntent.putExtra("CONTACT_SEARCH_CRITERIA", this._criteria);
        searchIntent.putExtra("DEVICE_CONTACT_SEARCH_CRITERIA", this._searchType);
        searchIntent.putExtra("DEVICE_CONTACT_SEARCH", false);
        startActivityForResult(searchIntent, RequestCode.CONTACT_SEARCH);
    }

}
