/*
 * Holds a challenge question's id and its text.
 */
package com.solrotra.android.entity;

import java.io.Serializable;

public class ChallengeQuestion extends BaseEntity implements Serializable
{
	public static final String TAG = "ChallengeQuestion";

	public int ChallengeQuestionId;
	public String Question;
}
