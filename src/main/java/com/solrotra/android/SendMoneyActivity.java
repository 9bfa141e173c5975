/*
 * Screen for moving money from one card to another. Picking the From card or the To contact starts
 * a list screen for a result, stores the chosen card id and calls refresh. Refresh asks _worker,
 * asynchronously, for the source card, the target contact and, once both ids exist, the transfer
 * fee. The result handlers fill the From and To rows, show or hide the PIN/CVV row, and drop a
 * target that equals the source or that the source card may not pay. Sending runs validation, then
 * a confirmation dialog, then sendMoney, which posts a Transfer in cents and finishes with result
 * code 12 on success.
 */
package com.solrotra.android;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.Card;
import com.solrotra.android.entity.Confirmation;
import com.solrotra.android.entity.Contact;
import com.solrotra.android.entity.Transfer;
import com.solrotra.android.entity.TransferFee;
import com.solrotra.android.util.FormatHelper;
import com.solrotra.android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SendMoneyActivity extends BaseActivity {

	
	private static final String TAG = "SendMoneyActivity";

	private TableRow _pick_from, _pick_to, _pin_layout;

	private ImageView _line;
	
	private TextView _from, _to, _pin_cvv, _send_date, _fee;

	private EditText _amount, _notes;

	private Button _send_money;
	
	private ImageButton _question_button;

	/**
	 * Id passed to showDialog by the date row and matched in onCreateDialog to build the date
	 * picker.
	 */
	protected static final int DATE_DIALOG_ID = 0;

	protected Calendar _calendar = Calendar.getInstance();

	/**
	 * Chosen send date as Calendar fields, so _month is zero-based; findChildren sets them to
	 * today and mDateSetListener overwrites them.
	 */
	protected int _month, _year, _day;

	/**
	 * Set by validation to the amount text without its leading "$" and read by sendMoney, so
	 * sendMoney must only run after validation.
	 */
	private StringBuilder amountBuilder;

	/**
	 * Kept so updateDisplay can move the picker back to today when a past day is chosen.
	 */
	private DatePickerDialog datePicker;
	
	private Contact _targetContact;
	private Card _source_card;
	
	/**
	 * A null id means nothing is chosen yet; _targetCardId can also come from the launching
	 * intent.
	 */
	private Long _sourceCardId;
	private Long _targetCardId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_money);
		// Read before refresh so a card id passed in by the caller preselects the To row;
		// findChildren must also run before refresh, because refresh touches _fee.
		findTargetCardId();
		findChildren();
		wireEvents();
		setTitle(getResources().getString(R.string.send_money));
		refresh();
		_progressDialog.dismiss();
		Log.v(TAG,"Loaded SendMoneyActivity Successfully");
	}

	private void findTargetCardId() {
		Intent intent = getIntent();
		if (intent != null) {
			// -1 marks a missing extra, so without CARD_ID the target stays null.
			long value = intent.getLongExtra("CARD_ID", -1);
			if (value != -1) {
				_targetCardId = value;
			}
		}
	}

	/**
	 * Starts up to three independent requests, and each one shows the progress dialog; its handler
	 * dismisses it on success.
	 */
	private void refresh() {
		if (_sourceCardId != null && _sourceCardId > 0) {
			_progressDialog.show();
			_worker.getCard(_sourceCardId, new WorkResultListener<Card>() {
				
				@Override
				protected void workResult(WorkResult<Card> workResult) {
					super.workResult(workResult);
					handleCardResult(workResult,true);
				}
			});
		}
		if (_targetCardId != null && _targetCardId > 0) {
			_progressDialog.show();
			_worker.getContactByCardId(_targetCardId, new WorkResultListener<Contact>() {
				protected void workResult(com.solrotra.android.communication.WorkResult<Contact> workResult) {
					super.workResult(workResult);
					handleContactResult(workResult,false);
				}
			});
		}
		
		// A fee can only be priced for a pair, so with either id missing the fee label is hidden
		// instead.
		if (_sourceCardId != null && _targetCardId != null) {
			_progressDialog.show();
			Log.v(TAG,"Finding fee");
			_worker.getTransferFee(_sourceCardId, _targetCardId, new WorkResultListener<TransferFee>() {
				protected void workResult(com.solrotra.android.communication.WorkResult<TransferFee> workResult) {
					super.workResult(workResult);
					handleTransferFee(workResult);
				};
			});
		}
		else {
			_fee.setVisibility(View.GONE);
		}
	}

	protected void handleTransferFee(WorkResult<TransferFee> workResult) {
		
		// ErrorCode 0 means success; on any other code displayError runs and this method does not
		// dismiss the dialog.
		if(workResult.ErrorCode ==0)
		{
			if (workResult.Data != null) {
				Log.v(TAG,"Fee:" + workResult.Data.Fee);
				// A successful reply with no Fee hides the label rather than showing an empty fee.
				if (workResult.Data.Fee != null) {
					_fee.setText("Fee: " + workResult.Data.getTransferFeeDisplay());
					_fee.setVisibility(View.VISIBLE);
				}
				else {
					_fee.setVisibility(View.GONE);
				}	
			}
			else {
				Log.v(TAG,"Transfer Fee not found");
			}
			_progressDialog.dismiss();
		}
		else
		{
			displayError(workResult);
		}
		
	}

	/**
	 * Only the source card is handled here; with isSource false the method just dismisses the
	 * dialog and revalidates.
	 */
	protected void handleCardResult(WorkResult<Card> workResult,boolean isSource) {
		
		if(workResult.ErrorCode==0)
			{
				if(isSource)
				{
					_source_card=workResult.Data;
					// An inactive card (compared case-insensitively) leaves From empty, so
					// validation later reports "Invalid From Card".
					if(_source_card.Status.toLowerCase().equals("inactive"))
					{
						_from.setText("");
						displayMessage("Invalid From Card because card status is inactive");
					}
					else{
						
						// Shows the last four digits after "xx", then the balance, for example
						// last four 1234 gives "xx1234 | " followed by the balance text.
						_from.setText("xx" + new Long(_source_card.CardNumberLastFour).toString()
									+ " | " + workResult.Data.getAvailableBalanceDisplay());
					}
				}
				_progressDialog.dismiss();
				validateFromAndTo();
			}
		
			else
			{
				displayError(workResult);
			}
	}

	/**
	 * Card and contact replies can arrive in either order, so both handlers call this and only the
	 * later one finds both set and does the check.
	 */
	private void validateFromAndTo() {
		if ((_source_card != null) && (_targetContact != null)) {
			// feature 22: card may send money to accounts of other users
			boolean sourceCanTransferToOthers = _source_card.cardSupportsFeature(22);

			// A card without feature 22 may only pay the user's own contacts; rejecting clears the
			// target, and the following refresh then reloads only the source card and hides the
			// fee.
			if (!sourceCanTransferToOthers && !_targetContact.IsOwnedByUser) {
				String error = String.format("Your %s account can only transfer money to other accounts you own.  Please select a different source account or choose one of your own accounts to transfer to.", _source_card.StandardAccountName);
				displayMessage(error);

				_targetCardId = null;
				_targetContact = null;
				updateToDescription(null);
				refresh();
			}
			else if (_sourceCardId == null ? _targetCardId == null : _sourceCardId.equals(_targetCardId))
			{
				displayMessage("Your 'To' card must be different than your 'From' card.");
				_targetCardId= null;
				_targetContact = null;
				updateToDescription(null);
				refresh();
			}
		}
	}
	
	protected void handleContactResult(WorkResult<Contact> workResult,boolean isSource) {
		
			if(workResult.ErrorCode==0)
				{
					// The contact is kept unless the source id equals this target id; refresh
					// always passes false for isSource.
					if(!isSource && ((_sourceCardId==null)||(!_sourceCardId.equals(_targetCardId))))
					{
						_targetContact=workResult.Data;
						updateToDescription(_targetContact);
					}
					else
					{
						displayMessage("Your 'To' card must be different than your 'From' card.");
						_targetCardId= null;
						_targetContact = null;
						updateToDescription(null);
						refresh();
					}
					
					_progressDialog.dismiss();
					validateFromAndTo();
				}
			
				else
				{
					displayError(workResult);
				}
		
	}

	/**
	 * The PIN row's visibility is the switch later read by validation and sendMoney: hidden for
	 * the user's own card, shown for someone else's card or when nothing is chosen.
	 */
	private void updateToDescription(Contact contact) {

		if (contact != null && contact.IsOwnedByUser) {
			_to.setText(contact.CardDisplayText);
			_pin_layout.setVisibility(View.GONE);
			_line.setVisibility(View.GONE);
		}
		else {
			_pin_layout.setVisibility(View.VISIBLE);
			_line.setVisibility(View.VISIBLE);
			// Moves focus to the PIN/CVV field so the user can type the confirmation straight
			// away.
			_pin_cvv.requestFocus();
	
			if (contact != null) {
				_to.setText(contact.Nickname);
			}
			else {
				Log.v(TAG,"Clearing to field");
				_to.setText("");
			}
		}	
			
	}

	@Override
	protected void findChildren() {
		super.findChildren();
		_pick_to = (TableRow) findViewById(R.id.send_to);
		_pick_from = (TableRow) findViewById(R.id.send_from);
		
		_pin_layout = (TableRow) findViewById(R.id.card_pin_cvv);
		_pin_cvv = (TextView) findViewById(R.id.pin_cvv);
		_line = (ImageView)findViewById(R.id.pin_image_line);

		_from = (TextView) findViewById(R.id.from);
		_to = (TextView) findViewById(R.id.to);
		_amount = (EditText) findViewById(R.id.amount);
		_amount.addTextChangedListener(amountWatcher);

		_notes = (EditText) findViewById(R.id.note);

		_send_money = (Button) findViewById(R.id.send_money);

		_send_date = (TextView) findViewById(R.id.date);

		// The date starts as today; the date row itself starts with the layout's text, which
		// sendMoney treats as today when it reads "Now".
		_year = _calendar.get(Calendar.YEAR);
		_month = _calendar.get(Calendar.MONTH);
		_day = _calendar.get(Calendar.DAY_OF_MONTH);
		
		_fee = (TextView) findViewById(R.id.txt_fee);
		_question_button = (ImageButton) findViewById(R.id.question_button);
	}

	@Override
	protected void wireEvents() {
		super.wireEvents();
		_pick_from.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectFrom();
			}
		});
		
		_pick_to.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTo();
			}
		});
		
		_send_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		
		_send_money.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmSendMoney();
			}
		});

		_question_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCvvHelp();
			}
		});
	}

