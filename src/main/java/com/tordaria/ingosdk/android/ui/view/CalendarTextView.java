/*
 * A TextView whose background is replaced by the calendar_icon drawable in every constructor,
 * after the super constructor has applied the XML attributes, so a background given in layout XML
 * is overwritten.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;

/**
 * This view displays a calendar image 
 *
 */
public class CalendarTextView extends TextView {

	public CalendarTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_icon));
	}
	
	public CalendarTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_icon));
	}
	
	public CalendarTextView(Context context) {
		super(context);
		setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar_icon));
	}

}
