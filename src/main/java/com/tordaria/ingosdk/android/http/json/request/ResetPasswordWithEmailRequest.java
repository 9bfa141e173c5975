/*
 * Request for ResetPasswordWithEmail that needs only an email; unlike ResetPasswordRequest it
 * overrides the response class, so the reply is parsed as PasswordResetResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.PasswordResetResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class ResetPasswordWithEmailRequest extends BaseRequest
{
	public String email;

	@Override
	public String getMethodName()
	{
		return "ResetPasswordWithEmail";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass()
	{
		return PasswordResetResponse.class;
	}
}
