/*
 * Holds the input for a card-holder search, where CriteriaType chooses which fields count. The
 * inner Validator reads the outer fields directly and records messages depending on that type.
 * Only five of the seven types have rules.
 */
package com.solrotra.android.entity;

import com.solrotra.android.util.RegExHelper;

import java.io.Serializable;

public class CardHolderSearchCriteria extends BaseEntity implements Serializable
{
	private static final String TAG = "CardHolderSearchCriteria";

	private static final long serialVersionUID = 1414132853028261005L;

	public int CriteriaType;
	public String SearchValue;
	public String LastName;
	public String City;
	public String State;

	/**
	 * Values for CriteriaType; 6 and 7 have no case in validate, so they pass without checks.
	 */
	public class CriteriaTypes
	{
		public static final int CARD_NUMBER = 0;
		public static final int EMAIL_ADDRESS = 1;
		public static final int TRANSFER_ID = 2;
		public static final int NAME_LOCATION = 3;
		public static final int PHONE_NUMBER = 4;
		public static final int PERSON_WITH_CARDID = 7;
		public static final int CARD_WITH_CARDID = 6;
	}

	public class Validator extends BaseValidator
	{
		@Override
		public void validate()
		{
			// Only the chosen type's fields are checked; a type without a case adds no error, so
			// isValid returns true.
			switch (CriteriaType)
			{
				case CriteriaTypes.NAME_LOCATION:
					if (!checkHasValue(SearchValue))
					{
						addError("You need to fill in the first name");
					}
					
					if (!checkHasValue(LastName))
					{
						addError("You need to fill in the last name");
					}
					break;
					
				// Only length is checked here: any 16-character value passes, while 15 characters
				// gives the length message.
				case CriteriaTypes.CARD_NUMBER:
					if (!checkHasValue(SearchValue))
					{
						addError("You need to fill in the search field");
					}
					else if (!checkLengthEquals(SearchValue, 16))
					{
						addError("Card number length should be 16 digits");
					}
					break;

				case CriteriaTypes.PHONE_NUMBER:
					// Separators are stripped before counting, so "(123) 456-7890" becomes
					// "5551234567"-style ten digits, "1234567890", and passes; SearchValue must be
					// non-null here.
					String phoneNumber = SearchValue.trim().replace("-", "").replace("(", "").replace(")", "").replace(" ", "");
					if (!checkHasValue(phoneNumber))
					{
						addError("You need to fill in the search field");
					}
					else if (!checkLengthEquals(phoneNumber, 10))
					{
						addError("Phone number length shoud be 10 digits");
					}
					break;

				case CriteriaTypes.EMAIL_ADDRESS:
					if (!checkHasValue(SearchValue))
					{
						addError("You need to fill in the search field");
					}
					else if (!RegExHelper.validateEmailAddress(SearchValue))
					{
						addError("Please enter a valid email address");
					}
					break;

				case CriteriaTypes.TRANSFER_ID:
					if (!checkHasValue(SearchValue))
					{
						addError("You need to fill in the search field");
					}
					break;
			}
		}
	}
}
