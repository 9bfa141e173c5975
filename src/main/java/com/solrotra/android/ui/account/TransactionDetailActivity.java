/*
 * Shows one transaction that arrives whole in the intent under TRANSACTION, so nothing is fetched
 * from the worker. onCreate binds the text views, fills them from the extra and then dismisses any
 * progress dialog; without the extra the screen closes. Pending transactions show a pending status
 * in place of the balance, and deposits are labeled credit while all others are labeled debit.
 */
package com.solrotra.android.ui.account;

import android.os.Bundle;
import android.widget.TextView;

import com.solrotra.android.R;
import com.solrotra.android.entity.Transaction;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.ui.helper.FormatHelper;
import com.solrotra.android.util.AnalyticsUtility;
import com.solrotra.android.util.Log;

public class TransactionDetailActivity extends BaseActivity {
    private static final String TAG = "TransactionDetailActivity";
    
    // View/Controls
    private TextView _date;
    private TextView _description;
    private TextView _amount;
    private TextView _balance;
    private TextView _txt_balance;
    private TextView _type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.transaction_detail);
        
        findChildren();
        wireEvents();
                
        setTitle(getResources().getString(R.string.transactions_detail_title));
       
        displayTransactionDetail();
        
        // Called once the details are filled in; nothing on this screen waits on background work.
        dismissProgressDialog();
    }
    
    @Override
    protected void trackPageView(AnalyticsUtility analytics) {
    	this.getAnanlyticsUtility().trackPage("transactionDetail");
    };

    @Override
    protected void findChildren() {
        super.findChildren();

        _date = (TextView)this.findViewById(R.id.date);
        _description = (TextView)findViewById(R.id.description);
        _amount = (TextView)this.findViewById(R.id.amount);
        _balance = (TextView)this.findViewById(R.id.balance);
        _txt_balance = (TextView)this.findViewById(R.id.txt_balance);
        _type = (TextView)this.findViewById(R.id.transaction_type);

    }
    
    @Override
    protected void wireEvents() {
        super.wireEvents();

    }

    private void displayTransactionDetail(){
    	Bundle bundle = getIntent().getExtras();
    	
    	// Missing extras or a missing TRANSACTION key close the screen; the else-if's null test
    	// always passes, since a null bundle took the first branch.
    	if (bundle == null || 
    			bundle.containsKey("TRANSACTION") == false) {
    		Log.v(TAG , "bundle null");
    		this.finish();
    	}else if (bundle != null){
    		// The extra is read back as a Serializable and cast, so the sender must have stored a
    		// Transaction under this key.
    		Transaction txn = (Transaction)bundle.getSerializable("TRANSACTION");
    		this._date.setText(FormatHelper.formatShortDate(txn.TransactionDate));
    		this._description.setText(txn.DisplayText);
            this._amount.setText(txn.getAmountDisplay());
            // For a pending transaction both the value and its label switch to the pending status
            // strings instead of the balance after it.
            if (txn.IsPending) {
                _balance.setText(R.string.transaction_status_pending);
                _txt_balance.setText(R.string.transaction_status_label);
            } else {
                _balance.setText(txn.getAvailableBalanceDisplay());
                _txt_balance.setText(R.string.balance_after);
            }
            // IsDeposit alone picks the label: true gives credit, false gives debit.
            if(txn.IsDeposit)
                _type.setText(R.string.transaction_type_credit);
            else
                _type.setText(R.string.transaction_type_debit);
    	}
    }
    
}
