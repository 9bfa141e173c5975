package com.tordaria.ingosdk.android.http.json.model;

import java.io.Serializable;

/**<p>
 * The model class representing an Ingo Card.
 * 
 */
public final class Card implements Serializable {
	/**
	 * The serialVersionUID is fixed so that instances serialized earlier still deserialize.
	 * Changing it makes previously stored or passed cards fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -2087129533997345425L;
	
	/**
	 * The unique Ingo external customer ID.
	 */
	public String customerId;
	/**
	 * The unique Ingo external card ID.
	 */
	public String cardId;
	/**
	 * The final four digits of the Ingo card number.
	 */
	public String lastFourDigits;
	/**
	 * The expiration month and year of the card.
	 */
	public String expirationMonthYear;
	/**
	 * A unique hash for the card ID.
	 */
	public String hashId;
	/**
	 * The name of the card program.
	 */
	public String cardProgram;
	/**
	 * The phone number of the card program.
	 */
	public String cardProgramPhone;
	/**
	 * The user supplied nickname for the card.
	 */
	public String cardNickname;
	/**
	 * A BASE64 representation of the image on front of the card.
	 */
	public String cardArtAsBase64Png;
	/**
	 * The maximum amount of funds the card can be loaded with.
	 */
	public long currentCardMax;
	/**
	 * The minimum amount of funds required to be on the card.
	 */
	public long currentCardMin;
	/**
	 * The issuer of the card.
	 */
	public int issuerType;
	/**
	 * A flag indicating whether or not the APK has to display the Terms and Conditions for this card.
	 */
	public boolean showTermsAndConditions;
	/**
	 * The unique Ingo GUID for the Terms and Conditions of this card.
	 */
	public String termsAndConditionsId;
}
