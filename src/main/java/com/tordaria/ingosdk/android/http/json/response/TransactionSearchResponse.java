/*
 * Status reply with a list of TransactionData results and a separate integer record count. The
 * count is set independently of the list's size.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

public final class TransactionSearchResponse extends MobileStatusResponse {
	public int totalRecords;
	public List<TransactionData> searchResults;
}