//-- clickHandler which is attached to question mark button
	protected void showCvvHelp() 
	{
	      Intent cardCvvIntent = new Intent(this, CardCvvActivity.class);
	      startActivity(cardCvvIntent);
	}
	
	protected void sendMoney() 
	{	
		Float amount;
		try
		{	
			amount=Float.parseFloat(amountBuilder.toString());
			
		}
		catch(NumberFormatException e)
		{
			
			displayMessage("Amount not in correct format");
			return;
		}
		
		Date selectedDate;
	
		// "Now" means send today; any other text is the M/D/YYYY string written by updateDisplay
		// and is parsed back with the Date(String) constructor.
		if(_send_date.getText().toString().equals("Now"))
		{
			selectedDate=new Date();
			
		}
		else{
			selectedDate= new Date(_send_date.getText().toString());
		}
		
		_progressDialog.show();
		
		Transfer transfer = new Transfer();
		transfer.FromCardId = _sourceCardId ;
		transfer.ToCardId = _targetCardId ;
		// Converts dollars to whole cents for the Transfer, for example 12.34 becomes 1234. The
		// result is rounded to the nearest cent.
		transfer.Amount = Math.round(amount * 100);
		transfer.DepositDate = selectedDate;
		transfer.Note = _notes.getText().toString();
		
		// Someone else's card (PIN row shown) sends the typed PIN/CVV as the confirmation value;
		// the user's own card sends an empty Confirmation.
		if(_pin_layout.getVisibility()==View.VISIBLE)
		{
			transfer.Confirmation = new Confirmation();
			transfer.Confirmation.Value = _pin_cvv.getText().toString();
			createTransfer(transfer);
		}
		else
		{
			transfer.Confirmation = new Confirmation();
			createTransfer(transfer);
		}
	}

	private void createTransfer(Transfer transfer) {
		_worker.createTransfer(transfer, new WorkResultListener<Boolean>() {
			
			@Override
			protected void workResult(WorkResult<Boolean> workResult) {
				super.workResult(workResult);
				handleCreateTransferResult(workResult);
				
			}
		});
	}

	protected void handleCreateTransferResult(WorkResult<Boolean> workResult) {
		if(workResult.ErrorCode == 0)
		{
			_progressDialog.dismiss();
			alertMessage("Transfer Created");
			
			// Result code 12 tells the calling screen that a transfer was created before this
			// screen closes.
			setResult(12);
			finish();
		}
		else
		{
			displayError(workResult);
		}
	}

	protected void selectFrom() {
		Intent selectFromIntent = new Intent(this, CardListActivity.class);
		selectFromIntent.putExtra("FOR_SELECTION", true);
		// Request code 6 is matched in onActivityResult to store the chosen card as the source.
		startActivityForResult(selectFromIntent, 6);
	}
	
	protected void selectTo() {
		Intent selectFromIntent = new Intent(this, ContactListActivity.class);

		// Before a source card has loaded, the contact list may offer other users' contacts;
		// afterwards feature 22 of that card decides.
		boolean canTransferMoneyToOthers = true;

		if (_source_card != null) {
			canTransferMoneyToOthers = _source_card.cardSupportsFeature(22);
		}
		
		selectFromIntent.putExtra("FOR_SELECTION", true);
		selectFromIntent.putExtra("SEND_TO_OTHERS", canTransferMoneyToOthers);
		// Request code 7 is matched in onActivityResult to store the choice as the target.
		startActivityForResult(selectFromIntent, 7);
	}
	
	@SuppressWarnings("deprecation")
	private void updateDisplay() {
		
		String currentDay =FormatHelper.formatShortDate(new Date());
		// The deprecated Date constructor counts years from 1900, hence _year - 1900. Today and
		// the chosen day both go through formatShortDate and are parsed back before before()
		// compares them.
		String userSelectedDay = FormatHelper.formatShortDate(new Date(_year - 1900, _month, _day));
		Date today =new Date(currentDay);
		Date selectedDate = new Date(userSelectedDay); 
		boolean isBefore = selectedDate.before(today);
		// A past day is rejected: the row falls back to "Now" and the picker moves back to today's
		// Calendar values.
		if(isBefore)
		{
			displayMessage("Invalid date");
			_send_date.setText("Now");
			datePicker.updateDate(_calendar.get(Calendar.YEAR), _calendar.get(Calendar.MONTH), _calendar.get(Calendar.DAY_OF_MONTH));
		}else{
		// Writes M/D/YYYY with the month made one-based, for example _month 0 and _day 5 give
		// "1/5/" and then the year.
		_send_date.setText(new StringBuilder()
		.append(_month + 1).append("/")
		.append(_day).append("/")
		.append(_year).append(""));
		}
	}	

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog date_dlg = null;
		switch (id) {
		case DATE_DIALOG_ID:
			datePicker = new DatePickerDialog(this,
					mDateSetListener, _year, _month, _day);
			date_dlg=datePicker;
			break;
		}
		return date_dlg;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		
		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			_year = year;
			_month = monthOfYear;
			_day = dayOfMonth;
			updateDisplay();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 6:
			// 16 is the result code the list screens return for a selection; without a CARD_ID
			// extra the stored id becomes 0.
			if(resultCode == 16)
			{
					_sourceCardId = data.getExtras().getLong("CARD_ID",0);
					refresh();
			}
			break;
		case 7:
			if(resultCode == 16)
			{
					_targetCardId = data.getExtras().getLong("CARD_ID",0);
					refresh();
			}
			break;
		}
	}

	private boolean validation() {
		
		// Drops the first character, which is the "$" added by amountWatcher, so "$12.34" becomes
		// "12.34".
		amountBuilder = new StringBuilder(_amount.getText().toString());
		if (amountBuilder.length() > 0) {
			amountBuilder.deleteCharAt(0);
		}
		
		// Every failing check adds its message, so all problems are shown together in one
		// displayMessage.
		boolean output = true;
		StringBuilder message=new StringBuilder();

		if (_from.getText().length() == 0)
		{
			message.append("Invalid From Card\n");
			output = false;
		}

		if (_to.getText().length() == 0)
		{
			message.append("Invalid Contact    \n");
			output = false;
		}

		// An empty amount or exactly "0.00" fails; other text is not checked here, and sendMoney's
		// parse catches malformed numbers.
		if (amountBuilder.length() == 0 || amountBuilder.toString().equals("0.00"))
		{
			message.append("Invalid Amount    \n");
			output = false;
		}

		// The PIN/CVV is required only while its row is shown, and it needs at least 3 characters.
		if (_pin_layout.getVisibility() == View.VISIBLE && (_pin_cvv.getText().length() == 0 || _pin_cvv.getText().length() < 3))
		{
			message.append("Invalid Pin/CVV    ");
			output = false;
		}

		if (message.toString().length() == 0) {
			output = true;
		}
		else {
			displayMessage(message.toString());
		}
		
		return output ;
	}
	private void clearValues()
	{
		_from.setText("");
		_to.setText("");
		_amount.setText("");
		_notes.setText("");
		_send_date.setText("Now");
		_pin_cvv.setText("");
		_sourceCardId = null;
		_targetCardId = null;
		_pin_layout.setVisibility(View.GONE);
		_line.setVisibility(View.GONE);
	}

	// Reformats the typed digits as a dollar amount with two decimals
	private TextWatcher amountWatcher = new TextWatcher() {
		// US symbols make the decimal separator '.', which the pattern below and Float.parseFloat
		// both expect.
		DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Text already shaped like "$12.34" or "$1,234.56" is left alone; this also stops the
			// setText below from reformatting its own output again.
			if (!s.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$")) {
				// Keeps the digits only and treats them as cents: typing "1234" gives 1234 / 100 =
				// 12.34, shown as "$12.34".
				String userInput = "" + s.toString().replaceAll("[^\\d]", "");
				if (userInput.length() > 0) {
					Float in = Float.parseFloat(userInput);
					float percentage = in / 100;
					// Reformats only while the user is editing the field; setSelection then puts
					// the cursor back at the end.
					if(_amount.isFocused())
					{
						_amount.setText("$" + decimalFormat.format(percentage));
					_amount.setSelection(_amount.getText().length());
					}
				}
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	protected void confirmSendMoney() {
		
		// The dialog opens only after validation passes, and validation also fills amountBuilder
		// for sendMoney.
		if (validation()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("Confirmation");
			// The message quotes the amount exactly as displayed, including its "$".
			builder.setMessage("Are you sure you want to send " + _amount.getText().toString() + " to " + _to.getText().toString());
			builder.setCancelable(true);
			builder.setIcon(R.drawable.error_dialog_img);
			DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					// Agree sends the money; reject only closes the dialog and leaves every field
					// as entered.
					case DialogInterface.BUTTON_POSITIVE:
						sendMoney();
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						break;
					}
				}
			};
			builder.setPositiveButton(R.string.agreement_agree,	buttonListener);
			builder.setNegativeButton(R.string.agreement_reject, buttonListener);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
}
