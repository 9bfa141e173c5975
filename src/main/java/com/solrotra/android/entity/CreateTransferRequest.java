/*
 * Holds a transfer between two card ids with an amount in pennies, a note and an optional
 * confirmation. The Validator checks the ids and amount, and the CVV only when the caller requires
 * it. getAmountDisplay formats the amount as US currency.
 */
package com.solrotra.android.entity;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class CreateTransferRequest extends BaseEntity
{
	private static final String TAG = "CreateTransferRequest";

	public int Amount;
	public long FromCardId;
	public long ToCardId;
	public String Note;
	public Date DepositDate;
	public Confirmation Confirmation;

	public class Validator extends BaseValidator
	{
		private final boolean _requiresCvvForTransfer;

		public Validator(boolean requiresCvvForTransfer)
		{
			_requiresCvvForTransfer = requiresCvvForTransfer;
		}

		@Override
		public void validate()
		{
			// Each check adds its own message, so an empty request records all three.
			checkNotZero(Amount, "Invalid Amount");
			checkNotZero(FromCardId, "Invalid From Card");
			checkNotZero(ToCardId, "Invalid Destination");

			if (_requiresCvvForTransfer)
			{
				// Confirmation must be non-null when CVV is required; each failing path adds one
				// "Invalid CVV", for example "12" fails on length and "12a" fails parsing.
				if (checkHasValue(Confirmation.Value, "Invalid CVV"))
				{
					if (Confirmation.Value.length() != 3)
					{
						addError("Invalid CVV");
					}
					else
					{
						try
						{
							//noinspection ResultOfMethodCallIgnored
							Long.parseLong(Confirmation.Value);
						}
						catch (NumberFormatException ex)
						{
							addError("Invalid CVV");
						}
					}
				}
			}
		}
	}

	public String getAmountDisplay()
	{
		// The amount is in pennies, so divide by 100
		NumberFormat fmt = NumberFormat.getCurrencyInstance(Locale.US);
		// Amount 1234 becomes 12.34 and formats as "$12.34".
		return fmt.format(Amount / 100.0);
	}

	/**
	 * Type codes for card-id items; the gaps between values are kept as the service defines them.
	 */
	public static class CardIdItemType
	{
		public static final int Unknown = 0;
		public static final int Card = 1;
		public static final int Goal = 2;
		public static final int Contact = 10;
	}
}
