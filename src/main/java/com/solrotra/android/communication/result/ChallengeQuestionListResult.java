/*
 * Typed ArrayList of ChallengeQuestion, filled by copying the list given to the constructor, which
 * must not be null.
 */
package com.solrotra.android.communication.result;

import com.solrotra.android.entity.ChallengeQuestion;

import java.util.List;

public class ChallengeQuestionListResult extends WorkResultListWrapper<ChallengeQuestion> {
	public ChallengeQuestionListResult(List<ChallengeQuestion> challengeQuestions) {
		super(challengeQuestions);
	}
}
