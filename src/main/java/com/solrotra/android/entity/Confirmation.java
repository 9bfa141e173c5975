/*
 * Holds a single confirmation value such as a transfer CVV.
 */
package com.solrotra.android.entity;

public class Confirmation extends BaseEntity
{
	public static final String TAG = "Confirmation";

	public String Value;
}
