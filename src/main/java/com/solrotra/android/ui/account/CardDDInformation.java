/*
 * Shows the bank details a cardholder needs for direct deposit. The routing number, bank name and
 * address come from the policies result, and the deposit ID comes from the card result. Both are
 * requested in onCreate and arrive separately through the @Subscribe handlers. Each handler fills
 * only its own views, so the results may come in either order. The send button forwards the same
 * card ID to CardDDSendActivity.
 */
package com.solrotra.android.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.android.R;
import com.solrotra.android.entity.Card;
import com.solrotra.android.entity.Policies;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Log;
import com.solrotra.android.util.Strings;
import com.squareup.otto.Subscribe;

public class CardDDInformation extends BaseActivity {
	private TextView _routing_number;
	private TextView _bank_name;
	private TextView _bank_address;
	private TextView _deposit_id;
	private Button _dd_information_send;
	
	/**
	 * Stays 0 when the intent carries no CARD_ID extras, and onCreate treats that as nothing to
	 * show.
	 */
	private long _cardId;
	private Card _card;
	private Policies _policies;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.direct_deposit_information);
        
        findChildren();
        wireEvents();
        
        Intent startingIntent = getIntent();
        if (startingIntent != null) {
        	Bundle data = startingIntent.getExtras();
        	if (data != null) {
        		_cardId = data.getLong("CARD_ID");
        	}
        }
        
    	// Returning before the requests means no card with ID 0 is ever fetched.
    	if (_cardId == 0) {
    		finish();
    		return;
    	}
    	
        // Two independent requests; their replies are handled by handlePoliciesResult and
        // handleCardResult.
        getWorker().getPolicies(null);
        getWorker().getCard(_cardId, null);
	}
    
    @Override
    protected void trackPageView(AnalyticsUtility analyticsUtil) {
        analyticsUtil.trackPage("directDepositInformation");
    }

	@Override
	protected void findChildren() {
		super.findChildren();
		
		_routing_number = (TextView) findViewById(R.id.dd_information_routing_number);
		_deposit_id = (TextView) findViewById(R.id.dd_information_deposit_id);
		_bank_name = (TextView) findViewById(R.id.dd_information_bank_name);
		_bank_address = (TextView) findViewById(R.id.dd_information_bank_address);
		_dd_information_send = (Button) findViewById(R.id.dd_information_send);
	}
	
	@Override
	protected void wireEvents() {
		super.wireEvents();
		
		_dd_information_send.setOnClickListener(new Button.OnClickListener() {
			public void onClick (View view) {
				showDDSendForm();
			}
		});
	}
	
	protected void showDDSendForm() {
		Intent intent = new Intent(this, CardDDSendActivity.class);
		// The card ID is passed on so the form screen loads the same card.
		intent.putExtra("CARD_ID", _cardId);
		
		startActivity(intent);
	}
	
    @Subscribe
    public void handlePoliciesResult(Policies policies) {
        _policies = policies;

		Log.i("CardDDInformation", "Policies Routing Number : " + _policies.DDRoutingNumber);
    	
		_bank_name.setText(_policies.DDBankName);
		
		// Non-empty address lines are joined with newlines, and null or empty ones are skipped.
		// For lines "A", "" and "C" the text becomes "A\nC".
		StringBuilder address = new StringBuilder();
		if (!Strings.isNullOrEmpty(_policies.DDLine1))
			address.append(_policies.DDLine1);
		
		if (!Strings.isNullOrEmpty(_policies.DDLine2)) {
			address.append("\n");
			address.append(_policies.DDLine2);
		}
		
		if (!Strings.isNullOrEmpty(_policies.DDLine3)) {
			address.append("\n");
			address.append(_policies.DDLine3);
		}
		_bank_address.setText(address);
		
		_routing_number.setText(_policies.DDRoutingNumber);
		
    }
    
    @Subscribe
    public void handleCardResult(Card result) {
        _card = result;
        setTitle(R.string.card_title, _card.StandardShortAccountName);
        
        // The deposit ID comes from the card, not from the policies, so it fills in only when the
        // card result arrives.
        _deposit_id.setText(_card.DepositId);
    }
	
}
