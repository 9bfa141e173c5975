/*
 * Request for the ProcessTransaction server method. The caller sets the transaction to process,
 * the card, an additional fee, a callback identifier and a transaction type code. The reply is
 * parsed as ProcessingStatusResponse2, and a localized progress text is shown while the call runs.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.ProcessingStatusResponse2;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class ProcessTransactionRequest extends BaseRequest
{
	public String transactionId;
	public long additionalFee;
	public String cardId;
	public String callBackIdentifier;
	public int transactionType;
	
	@Override
	public String getMethodName()
	{
		return "ProcessTransaction";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
	{
		return ProcessingStatusResponse2.class;
	}

	@Override
	public String getProgressMessage(Context context)
	{
		return context.getString(R.string.json_request_process_transaction);
	}
}
