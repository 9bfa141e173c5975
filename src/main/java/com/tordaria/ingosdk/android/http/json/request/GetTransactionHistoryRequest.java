/*
 * Describes a call to the server method named GetTransactionHistory: the caller fills the public
 * fields, and the overrides give the method name, the response type the reply is parsed into
 * (TransactionSearchResponse) and a localized progress text.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.TransactionSearchResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class GetTransactionHistoryRequest extends BaseRequest
{
	public String transactionId;
	public int pageSize;
	public String pagingTransactionReferenceNumber;
	public String cardId;
	
	@Override
	public String getMethodName()
	{
		return "GetTransactionHistory";
		}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
	{
		return TransactionSearchResponse.class;
	}

	@Override
	public String getProgressMessage(Context context)
	{
		// Resolved from the string resources on every call, so the text follows the context's
		// current locale.
		return context.getString(R.string.json_request_fetching_transaction_history);
	}
}
