/*
 * Collects a card number, CVV and SSN, checks their lengths and asks the worker to add the card.
 * The outcome does not come back as a return value; it arrives later as an AddCardResult event on
 * handleAddCardResult. onCreate must bind the views in findChildren before wireEvents attaches
 * listeners, because the listeners use those fields. A help button opens an image screen about the
 * CVV. A successful add reports result code 12, reloads cards and closes the screen.
 */
package com.solrotra.android.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrotra.android.R;
import com.solrotra.android.communication.Wellknown.ResultCode;
import com.solrotra.android.communication.result.AddCardResult;
import com.solrotra.android.entity.CardIdentifier;
import com.solrotra.android.ui.HelpImageActivity;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Log;
import com.squareup.otto.Subscribe;

public class CardAddActivity extends BaseActivity {
	private EditText _cardnumber;
	private EditText _cvv;
	private EditText _ssn;
	private Button _complete;
	private ImageView _pageindicator_image;
	private static final String TAG = "CardAddActivity";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_add);
		// Injection wires the help button to showCardCvv and throws if the layout lacks that view.
		ButterKnife.inject(this);
			
		findChildren();
		wireEvents();	
		
		setTitle(R.string.card_add_title);
		dismissProgressDialog();
		Log.v(TAG, "Loaded CardAddActitvity successfully!");
	}

    @Override
    protected void trackPageView(AnalyticsUtility analyticsUtil) {
        analyticsUtil.trackPage("addCard");
    }	
		
	@Override
	protected void wireEvents() {
		super.wireEvents();
		
		_complete.setOnClickListener(new Button.OnClickListener() {
			public void onClick (View view) {
				addCard();
			}
		});
		
		// The page indicator is hidden on this screen.
		_pageindicator_image.setVisibility(View.GONE);
	
	}
	
	@Override
	protected void findChildren() {
		super.findChildren();
		
		_cardnumber = (EditText) findViewById(R.id.card_add_cardnumber);
		_cvv = (EditText) findViewById(R.id.card_add_cvv);
		_ssn = (EditText) findViewById(R.id.card_add_ssn);
		_complete = (Button) findViewById(R.id.card_add_complete);
		_pageindicator_image = (ImageView) findViewById(R.id.pageindicator_image);
	}	
	
	protected void addCard () {
        // The tap is recorded before validation, so failed attempts are counted as well.
        AnalyticsUtility analyticsUtil = getAnanlyticsUtility();
        analyticsUtil.trackEvent("user", "addCard", "addCard", 1L);	
		
		if (validate()) {
			showProgressDialog();
			
			CardIdentifier card = new CardIdentifier();
			card.CardNumber = _cardnumber.getText().toString();
			card.SSN = _ssn.getText().toString();
			card.CVV = _cvv.getText().toString();

			// The reply arrives asynchronously through handleAddCardResult, which finishes the
			// activity.
			getWorker().addCard(card, null);
		}
	}
	
	@Subscribe
    public void handleAddCardResult(AddCardResult result) {
		// Result code 12 is the same success code that CardDDSendActivity checks when its address
		// editor returns.
		setResult(ResultCode.DATA_CHANGED);

		Toast saveNotification = Toast.makeText(this, "Card added", Toast.LENGTH_LONG);
		saveNotification.show();

		loadCards();
        finish();	
	}

    @OnClick(R.id.question_button)
	public void showCardCvv() {
		Intent imageIntent = new Intent(this, HelpImageActivity.class);
		imageIntent.putExtra("HELP_TOPIC", HelpImageActivity.Data.Values.CVV);
		startActivity(imageIntent);
	}
	
	/**
	 * Each field has only a minimum length, with no maximum and no digit check. All problems are
	 * collected before anything is shown, so the user sees them together. For example, a
	 * 15-character card number with a valid CVV and SSN produces "-Invalid Card Number <br/>",
	 * which displayMessage shows, and false is returned.
	 */
	protected Boolean validate() {
		StringBuilder message = new StringBuilder();
		
		if (_cardnumber.getText().length() < 16 ||
			_cardnumber.getText().length() == 0)
			message.append("-Invalid Card Number <br/>");
		
		if (_cvv.getText().length() < 3 ||
			_cvv.getText().length() == 0)
			message.append("-Invalid CVV <br/>");
		
		if (_ssn.getText().length() < 9 ||
			_ssn.getText().length() == 0)
			message.append("-Invalid SSN <br/>");
		
		if (message.length() == 0) {
			return true;
		} else {
			displayMessage(message.toString());
			return false;
		}
	}
}
