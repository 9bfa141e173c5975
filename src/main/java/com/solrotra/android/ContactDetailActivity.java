/*
 * Shows one saved contact with its nickname and image, and links to editing it, listing its
 * transfers and sending it money. The contact id comes from the saved state in onCreate, or
 * failing that from the intent extras in onResume. Every resume fetches the contact again through
 * the worker, so changes made on the edit screen show on return. The loaded contact fills _contact
 * and _cardId, and the edit, send and transfer actions wait for those fields. When the edit screen
 * reports a deletion with result code 13, this screen passes that code on and closes.
 */
package com.solrotra.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.Contact;
import com.solrotra.android.entity.ImageRequest;
import com.solrotra.android.entity.TransferRequest;
import com.solrotra.android.util.Log;

public class ContactDetailActivity extends BaseActivity {

	private static final String TAG = "ContactDetailActivity";
	
	private TextView _nick_name;
	private ImageView _contact_image;
	private TableLayout _recent_transfers;
	private Button _send_money;
	private TextView _edit;
	/**
	 * Null until handleContactResult succeeds; the edit and send-money actions check it.
	 */
	private Contact _contact;
	private Long _contactId;
	private Long _cardId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_detail);
		findChildren();
		wireEvents();
        setTitle(getResources().getString(R.string.contact));
        // Reading the intent is left to onResume, which runs after this.
        _contactId = getContactIdFromBundle(savedInstanceState);
    	Log.v(TAG, "Loaded ContactDetailActivity successfully!");
	}	
	
    @Override
    protected void onResume() {

    	super.onResume();
    	// Once the id is resolved it is kept, so later resumes skip the intent.
    	if (_contactId == null) {
    		Intent intent = getIntent();
    		_contactId = getContactIdFromBundle(intent.getExtras());
    	}
    	if (_contactId == null) {
    		Log.e(TAG, "No Contact ID provided");
    		finish();
    	}
   	
    	// Runs on each resume, so the details reflect any edit made on the edit screen.
    	displayContactDetail();
    	_tracking.trackPage("contact_detail");
    }
	
    @Override
    protected void findChildren()
    {
    	super.findChildren();
    	_nick_name = (TextView)findViewById(R.id.contact_name);
    	_contact_image = (ImageView)findViewById(R.id.contact_image);
    	_recent_transfers = (TableLayout)findViewById(R.id.transfer_layout);
    	_send_money = (Button)findViewById(R.id.send_money);
    	_edit = (TextView)findViewById(R.id.contact_edit);
    }
    
    @Override
    protected void wireEvents() {
    	
    	super.wireEvents();
        // Underlines the whole existing label text; a 4-character label gets a span from 0 to 4.
        SpannableString content = new SpannableString(_edit.getText());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        _edit.setText(content);
    	_edit.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View v) {
    			loadEditContact();
    		}
    	});
    	
      	_recent_transfers.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View v) {
    			showTransfers();
    		}
    	});
    	
    	_send_money.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View v) {
    			// Ignores taps until the contact has loaded, since _contact is null until
    			// then.
    			if (_contact != null) {
    				loadSendMoney(_contact.CardId);
    			}
    		}
    	});
    }

    private Long getContactIdFromBundle(Bundle stateBundle)
    {
    	Long contactId = null;
        if (stateBundle != null)
        {
	        if (stateBundle.containsKey("CONTACT_ID"))
	        {
	        	// getLong returns a primitive that is boxed here; the containsKey check is what
	        	// lets null mean the id is absent.
	        	contactId = stateBundle.getLong("CONTACT_ID");
	        }
        }
        return contactId;
    }
    private void displayContactDetail()
    {
		_progressDialog.show();
		_worker.getContactById(_contactId, new WorkResultListener<Contact>() {

			@Override
			protected void workResult(WorkResult<Contact> workResult) {
				super.workResult(workResult);
				handleContactResult(workResult);
			}
				
		});
    }
    protected void handleContactResult(WorkResult<Contact> workResult)
    {
    	if (workResult.ErrorCode == 0) {
    		_contact = workResult.Data;
    		_cardId = _contact.CardId;
    		_nick_name.setText(_contact.Nickname);
    		
    		// Load the Contact image
    		ImageRequest imageRequest = new ImageRequest();   
    		imageRequest.Context = this;
    		// Here the image is looked up by the contact's image id.
    		imageRequest.ResourceId = _contact.ContactImageId;
    		_worker.getContactImageUri(imageRequest, new WorkResultListener<Uri>() {

				@Override
				protected void workResult(WorkResult<Uri> workResult) {
					super.workResult(workResult);
					if (workResult.ErrorCode == 0) {
						_contact_image.setImageURI(workResult.Data);							
					} else {
						displayError(workResult);
					}
				}
    		});   
    		
    		// Dismissed once the text fields are set, without waiting for the image callback.
    		_progressDialog.dismiss();
    	} else {
    		displayError(workResult);
    	}
    }
    
    protected void loadEditContact()
    {
    	if (_contact == null) {
    		return;
    	}
    	Intent editContactIntent =  new Intent(this, ContactEditActivity.class);
    	editContactIntent.putExtra("CONTACT_ID", _contact.ContactId);
    	Log.v(TAG, "Loading Contacts Screen");
    	// Request code 4 identifies this launch in onActivityResult.
    	startActivityForResult(editContactIntent, 4);
    }

    protected void showTransfers() {
    	if (_cardId != null) {
    		TransferRequest request = new TransferRequest();
    		// The transfer list receives this contact's card id with CardIsOwnedByUser false,
    		// packed under the TRANSFER_ID key.
    		request.CardIsOwnedByUser = false;
    		request.CardId = _cardId;    		
    		Intent transferListIntent = new Intent(this, TransferListActivity.class);
    		transferListIntent.putExtra("TRANSFER_ID", request);
    		startActivity(transferListIntent);
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Return the delete result to Contact List Activity
    	if (requestCode == 4 
    			&& resultCode == 13) 
 	    {
    		// Code 13 is what ContactEditActivity sets after a delete, so the deleted contact's
    		// detail screen closes as well.
    		setResult(resultCode);
    		finish();
 	    }  	
     }
}
