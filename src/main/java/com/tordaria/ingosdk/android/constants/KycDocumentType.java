package com.tordaria.ingosdk.android.constants;

/**
 * Codes for the identity documents a user can submit. Numbering starts at 1.
 */
public final class KycDocumentType {
	
	/** picture of person who is trying to sign up for service */
	public static final int SelfPortrait = 1;
	
	/** front of driver's license */
	public static final int LicenseFront = 2;
	
	/** back of driver's license */
	public static final int LicenseBack = 3;
}
