package com.solrotra.android.entity;

import com.solrotra.android.util.Strings;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds one money transfer between cards, with the amount in cents and a free-form Status string
 * that the pending and canceled checks rely on.
 */
public class Transfer extends BaseEntity {
	private static final String TAG = "Transfer";

	public Transfer() {}

	public Long TransferId;
	public long ToCardId;
	public long FromCardId;
	public Integer FromPlasticId;
	public Integer ToPlasticId;
	public String Note;
	public CardDisplayInfo FromCardDisplayInfo;
	public CardDisplayInfo ToCardDisplayInfo;
	
	public Date DepositDate;
	public int Amount;
	
	public String Status;
	public Boolean IsCancellable;
	public Boolean IsDeposit;

	public Date TransferDate;
	public Boolean IsOwnedByUser;
	
	public Boolean ToIsOwnedByUser;
	public String ToDisplayText;
	public String ToLastFour;

	public Boolean FromIsOwnedByUser; 
	public String FromDisplayText;
	public String FromLastFour; 
	
	public String getAmountDisplay() {
		// Converts cents to dollars, so 500 becomes 5.0 and is shown as $5.00.
		return NumberFormat.getCurrencyInstance(Locale.US).format((double)Amount/100);
	}
	
	public String getStatusDisplay() {
		// A null or empty Status counts as Complete, so a transfer with no status is neither
		// pending nor canceled.
		return Strings.isNullOrEmpty(Status) ? "Complete" : Status;
	}
	
	public boolean isPending() {
		// The match ignores case, so a Status of Pending or PENDING both return true.
		return getStatusDisplay().toLowerCase(Locale.US).equals("pending");
	}
	
	public boolean isCanceled() {
		return getStatusDisplay().toLowerCase(Locale.US).equals("canceled");
	}
}
