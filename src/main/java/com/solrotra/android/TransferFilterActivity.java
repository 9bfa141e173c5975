/*
 * Collects transfer filter criteria (search text, date range, amount range, credit and debit) and
 * writes them to the TransferFilter singleton when Apply is pressed, then closes. Both date boxes
 * open the same date picker, whose callback stores year, month and day in shared fields and writes
 * month/day/year into whichever box has focus. Each keystroke in an amount box rewrites the box as
 * dollar text with two decimals, treating the digits typed as cents. packTransferFilter strips the
 * leading dollar sign, parses the dates and amounts, and fills in defaults for blank fields.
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

import com.solrotra.android.ui.helper.TransferFilter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Transfer filter screen.
 */

public class TransferFilterActivity extends BaseActivity {
  private static final String TAG = "TransferFilterActivity";

  /**
   * Only used in findChildren, to seed the picker fields with today's date.
   */
  protected final Calendar    _calendar             = Calendar.getInstance();
  /**
   * showDialog builds a dialog once per id through onCreateDialog and reuses it afterwards, so
   * both date boxes share one picker that reopens at the date last set.
   */
  protected static final int  DATE_DIALOG_ID        = 0; // date picker dialog

  protected int               _year;
  protected int               _month;                  // actual month is _month + 1
  protected int               _day;

  private EditText            _search;
  private EditText            _from_date;
  private EditText            _to_date;

  private EditText            _min_amount;
  private EditText            _max_amount;

  private CheckBox            _credit;
  private CheckBox            _debit;

  private Button              _apply;

  /**
   * The callback received when the user "sets" the date in the dialog.
   */
  private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
      _year = year;
      _month = monthOfYear;
      _day = dayOfMonth;
      // The fields are set before updateDisplay because it formats from them, not from these
      // parameters.
      updateDisplay();
    }
  };

  /**
   * Called when the activity is first created.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.transaction_filter);

    findChildren();
    wireEvents();

    setTitle(getResources().getString(R.string.transfers_filter_title));

    // Dismissed right away because this screen loads nothing.
    _progressDialog.dismiss();
    Log.v(TAG, "TransferFilterActivity loaded successfully");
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

    _year = _calendar.get(Calendar.YEAR);
    _month = _calendar.get(Calendar.MONTH);
    _day = _calendar.get(Calendar.DAY_OF_MONTH);
  }

  @Override
  protected void wireEvents() {
    super.wireEvents();

    _from_date.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        showDialog(DATE_DIALOG_ID);
      }
    });

    _to_date.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        showDialog(DATE_DIALOG_ID);
      }
    });

    _apply.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        packTransferFilter();
      }
    });
  }

  /**
   * Update the focused date text box when a date is selected
   */
  private void updateDisplay() {
    // The target box is chosen by focus, not by which box was clicked; if neither has focus when
    // the date is set, nothing is written. A picker month of 0 is written as 1.
    if (_from_date.isFocused()) {
      _from_date.setText(new StringBuilder()
          .append(_month + 1).append("/")
          .append(_day).append("/")
          .append(_year).append(""));
    } else if (_to_date.isFocused()) {
      _to_date.setText(new StringBuilder()
          .append(_month + 1).append("/")
          .append(_day).append("/")
          .append(_year).append(""));
    }
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch (id) {
    case DATE_DIALOG_ID:
      // Opens at the stored fields: today on first use, later the date last chosen.
      dialog = new DatePickerDialog(TransferFilterActivity.this,
          mDateSetListener,
          _year, _month, _day);
      break;
    }
    return dialog;
  }
  
  private TextWatcher filterAmountWatcher = new TextWatcher() {
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Text already in dollar form, such as $12.34 or $1,234, is left alone; this also stops the
      // setText below from causing another rewrite, because its output always matches.
      if (!s.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$")) {
        // Every non-digit is dropped and the digits are read as cents. Typing 1, 2, 3 ends as
        // $1.23; a further 4 makes $1.234, which becomes 1234 and is shown as $12.34.
        String userInput = "" + s.toString().replaceAll("[^\\d]", "");
        if (userInput.length() > 0) {
          Float in = Float.parseFloat(userInput);
          float percen = in / 100;
          // One watcher serves both amount boxes, so focus decides which one is rewritten;
          // setSelection moves the cursor back to the end after the text is replaced.
          if (_min_amount.isFocused()) {
            _min_amount.setText("$" + decimalFormat.format(percen));
            _min_amount.setSelection(_min_amount.getText().length());
          } else if (_max_amount.isFocused()) {
            _max_amount.setText("$" + decimalFormat.format(percen));
            _max_amount.setSelection(_max_amount.getText().length());
          }
        }
      }
    }

    public void afterTextChanged(Editable s) {}
    // US symbols keep the decimal separator a period on any device locale, which the Float parsing
    // in packTransferFilter relies on.
    DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
  };
  
  private void packTransferFilter() {
    String filterText = _search.getText().toString();
    StringBuilder mintAmount = null;
    StringBuilder maxtAmount = null;
    
    String fromDate = _from_date.getText().toString();
    String toDate = _to_date.getText().toString();
    
    String minAmount = _min_amount.getText().toString();
    String maxAmount = _max_amount.getText().toString();
    
    boolean checkCredit = _credit.isChecked();
    boolean checkDebit = _debit.isChecked();

    // create a string builder in order to remove dollar sign
    if (minAmount.length() > 0) {
      mintAmount = new StringBuilder(minAmount);
      mintAmount.deleteCharAt(0);
    }
    
    if (maxAmount.length() > 0) {
      maxtAmount = new StringBuilder(maxAmount);
      maxtAmount.deleteCharAt(0);
    }

    // A missing start date falls back to the deprecated Date(year - 1900, month, day) form, which
    // is 1 January 1900, so no start bound applies. Date(String) parses the month/day/year text
    // written by updateDisplay; a missing end date means now. Text it cannot parse keeps this
    // screen open without changing the filter.
    Date startDate;
    Date endDate;
    try {
      startDate = fromDate.length() > 0 ? new Date(fromDate) : new Date(0, 0, 1);
      endDate = toDate.length() > 0 ? new Date(toDate) : new Date();
    } catch (IllegalArgumentException e) {
      return;
    }

    // acquire TransferFilter to save all filter information down
    TransferFilter _filter = TransferFilter.getInstance();
    // Pressing Apply always turns filtering on, even when every field is blank.
    _filter.setFilter(true);
    // Empty search text is stored as null.
    _filter.setFilterText(filterText.length() > 0 ? filterText : null);
    _filter.setStartDate(startDate);
    _filter.setEndDate(endDate);
    // Blank amounts default to 0 and 99999. A box holding only the dollar sign leaves an empty
    // builder and also gets the default.
    _filter.setMinAmount(mintAmount != null && mintAmount.length() > 0 ? new Float(mintAmount.toString()) : new Float(0));
    _filter.setMaxAmount(maxtAmount != null && maxtAmount.length() > 0 ? new Float(maxtAmount.toString()): new Float(99999));
    _filter.setCredit(checkCredit);
    _filter.setDebit(checkDebit);

    // The choices leave this screen only through the singleton, not through an activity result.
    finish();
  }
}
