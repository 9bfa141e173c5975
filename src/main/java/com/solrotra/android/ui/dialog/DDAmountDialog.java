/*
 * Lets the user choose between the whole paycheck and a partial amount, and reports the choice
 * through AmountListener. The amount is an int where -1 means the entire check and any other value
 * is the partial amount. setDDAmount maps that int onto the two radio buttons, and refreshItems
 * shows or hides the partial entry to match. When OK is pressed, retrieveAmount turns the
 * selection back into the int.
 */
package com.solrotra.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.solrotra.android.R;
import com.solrotra.android.widgets.AmountEntryEditText;

/**
 * This dialog allows you to specify either the whole
 * paycheck, or a specified amount
 */
public class DDAmountDialog extends Dialog {
	
	private AmountListener _listener;
	private RadioButton _entirecheck;
	private RadioButton _partialcheck;
	private AmountEntryEditText _partialAmount;
	private View _partiallayout;
	/**
	 * Holds -1 for the entire check; refreshItems raises any negative value to 0 once the partial
	 * entry is shown.
	 */
	private int _dd_amount;
	
	public DDAmountDialog(Context context, AmountListener listener) {
		super(context);
		_listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dd_amount_dialog);
		findChildren();
		wireEvents();
	}
	
	private void findChildren() {
		_entirecheck = (RadioButton)findViewById(R.id.dd_amountdialog_entirecheck);
		_partialcheck = (RadioButton)findViewById(R.id.dd_amountdialog_partialcheck);
		_partialAmount = (AmountEntryEditText)findViewById(R.id.dd_amountdialog_partialamount);
		_partiallayout = findViewById(R.id.dd_amountdialog_partiallayout);
	}
	
	private void wireEvents() {
		_entirecheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				refreshItems();
			}
		});

		Button okay = (Button)findViewById(R.id.positiveButton);
		okay.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				retrieveAmount();
			}
		});
		Button cancel = (Button)findViewById(R.id.negativeButton);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Dismisses before calling the listener. Cancel dismisses without calling it, so the listener
	 * only hears about confirmed choices.
	 */
	protected void retrieveAmount() {
		if(_entirecheck.isChecked())
			_dd_amount = -1;
		else
			_dd_amount = _partialAmount.getAmount();
		dismiss();
		if(_listener != null)
			_listener.setAmount(_dd_amount);
	}

	/**
	 * For example, setDDAmount(-1) checks the entire-check button and hides the partial layout.
	 * setDDAmount(2500) checks the partial button, shows the layout and puts 2500 into the amount
	 * field.
	 */
	public void setDDAmount(int ddAmount) {
		_dd_amount = ddAmount;
		_entirecheck.setChecked(_dd_amount == -1);
		_partialcheck.setChecked(_dd_amount != -1);
		refreshItems();
	}
	
	public int getDDAmount() {
		return _dd_amount;
	}
	
	private void refreshItems() {
		if(_entirecheck.isChecked())
			_partiallayout.setVisibility(View.GONE);
		else {
			// Switching from entire to partial would otherwise put the -1 sentinel into the field;
			// it shows 0 instead.
			if(_dd_amount < 0)
				_dd_amount = 0;
			_partiallayout.setVisibility(View.VISIBLE);
			_partialAmount.setAmount(_dd_amount);
			_partialAmount.requestFocus();
		}
	}
	
	public static interface AmountListener {
		public void setAmount(int amount);
	}
	
}
