/*
 * Integer codes for a card's issuer type, with 0 meaning unknown.
 */
package com.tordaria.ingosdk.android.constants;

public class IssuerType {
    public static final int UNKNOWN = 0;
    public static final int VISA = 1;
    public static final int MASTERCARD = 2;
}
