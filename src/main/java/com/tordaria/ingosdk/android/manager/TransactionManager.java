package com.tordaria.ingosdk.android.manager;

import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.response.PersistStatusResponse;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds the state of the transaction in progress as a replaceable singleton; reset and setInstance
 * let callers start fresh or substitute an instance.
 */
public class TransactionManager {
	// singleton
	private static TransactionManager instance;

	/**
	 * Resets the singleton so that all member variables are reset to their
	 * default values.
	 */
	public static void reset() {
		// The next getInstance builds a new object, so references already held by callers keep the
		// old state.
		instance = null;
	}

	public static TransactionManager getInstance() {
		if (instance == null) {
			// Lazy creation without synchronization; concurrent first calls could create two
			// instances.
			instance = new TransactionManager();
		}
		return instance;
	}

	public static void setInstance(TransactionManager instance) {
		TransactionManager.instance = instance;
	}

	private TransactionManager() {
	}

	// transaction type
	private int transactionType;

	// transaction id
	private String transactionId;

	// transaction attempt IDs
	private List<String> attemptIds = new LinkedList<String>();

	// amount of the transaction
	private long amount = -1;

	// card related to the transaction
	private Card card;

	// the persist status used to continue a transaction
	private PersistStatusResponse persistStatusResponse;

	// transaction type
	public int getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}

	// transaction id
	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	// current transaction attempt id
	public String getCurrentTransactionAttemptId() {
		// The last attempt ID is the current one; with no attempts recorded this throws
		// IndexOutOfBoundsException.
		return getAttemptIds().get(getAttemptIds().size() - 1);
	}

	public List<String> getAttemptIds() {
		// The live list is returned, so callers append new attempt IDs directly to it.
		return attemptIds;
	}

	public void setAttemptIds(List<String> attemptIds) {
		this.attemptIds = attemptIds;
	}

	// amount of the transaction
	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	// card to use for the transaction
	public Card getCard() {
		return card;
	}

	public void setCard(Card card) {
		this.card = card;
	}

	// the persist status used to continue a transaction
	public PersistStatusResponse getPersistStatusResponse() {
		return persistStatusResponse;
	}

	public void setPersistStatusResponse(
			PersistStatusResponse persistStatusResponse) {
		this.persistStatusResponse = persistStatusResponse;
	}
}
