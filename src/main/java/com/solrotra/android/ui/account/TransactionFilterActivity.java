package com.solrotra.android.ui.account;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import com.solrotra.android.R;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.ui.helper.TransactionFilter;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Screen that edits the shared TransactionFilter singleton and then finishes; the history screen
 * picks up the new values in its onResume, so no result or extras are passed back.
 */
public class TransactionFilterActivity extends BaseActivity {
	
	private static final String TAG = "TransactionFilterActivity";
    protected static final int DATE_DIALOG_ID = 0;
    
    private CheckBox _credit;
    private CheckBox _debit;
    private EditText _search;
    private EditText _from_date;
    private EditText _to_date;
    private EditText _min_amount;
    private EditText _max_amount;
    private Button _apply;
    
    /**
     * Seeded with the current date so the picker opens on today until the user picks a date; later
     * dialogs reuse the last picked date.
     */
    protected final Calendar _calendar = Calendar.getInstance();
    protected int _year;
    protected int _month;
    protected int _day;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//load and inject layout view and child views
        setContentView(R.layout.transaction_filter);
        findChildren();
        
        //wire events 
		wireEvents();
		
		setTitle(this.getResources().getString(R.string.transactions_filter_title));
        
        Log.v(TAG, "TransactionFilterActivity loaded successfully");
	}
    
    @Override
    protected void trackPageView(AnalyticsUtility tracker) { 
        tracker.trackPage("transactionFilter"); 
    }
    
    @Override
    protected void findChildren() {
    	super.findChildren();
    	
    	_search = (EditText)findViewById(R.id.search);
    	_from_date = (EditText)findViewById(R.id.from_date);
    	_to_date = (EditText)findViewById(R.id.to_date);
    	_min_amount = (EditText)findViewById(R.id.min_amount);
    	// Both amount fields share one watcher, which decides which field to rewrite by checking
    	// focus, so setText must only happen on the focused field.
    	_min_amount.addTextChangedListener(filterAmountWatcher);
    	_max_amount = (EditText)findViewById(R.id.max_amount);
    	_max_amount.addTextChangedListener(filterAmountWatcher);
    	_apply = (Button)findViewById(R.id.filter_apply);
    	_credit = (CheckBox)findViewById(R.id.checkbox_credit);
        _debit = (CheckBox)findViewById(R.id.checkbox_debit);
        
        //get the current date
        _year = _calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), matching DatePickerDialog's monthOfYear;
        // updateDisplay adds 1 only when formatting.
        _month = _calendar.get(Calendar.MONTH);
        _day = _calendar.get(Calendar.DAY_OF_MONTH);
    }
    
    @Override
    protected void wireEvents() {
    	super.wireEvents();
    	
    	//handle date picker for datebox
    	_from_date.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Both date fields open the same dialog id, so the picker itself does not know
                // which field it fills; updateDisplay decides by focus.
                showDialog(DATE_DIALOG_ID);
            }
        });
    	//handle date picker for datebox to
    	_to_date.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                showDialog(DATE_DIALOG_ID);
            }
        });
    	//handles action logic to pack transaction filter and pass it to history page
        _apply.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
            	packTransactionFilter();
            }
        });
    }
    
    /**
     * Created once per activity and passed to every dialog built in onCreateDialog.
     */
    private DateSetListener mDateSetListener = new DateSetListener();
	
	//listener for date picker and sets the date variable
    class DateSetListener implements DatePickerDialog.OnDateSetListener {
        /**
         * Stores the picked date in the shared fields so the next dialog opens on it, then writes
         * it into whichever date field has focus.
         */
        public void onDateSet(DatePicker view, int year, int monthOfYear, 
                int dayOfMonth) {
            _year = year;
            _month = monthOfYear;
            _day = dayOfMonth;
            updateDisplay();
        }
    } 
    
    //formatter for from and to date
    private void updateDisplay() {
    	// Writes month/day/year without zero padding, e.g. year 2014, month 2, day 5 gives
    	// "3/5/2014"; packTransactionFilter parses this text back with new Date(String). If
    	// neither field has focus, nothing is written.
    	if (_from_date.isFocused()) {
    		_from_date.setText(
    				new StringBuilder()
	            		.append(_month + 1).append("/")
	            		.append(_day).append("/")
	            		.append(_year).append(""));
        }
    	else if (_to_date.isFocused()) {
    		_to_date.setText(
                new StringBuilder()
            		.append(_month + 1).append("/")
            		.append(_day).append("/")
            		.append(_year).append(""));
    	}
    } 
       
    //listener for filter amount field. Used to add $ and decimal.
    private TextWatcher filterAmountWatcher = new TextWatcher() {
        DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
        } 

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            /*
             * Text is not yet a dollar amount, so rebuild it from its digits.
             */
            if (!s.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$")) {
                // Keeps only the digits and treats them as cents: typing "1234" gives 1234 / 100 =
                // 12.34, shown as "$12.34". An empty result, e.g. after deleting every digit,
                // leaves the field unchanged.
                String userInput = "" + s.toString().replaceAll("[^\\d]", "");
                if (userInput.length() > 0) {
                	// Float precision starts to drop cents at roughly 2^24 cents (about 167,772.16
                	// dollars).
                	Float amount = Float.parseFloat(userInput);
                    float in = amount / 100;

                    //focus is on min amount
                    if (_min_amount.isFocused()){
	                    //text replace focus
                    	_min_amount.setText("$" + decimalFormat.format(in));
	                    //cursor position
	                    _min_amount.setSelection(_min_amount.getText().length());
                    }
                    //focus is on max amount
                    else if (_max_amount.isFocused()){
	                    //text replace focus
                    	_max_amount.setText("$" + decimalFormat.format(in));
	                    //cursor position
                    	_max_amount.setSelection(_max_amount.getText().length());
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
	    
    @Override
    protected Dialog onCreateDialog(int id) {
    	switch (id) {
    		case DATE_DIALOG_ID:
    			// Uses the last stored year/month/day; with showDialog the platform may keep and
    			// reuse this dialog instance after creation.
    			return new DatePickerDialog(this,
            				mDateSetListener,
               				_year, _month, _day);
    	}
    	
        return null;
    }
    
    /**
     * Reads the filter fields into the shared TransactionFilter and closes
     * this screen.
     */
    private void packTransactionFilter() {
    	String filterText = _search.getText().toString();
    	String fromDate = _from_date.getText().toString();
    	String toDate = _to_date.getText().toString();
    	String minAmount = _min_amount.getText().toString();
    	String maxAmount = _max_amount.getText().toString();
    	boolean checkCredit = _credit.isChecked();
    	boolean checkDebit = _debit.isChecked();
    	
    	StringBuilder minAmountFormatted = null;
    	StringBuilder maxAmountFormatted = null;
    	
    	//container for filtered min amount value  
    	if(minAmount.length()>0){
	    	minAmountFormatted = new StringBuilder(minAmount);
	    	// Drops the leading "$" added by the amount watcher. Text containing commas, such as
	    	// "$1,234.00", would make Float.valueOf below throw.
	    	minAmountFormatted.deleteCharAt(0);
    	}	
    	
    	//container for filtered max amount value
    	if(maxAmount.length()>0){
	    	maxAmountFormatted = new StringBuilder(maxAmount);
	    	maxAmountFormatted.deleteCharAt(0);
    	}
    	
    	// new Date(String) is the deprecated parser and accepts the "M/D/YYYY" text written by
    	// updateDisplay; the end date counts to the end of its day. Text it cannot parse keeps
    	// this screen open without changing the filter.
    	Date startDate;
    	Date endDate;
    	try {
    		startDate = fromDate.length()>0 ? new Date(fromDate) : new Date(0, 0, 1);
    		endDate = toDate.length()>0 ? new Date(toDate + " 23:59:59") : new Date();
    	} catch (IllegalArgumentException e) {
    		return;
    	}
    	
    	TransactionFilter _filter = TransactionFilter.getInstance();
    	
    	//sets the properties of transaction filter for applying to data
    	_filter.setFilter(true);
    	_filter.setFilterText(filterText.length()>0 ? filterText.toLowerCase():null);
    	_filter.setStartDate(startDate);
    	_filter.setEndDate(endDate);
    	_filter.setMinAmount(minAmountFormatted != null && minAmountFormatted.length()>0 ? Float.valueOf(minAmountFormatted.toString()) : 0.0f);
    	_filter.setMaxAmount(maxAmountFormatted != null && maxAmountFormatted.length()>0 ? Float.valueOf(maxAmountFormatted.toString()) : 99999.0f);
    	_filter.setCredit(checkCredit);
    	_filter.setDebit(checkDebit);
    	
    	//Go back to the history page without sending any params 
    	finish();
    }
}
