/*
 * Shows direct deposit details for one card. The bank name, address and routing number come from
 * the policies request, while the title and deposit id come from a card request for the CARD_ID
 * extra. Both requests start in onCreate, and each handler fills only its own views and dismisses
 * the progress dialog on success.
 */
package com.solrotra.android;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.solrotra.android.communication.WorkResult;
import com.solrotra.android.communication.WorkResultListener;
import com.solrotra.android.entity.Card;
import com.solrotra.android.entity.Policies;
import com.solrotra.android.util.Log;

public class CardDDInformation extends BaseActivity 
{	
	private long _cardId;
	private Card _card;
	private Policies _policies;
	private TextView _routing_number;
	private TextView _deposit_id;
	private TextView _bank_name;
	private TextView _bank_address;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.direct_deposit_information);

        findChildren();
        wireEvents();

        _tracking.trackPage("card_dd_information");
        
        Intent intent = getIntent();
        // The starting intent must carry extras; a missing CARD_ID key yields 0.
        _cardId = intent.getExtras().getLong("CARD_ID");

        _worker.getPolicies(new WorkResultListener<Policies>()
	    {
	        @Override
	        protected void workResult(WorkResult<Policies> workResult) 
            {
	            super.workResult(workResult);
	            handlePoliciesResult(workResult);	
                }
        });
        
        _worker.getCard(_cardId, new WorkResultListener<Card>()
	    {
	        @Override
	        protected void workResult(WorkResult<Card> workResult) 
            {
	            super.workResult(workResult);
	            handleCardResult(workResult);	
                }
        });
        
    }
	
    @Override
	protected void findChildren()
	{
		super.findChildren();
		_routing_number = (TextView)findViewById(R.id.dd_information_routing_number);
		_deposit_id = (TextView)findViewById(R.id.dd_information_deposit_id);
		_bank_name = (TextView)findViewById(R.id.dd_information_bank_name);
		_bank_address = (TextView)findViewById(R.id.dd_information_bank_address);
		
	}
	
	protected void handlePoliciesResult(WorkResult<Policies> workResult)
    {
        if (workResult.ErrorCode == 0)
        {
            _policies = workResult.Data;
            Log.i("CardDDInformation", "Policies Routing Number : " +  _policies.DDRoutingNumber);

            // update screen
            _bank_name.setText(_policies.DDBankName);

            StringBuilder bankAddress = new StringBuilder();
            if (_policies.DDLine1 != null)
            {
                bankAddress.append(_policies.DDLine1);
                bankAddress.append("\n");
            }
            if (_policies.DDLine2 != null)
            {
                bankAddress.append(_policies.DDLine2);
                bankAddress.append("\n");
            }
            if (_policies.DDLine3 != null)
            {
                bankAddress.append(_policies.DDLine3);
            }
            _bank_address.setText(bankAddress);

            _routing_number.setText(_policies.DDRoutingNumber);

            // On error each handler dismisses the dialog and shows a message.
            _progressDialog.dismiss();
        }
        else
        {
            displayError(workResult);
        }
    }
	

    protected void handleCardResult(WorkResult<Card> workResult)
    {
        if (workResult.ErrorCode == 0)
        {
            _card = workResult.Data;

            // The screen title becomes the card's short account name once the card loads.
            setTitle(_card.StandardShortAccountName);
            _deposit_id.setText(_card.DepositId);

            _progressDialog.dismiss();
        }
        else
        {
            displayError(workResult);
        }
    }
}
