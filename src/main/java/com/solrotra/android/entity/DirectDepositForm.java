/*
 * Holds a direct deposit request and checks it with the inner Validator, which collects every
 * failing rule as a message instead of stopping at the first.
 */
package com.solrotra.android.entity;

import com.solrotra.android.util.RegExHelper;

public class DirectDepositForm extends BaseEntity {
	public static final String TAG = "DirectDepositForm";
	
	public static class DeliveryTypes {
		public static final int Email = 0;
		public static final int Fax = 1;
	}
	
	/**
	 * Compared against DeliveryTypes: Fax selects the fax number check, and any other value, Email
	 * included, selects the destination email check.
	 */
	public int DeliveryType;
	
	public String CardholderFullName;
	public String CardholderEmailAddress;
	public StreetAddressEntity CardholderStreetAddress;
	
	public boolean EntireCheck;
	public int PartialCheckAmount;
	
	public String RecipientFaxNumber;
	public String RecipientEmailAddress;
	
	public class Validator extends BaseValidator {
		@Override
		public void validate() {
			if (CardholderFullName == null || CardholderFullName.length() == 0)
				addError("Cardholder name is required");
			// A partial deposit needs a positive amount; when EntireCheck is true,
			// PartialCheckAmount is not checked.
			if (!EntireCheck && PartialCheckAmount <= 0)
				addError("Deposit amount is not valid");
			// CardholderStreetAddress must be set before validate() runs. Its own validator is
			// built from it, and its errors are merged into this one.
			StreetAddressEntity.Validator sub = CardholderStreetAddress.new Validator();
			sub.validate();
			addErrors(sub); 
			// The cardholder email is optional, so it is only pattern-checked when it is
			// non-empty.
			if (CardholderEmailAddress != null && CardholderEmailAddress.length() > 0 && !RegExHelper.validateEmailAddress(CardholderEmailAddress))
				addError("Cardholder email is invalid");
			if (DeliveryType == DeliveryTypes.Fax) {
				checkHasValue(RecipientFaxNumber, "Fax number is invalid");
				if (!RegExHelper.validatePhoneNumber(RecipientFaxNumber))
					addError("Fax number is invalid");
			} else {
				checkHasValue(RecipientEmailAddress, "Destination email is invalid");
				if (!RegExHelper.validateEmailAddress(RecipientEmailAddress))
					addError("Destination email is invalid");
			}
		}
	}
	
}
