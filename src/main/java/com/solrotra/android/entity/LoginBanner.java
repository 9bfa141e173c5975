package com.solrotra.android.entity;

/**
 * Holds a banner's image, label and url as three public strings.
 */
public class LoginBanner extends BaseEntity {
	public String Image;
	public String Label;
	public String Url;
}
