/*
 * Holds the card number, CVV and SSN used to identify a card, with a Validator that checks their
 * lengths and patterns. The Validator's flag decides whether the SSN length must be 9.
 */
package com.solrotra.android.entity;

import com.solrotra.android.util.RegExHelper;

import java.io.Serializable;

public class CardIdentifier extends BaseEntity implements Serializable
{
	@SuppressWarnings("unused")
	private static final String TAG = "CardIdentifier";

	private static final long serialVersionUID = -2078721837240565360L;

	private static final String JSON_CARDNUMBER = "CardNumber";
	private static final String JSON_CVV = "CVV";
	private static final String JSON_SSN = "SSN";

	public String CardNumber;
	public String CVV;
	public String SSN;

	public class Validator extends BaseValidator
	{
		private boolean _requiresSSN;

		/**
		 * The flag is set per validator instance, so one card identifier can be checked with or
		 * without the SSN length rule.
		 */
		public Validator(boolean requiresSSN)
		{
			_requiresSSN = requiresSSN;
		}

		@Override
		public void validate()
		{
			CardIdentifier item = CardIdentifier.this;
			// The length check and the pattern check each add their own message, so one bad card
			// number can produce the same message twice.
			checkLengthEquals(item.CardNumber, 16, "Card number is not valid");
			if (!RegExHelper.validateCardNumber(item.CardNumber))
			{
				addError("Card number is not valid");
			}

			checkLengthEquals(item.CVV, 3, "CVV is not valid");
			if (!RegExHelper.validateCVV(item.CVV))
			{
				addError("CVV is not valid");
			}

			if (_requiresSSN)
			{
				checkLengthEquals(item.SSN, 9, "SSN is not valid");
			}

			if (!RegExHelper.validateSSN(item.SSN))
			{
				addError("SSN is not valid");
			}
		}
	}
}
