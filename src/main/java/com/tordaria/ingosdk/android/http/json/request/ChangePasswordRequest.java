package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

/**<p>
 * A request to change the password of the logged in customer.
 * 
 */
public final class ChangePasswordRequest extends BaseRequest {
	/**
	 * The old password for the customer.
	 */
	public String oldPassword;
	/**
	 * First instance of the customer typing the new password.
	 */
	public String newPassword1;
	/**
	 * Second instance of the customer typing the new password.
	 */
	public String newPassword2;
	
	/**
	 * The server operation name must match exactly. Both new-password fields are sent as typed,
	 * with no local equality check here.
	 */
	@Override
	public String getMethodName() {
		return "ChangePassword";
	}
	
	/**
	 * This supplies the progress text.
	 */
	@Override
	public String getProgressMessage(Context context) {
		return context.getString(R.string.json_request_change_password);
	}
}
