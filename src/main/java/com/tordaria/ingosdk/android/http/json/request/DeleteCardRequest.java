package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

/**<p>
 * A request to delete a card for the logged in customer.
 * 
 */
public final class DeleteCardRequest extends BaseRequest {
	/**
	 * The GUID of the card being deleted.
	 */
	public String cardId;
	
	/**
	 * The server operation name must match exactly.
	 */
	@Override
	public String getMethodName() {
		return "DeleteCard";
	}
	
	/**
	 * This supplies the progress text.
	 */
	@Override
	public String getProgressMessage(Context context) {
		return context.getString(R.string.json_request_delete_card);
	}
}
