/*
 * Request for SubscribeNotifications carrying one deviceToken, with the inherited response class
 * and progress text.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class SubscribeNotificationsRequest extends BaseRequest
{
	public String deviceToken;

	@Override
	public String getMethodName()
	{
		return "SubscribeNotifications";
	}
}
