package com.solrotra.android.entity;

/**
 * Groups a card identifier, a challenge answer and a Device description in one object.
 */
public class LimitedCredentials extends BaseEntity {
	private static final String TAG = "LimitedCredentials";

	public CardIdentifier CardIdentifier;
	public ChallengeAnswer ChallengeAnswer;
	public Device Device;

	public LimitedCredentials() {
	}

}
