/*
 * Collects search text, a date range, an amount range and credit/debit choices, writes them into
 * the shared TransferFilter instance, then closes so the transfer list can apply them. Both date
 * fields open the same date dialog, and the picked date goes into whichever of the two fields has
 * focus, passing through _year, _month and _day. The amount fields are reformatted as dollar text
 * while the user types, and packTransferFilter strips that leading symbol before parsing.
 * findChildren must run before wireEvents, because the listeners are attached to the views it
 * looks up.
 */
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
import com.solrotra.android.ui.helper.TransferFilter;
import com.solrotra.android.util.AnalyticsUtility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TransferFilterActivity extends BaseActivity {
	/**
	 * Single dialog id used by both date fields; onCreateDialog builds the date picker for it.
	 */
	protected static final int DATE_DIALOG_ID = 0;
	private static final String TAG = TransferFilterActivity.class.getSimpleName();
	private EditText _from_date;
	private EditText _to_date;
	private EditText _min_amount;
	private EditText _max_amount;
	private CheckBox _credit;
	private CheckBox _debit;
	/**
	 * Picker state, seeded with today in findChildren and replaced on each date set; _month is
	 * zero-based as in Calendar.
	 */
	protected int _year;
	protected int _month;
	protected int _day;
	protected final Calendar _calendar = Calendar.getInstance();
	private Button _apply;
	private EditText _search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_filter);
		findChildren();
		wireEvents();
		setTitle(this.getResources().getString(R.string.transfers_filter_title));
	}

	@Override
	protected void trackPageView(AnalyticsUtility analytics) {
		analytics.trackPage("transferFilter");
	}

	@Override
	protected void findChildren() {
		super.findChildren();

		_search = (EditText) findViewById(R.id.search);
		_from_date = (EditText) findViewById(R.id.from_date);
		_to_date = (EditText) findViewById(R.id.to_date);
		_min_amount = (EditText) findViewById(R.id.min_amount);
		_min_amount.addTextChangedListener(filterAmountWatcher);
		_max_amount = (EditText) findViewById(R.id.max_amount);
		_max_amount.addTextChangedListener(filterAmountWatcher);
		_credit = (CheckBox) findViewById(R.id.checkbox_credit);
		_debit = (CheckBox) findViewById(R.id.checkbox_debit);
		_apply = (Button) findViewById(R.id.filter_apply);
		
		// Seeding from the current calendar makes the first date dialog open on today.
		_year = _calendar.get(Calendar.YEAR);
		_month = _calendar.get(Calendar.MONTH);
		_day = _calendar.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void wireEvents() {
		super.wireEvents();

		_from_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		_to_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		_apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				packTransferFilter();
			}
		});

	}

	/**
	 * Keeps the picked date (month still zero-based) in the fields the dialog was built from, then
	 * writes it into the focused date field.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			_year = year;
			_month = monthOfYear;
			_day = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * Writes month/day/year with the month made one-based, e.g. _month 2 and _day 7 give "3/7/"
	 * followed by the year; if neither date field has focus, nothing is written.
	 */
	private void updateDisplay() {
		if (_from_date.isFocused()) {
			_from_date.setText(new StringBuilder().append(_month + 1).append("/").append(_day).append("/").append(_year).append(""));
		} else if (_to_date.isFocused()) {
			_to_date.setText(new StringBuilder().append(_month + 1).append("/").append(_day).append("/").append(_year).append(""));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DATE_DIALOG_ID:
				dialog = new DatePickerDialog(this, mDateSetListener, _year, _month, _day);
				break;
		}
		return dialog;
	}

	/**
	 * Text not already in "$digits" form with optional two decimals (commas in groups of three
	 * allowed) is stripped to its digits and read as cents, so typing "1234" becomes "$12.34".
	 * Setting the text fires this watcher again, but the new text matches the pattern and is left
	 * as is.
	 */
	private TextWatcher filterAmountWatcher = new TextWatcher() {
		// Predefined DecimalFormat
		DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!s.toString().matches(
					"^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$")) {
				String userInput = "" + s.toString().replaceAll("[^\\d]", "");
				// If no digits remain, such as a lone "$", the field keeps what was typed.
				if (userInput.length() > 0) {
					Float in = Float.parseFloat(userInput);
					float percen = in / 100;

					if (_min_amount.isFocused()) {
						_min_amount.setText("$" + decimalFormat.format(percen));
						// Replacing the text would otherwise leave the cursor away from the end,
						// so it is moved to the end.
						_min_amount.setSelection(_min_amount.getText().length());
					} else if (_max_amount.isFocused()) {
						_max_amount.setText("$" + decimalFormat.format(percen));
						_max_amount.setSelection(_max_amount.getText().length());
					}

				}
			}

		}

		// Not used
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}

	};

	private void packTransferFilter() {
		final String filterText = _search.getText().toString();
		// Dates
		final String fromDate = _from_date.getText().toString();
		final String toDate = _to_date.getText().toString();
		// Amounts
		StringBuilder minAmountBuilder = null;
		StringBuilder maxAmountBuilder = null;
		final String minAmount = _min_amount.getText().toString();
		final String maxAmount = _max_amount.getText().toString();
		// CheckBoxes
		final boolean checkCredit = _credit.isChecked();
		final boolean checkDebit = _debit.isChecked();

		// Drops the first character, the "$" the watcher adds, so "$12.34" parses as 12.34.
		if (minAmount.length() > 0) {
			minAmountBuilder = new StringBuilder(minAmount);
			minAmountBuilder.deleteCharAt(0);
		}

		if (maxAmount.length() > 0) {
			maxAmountBuilder = new StringBuilder(maxAmount);
			maxAmountBuilder.deleteCharAt(0);
		}

		// Dates are parsed from the "M/D/YYYY" text set by updateDisplay. With no start date, the
		// start is year 1900 (deprecated Date year offset), January 1; the end date counts to the
		// end of its day, and with no end date, the end is now. Text it cannot parse keeps this
		// screen open without changing the filter.
		Date startDate;
		Date endDate;
		try {
			startDate = fromDate.length() > 0 ? new Date(fromDate) : new Date(0, 0, 1);
			endDate = toDate.length() > 0 ? new Date(toDate + " 23:59:59") : new Date();
		} catch (IllegalArgumentException e) {
			return;
		}

		// Same singleton TransferListActivity reads in onResume; setFilter(true) is what marks the
		// filter as active there.
		TransferFilter _filter = TransferFilter.getInstance();
		_filter.setFilter(true);
		// Search text is stored lower-cased, or as null when the field is empty.
		_filter.setFilterText(filterText.length() > 0 ? filterText.toLowerCase() : null);
		_filter.setStartDate(startDate);
		_filter.setEndDate(endDate);
		// An empty minimum becomes 0 and an empty maximum becomes 99999.
		_filter.setMinAmount(minAmountBuilder != null && minAmountBuilder.length() > 0 ? Float.valueOf(minAmountBuilder.toString()).floatValue() : 0);
		_filter.setMaxAmount(maxAmountBuilder != null && maxAmountBuilder.length() > 0 ? Float.valueOf(maxAmountBuilder.toString()).floatValue() : 99999);
		_filter.setCredit(checkCredit);
		_filter.setDebit(checkDebit ? true : false);

		// Return to the transfer list
		finish();

	}

}
