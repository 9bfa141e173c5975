/*
 * Request for UpdateCardNickname that pairs a cardId with a new cardNickname; everything else is
 * inherited.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class UpdateCardNicknameRequest extends BaseRequest
{
	public String cardId;
	public String cardNickname;

	@Override
	public String getMethodName()
	{
		return "UpdateCardNickname";
	}
}
