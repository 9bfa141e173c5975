/*
 * Callback interface that receives an approved transaction's details in a single call.
 */
package com.tordaria.ingosdk.android.callback;

public interface OnTransactionApprovedHandler {
	public void onApproved(
		long loadAmountAfterFee,
		String cardNickname,
		int transactionType,
		String transactionId,
		boolean hasSubmittedVoidedCheckImage);
}
