/*
 * Collects a transaction filter from a form, writes it into the shared TransactionFilter instance
 * when apply is pressed, then closes. Both date fields open one date picker dialog, and the picked
 * date is written as month/day/year into whichever date field has focus. The two amount fields
 * share one watcher that rewrites typed digits as a dollar amount with two decimals, and
 * packTransactionFilter later strips the leading character before parsing the number. Empty fields
 * fall back to defaults in packTransactionFilter.
 */
package com.solrotra.android;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import com.solrotra.android.ui.helper.TransactionFilter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TransactionFilterActivity extends BaseActivity 
{
	private final static String TAG = "TransactionFilterActivity";

	private EditText _search;
	private EditText _from_date;
	private EditText _to_date; 
	private EditText _min_amount;
	private EditText _max_amount;
	private CheckBox _credit;
	private CheckBox _debit;
	private Button _apply;
	
	protected final Calendar _calendar = Calendar.getInstance();
    /**
     * Both date fields show this one id. onCreateDialog builds the picker only the first time the
     * id is shown, and later showings reuse that dialog.
     */
    protected static final int DATE_DIALOG_ID = 0; 
	/**
	 * The last picked date, seeded with today's date in findChildren; the month is zero-based, as
	 * in Calendar.
	 */
	protected int _year; 
	protected int _month; 
	protected int _day;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_filter);
		findChildren();
		wireEvents();
		
		setTitle(getResources().getString(R.string.transactions_filter_title));
		
		_tracking.trackPage("transaction_filter");
		_progressDialog.dismiss();
	    
		Log.v(TAG, "TransactionFilterActivity loaded successfully");
		
	}
	
	protected void findChildren()
	{
		super.findChildren();
		
		_search = (EditText)findViewById(R.id.search);
		_from_date = (EditText)findViewById(R.id.from_date);
		_to_date = (EditText)findViewById(R.id.to_date);
		_min_amount = (EditText)findViewById(R.id.min_amount);
		_min_amount.addTextChangedListener(filterAmountWatcher);
		_max_amount = (EditText)findViewById(R.id.max_amount);
		_max_amount.addTextChangedListener(filterAmountWatcher);
		_apply = (Button)findViewById(R.id.filter_apply);
		_credit = (CheckBox)findViewById(R.id.checkbox_credit);
		_debit = (CheckBox)findViewById(R.id.checkbox_debit);
		
		_year = _calendar.get(Calendar.YEAR); 
		_month = _calendar.get(Calendar.MONTH); 
		_day = _calendar.get(Calendar.DAY_OF_MONTH); 
	}
	
	protected void wireEvents()
	{
		super.wireEvents();
		
		_from_date.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	showDialog(DATE_DIALOG_ID);
            }
        });
		
		_to_date.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	showDialog(DATE_DIALOG_ID);
            }
        });
		
		_apply.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	packTransactionFilter();
            }
        });
	}
	
	private void updateDisplay() 
	{ 
	   // The target is chosen by focus, not by which field was clicked; if neither date field has
	   // focus, nothing is written. A zero-based month index of 0 is written as 1.
	   if (_from_date.isFocused())
	   {
		   _from_date.setText( 
	            new StringBuilder()
	                    // Month is 0 based so add 1 
	                    .append(_month + 1).append("/") 
	                    .append(_day).append("/") 
	                    .append(_year).append(""));
	   }
	   else if (_to_date.isFocused())
	   {
		   _to_date.setText( 
		            new StringBuilder()
		                    // Month is 0 based so add 1 
		                    .append(_month + 1).append("/") 
		                    .append(_day).append("/") 
		                    .append(_year).append(""));  
	   }
	} 
	   
	// the callback received when the user "sets" the date in the dialog 
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() 
	{ 
	    public void onDateSet(DatePicker view, int year,  int monthOfYear, int dayOfMonth) 
	    { 
	        _year = year; 
	        _month = monthOfYear; 
	        _day = dayOfMonth; 
	        updateDisplay(); 
	    } 
	}; 
	
	protected Dialog onCreateDialog(int id) 
	{ 
	    switch (id) 
	    { 
	        case DATE_DIALOG_ID: 
	            return new DatePickerDialog(this, 
                        mDateSetListener, 
                        _year, _month, _day); 
	    } 
	    return null; 
	} 
	
	private void packTransactionFilter()
	{
		String filter_text = _search.getText().toString();
		StringBuilder min_amount_formatted = null;
		StringBuilder max_amount_formatted = null;
		String from_date = _from_date.getText().toString();
		String to_date = _to_date.getText().toString();
		String min_amount = _min_amount.getText().toString();
		String max_amount = _max_amount.getText().toString();
		boolean checked_credit = _credit.isChecked();
		boolean checked_debit = _debit.isChecked();
		
		// remove the $ in amount
		if (min_amount.length() > 0)
		{
			min_amount_formatted = new StringBuilder(min_amount);
			min_amount_formatted.deleteCharAt(0);
		}
		
		if (max_amount.length() > 0)
		{
			max_amount_formatted = new StringBuilder(max_amount);
			max_amount_formatted.deleteCharAt(0);
		}
				
		// An empty from date gives new Date(0,0,1), which is 1 Jan 1900 because the year is
		// counted from 1900. An empty to date gives the current moment. A date typed in a form
		// new Date(String) cannot parse keeps this screen open without changing the filter.
		Date start_date;
		Date end_date;
		try
		{
			start_date = from_date.length() > 0 ? new Date(from_date) : new Date(0,0,1);
			end_date = to_date.length() > 0 ? new Date(to_date) : new Date();
		}
		catch (IllegalArgumentException e)
		{
			return;
		}
		
		TransactionFilter _filter = TransactionFilter.getInstance();
		_filter.setFilter(true);
		// An empty search box is stored as null rather than as an empty string.
		_filter.setFilterText(filter_text.length() > 0 ? filter_text : null);
		_filter.setStartDate(start_date);
		_filter.setEndDate(end_date);
		// Empty amounts fall back to 0 for the minimum and 99999 for the maximum; "12.34" parses
		// to 12.34.
		_filter.setMinAmount(min_amount_formatted != null && min_amount_formatted.length() > 0 ? new Float(min_amount_formatted.toString()) : new Float(0));
		_filter.setMaxAmount(max_amount_formatted != null && max_amount_formatted.length() > 0 ? new Float(max_amount_formatted.toString()) : new Float(99999));
		_filter.setCredit(checked_credit);
		_filter.setDebit(checked_debit);
		
		// finish is reached only after every filter value is set; a date parse failure returns
		// earlier and leaves the screen open.
		finish();

		
	}
	
	private TextWatcher filterAmountWatcher = new TextWatcher()
    {
        // The pattern has no grouping and uses US symbols, so the output is digits, a dot and two
        // decimals whatever the device locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

        public void afterTextChanged(Editable s)
        {
        	
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Text that already looks like a dollar amount, with optional comma groups and exactly
            // two decimals, is left alone, which also stops the setText below from rewriting its
            // own output again. Otherwise every non-digit is dropped and the digits are read as
            // cents: "$12.34" plus a typed 5 becomes "$12.345", which gives 12345, then 123.45 and
            // "$123.45".
            if(!s.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$") )
            {
                String userInput = "" + s.toString().replaceAll("[^\\d]", ""); 
                // With no digits left, e.g. after deleting down to "$", the text is left as it is.
                if (userInput.length() > 0)
                {
	                Float in = Float.parseFloat(userInput); 
	                float percen = in/100;
	                
	                // The watcher is shared, so only the focused amount field is rewritten, and
	                // the cursor is placed at the end so further typing appends.
	                if (_min_amount.isFocused())
	                {
		                _min_amount.setText("$" + decimalFormat.format(percen));
		                _min_amount.setSelection(_min_amount.getText().length()); 
	                }
	                else if (_max_amount.isFocused())
	                {
	                	_max_amount.setText("$" + decimalFormat.format(percen));
		                _max_amount.setSelection(_max_amount.getText().length());
	                }
                }
            }
            
        }
    };
	
}
