/*
 * Shows one transaction passed in the intent as the serializable extra TRANSACTION, filling the
 * date, description, amount, balance and type fields; it closes itself when the extra is missing.
 */
package com.solrotra.android;

import android.os.Bundle;
import android.widget.TextView;

import com.solrotra.android.entity.Transaction;
import com.solrotra.android.util.FormatHelper;
import com.solrotra.android.util.Log;

public class TransactionDetailActivity extends BaseActivity 
{
	private final static String TAG = "TransactionDetailActivity";

	private TextView _amount;
	private TextView _date;
	private TextView _description;
	private TextView _balance;
	private TextView _type;
	private TextView _txt_balance;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_detail);
		findChildren();
		wireEvents();
		
		setTitle(getResources().getString(R.string.transactions_detail_title));
		displayTransactionDetail();
		_progressDialog.dismiss();
		
		_tracking.trackPage("transaction_detail");
	}
	
	protected void findChildren()
	{
		super.findChildren();
		
		_date = (TextView)findViewById(R.id.date);
		_description = (TextView)findViewById(R.id.description);
		_amount = (TextView)findViewById(R.id.amount);
		_balance = (TextView)findViewById(R.id.balance);
		_txt_balance = (TextView)findViewById(R.id.txt_balance);
		_type = (TextView)findViewById(R.id.transaction_type);
	}
	
	protected void wireEvents()
	{
		super.wireEvents();
	}

	private void displayTransactionDetail()
	{
		Bundle bundle = getIntent().getExtras();
		
		if (bundle != null && bundle.containsKey("TRANSACTION"))
		{
			//get"TRANSACTION" as Serializable and cast to Transaction
			Transaction transaction = (Transaction)bundle.getSerializable("TRANSACTION");
			
			_date.setText(FormatHelper.formatShortDate(transaction.TransactionDate));
			_description.setText(transaction.DisplayText);
			_amount.setText(transaction.getAmountDisplay());
			// A pending transaction shows no balance, so the balance row is relabelled as a status
			// row that reads Pending.
			if (transaction.IsPending)
			{
				_balance.setText("Pending");
				_txt_balance.setText("Status");
			}
			else
			{
				_balance.setText(transaction.getAvailableBalanceDisplay());
				_txt_balance.setText(R.string.balance_after);
			}
			
			// IsDeposit picks the type text: true shows Credit, false shows Debit.
			if (transaction.IsDeposit)
			{
				_type.setText("Credit");
			}
			else
			{
				_type.setText("Debit");
			}
			
		}
		else
		{
			// If we don't have an transaction, we're going to bail
			Log.v(TAG, "bundle null");
			// finish only ends the activity after onCreate returns, so the title, progress dialog
			// dismissal and page tracking in onCreate still run.
			finish();
		}
	}
}
