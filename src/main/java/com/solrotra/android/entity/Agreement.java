/*
 * Holds one agreement's numeric id and its text for display.
 */
package com.solrotra.android.entity;

import java.io.Serializable;

public class Agreement extends BaseEntity implements Serializable
{
	private static final String TAG = "Agreement";

	public int AgreementId;
	public String AgreementText;
}
