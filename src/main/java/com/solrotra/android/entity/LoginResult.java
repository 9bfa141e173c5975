package com.solrotra.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Bundles the token, profile, alerts and agreement. Each final field is assigned once in the
 * constructor, and none is checked for null.
 */
public class LoginResult implements Serializable {
	public final IdentityToken IdentityToken;
	public final Profile Profile;
	public final List<Alert> Alerts;
	public final Agreement Agreement;

	public LoginResult(IdentityToken identityToken, Profile profile, List<Alert> alerts, Agreement agreement) {
		IdentityToken = identityToken;
		Profile = profile;
		Alerts = alerts;
		Agreement = agreement;
	}
}
