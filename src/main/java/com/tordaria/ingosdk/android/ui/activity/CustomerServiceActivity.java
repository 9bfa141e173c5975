/*
 * Shows the customer-service phone number and e-mail address from string resources and hands each
 * to another app when tapped: ACTION_DIAL with a tel: URI, or ACTION_SENDTO with a mailto: URI.
 * When no installed app handles the intent, open shows a full-screen error instead of letting
 * ActivityNotFoundException escape.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.util.ColorUtils;

/**
 * Customer service contacts: tapping the number opens the dialer with it, tapping the address
 * opens a new e-mail to it.
 */
public class CustomerServiceActivity extends AbstractIngoActivity {

	LinearLayout root;
	TextView phone;
	TextView email;

	@Override
	protected void gatherViews() {
		root = (LinearLayout) findViewById(R.id.activity_customer_service_root);
		phone = (TextView) findViewById(R.id.activity_customer_service_phone);
		email = (TextView) findViewById(R.id.activity_customer_service_email);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_service);
		setActionBarTitle(getString(R.string.ingo_customer_service_title));
		phone.setText(getString(R.string.ingo_customer_service_number));
		email.setText(getString(R.string.ingo_customer_service_email));
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uri.encode escapes characters in the number that are not valid in a URI.
				// ACTION_DIAL only fills in the dialer and places no call.
				open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(getString(R.string.ingo_customer_service_number)))));
			}
		});
		email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.ingo_customer_service_email))));
			}
		});
	}

	private void open(Intent intent) {
		try {
			// Throws ActivityNotFoundException when no app can handle the intent, for example a
			// device with no mail client.
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showErrorMessageFullScreen(getString(R.string.ingo_customer_service_no_app));
		}
	}

	@Override
	protected void applyBranding() {
		super.applyBranding();
		root.setBackgroundColor(ColorUtils.convertStringColorToInt(IngoBranding.getInstance().getContentBackgroundColor()));
	}
}
