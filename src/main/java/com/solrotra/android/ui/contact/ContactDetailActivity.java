/*
 * Shows one contact: its nickname, its image, a send-money button, and links to recent transfers
 * and to editing. The contact id comes from saved state in onCreate or, if that has none, from the
 * intent in onResume. Each resume with an id asks the worker for the contact. handleContactResult
 * stores the contact, fills the views and wires send money to the loaded card id. Edit opens
 * ContactEditActivity for a result, and a removal reported back from it closes this screen with
 * the same result code.
 */
package com.solrotra.android.ui.contact;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.RequestCode;
import com.solrotra.android.communication.Wellknown.ResultCode;
import com.solrotra.android.entity.Contact;
import com.solrotra.android.entity.TransferRequest;
import com.solrotra.android.ui.SendMoneyActivity;
import com.solrotra.android.ui.account.TransferListActivity;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.ImageUrlHelper;
import com.solrotra.android.util.Log;
import com.solrotra.android.widgets.RoleIntent;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class ContactDetailActivity extends BaseActivity {
    private static final String TAG = "ContactDetailActivity";

    /**
     * Boxed so that null means no id was found. onResume closes the screen in that case.
     */
    private Long _contactId;
    /**
     * Null until the first contact result arrives.
     */
    private Contact _contact;
    private TextView _nick_name;
    private View _edit;
    private TableLayout _recent_transfers;
    private Button _send_money;
    private ImageView _contact_image;
    /**
     * Card id of the loaded contact. Both showTransfers and the send-money intent use it.
     */
    private Long _cardId;

    @Inject Picasso _picasso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_detail);
        // Only saved state is read here. The intent fallback happens in onResume.
        _contactId = getContactIdFromBundle(savedInstanceState);
        findChildren();
        wireEvents();
        setTitle(getResources().getString(R.string.contact));
    }

    @Override
    protected void trackPageView(AnalyticsUtility analyticsUtility) {
        analyticsUtility.trackPage("contactDetail");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the CONTACT_ID intent extra only when saved state provided no id.
        if (_contactId == null) {
            Intent intent = getIntent();
            _contactId = getContactIdFromBundle(intent.getExtras());
        }
        if(null == _contactId) {
            // Without an id nothing can be loaded. The return stops the load request below from
            // running before the screen closes.
            Log.e(TAG, "No Contact ID provided");
            finish();
            return;
        }
        // Runs on every resume, so coming back from the edit screen reloads the contact.
        displayContactDetail();
    }

    @Override
    protected void findChildren() {
        super.findChildren();
        this._nick_name = (TextView) findViewById(R.id.contact_name);
        this._contact_image = (ImageView) findViewById(R.id.contact_image);
        this._recent_transfers = (TableLayout) findViewById(R.id.transfer_layout);
        this._send_money = (Button) findViewById(R.id.send_money);
        this._edit = findViewById(R.id.contact_edit);
    }

    @Override
    protected void wireEvents() {
        super.wireEvents();
        this._edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadEditContact();
            }
        });

        this._recent_transfers.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTransfers();
            }
        });
    }

    private void setSendMoneyIntent() {
        //Send Money intent
        Intent sendMoneyToContact = new Intent(this, SendMoneyActivity.class);
        sendMoneyToContact.putExtra("TARGET_CARD_ID", this._cardId);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with this request code, so the
        // new one carries the current card id instead of an older extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, RequestCode.SEND_MONEY_TO_CONTACT, sendMoneyToContact, PendingIntent.FLAG_CANCEL_CURRENT);
        // The listener receives the worker, the role name account_unrestricted, the send-money
        // intent and the restricted-user resolution intent built from it.
        _send_money.setOnClickListener(new RoleIntent(getWorker(),"account_unrestricted",pendingIntent,getRestrictedUserResolutionIntent(pendingIntent)));
    }

    private Long getContactIdFromBundle(Bundle stateBundle) {
        Long contactId = null;
        if (stateBundle != null) {
            if (stateBundle.containsKey("CONTACT_ID")) {
                // getLong returns a primitive that is boxed here. A value under the key that is
                // not a long reads as 0.
                contactId = stateBundle.getLong("CONTACT_ID");
            }
        }
        return contactId;
    }

    private void displayContactDetail() {
        showProgressDialog();
        // The second argument is null. The contact is handled in handleContactResult, which also
        // dismisses the progress dialog.
        getWorker().getContactById(_contactId, null);
    }

    @Subscribe public void handleContactResult(Contact contact) {
        this._contact = contact;
        this._cardId = _contact.CardId;
        this._nick_name.setText(this._contact.Nickname);
        // Rebuilt on every contact result, so send money always targets the latest card id.
        setSendMoneyIntent();
        _picasso.load(ImageUrlHelper.getContactImageUri(_contact.ContactImageId)).placeholder(R.drawable.icon_contact_default).into(_contact_image);
        dismissProgressDialog();
    }

    /**
     * Needs the loaded contact; clicks before the result arrives are ignored.
     */
    protected void loadEditContact() {
        if (_contact == null) {
            return;
        }
        Intent editContactIntent = new Intent(this, ContactEditActivity.class);
        editContactIntent.putExtra("CONTACT_ID", _contact.ContactId);
        startActivityForResult(editContactIntent, RequestCode.CONTACT_EDIT);

    }

    protected void showTransfers() {
        // Does nothing until a contact has loaded and set the card id.
        if (_cardId !=null ) {
            TransferRequest request = new TransferRequest();
            // The request marks the card as not owned by the user and is passed under the
            // TRANSFER_ID key.
            request.CardIsOwnedByUser = false;
            request.CardId = _cardId;

            Intent transferListIntent = new Intent(this, TransferListActivity.class);
            transferListIntent.putExtra("TRANSFER_ID",request);
            startActivity(transferListIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The edit screen reports a deleted contact with result code 13
        if (requestCode == RequestCode.CONTACT_EDIT && resultCode == ResultCode.DATA_REMOVED) {
            // Passes the same code to this screen's caller so it also learns the contact is gone.
            // Other results from the edit screen are ignored here, and onResume reloads the
            // contact.
            setResult(resultCode);
            finish();
        }
    }

}
