/*
 * Holds an answer to a challenge question; the Validator requires the answer to be non-empty.
 */
package com.solrotra.android.entity;

public class ChallengeAnswer extends BaseEntity
{
	public static final String TAG = "ChallengeAnswer";

	public int ChallengeQuestionId;
	public String Answer;

	public class Validator extends BaseValidator
	{
		@Override
		public void validate()
		{
			checkHasValue(Answer, "Please answer the secret question");
		}
	}
}
