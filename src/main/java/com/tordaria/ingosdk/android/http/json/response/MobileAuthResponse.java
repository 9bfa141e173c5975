/*
 * Authentication reply. It reports whether authentication succeeded and gives a session id and
 * customer details. Flags say whether the terms, which terms, or the privacy policy must be shown,
 * and another marks transactions pending franking; the reply also lists restricted API names.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.Customer;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

public final class MobileAuthResponse extends MobileStatusResponse {
	public boolean isAuthenticated;
	public String sessionId;
	public boolean showTermsAndConditions;
	public String termsToShow;
	public String partnerName;
	public Customer customerInfo;
	public boolean showPrivacyPolicy;
	public boolean hasTransactionsInFrankingPendingState;
	public List<String> restrictedAPIs;
}
