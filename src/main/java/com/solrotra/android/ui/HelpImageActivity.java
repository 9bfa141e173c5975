/*
 * Shows a help screen whose text and image are picked by an integer topic passed in the HELP_TOPIC
 * extra, defaulting to the CVV topic when the extra is missing, and reports a page view named
 * after that topic.
 */
package com.solrotra.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrotra.android.R;
import com.solrotra.android.unauthenticated.BaseUnsecuredActivity;
import com.solrotra.android.util.AnalyticsUtility;

public class HelpImageActivity extends BaseUnsecuredActivity {
	@SuppressWarnings("unused")
	private static final String TAG = "CardCvvActivity";

	public static class Data
	{
		public static final String HELP_TOPIC = "HELP_TOPIC";
		
		public static class Values
		{
			public static final int CVV = 1;
			public static final int MONEYPAK = 2;
		}
	}

	@InjectView(R.id.explanation_text)
	TextView _txt_explaination;

	@InjectView(R.id.explanation_image)
	ImageView _explanation_image;

	private int _helpTopic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_image);

		ButterKnife.inject(this);
		
		// A value other than the two known topics leaves the layout as inflated and records no
		// page view, since neither switch has a default case.
		_helpTopic = getIntent().getIntExtra(Data.HELP_TOPIC, Data.Values.CVV);
		displayTopic();
	}
	
	@Override
	protected void trackPageView(AnalyticsUtility analyticsUtility) {
		switch(_helpTopic){
		case Data.Values.CVV:
			getAnalyticsUtility().trackPage("cvvHelp");
			break;
		case Data.Values.MONEYPAK:
			getAnalyticsUtility().trackPage("moneyPakNumberHelp");
			break;
		}
	}
	
	private void displayTopic(){
		switch(_helpTopic){
		case Data.Values.CVV:
			_txt_explaination.setText(R.string.cvv_explanation);
			_explanation_image.setImageResource(R.drawable.cvvcreditcard);
			break;
		case Data.Values.MONEYPAK:
			// The second topic is image-only, so its text view is hidden instead of filled.
			_txt_explaination.setVisibility(View.GONE);
			_explanation_image.setImageResource(R.drawable.help_moneypak);
			break;
			
		}		
	}
	
}
