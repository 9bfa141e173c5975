/*
 * Request for ResetPassword, sending dateOfBirth, email and lastFourOfSsn as plain strings and
 * keeping the inherited response class.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

public final class ResetPasswordRequest extends BaseRequest
{
	public String dateOfBirth;
	public String email;
	public String lastFourOfSsn;

	@Override
	public String getMethodName()
	{
		return "ResetPassword";
	}
}
