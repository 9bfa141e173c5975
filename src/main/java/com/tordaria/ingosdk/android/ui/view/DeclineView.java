/*
 * A LinearLayout with no behavior of its own; the three-argument constructor drops defStyle and
 * calls the two-argument superclass constructor.
 */
package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DeclineView extends LinearLayout {

	public DeclineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	public DeclineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeclineView(Context context) {
		super(context);
	}
	
}
