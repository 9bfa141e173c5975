/*
 * Request for UpdateCustomerProfile carrying the customer's name, title, suffix, address and phone
 * numbers as separate strings, rather than the Customer object RegisterCustomerInformationRequest
 * uses. It shows a localized progress text and keeps the inherited response class.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class UpdateCustomerProfileRequest extends BaseRequest
{
	public String firstName;
	public String middleInitial;
	public String lastName;
	public String addressLine1;
	public String addressLine2;
	public String city;
	public String state;
	public String zip;
	public String mobileNumber;
	public String homeNumber;
	public String title;
	public String suffix;

	@Override
	public String getMethodName()
	{
		return "UpdateCustomerProfile";
	}

	@Override
	public String getProgressMessage(Context context)
	{
		return context.getString(R.string.json_request_update_customer_profile);
	}
}
