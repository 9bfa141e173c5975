package com.solrotra.android.entity;

import com.solrotra.android.ui.helper.FormatHelper;

/**
 * Holds the fee, in pennies, for a transfer between two account types.
 */
public class TransferFee extends BaseEntity {
	private static final String TAG = "TransferFee";

	public TransferFee() {
	}

	public Integer Fee;
	public int FromAccountTypeId;
	public int ToAccountTypeId;
	public boolean TargetOwnedByUser;
	
	public String getTransferFeeDisplay() {
		String transferFee;
		// A null Fee is displayed as a zero amount instead of failing.
		if (Fee != null) {
			transferFee = FormatHelper.formatPenniesAsCurrency(Fee);
		} else {
			transferFee = FormatHelper.formatPenniesAsCurrency(0);
			}
		return transferFee;
	}
}
