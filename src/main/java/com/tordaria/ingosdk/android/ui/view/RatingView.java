package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the host's own rating view (IngoSdkManager.setRatingViewClass), shown in the success
 * dialog; adds no behaviour to LinearLayout.
 */
public class RatingView extends LinearLayout {

	public RatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RatingView(Context context) {
		super(context);
	}
}
