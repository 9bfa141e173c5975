package com.tordaria.ingosdk.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.ViewUtils;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * A {@link android.support.v4.app.DialogFragment} that shows a modified {@link android.app.DatePickerDialog}
 * with only month and year options. The day spinner is hidden by retrieving the DatePicker out
 * of the DatePickerDialog and looking up its day field via reflection.
 */
public final class CardExpirationDatePickerDialogFragment
	extends DialogFragment
	implements DatePickerDialog.OnDateSetListener {
	
	/**
	 * Failure to hide the day spinner is only logged, and the full date picker is shown instead.
	 */
	private static final Logger logger = new Logger(CardExpirationDatePickerDialogFragment.class);
	
	private TextView outputTextView;
	private TextView nextFocusTextView;
	
	public static CardExpirationDatePickerDialogFragment createCardExpirationDatePickerDialogFragment(TextView outputTextView, TextView nextFocusTextView) {
		CardExpirationDatePickerDialogFragment cardExpirationDatePickerDialogFragment = new CardExpirationDatePickerDialogFragment();
		cardExpirationDatePickerDialogFragment.setOutputTextView(outputTextView);
		cardExpirationDatePickerDialogFragment.setNextFocusTextView(nextFocusTextView);
		return cardExpirationDatePickerDialogFragment;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Starts two years ahead of today, e.g. a current date of March 2024 opens at March 2026.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year+2, month, day);
        
        try {
			DatePicker datePicker = retrieveDatePickerFromDatePickerDialog(datePickerDialog);
			Field[] f = datePicker.getClass().getDeclaredFields();
		    for (Field field : f) {
		    	//there is no getDayOfMonthSpinner in SDK so we have to manually search for...
		        if (field.getName().equals("mDaySpinner") || field.getName().equals("mDayPicker")) {
		            field.setAccessible(true);
		            Object dayPicker = new Object();
		            dayPicker = field.get(datePicker);
		            ((View) dayPicker).setVisibility(View.GONE);
		        }
		    }
        } catch (Exception e) {
        	logger.error(e.toString(), e);
        }
		
		return datePickerDialog;
	}
	
	/* (non-Javadoc)
	 * @see android.app.DatePickerDialog.OnDateSetListener#onDateSet(android.widget.DatePicker, int, int, int)
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		String yearDisplay = String.valueOf(year);
		// DatePicker months are 0-based, so 1 is added; indices below 9 (January to September) get
		// a leading zero.
		String monthDisplay = String.valueOf(month+1);
		if (month < 9) {
			monthDisplay = "0" + String.valueOf(month+1);
		}
		String dateString = monthDisplay + "/" + yearDisplay;
		// Shortens the year to two digits, e.g. 2 and 2026 give "03/2026", then "03/26". Only the
		// first "/20" matters because just one slash exists.
		dateString = dateString.replace("/20", "/");
		if (outputTextView != null) {
			outputTextView.setText(dateString);
		}
		//trigger the next focus based on next focus text view method
		if (nextFocusTextView != null) {
			ViewUtils.requestFocusForView(nextFocusTextView);
		}
	}
	
	@SuppressLint("NewApi")
	private DatePicker retrieveDatePickerFromDatePickerDialog(DatePickerDialog datePickerDialog) throws IllegalArgumentException, IllegalAccessException {
		DatePicker datePicker = null;
		// Before API 11 DatePickerDialog has no getDatePicker(), so its private mDatePicker field
		// is read instead; if not found, null is returned and the caller's catch handles it.
		if (Build.VERSION.SDK_INT < 11) {
			Field[] f = datePickerDialog.getClass().getDeclaredFields();
		    for (Field field : f) {
		        if (field.getName().equals("mDatePicker")) {
		            field.setAccessible(true);
		            datePicker = ((DatePicker) field.get(datePickerDialog));
		            break;
		        }
		    }
		} else {
			datePicker = datePickerDialog.getDatePicker();
		}
		return datePicker;
	}

	/**
	 * @param outputTextView the outputTextView to set
	 */
	private void setOutputTextView(TextView outputTextView) {
		this.outputTextView = outputTextView;
	}

	/**
	 * @param nextFocusTextView the nextFocusTextView to set
	 */
	public void setNextFocusTextView(TextView nextFocusTextView) {
		this.nextFocusTextView = nextFocusTextView;
	}
	
}
