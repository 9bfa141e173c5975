/*
 * Finishes adding a contact: it takes a card holder handed over by the previous screen, looks that
 * card up again through the worker, and shows its nickname and image for editing. The card holder
 * comes from the saved state if it is there, and otherwise from the launching intent, in both
 * cases under CONTACT_SEARCH_CARDHOLDER. Only a search that returns a single card holder sets
 * _card_id, and saveContact sends nothing until that id is set and the nickname is non-empty. On a
 * successful save the screen shows a message, calls loadContacts and closes.
 */
package com.solrotra.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.CardHolder;
import com.solrotra.android.entity.CardHolderSearchCriteria;
import com.solrotra.android.entity.CardHolderSearchResult;
import com.solrotra.android.entity.Contact;
import com.solrotra.android.entity.ImageRequest;
import com.solrotra.android.util.Log;

public class ContactAddFinalActivity extends BaseActivity {
	
	private static final String TAG = "ContactAddFinalActivity";
	
	private Button _contact_edit_done;
	private ImageView _contact_image;
	private EditText _nick_name;
	private TextView _contact_name;
	/**
	 * Null until displayResults handles a single result; saveContact does nothing while it is
	 * null.
	 */
	private Long _card_id;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.contact_add_final);
    	findChildren();
        wireEvents();
        setTitle(getResources().getString(R.string.add_contact));    
        
        // Runs after findChildren, so the search callback can fill the views that were just found.
        initFromCardHolder(savedInstanceState);
        
    	Log.v(TAG, "Loaded ContactAddFinalActivity successfully!");
    }    	
        
    @Override
    protected void findChildren()
    {
    	super.findChildren();
        _contact_name = (TextView)findViewById(R.id.contact_name);
        _contact_image = (ImageView)findViewById(R.id.contact_image);
        _nick_name = (EditText)findViewById(R.id.nick_name);
        _contact_edit_done = (Button)findViewById(R.id.contact_edit_done);
    }
    
    @Override
    protected void wireEvents()
    {
    	super.wireEvents();
    	
    	_contact_edit_done.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) {
				saveContact();
			}    		
    	});
    }

	private void initFromCardHolder(Bundle savedInstanceState)
    {  	
    	// Saved state takes precedence; the intent extras are read only when the saved bundle is
    	// missing or lacks the key.
    	CardHolder cardholder = getCardHolderFromBundle(savedInstanceState);        
        if (cardholder == null) {
        	Intent intent = getIntent();
        	Bundle intentBundle = intent.getExtras();
        	cardholder = getCardHolderFromBundle(intentBundle);
        }
        
        // Search our card holder records by card id
        CardHolderSearchCriteria criteria = new CardHolderSearchCriteria();
        criteria.CriteriaType = 6;
        // The search value is the card id as a decimal string, so card 1234 becomes "1234".
        criteria.SearchValue = new Long(cardholder.CardId).toString();

        // The dialog stays up until displayResults runs for this search.
        _progressDialog.show();
        _worker.search(criteria, new WorkResultListener<CardHolderSearchResult>(){

			@Override
			protected void workResult(WorkResult<CardHolderSearchResult> workResult) {
				super.workResult(workResult);
				displayResults(workResult);
			}    		
        });
    }
    
    /**
     * Returns null for a null bundle or one without the key, which lets the caller fall back to
     * the intent.
     */
    private CardHolder getCardHolderFromBundle(Bundle stateBundle)
    {
    	CardHolder criteria = null;
        if (stateBundle != null)
        {
	        if (stateBundle.containsKey("CONTACT_SEARCH_CARDHOLDER"))
	        {
	    		criteria = (CardHolder) stateBundle.getSerializable("CONTACT_SEARCH_CARDHOLDER");
	        }
        }
        return criteria;
    }
    
    /**
     * Only an error-free result of the single-result type fills the form. Other types show a
     * message and leave _card_id unset, which keeps saving disabled.
     */
    protected void displayResults(WorkResult<CardHolderSearchResult> workResult)
    {
    	if (workResult.ErrorCode == 0)
    	{
    		switch(workResult.Data.ResultType)
    		{
    		case 3: // single result
    			_progressDialog.dismiss();
    			// The first card holder is taken, because the result type already marks it as the
    			// only one.
    			CardHolder cardHolder = workResult.Data.CardHolders.get(0);;
    			_card_id = cardHolder.CardId;
    			_nick_name.setText(cardHolder.Nickname);
    			_contact_name.setText(cardHolder.Nickname);
    				
    	       	// Load the Card Holder image
    	    	ImageRequest request = new ImageRequest();   
    	    	request.Context = this;
    	    	// This image is keyed by the card id string, not by a contact image id.
    	    	request.ResourceId = new Long(cardHolder.CardId).toString();
    	     	// The image arrives separately, and a failure here only shows an error; the
    	     	// nickname is already displayed.
    	     	_worker.getContactImageUri(request, new WorkResultListener<Uri>() {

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
    			break;
    		case 0: // no result
    			displayMessage(workResult.Data.Message);
    			break;
    		default:
    			displayMessage("Expected a single result item but got "+workResult.Data.ResultType);
    			break;
    		}
    	}
    	else
    	{
    		displayError(workResult);
    	}
    	
    	_progressDialog.dismiss();
    }
    
    /**
     * Sends only the card id and the edited nickname. It does nothing before a card holder has
     * loaded, or while the nickname is empty.
     */
    protected void saveContact()
    {
    	if (_card_id != null && validate()) {
    		
    		Contact contact = new Contact();
    		contact.CardId = _card_id;
    		contact.Nickname = _nick_name.getText().toString();
    		_progressDialog.show();
    		_worker.updateContact(contact, new WorkResultListener<Boolean>() {

				@Override
				protected void workResult(WorkResult<Boolean> workResult) {
					super.workResult(workResult);
					handleResult(workResult);
				}
    			
    		});
    	}
    }
    protected void handleResult(WorkResult<Boolean> workResult)
    {
    	// On failure the screen stays open.
    	if (workResult.ErrorCode == 0) {
    		_progressDialog.dismiss();
    		alertMessage("Contact added");
    		loadContacts();
    		finish();
    	} else {
    		displayError(workResult);
    	}
    }
    
    /**
     * Returns true only for a non-empty nickname; an empty one shows a message and returns false.
     */
    private boolean validate() {
    	boolean valid = false;
    	if (_nick_name.getText().length() > 0) {
    		valid = true;
    	} else if (_nick_name.getText().length() == 0) {
    		displayMessage("Nickname should not be empty");
    	}
    	return valid;
    }
}
