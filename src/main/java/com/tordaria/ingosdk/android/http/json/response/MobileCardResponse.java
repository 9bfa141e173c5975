/*
 * Status reply holding a list of Card objects; the list stays null until it is filled.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

public final class MobileCardResponse extends MobileStatusResponse {
	public List<Card> cards;
}
