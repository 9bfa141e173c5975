package com.tordaria.ingosdk.android.mock;

import android.content.Context;

import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The demo-mode server's data: the registered cards and the transactions made since the SDK was
 * initialised. MockSpykeMobileAPI reads and changes it; it is kept in memory only.
 */
public final class MockWebServices {

	private static MockWebServices instance;

	final List<Card> cards = new ArrayList<Card>();
	final Map<String, TransactionData> transactions = new LinkedHashMap<String, TransactionData>();
	private int lastId = 1000;

	private MockWebServices(Context context) {
	}

	public static void setInstance(Context context) {
		instance = new MockWebServices(context);
	}

	static MockWebServices getInstance() {
		return instance;
	}

	synchronized String nextId() {
		return String.valueOf(++lastId);
	}

	Card findCard(String cardId) {
		for (Card card : cards) {
			if (card.cardId.equals(cardId)) {
				return card;
			}
		}
		return null;
	}
}
