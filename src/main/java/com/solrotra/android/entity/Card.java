/*
 * Describes one card as sent by the service: ids, balance, status, masked number, expiration and
 * the feature ids the account supports. Its display helpers build text from these fields. The
 * masked number and the display text are built once and then cached in private fields. isActive
 * and cardSupportsFeature read Status and SupportedAccountFeatures.
 */
package com.solrotra.android.entity;

import com.solrotra.android.ui.helper.FormatHelper;
import com.solrotra.android.util.Strings;

import java.io.Serializable;

public class Card extends BaseEntity implements Serializable
{
	@SuppressWarnings("unused")
	private static final String TAG = "Card";

	public long CardId;
	public int AvailableBalance;
	public String Status;
	public int PlanId;
	public int PlasticId;
	public String CardNumberLastFour;
	public String StandardAccountName;
	public int AccountTypeId;
	public String StandardShortAccountName;
	public String Expiration;
	public Integer[] SupportedAccountFeatures;
	public String TransferId;
	public String DepositId;

	private String _lastFourWithPrefix;
	private String _displayText;


	/**
	 * Feature ids compared against SupportedAccountFeatures by cardSupportsFeature.
	 */
	public static class AccountFeatures
	{
		public static final int LoadViaMoneyPak = 14;
		public static final int RemoveAccountFromCardHolder = 27;
		public static final int TransferMoneyToOthers = 22;
	}

	/**
	 * A linear scan that stops at the first match; a null feature array means no feature is
	 * supported.
	 */
	public boolean cardSupportsFeature(int accountFeatureId)
	{
		boolean accountSupportsFeature = false;

		if (SupportedAccountFeatures != null)
		{
			for(Integer item : SupportedAccountFeatures)
			{
				if (accountFeatureId == item)
				{
					accountSupportsFeature = true;
					break;
				}
			}
		}

		return accountSupportsFeature;
	}

	/**
	 * Built once from the masked number, for example "**1234 Exp " followed by Expiration; later
	 * field changes are not reflected while the cached text is non-empty.
	 */
	public String getDisplayText()
	{
		if (Strings.isNullOrEmpty(_displayText))
			_displayText = String.format("%s Exp %s", getLastFourWithPrefix(), Expiration);
		return _displayText;
	}

	public String getLastFourWithPrefix()
	{
		if (Strings.isNullOrEmpty(_lastFourWithPrefix))
			_lastFourWithPrefix = String.format("**%s", CardNumberLastFour);
		return _lastFourWithPrefix;
	}

	public String getAvailableBalanceDisplay()
	{
		return FormatHelper.formatPenniesAsCurrency(AvailableBalance);
	}

	public CharSequence getNameBalanceDisplay()
	{
		return getLastFourWithPrefix() + " | " + getAvailableBalanceDisplay();
	}

	/**
	 * Status must be non-null; any status other than "inactive", in any letter case, counts as
	 * active.
	 */
	public boolean isActive()
	{
		return !Status.toLowerCase().equals("inactive");
	}
}
