/*
 * Typed ArrayList of Card, filled by copying the list given to the constructor.
 */
package com.solrotra.android.communication.result;

import com.solrotra.android.entity.Card;

import java.util.List;

public class CardListResult extends WorkResultListWrapper<Card> {
	public CardListResult(List<Card> cards) {
		super(cards);
	}
}
