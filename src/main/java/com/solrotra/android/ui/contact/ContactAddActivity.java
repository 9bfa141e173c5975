/*
 * Lets the user choose how to search for a cardholder to add as a contact. Five buttons each open
 * a criteria form for one search type, and the sixth picks a device contact. For a device contact,
 * the name, the deduplicated emails and phones, the city and the state are read, then searched one
 * at a time: each email, then each phone, then the name with location. Each search opens
 * ContactSearchResultActivity for result. NO_RESULTS moves to the next candidate, and DATA_CHANGED
 * is passed to this screen's caller before it closes.
 */
package com.solrotra.android.ui.contact;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.RequestCode;
import com.solrotra.android.communication.Wellknown.ResultCode;
import com.solrotra.android.entity.CardHolderSearchCriteria;
import com.solrotra.android.entity.EventLog;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.ui.helper.ContactAccessor;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ContactAddActivity extends BaseActivity {

    private static final String TAG = "ContactAddActivity";

    private ContactAccessor _contactAccessor;
    /**
     * Used as queues: performNextSearch removes the head as it searches.
     */
    private List<String> _phoneList;
    private List<String> _emailList;
    private CardHolderSearchCriteria _criteria;
    /**
     * A non-null name means the name search has not yet run for the current contact.
     */
    private String _contactName = null;
    private String _contactCity = null;
    private String _contactState = null;
    private String _contactFirstName = null;
    private String _contactLastName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_add_search_type);
        // ButterKnife binds the six click handlers through ContactAddActivity$$ViewInjector.
        ButterKnife.inject(this);

        setTitle(R.string.contact_search_type_title);

        _contactAccessor = ContactAccessor.getInstance();

    }

    @Override
    protected void trackPageView(AnalyticsUtility analyticsUtility) {
        analyticsUtility.trackPage("cardholderSearchCriteria");
    }


    @OnClick(R.id.contact_search_name)
    public void searchByName(){
        searchByType(CardHolderSearchCriteria.CriteriaTypes.NAME_LOCATION);
    }

    @OnClick(R.id.contact_search_transfer_id)
    public void searchByTransferId() {
        searchByType(CardHolderSearchCriteria.CriteriaTypes.TRANSFER_ID);
    }

    @OnClick(R.id.contact_search_phone_number)
    public void searchByPhoneNumber(){
        searchByType(CardHolderSearchCriteria.CriteriaTypes.PHONE_NUMBER);
    }

    @OnClick(R.id.contact_search_email_address)
    public void searchByEmailAddress(){
        searchByType(CardHolderSearchCriteria.CriteriaTypes.EMAIL_ADDRESS);
    }

    @OnClick(R.id.contact_search_deposit_id)
    public void searchByDepositId(){
        // The deposit id button searches by the card-number criteria type.
        searchByType(CardHolderSearchCriteria.CriteriaTypes.CARD_NUMBER);
    }

    /**
     * The criteria form is started without a result, so its outcome does not come back to
     * onActivityResult here.
     */
    private void searchByType(int searchType){
        Intent intent = new Intent(ContactAddActivity.this, ContactAddSearchCriteriaActivity.class);
        intent.putExtra("SEARCH_TYPE", searchType);
        startActivity(intent);
    }

    @OnClick(R.id.contact_search_device_contact)
    public void searchByDeviceContact(){
        startContactSearch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RequestCode.SELECT_CONTACT) {
            // A cancelled pick or missing data shows a message and starts no search.
            if (resultCode == Activity.RESULT_OK && data != null) {
                getContactDetails(data, requestCode, resultCode);
                performNextSearch();
            } else {
                alertMessage("No contact selected");
            }

        } else if (requestCode == RequestCode.CONTACT_SEARCH) {
            // NO_RESULTS tries the next candidate. Any other result code leaves this screen as it
            // is.
            if (resultCode == ResultCode.NO_RESULTS) {
                performNextSearch();

            } else if (resultCode == ResultCode.DATA_CHANGED) {
                setResult(resultCode);
                finish();
            }
        }
    }

    private void getContactDetails(Intent data, int requestCode, int resultCode) {

            // managedQuery ties the cursor to this activity's lifecycle.
            Cursor cursor = managedQuery(data.getData(), null, null, null, null);
            // Each row replaces the name fields and rebuilds both lists, so with several rows only
            // the last contact's details remain.
            while (!cursor.isClosed() && cursor.moveToNext()) {

                String contactId = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));

                _contactName = cursor.getString(cursor
                        .getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

                Log.v(TAG,_contactName);

                // Only the first two space-separated parts are used. "Ann Marie Lee" gives first
                // name Ann and last name Marie. A name without a space leaves them unset.
                _contactFirstName = null;
                _contactLastName = null;
                if (_contactName.trim().contains(" ")){
                    _contactFirstName = _contactName.split(" ")[0].trim();
                    _contactLastName = _contactName.split(" ")[1].trim();
                    Log.v(TAG, _contactFirstName);
                    Log.v(TAG,_contactLastName);
                }

                _phoneList = new ArrayList<String>();

                ContentResolver cr = getContentResolver();

                // Duplicates are dropped while first-seen order is kept: 555, 555, 777 becomes
                // 555, 777.
                List<String> phones = _contactAccessor.getPhoneNumbers(contactId, cursor, cr);
                if (phones != null){
                    for (String aPhone: phones) {
                        if (!_phoneList.contains(aPhone)){
                            _phoneList.add(aPhone);
                        }
                    }
                }

                _emailList = new ArrayList<String>();

                List<String> emails = _contactAccessor.getEmailAddress(contactId, cr);
                if (emails != null) {
                    for (String anEmail: emails){
                        if (!_emailList.contains(anEmail)){
                            _emailList.add(anEmail);
                        }
                    }
                }

                // Load city and state
                _contactCity = _contactAccessor.getCity(contactId, cr);
                _contactState = _contactAccessor.getState(contactId, cr);

                // One event is logged for each contact row read.
                getWorker().logEvent(new EventLog(EventLog.EventTypes.CARDHOLDER_SEARCH_VIA_ADDRESS_BOOK));
            }

    }

    private void startContactSearch(){
        AnalyticsUtility analyticsUtility = getAnanlyticsUtility();
        analyticsUtility.trackEvent("user", "searchByAddressBook", "cardholderSearchCriteria", 1l);
        getAnanlyticsUtility().trackPage("addressBook");
        startActivityForResult(_contactAccessor.getContactPickerIntent(), RequestCode.SELECT_CONTACT);
    }

    private void performNextSearch() {

        // Emails go before phones, and phones before the name, with one search per call. For
        // example, 2 emails, 1 phone and a name give up to four searches, each started after a
        // NO_RESULTS.
        if (_emailList != null && _emailList.size() > 0) {
            String email = _emailList.get(0);
            _emailList.remove(0);

            _criteria = new CardHolderSearchCriteria();
            _criteria.CriteriaType = CardHolderSearchCriteria.CriteriaTypes.EMAIL_ADDRESS;
            _criteria.SearchValue = email;
            loadSearchResult();

        } else if (_phoneList != null && _phoneList.size() > 0) {
            String phone = _phoneList.get(0);
            _phoneList.remove(0);

            _criteria = new CardHolderSearchCriteria();
            _criteria.CriteriaType = CardHolderSearchCriteria.CriteriaTypes.PHONE_NUMBER;
            _criteria.SearchValue = phone;
            loadSearchResult();

        } else if (_contactName != null) {
            _criteria = new CardHolderSearchCriteria();
            _criteria.CriteriaType = CardHolderSearchCriteria.CriteriaTypes.NAME_LOCATION;

            // The name search falls back to the full display name when it has no space. The split
            // names and the display name are cleared afterwards, so the name is searched once.
            _criteria.SearchValue = (_contactFirstName != null) ?_contactFirstName :_contactName;
            // Missing parts are sent as empty strings, not null.
            _criteria.LastName = (_contactLastName != null) ?_contactLastName : "";
            _criteria.City = (_contactCity != null) ?_contactCity :"";
            _criteria.State = (_contactState != null) ?_contactState : "";

            loadSearchResult();

            _contactFirstName = null;
            _contactLastName = null;
            _contactName = null;
        }

    }

    private void loadSearchResult() {
        Intent intent = new Intent(this, ContactSearchResultActivity.class);
        intent.putExtra("CONTACT_SEARCH_CRITERIA", _criteria);
        // Besides the criteria, the type is sent separately together with DEVICE_CONTACT_SEARCH
        // set to true, which marks the search as part of the device contact flow.
        intent.putExtra("DEVICE_CONTACT_SEARCH_CRITERIA", _criteria.CriteriaType);
        intent.putExtra("DEVICE_CONTACT_SEARCH", true);
        // Started under CONTACT_SEARCH, the code onActivityResult uses to chain the next search.
        startActivityForResult(intent, RequestCode.CONTACT_SEARCH);
    }
}
