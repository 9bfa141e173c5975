/*
 * Lists the user's contacts in an expandable list, either to browse them or, in selection mode, to
 * pick one and hand its card id back. Each resume rebuilds the adapter and fetches the contacts
 * through the worker. The result is sorted by nickname, copied into _contacts_list and added to
 * the adapter, and then every group is expanded. Typing in the search box rebuilds the adapter
 * from _contacts_list, keeping only nicknames that contain the typed text. The FOR_SELECTION and
 * SEND_TO_OTHERS flags are read in onCreate and passed to each adapter built after that.
 */
package com.solrotra.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.Contact;
import com.solrotra.android.ui.helper.ContactListAdapter;
import com.solrotra.android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ContactListActivity extends BaseActivity {

	private static final String TAG = "ContactsListActivity";
	private TextView _message;
	private EditText _search;
	private ExpandableListView _expandable_list;
	/**
	 * Replaced rather than cleared by clearAdapter each time the list is reloaded or filtered.
	 */
	private ContactListAdapter _adapter;
	private TextView _alphabets;
	/**
	 * Sorted copy of the last fetched contacts, which the search filter reads. It is null until
	 * the first fetch succeeds.
	 */
	private List<Contact> _contacts_list;
	/**
	 * Read from the saved state or the intent in onCreate, and set to false when neither has
	 * FOR_SELECTION.
	 */
	private Boolean _forSelection = false;
	private Boolean _canTransferToOthers = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list);
		// findChildren builds the first adapter before the flags below are read, so that adapter
		// sees the field defaults. The adapter rebuilt in onResume gets the resolved values.
		findChildren();
        wireEvents();
        setActionButton(R.drawable.add_actionbar);
        
        // Check if we needs to populate the list based on a filter
        _forSelection = getForSelectionFromBundle(savedInstanceState);
        if (_forSelection == null) {
        	Intent intent = getIntent();
        	Bundle intentBundle = intent.getExtras();
        	_forSelection = getForSelectionFromBundle(intentBundle);
        }
        if (_forSelection == null) {
        	_forSelection = false;
        }
        
        if (_forSelection) {        
        	setTitle(getResources().getString(R.string.select_contact));
        } else {
        	setTitle(getResources().getString(R.string.contacts));        	
        }
	}
    
    /**
     * Returns FOR_SELECTION, or null if it is absent, and also sets _canTransferToOthers when
     * SEND_TO_OTHERS is present. When the saved state lacks FOR_SELECTION, the intent is read as
     * well, and its SEND_TO_OTHERS value, if any, replaces the saved one.
     */
    private Boolean getForSelectionFromBundle(Bundle bundle) {
    	Boolean result = null;
    	
        if (bundle != null)
        {
	        if (bundle.containsKey("FOR_SELECTION"))
	        {
	        	result = bundle.getBoolean("FOR_SELECTION");
	        }
        }
        if (bundle != null) {
            if (bundle.containsKey("SEND_TO_OTHERS"))
            {
                _canTransferToOthers = bundle.getBoolean("SEND_TO_OTHERS");
                String debugText = "Transfer to other cards : "+Boolean.toString(_canTransferToOthers);
                Log.v(TAG, debugText);
            }        	
        }
        return result;
    }
	@Override
	protected void onResume() {

		super.onResume();
		// Starting from an empty adapter keeps contacts from the previous visit from being added
		// twice.
		clearAdapter();
		_progressDialog.show();
		_worker.getContacts(new WorkResultListener<List<Contact>>() {
			@Override	
			protected void workResult(WorkResult<List<Contact>> workResult) {
				super.workResult(workResult);
				// On failure the error is shown and the list is not loaded.
				if (workResult.ErrorCode == 0) {
					displayContactsList(workResult.Data);
				} else {
					displayError(workResult);
				}
			}
		});		
		_tracking.trackPage("contacts");
    	Log.v(TAG, "Loaded ContactsListActivity successfully!");
	}
    @Override
    protected void findChildren()
    {
    	super.findChildren();
        _message = (TextView)findViewById(R.id.txt_message);
        _search = (EditText)findViewById(R.id.search);
        _search.addTextChangedListener(searchTextWatcher);
        _alphabets = (TextView)findViewById(R.id.txt_alphabet);
        _expandable_list = (ExpandableListView)findViewById(R.id.contact_list);
        _adapter = new ContactListAdapter(this, new ArrayList<String>(), new HashMap<String, List<Contact>>(), _forSelection, _canTransferToOthers);
        _expandable_list.setAdapter(_adapter);
    }
    
    @Override
    protected void wireEvents()
    {
    	super.wireEvents();
        
        _action.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				showAddContact();
			}    
        });
        _expandable_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
    		@Override 
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {            
        		packContactDetail(groupPosition, childPosition);
        		return true;
            }
        });
    }
    
    protected void displayContactsList(List<Contact> data) {
    	_contacts_list = new ArrayList<Contact>();
    	    	
    	// Sorts the fetched list in place, so both the copy and the adapter receive contacts in
    	// nickname order.
    	sortData(data);
		for (Contact contact: data) {
				_contacts_list.add(contact);
		}
		for (Contact contact: data) {
			_adapter.addItem(contact);
		}
		expandList();
    	_progressDialog.dismiss();
    }
    
    public void expandList() {
    
    	_adapter.notifyDataSetChanged();
    	// Expands every position up to the list count, so all groups are shown open.
    	int i,count = _expandable_list.getCount();
    	for(i=0; i < count; i++)
    	{
    		_expandable_list.expandGroup(i);
    	}
    	// An empty list shows the message view and hides the alphabet view; a non-empty list does
    	// the reverse.
    	if(_expandable_list.getCount()== 0) {
    		_message.setVisibility(View.VISIBLE);
    		_alphabets.setVisibility(View.GONE);
    	} else {
    		_message.setVisibility(View.GONE);
    		_alphabets.setVisibility(View.VISIBLE);
    	}
    }
    
    public void filterByName(List<Contact> data, String filterString) {
    	// Contacts not loaded yet
    	if (data == null) {
    		return;
    	}
    	for (Contact contact: data) {
						
			// Case-insensitive substring match: "an" keeps "Dan" and "ANNA", and an empty filter
			// keeps every contact.
			if (contact.Nickname.toLowerCase().contains(filterString.toLowerCase()))
			{
				_adapter.addItem(contact);
			}
    	}
    }
    
    private void clearAdapter() {
    	_adapter = null;
    	_adapter = new ContactListAdapter(this, new ArrayList<String>(), new HashMap<String, List<Contact>>(), _forSelection, _canTransferToOthers);
        _expandable_list.setAdapter(_adapter);
    }
    
    private TextWatcher searchTextWatcher = new TextWatcher() {
    	
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
 
        @Override
        public void onTextChanged(CharSequence str, int start, int before, int count) {

        	// Each keystroke rebuilds the list from the full _contacts_list instead of narrowing
        	// the current adapter, so deleting characters widens the results again.
        	clearAdapter();
            filterByName(_contacts_list, str.toString());
            expandList();
        }
 
        @Override
        public void afterTextChanged(Editable s) {
        }    	
     };

 	private void packContactDetail(int groupPosition, int childPosition) {

 		Contact contact = _adapter.getContactData(groupPosition, childPosition);
		// In selection mode the tapped contact's card id goes back under CARD_ID with result code
		// 16 and the list closes. Otherwise the detail screen opens with the contact id.
		if(_forSelection){
			Intent resultIntent = new Intent(this, ContactDetailActivity.class);
			resultIntent.putExtra("CARD_ID", contact.CardId);
			setResult(16, resultIntent);
            Log.v(TAG, "Selected CardId:" + contact.CardId);
            finish();
		} else {
	 		Intent contactDetailIntent =  new Intent(this, ContactDetailActivity.class);
	 		contactDetailIntent.putExtra("CONTACT_ID", contact.ContactId);
	 		Log.v(TAG, "Loading Contact detail Screen");
	 		startActivity(contactDetailIntent);
		}
 	}

 	private void showAddContact() {
 		
 		Intent addContactIntent =  new Intent(this, ContactAddActivity.class);
 		Log.v(TAG, "Loading Contact add Screen");
 		startActivity(addContactIntent);
 	}

 	private void sortData(List<Contact> data) {
 				
 		Comparator<Contact> sortData = new  Comparator<Contact>(){
 			@Override 
 			public int compare(Contact firstContact, Contact secondContact) {
 				// Compares upper-cased nicknames, so "bob" and "Bob" compare equal and "alice"
 				// sorts before "Bob".
 				return (firstContact.Nickname.toUpperCase().toString()).compareTo(secondContact.Nickname.toUpperCase().toString());
 	        }
 			  
 		};
 		
 		Collections.sort(data, sortData);
 	}
 	
 	
 }
