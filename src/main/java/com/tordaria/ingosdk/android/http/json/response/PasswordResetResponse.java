/*
 * Status reply whose single flag says whether personal information is still required.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class PasswordResetResponse extends MobileStatusResponse {
	public boolean requiresPersonalInfo;
}
