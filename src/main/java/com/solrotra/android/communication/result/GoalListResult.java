/*
 * Typed ArrayList of Goal, filled by copying the list given to the constructor.
 */
package com.solrotra.android.communication.result;

import com.solrotra.android.entity.Goal;

import java.util.List;

public class GoalListResult extends WorkResultListWrapper<Goal> {
	public GoalListResult(List<Goal> goals) {
		super(goals);
	}
}
