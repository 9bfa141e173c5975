/*
 * Integer codes 1 to 4 for a static content kind: contact, FAQ, privacy or terms.
 */
package com.tordaria.ingosdk.android.constants;

public final class StaticContentType {

	public static final int CONTACT = 1;
	public static final int FAQ = 2;
	public static final int PRIVACY = 3;
	public static final int TERMS = 4;
}
