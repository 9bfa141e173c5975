/*
 * Edits a street address passed in through the ADDRESS_DATA extra and returns an edited copy.
 * onCreate finds and wires the fields, reads the entity from the intent and fills the fields from
 * it. Pressing accept builds a new entity from the field text and validates it. If it is valid,
 * the activity finishes with ResultCode.DATA_CHANGED and the new entity under the same key;
 * otherwise it shows the errors and stays open.
 */
package com.solrotra.android.ui.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.ResultCode;
import com.solrotra.android.entity.StreetAddressEntity;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.util.AnalyticsUtility;

public class AddressEditorActivity extends BaseActivity {
	
	public static final String ADDRESS_DATA = "ADDRESS_DATA";
	
	private EditText _address_street1;
	private EditText _address_street2;
	private AutoCompleteTextView _address_state;
	private EditText _address_zip;
	private EditText _address_city;
	private Button _accept_changes;
	
	private StreetAddressEntity _streetAddress;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor_address);
		setTitle("Edit Address");
		
		// Views must be found before displayAddress writes into them, so this order matters.
		findChildren();
		wireEvents();
		
		Intent intent = getIntent();
		// getExtras() is null when the intent carries no extras, which throws here. A missing
		// ADDRESS_DATA value only leaves the fields empty.
		_streetAddress =
				(StreetAddressEntity)intent.getExtras().getSerializable(ADDRESS_DATA);

		displayAddress();
	}
	
	@Override protected void trackPageView(AnalyticsUtility analytics) {
		analytics.trackPage("editDirectDepositFormAddress");
	}
	
	private void displayAddress() {
		if(_streetAddress != null) {
			_address_street1.setText(_streetAddress.Street1);
			_address_street2.setText(_streetAddress.Street2);
			_address_city.setText(_streetAddress.City);
			_address_state.setText(_streetAddress.State);
			_address_zip.setText(_streetAddress.Zip);
		}
	}

	@Override protected void findChildren() {
		super.findChildren();
		_address_street1 = (EditText)findViewById(R.id.address_street1);
		_address_street2 = (EditText)findViewById(R.id.address_street2);
		_address_zip = (EditText)findViewById(R.id.address_zip);
		_address_city = (EditText)findViewById(R.id.address_city);
		_address_state = (AutoCompleteTextView)findViewById(R.id.address_state);
		_accept_changes = (Button)findViewById(R.id.accept_changes);
	}

	@Override protected void wireEvents() {
		super.wireEvents();

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, StreetAddressEntity.STATES);
        _address_state.setAdapter(adapter);
        // Text counts as valid only when it matches exactly one state. fixText returns the text
        // unchanged, so invalid input is kept rather than corrected. AutoCompleteTextView runs
        // this check when the field loses focus.
        _address_state.setValidator(new AutoCompleteTextView.Validator() {
        	@Override public boolean isValid(CharSequence text) {
        		String[] matches = StreetAddressEntity.findStateMatches(
    				text.toString());
        		return matches.length == 1;
        	}
			@Override public CharSequence fixText(CharSequence invalidText) {
				return invalidText;
			}
        });
        
        _accept_changes.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				acceptAddress();
			}
        });
	}

	protected void acceptAddress() {
		StreetAddressEntity address = persistAddress();
		// The validator is an inner instance bound to the entity just built from the fields, not
		// to the one received in the intent.
		StreetAddressEntity.Validator validator = address.new Validator();
		validator.validate();
		if(validator.isValid()) {
			Intent result = new Intent();
			result.putExtra(ADDRESS_DATA, address);
			setResult(ResultCode.DATA_CHANGED, result);
			finish();
		}
		else
			displayValidationErrors("Address is not valid:\n", validator);
	}

	/**
	 * Always builds a fresh entity and leaves the received one unchanged. Any of its data outside
	 * these five fields is not copied into the result.
	 */
	private StreetAddressEntity persistAddress() {
		StreetAddressEntity result = new StreetAddressEntity();
		result.Street1 = _address_street1.getText().toString();
		result.Street2 = _address_street2.getText().toString();
		result.City = _address_city.getText().toString();
		result.State = _address_state.getText().toString();
		result.Zip = _address_zip.getText().toString();
		return result;
	}
	
}
