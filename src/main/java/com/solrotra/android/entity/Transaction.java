package com.solrotra.android.entity;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds one account transaction, with amounts in cents, and formats those amounts as US dollars.
 */
public class Transaction extends BaseEntity implements Serializable {
	private static final String TAG = "Transaction";
	private static final long serialVersionUID = 2929849389626836201L;

	public boolean IsDeposit; 
	public String DisplayText;
	public Integer AvailableBalance;  
	public Date TransactionDate;
	public int Amount;
	public boolean IsPending; 
	
	public Transaction() { }
	
	public String getAmountDisplay() {
		// Amount is in cents, so 1234 divides to 12.34 and formats as $12.34.
		float displayAmount = ((float)Amount)/100;
		return NumberFormat.getCurrencyInstance(Locale.US).format(displayAmount);
	}
	
	public String getAvailableBalanceDisplay() {
		String displayBalance = "";
		// A null AvailableBalance yields an empty string instead of a formatted amount.
		if (null != AvailableBalance) {
			displayBalance = NumberFormat.getCurrencyInstance(Locale.US).format(((float)AvailableBalance)/100);
		}
		return displayBalance;
	}
}
