/*
 * Holds one alert's display text and whether it is personal.
 */
package com.solrotra.android.entity;

import java.io.Serializable;

public class Alert extends BaseEntity implements Serializable
{
	private static final String TAG = "Alert";

	public Boolean IsPersonal;
	public String DisplayText;
}
