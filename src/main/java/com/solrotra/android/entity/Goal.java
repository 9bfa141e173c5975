/*
 * Holds a goal account's figures and builds display strings from availableBalance, which is passed
 * in pennies to FormatHelper.formatPenniesAsCurrency.
 */
package com.solrotra.android.entity;

import com.solrotra.android.ui.helper.FormatHelper;

import java.io.Serializable;
import java.util.Date;

public class Goal extends BaseEntity implements Serializable {
	public long cardId;
	public int AccountTypeId = 2;
	public String goalImageId;
	public String standardAccountName;
	public Integer goalAmount;
	public Date goalDate;
	public int availableBalance;
	public Integer[] supportedAccountFeatures;

	/**
	 * Linear scan that returns false when the feature array is null. Each element is unboxed for
	 * the comparison, so the elements must not be null.
	 */
	public boolean cardSupportsFeature(int feature) {
		if (supportedAccountFeatures != null) {
			for (Integer i : supportedAccountFeatures) {
				if (feature == i) {
					return true;
				}
			}
		}
		return false;
	}

	public String getAvailableBalanceDisplay() {
		return FormatHelper.formatPenniesAsCurrency(availableBalance);
	}

	public String getNameBalanceDisplay() {
		return standardAccountName + " | " + getAvailableBalanceDisplay();
	}
}
