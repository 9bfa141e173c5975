package com.solrotra.android.entity;

/**
 * Wraps a single Policies object as a public field.
 */
public class InitializeResult extends BaseEntity {
	public Policies Policies;
	
	public InitializeResult() {}
}
