package com.tordaria.ingosdk.android.callback;

/**
 * Receives the details of an approved transaction.
 */
public interface OnTransactionApprovedHandler {
	public void onApproved(
		long expiration,
		String transactionNumber,
		int transactionID,
		String amountAfterFee,
		boolean hasSubmittedVoidedCheckImage);
}
