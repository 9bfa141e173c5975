package com.solrotra.android.entity;

/**
 * Holds a plan's id and its display text.
 */
public class Plan extends BaseEntity {
	private static final String TAG = "Plan";

	public Plan() {
	}
	public int PlanId;
	public String DisplayText;
}
