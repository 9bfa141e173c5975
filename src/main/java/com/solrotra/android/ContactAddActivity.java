/*
 * Builds a card-holder search either from a form or from a contact picked on the device, then
 * hands it to ContactSearchResultActivity. In the form path, the user chooses a criterion label
 * from a dialog, the matching input layout is shown, validate() checks the input and records a
 * numeric search type, and doSearch() copies the fields into a CardHolderSearchCriteria. In the
 * contact path, getContactDetails() collects the contact's emails, phones, name, city and state,
 * and performNextSearch() launches one search per candidate. Whenever the result screen returns
 * code 151, the next candidate is searched: emails first, then phones, then the name once.
 */
package com.solrotra.android;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrotra.android.entity.CardHolderSearchCriteria;
import com.solrotra.android.ui.helper.ContactAccessor;
import com.solrotra.android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ContactAddActivity extends BaseActivity
{
	private static final String TAG = "ContactAddActivity";

	/**
	 * Search type codes used here: 0 card number, 1 email, 2 transfer id, 3 name, 4 phone; set by
	 * validate() or performNextSearch() and read when building the criteria and the intent.
	 */
	private int searchType;
	/**
	 * These labels fill the criterion dialog and are also compared against the criterion text
	 * view, so a change affects both the menu and validation.
	 */
	private static final String CRITERIA_CARD_NUMBER = "Card # or Deposit Id";
	private static final String CRITERIA_EMAIL = "Email";
	private static final String CRITERIA_NAME = "Name";
	private static final String CRITERIA_PHONE = "Phone Number";
	private static final String CRITERIA_TRANSFER_ID = "Transfer ID";

	private TextView _find_by_criteria;
	private Button _search;
	private ImageButton _bump;

	private Button _pick_contact;
	
	/* Search Criteria Layout*/
	private RelativeLayout _name_layout;
	private RelativeLayout _card_number_layout;
	private RelativeLayout _phone_number_layout;
	private RelativeLayout _transfer_id_layout;
	private RelativeLayout _email_layout;
	
	/* Search Value Views */
	private TextView _first_name;
	private TextView _last_name;
	private TextView _city;
	private TextView _state;
	private TextView _card_number;
	private TextView _phone_number;
	private TextView _transfer_id;
	private TextView _email;
	
	//Criteria
	private CardHolderSearchCriteria criteria;

	/**
	 * Set only when the pick-contact button is pressed, before the picker result reaches
	 * getContactDetails().
	 */
	private ContactAccessor _contactAccessor; 

	/**
	 * Details of the picked contact, kept between calls so performNextSearch() can use them in
	 * later rounds.
	 */
	private String _contactName = null;
	private String _contactCity = null;
	private String _contactState = null;
	private String _contactFirstName = null;
	private String _contactLastName = null;
	
	/**
	 * Queues of the picked contact's unique emails and phone numbers; performNextSearch() removes
	 * one entry per search.
	 */
	private List<String> _emailList;
	private List<String> _phoneList;
	
	/**
	 * Passed to the result screen; the search button resets it to false, and picking a contact
	 * sets it to true.
	 */
	private boolean _device_contact_search = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_add);
		findChildren();
		wireEvents();
		setTitle(getResources().getString(R.string.add_contact));
		_progressDialog.dismiss();
		
		Log.v(TAG, "Loaded ContactAddActivity successfully!");
	}

	@Override
	protected void findChildren() 
	{
		super.findChildren();
		_find_by_criteria = (TextView)findViewById(R.id.criteria);
		
		_name_layout = (RelativeLayout)findViewById(R.id.name_layout);
		_card_number_layout = (RelativeLayout)findViewById(R.id.card_number_layout);
		_phone_number_layout = (RelativeLayout)findViewById(R.id.phone_number_layout);
		_transfer_id_layout = (RelativeLayout)findViewById(R.id.transfer_id_layout);
		_email_layout = (RelativeLayout)findViewById(R.id.email_layout);
		
		_search = (Button)findViewById(R.id.search);
		_bump = (ImageButton)findViewById(R.id.bump);
		_first_name = (TextView)findViewById(R.id.first_name);
		_last_name = (TextView)findViewById(R.id.last_name);
		_city = (TextView)findViewById(R.id.city);
		_state = (TextView)findViewById(R.id.state);
		_card_number = (TextView)findViewById(R.id.card_number);
		_phone_number = (TextView)findViewById(R.id.phone_number);
		_email = (TextView)findViewById(R.id.email);
		_transfer_id = (TextView)findViewById(R.id.transfer_id);
		_pick_contact = (Button)findViewById(R.id.pick_contact);
	}

	@Override
	protected void wireEvents() 
	{
		super.wireEvents();
		_find_by_criteria.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				showCriterias();
			}
		});
		
		_search.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				_device_contact_search = false;
				
				doSearch();
			}
		});
		
		_bump.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent bumpIntent = new Intent(ContactAddActivity.this, BumpActivity.class);
				startActivity(bumpIntent);
			}
		});
		
		_pick_contact.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				_contactAccessor = ContactAccessor.getInstance();
				
				_device_contact_search = true;
				
				// Request code 7 marks the picker result in onActivityResult.
				startActivityForResult(_contactAccessor.getContactPickerIntent(), 7);
			}
		});
		
		// Contact picking is hidden on SDK levels up to and including DONUT.
		if(Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.DONUT)
		{
			_pick_contact.setVisibility(View.GONE);
		}
		
		// Bump is offered only when the device reports a telephony device id.
		if (!deviceCanBump())
		{
			_bump.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns true only when a telephony service exists and reports a non-empty device id.
	 */
	private boolean deviceCanBump()
	{
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		boolean result = false;
		
		if (telephonyManager != null)
		{
			String deviceId = telephonyManager.getDeviceId();
			if (deviceId != null && deviceId.length() > 0)
			{
				result = true;
			}
		}
		
		return result;
	}
	
	private void showCriterias() 
	{
		final CharSequence[] choices = {CRITERIA_CARD_NUMBER, CRITERIA_EMAIL, CRITERIA_NAME, CRITERIA_PHONE, CRITERIA_TRANSFER_ID};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setItems(choices, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				// Setting the label first matters, because validate() later reads the criterion
				// back from this text.
				_find_by_criteria.setText(choices[which]);
				
				setSearchLayout(_find_by_criteria.getText().toString());
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Shows the one input layout that matches the label and hides the other four; an unknown label
	 * changes nothing.
	 */
	private void setSearchLayout(String criteria)
	{
		if(criteria.equals(CRITERIA_CARD_NUMBER))
		{
			_card_number_layout.setVisibility(View.VISIBLE);
			_name_layout.setVisibility(View.GONE);
			_phone_number_layout.setVisibility(View.GONE);
			_transfer_id_layout.setVisibility(View.GONE);
			_email_layout.setVisibility(View.GONE);
		}
		else if(criteria.equals(CRITERIA_EMAIL))
		{
			_email_layout.setVisibility(View.VISIBLE);
			_card_number_layout.setVisibility(View.GONE);
			_name_layout.setVisibility(View.GONE);
			_phone_number_layout.setVisibility(View.GONE);
			_transfer_id_layout.setVisibility(View.GONE);
		}
		else if(criteria.equals(CRITERIA_NAME))
		{
			_name_layout.setVisibility(View.VISIBLE);
			_card_number_layout.setVisibility(View.GONE);
			_phone_number_layout.setVisibility(View.GONE);
			_transfer_id_layout.setVisibility(View.GONE);
			_email_layout.setVisibility(View.GONE);
		}
		else if(criteria.equals(CRITERIA_PHONE))
		{
			_phone_number_layout.setVisibility(View.VISIBLE);
			_card_number_layout.setVisibility(View.GONE);
			_name_layout.setVisibility(View.GONE);
			_transfer_id_layout.setVisibility(View.GONE);
			_email_layout.setVisibility(View.GONE);
		}
		else if(criteria.equals(CRITERIA_TRANSFER_ID))
		{
			_transfer_id_layout.setVisibility(View.VISIBLE);
			_card_number_layout.setVisibility(View.GONE);
			_name_layout.setVisibility(View.GONE);
			_phone_number_layout.setVisibility(View.GONE);
			_email_layout.setVisibility(View.GONE);
		}
	}

	public void setSearchType(int searchType) 
	{
		this.searchType = searchType;
	}

	public int getSearchType() 
	{
		return searchType;
	}

	/**
	 * Records the search type for the chosen criterion and checks its input. Any text that matches
	 * none of the criterion labels returns false without a message.
	 */
	private boolean validate()
	{
		// The older label "Card Number" is accepted as well as the current one.
		if(_find_by_criteria.getText().toString().equals("Card Number") || _find_by_criteria.getText().toString().equals(CRITERIA_CARD_NUMBER))
		{
			setSearchType(0);
			
			// A value of 1 to 15 characters is rejected with a message, exactly 16 passes, empty
			// gets the fill-in message, and a longer value reaches the final return false with no
			// message.
			if(_card_number.getText().length() > 0 && _card_number.getText().length() < 16) 
			{
				displayMessage("Card number length should be 16 digits");
				return false;
			}
			
			else if(_card_number.getText().length() == 16) 
			{
				return true;
			}
			
			else if(_card_number.getText().length() == 0)
			{
				displayMessage("You need to fill in the search field");
				return false;
			}
		}
		
		else if(_find_by_criteria.getText().toString().equals(CRITERIA_EMAIL))
		{
			setSearchType(1);
			
			// Whitespace-only input counts as empty.
			if(_email.getText().length() == 0 || _email.getText().toString().trim().length() == 0) 
			{
				displayMessage("You need to fill in the search field");
				return false;
			}
			
			else if(_email.getText().length() > 0) 
			{
				return true;
			}
		}
		
		else if(_find_by_criteria.getText().toString().equals(CRITERIA_NAME))
		{
			setSearchType(3);
			
		    // First and last name are both required; city and state are optional and never
		    // checked.
		    if (_first_name.getText().toString().length() > 0 && _last_name.getText().toString().length() > 0)
			{
				return true;
			}
			
		    else if (_first_name.getText().length() == 0 && _last_name.getText().length() == 0 && _city.getText().length() == 0 && _state.getText().length() == 0) 
		    {
		    	displayMessage("You need to fill in the search field");
		    	return false;
		    }
		    
			else if (_first_name.getText().length() == 0 && _last_name.getText().length() == 0) 
			{
				displayMessage("You need to fill in the search field");
				return false;
			}
			
			else if (_first_name.getText().length() > 0 && _last_name.getText().length() == 0) 
			{
				displayMessage("You need to fill in the search field");
				return false;
			}
			
			else if (_last_name.getText().length() > 0 && _first_name.getText().length() == 0) 
			{
				displayMessage("You need to fill in the search field");
				return false;
			}
		}
		
		else if(_find_by_criteria.getText().toString().equals(CRITERIA_PHONE))
		{
			setSearchType(4);
			
			if(_phone_number.getText().length() == 0 || _phone_number.getText().toString().trim().length() == 0) 
			{
				displayMessage("You need to fill in the search field");
				return false;
			}
			
			else if(_phone_number.getText().length() < 11)
			{
				displayMessage("Phone number length shoud be 11 digits");
				return false;
			}
			
			else 
			{
				return true;
			}
		}
		
		else if(_find_by_criteria.getText().toString().equals(CRITERIA_TRANSFER_ID))
		{
			setSearchType(2);
			
			if(_transfer_id.getText().length() == 0 || _transfer_id.getText().toString().trim().length() == 0) 
			{
				displayMessage("You need to fill in the search field");
				return false;
			}
			
			else if(_transfer_id.getText().length() > 0) 
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * For a name search, the first name goes into SearchValue and the last name, city and state
	 * into their own fields; every other type puts its single input into SearchValue.
	 */
	protected void doSearch() 
	{
		if(validate())
		{
			criteria = new CardHolderSearchCriteria();
			criteria.CriteriaType = getSearchType();
			
			switch (criteria.CriteriaType) 
			{
				case 3:
				    
					criteria.SearchValue = _first_name.getText().toString();
					criteria.LastName = _last_name.getText().toString();
					criteria.City = _city.getText().toString();
					criteria.State = _state.getText().toString();
					break;
				
				case 0:
					criteria.SearchValue = _card_number.getText().toString();
					break;
			
				case 4:
					criteria.SearchValue = _phone_number.getText().toString();
					break;
			
				case 1:
					criteria.SearchValue = _email.getText().toString();
					break;
			
				case 2:
					criteria.SearchValue = _transfer_id.getText().toString();
					break;
			}
			
			loadSearchResult();
		}
	}
	
	private void loadSearchResult()
	{
		Intent searchIntent = new Intent(ContactAddActivity.this, ContactSearchResultActivity.class);
		searchIntent.putExtra("CONTACT_SEARCH_CRITERIA", criteria);
		searchIntent.putExtra("DEVICE_CONTACT_SEARCH_CRITERIA", getSearchType());
		searchIntent.putExtra("DEVICE_CONTACT_SEARCH", _device_contact_search);
		// Request code 2 lets onActivityResult recognise the return from the result screen.
		startActivityForResult(searchIntent, 2);
		Log.i(TAG, "startActivity returned");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// A successful pick loads the contact's details and starts the first search in the chain.
		if (requestCode == 7)
		{	
			if (resultCode == RESULT_OK && data != null)
			{
				getContactDetails(data, requestCode, resultCode);
				
				// call ContactSearchResultActivity
				performNextSearch();
				
				
			}
			else
			{
				alertMessage("No contact selected");
			}
		}
	    else if (requestCode == 2 && resultCode == 151)
	    {
	    	performNextSearch();
	    }
	}

	/**
	 * Each call searches the next candidate: the first remaining email, else the first remaining
	 * phone, else the contact's name. When nothing is left it does nothing.
	 */
	private void performNextSearch() 
	{
		if(_emailList.size() > 0)
		{
			String emailAddress = _emailList.get(0);
			_emailList.remove(0);
			
			setSearchType(1);
			
			criteria = new CardHolderSearchCriteria();
			criteria.CriteriaType = getSearchType();
			criteria.SearchValue = emailAddress;
			
			loadSearchResult();
		}
		
		else if(_phoneList.size() > 0)
		{
			String phoneNumber = _phoneList.get(0);
			_phoneList.remove(0);
			
			setSearchType(4);
			
			criteria = new CardHolderSearchCriteria();
			criteria.CriteriaType = getSearchType();
			criteria.SearchValue = phoneNumber;
			
			loadSearchResult();
		}
		
		else if(_contactName != null)
		{
			setSearchType(3);
			
			criteria = new CardHolderSearchCriteria();
			criteria.CriteriaType = getSearchType();
			// Falls back to the full display name when it had no space to split on.
			criteria.SearchValue = _contactFirstName != null ? _contactFirstName : _contactName;
			criteria.LastName = _contactLastName != null ? _contactLastName : "";
			criteria.City = _contactCity != null ? _contactCity : "";
			criteria.State = _contactState != null ? _contactState : "";
			
			loadSearchResult();
			
			// Clearing the name makes it the last search in the chain, so a later 151 finds
			// nothing more to search.
			_contactFirstName = null;
			_contactLastName = null;
			_contactName = null;
		}
	}
	
	/**
	 * Reads the picked contact's row and rebuilds the candidate lists; if the cursor has several
	 * rows, each one overwrites the values from the previous row.
	 */
	private void getContactDetails(Intent data, int requestCode, int resultCode) 
	{
		//query the picked contact's Uri
		Cursor cursor = managedQuery(data.getData(), null, null, null, null);
		
		while (cursor.moveToNext()) 
		{
			String contactId = cursor.getString(cursor.getColumnIndex("_id"));
			_contactName = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
			
			Log.v(TAG, _contactName);
			
			// Only the first two space-separated words are used. For example, "Ann Lee Ray" gives
			// first "Ann" and last "Lee". A name without a space leaves first and last unset, so the
			// full display name is searched.
			_contactFirstName = null;
			_contactLastName = null;
			if(_contactName.trim().contains(" "))
			{
				_contactFirstName = _contactName.split(" ")[0].trim();
				_contactLastName = _contactName.split(" ")[1].trim();
				
				Log.v(TAG, _contactFirstName);
				Log.v(TAG, _contactLastName);
			}
			
			// Exact duplicates are skipped, so a number stored twice is searched only once.
			_phoneList = new ArrayList<String>();
			
			ContentResolver contentResolver = getContentResolver();
			for (String phoneNumber : _contactAccessor.getPhoneNumbers(contactId, cursor, contentResolver))
			{
				if (!_phoneList.contains(phoneNumber))
				{
					_phoneList.add(phoneNumber);
				}
			}
		
			_emailList = new ArrayList<String>();
			
			for (String emailAddress : _contactAccessor.getEmailAddress(contactId, contentResolver))
			{
				if (!_emailList.contains(emailAddress))
				{
					_emailList.add(emailAddress);
				}
			}
			
			// City and state are kept until the next pick and only used in the name search.
			_contactCity = _contactAccessor.getCity(contactId, contentResolver);
			_contactState = _contactAccessor.getState(contactId, contentResolver);
			
		}
	}
}
