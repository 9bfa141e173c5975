/*
 * Typed ArrayList of Transaction, filled by copying the list given to the constructor, which must
 * not be null.
 */
package com.solrotra.android.communication.result;

import com.solrotra.android.entity.Transaction;

import java.util.List;

public class TransactionListResult extends WorkResultListWrapper<Transaction> {
	public TransactionListResult(List<Transaction> transactionList) {
		super(transactionList);
	}
}
