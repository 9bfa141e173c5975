/*
 * Typed ArrayList of Plan, filled by copying the list given to the constructor.
 */
package com.solrotra.android.communication.result;

import com.solrotra.android.entity.Plan;

import java.util.List;

public class PlanListResult extends WorkResultListWrapper<Plan> {
	public PlanListResult(List<Plan> plans) {
		super(plans);
	}
}
