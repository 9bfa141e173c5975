/*
 * Builds and submits a direct deposit form for one card, sent to an employer by fax or email.
 * Profile and card results arrive as events and prefill the name, email, address and title. The
 * address can be replaced through AddressEditorActivity, and the amount through DDAmountDialog,
 * which calls back setAmount. sendDDRequest gathers the fields in constructRequest and validates
 * them with the form's Validator. Only a valid form goes to the worker, and the result event shows
 * a confirmation that closes the screen. _send_type and _dd_amount are the shared state that
 * decide the destination field and the amount sent.
 */
package com.solrotra.android.ui.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.ResultCode;
import com.solrotra.android.communication.result.CreateDirectDepositFormResult;
import com.solrotra.android.entity.Card;
import com.solrotra.android.entity.DirectDepositForm;
import com.solrotra.android.entity.Profile;
import com.solrotra.android.entity.StreetAddressEntity;
import com.solrotra.android.ui.dialog.DDAmountDialog;
import com.solrotra.android.ui.editor.AddressEditorActivity;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.ui.helper.ContactAccessor;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Log;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Locale;

public class CardDDSendActivity extends BaseActivity implements DDAmountDialog.AmountListener  {

	/**
	 * Sentinel amount meaning the entire check rather than a partial amount in cents.
	 */
	private static final int FULL_AMOUNT = -1;
	private Profile _profile;
	private StreetAddressEntity _streetAddress;

	@Override
	protected void trackPageView(AnalyticsUtility analyticsUtil) {
        analyticsUtil.trackPage("directDepositForm");
	}

	private EditText _dd_cardholder_name;
	private TextView _dd_cardholder_address;
	private AutoCompleteTextView _dd_cardholder_emailaddress;
	private Button _confirm_send;
	private TextView _dd_cardholder_sendthrough;
    private TextView _dd_cardholder_amount;
    
	private AutoCompleteTextView _dd_cardholder_destination;
	private TableRow _dd_cardholder_amount_row;
	
	private ArrayAdapter<String> _emailAddressAdapter;
	/**
	 * 1 means fax and any other value means email, matching the item index chosen in
	 * showTransmissionMethod.
	 */
	private int _send_type;

