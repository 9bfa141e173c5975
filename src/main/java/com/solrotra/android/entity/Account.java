/*
 * Groups what an account request carries: credentials, device, card identifier, and any number of
 * challenge answers.
 */
package com.solrotra.android.entity;

import java.util.ArrayList;
import java.util.List;

public class Account extends BaseEntity
{
	public static final String TAG = "Account";
	
	public Credentials Credentials;

	public Device Device;

	public CardIdentifier CardIdentifier;

	public List<ChallengeAnswer> ChallengeAnswers = new ArrayList<ChallengeAnswer>();
}