	/**
	 * Amount in cents, or FULL_AMOUNT; it starts as the entire check.
	 */
	protected int _dd_amount = FULL_AMOUNT;
	private long _cardId;
	private static final String TAG = "CardDDSendActivity";
	/**
	 * Kept as one instance so the same watcher can be added in fax mode and removed in email mode.
	 */
	private TextWatcher _phoneNumberTextWatcher;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.direct_deposit_send);
	
		Intent startingIntent = getIntent();
		
		_phoneNumberTextWatcher = new PhoneNumberFormattingTextWatcher();
		_cardId = startingIntent.getExtras().getLong("CARD_ID");
		
		ContactAccessor accessor = ContactAccessor.getInstance();
		// The contact email list is built before wireEvents, which attaches it to the email field.
		List<String> contacts = accessor.getAllEmailAddresses(this.getContentResolver());
		
		_emailAddressAdapter = new ArrayAdapter<String>(this, R.layout.autocomplete_item, contacts);
		
		findChildren();
		wireEvents();
	
		getWorker().getProfile(null);
		getWorker().getCard(_cardId, null);
		
		// These calls touch views, so they run after findChildren; the screen starts in fax mode.
		bindAmount();
		transmissionMethodChanged(DirectDepositForm.DeliveryTypes.Fax);
	}
	
	@Subscribe
	public void handleProfileResult(Profile result) {
		_profile = result;
        // The profile's address is the starting value, which the address editor can later replace.
        _streetAddress = _profile.StreetAddress;
	
		_dd_cardholder_name.setText(_profile.FullName);
		_dd_cardholder_emailaddress.setText(_profile.EmailAddress);
		
		displayAddress();
		
		dismissProgressDialog();
	}

	private void displayAddress() {
		// A null address clears the field rather than leaving old text.
		if (_streetAddress != null)
			_dd_cardholder_address.setText(_streetAddress.toFormattedString());
		else
			_dd_cardholder_address.setText(null);
	}
	
    @Subscribe
    public void handleCardResult(Card result) {
        setTitle(R.string.card_title, result.StandardShortAccountName);
    }
	
	@Override
	protected void findChildren() {
		super.findChildren();
		
		_dd_cardholder_name = (EditText) findViewById(R.id.dd_cardholder_name);
		_dd_cardholder_address = (TextView) findViewById(R.id.dd_cardholder_address);
		_dd_cardholder_emailaddress = (AutoCompleteTextView) findViewById(R.id.dd_cardholder_emailaddress);
		_confirm_send = (Button) findViewById(R.id.confirm_send);
		_dd_cardholder_sendthrough = (TextView) findViewById(R.id.dd_cardholder_sendthrough);
		_dd_cardholder_amount = (TextView) findViewById(R.id.dd_cardholder_amount);
		_dd_cardholder_destination = (AutoCompleteTextView) findViewById(R.id.dd_cardholder_destination);
    	_dd_cardholder_amount_row = (TableRow) findViewById(R.id.dd_cardholder_amount_row);
	}
	
	@Override
	protected void wireEvents() {
		super.wireEvents();
		
		_dd_cardholder_address.setOnClickListener(new TextView.OnClickListener() {
			public void onClick (View view) {
				showAddressEditor();
			}
		});
		
		_confirm_send.setOnClickListener(new Button.OnClickListener() {
			public void onClick (View view) {
				sendDDRequest();
			}
		});
	
	    _dd_cardholder_amount_row.setOnClickListener(new TableRow.OnClickListener() {
	        public void onClick (View view) {
			    showAmountDialog();
		    }
	    });
		
		_dd_cardholder_sendthrough.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View view) {
				showTransmissionMethod();
			}
		});
		
		_dd_cardholder_emailaddress.setAdapter(_emailAddressAdapter);
	}
	
	protected void showTransmissionMethod() {
		// The index handed to transmissionMethodChanged is 0 for Email and 1 for Fax, matching
		// _send_type.
		final CharSequence[] items = {"Email", "Fax"};
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setItems(items, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	        	transmissionMethodChanged(item);
	        }
	    });
	    AlertDialog alert = builder.create();
		alert.show();
	}
	
	protected void transmissionMethodChanged(int item) {
		_send_type = item;
			
        // Fax mode limits input to 15 dialer characters, formats it as a phone number and turns
        // off email suggestions. Both branches clear the destination, so text typed for one method
        // is not kept for the other.
        if (item == DirectDepositForm.DeliveryTypes.Fax) {
        	_dd_cardholder_sendthrough.setText("Fax");
           	_dd_cardholder_destination.setInputType(InputType.TYPE_CLASS_PHONE);
           	_dd_cardholder_destination.setHint("XXX-XXX-XXXX");
            _dd_cardholder_destination.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15), new DialerKeyListener()});
           	_dd_cardholder_destination.removeTextChangedListener(_phoneNumberTextWatcher);
           	_dd_cardholder_destination.addTextChangedListener(_phoneNumberTextWatcher);
           	_dd_cardholder_destination.setText("");
           	_dd_cardholder_destination.setAdapter((ArrayAdapter<String>)null);
        } else {
        	_dd_cardholder_sendthrough.setText("Email");
        	_dd_cardholder_destination.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        	_dd_cardholder_destination.setHint("destination@company.com");
        	_dd_cardholder_destination.setFilters(new InputFilter[] {});
        	_dd_cardholder_destination.removeTextChangedListener(_phoneNumberTextWatcher);
        	_dd_cardholder_destination.setText("");
        	_dd_cardholder_destination.setAdapter(_emailAddressAdapter);
        }
	}
	
	protected void showAmountDialog() {
	    DDAmountDialog dialog = new DDAmountDialog(this, this);
	    // The dialog is seeded with the current amount and reports the new choice back through
	    // setAmount.
	    dialog.setDDAmount(_dd_amount);
	    dialog.show();
	}
	
	protected void bindAmount() {
		if (_dd_amount == FULL_AMOUNT) {
			_dd_cardholder_amount.setText("Entire Check");
		} else {		    
		    // The cents value is divided by 100 and shown to two decimals, so 1250 becomes "$
		    // 12.50".
		    String amount = String.format(Locale.US, "$ %.2f", ((float) _dd_amount) / 100f);
		    _dd_cardholder_amount.setText(amount);
		}
	}
	
	protected void sendDDRequest() {
		String via;
		if (_send_type == DirectDepositForm.DeliveryTypes.Fax)
			via = "Fax";
		else
			via = "Email";
		
        AnalyticsUtility analyticsUtil = getAnanlyticsUtility();
        // The chosen method becomes part of the event name, for example
        // sendDirectDepositFormViaFax.
        analyticsUtil.trackEvent("user", "sendDirectDepositFormVia" + via, "directDepositForm", 1L);
        
		DirectDepositForm request = constructRequest();
		DirectDepositForm.Validator validator = request.new Validator();
		validator.validate();
		if (validator.isValid()) {
			showProgressDialog();
			getWorker().createDirectDepositForm(_cardId, request, null);
		} else {
			StringBuilder messages = new StringBuilder();
			// Each validation error becomes a "-message <br/>" line, and all of them are shown in
			// one message.
			for (String message : validator.getErrors()) {
				messages.append("-" + message);
				messages.append(" <br/>");
			}
			displayMessage(messages.toString());
		}
	}
	
	@Subscribe
	public void handleCreateResult(CreateDirectDepositFormResult result) {
		// The screen finishes only after the user dismisses the dialog, so the confirmation stays
		// visible until then.
		displayDialog("DirectDeposit", "Your Direct Deposit form will be sent to your employer or government benefits agency within the next 24 hours. You will start enjoying the safety and convenience of Direct Deposit within 2 pay periods.", new DialogInterface.OnClickListener() {	
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
	}
	
	private DirectDepositForm constructRequest() {
		DirectDepositForm result = new DirectDepositForm();
		
		result.CardholderFullName = _dd_cardholder_name.getText().toString();
		result.CardholderEmailAddress = _dd_cardholder_emailaddress.getText().toString();
		result.CardholderStreetAddress = _streetAddress;
		
		result.DeliveryType = _send_type;
		
		if (result.DeliveryType == DirectDepositForm.DeliveryTypes.Fax) {
			// Only digits are kept, so "555-123-4567" is sent as "5551234567".
			result.RecipientFaxNumber = _dd_cardholder_destination.getText().toString().replaceAll("[^0-9]", "");
		} else {
			result.RecipientEmailAddress = _dd_cardholder_destination.getText().toString();
		}

		if (_dd_amount == FULL_AMOUNT) {
			result.EntireCheck = true;
		} else {
			result.EntireCheck = false;
			
			int amount = 0;
			try {
			    // The amount is read back from the displayed text. "$ 12.50" loses the dollar
			    // sign, parses to 12.5 and rounds to 1250 cents. Text that does not parse is logged
			    // and sent as 0.
			    float amountfloat = Float.parseFloat(_dd_cardholder_amount.getText().toString().replace("$", ""));
			    amount = Math.round(amountfloat * 100f);
			} catch (NumberFormatException e) {
			    Log.e(TAG, "Error parsing deposit amount", e);
			}
			result.PartialCheckAmount = amount;
		}

		return result;
	}
	
    protected void showAddressEditor() {
        Intent editorIntent = new Intent(this, AddressEditorActivity.class);
        editorIntent.putExtra("ADDRESS_DATA", _streetAddress);
        
        // Request code 500 links the editor's reply to onActivityResult.
        startActivityForResult(editorIntent, 500);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 500:
            // Only result code 12 carries an edited address in ADDRESS_DATA; any other result
            // keeps the current address.
            if (resultCode == ResultCode.DATA_CHANGED) {
                _streetAddress = (StreetAddressEntity) data.getSerializableExtra("ADDRESS_DATA");
                displayAddress();
            }            
            break;
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setAmount(int amount) {
        _dd_amount = amount;
        bindAmount();
    }
}
