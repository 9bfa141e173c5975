/*
 * Holds one saved contact's card and plastic ids, nickname, image and ownership flags.
 */
package com.solrotra.android.entity;

import java.io.Serializable;

public class Contact extends BaseEntity implements Serializable
{
	private static final String TAG = "Contact";

	public Long ContactId;
	public long CardId;
	public Integer PlasticId;
	public String Nickname;
	public String CardDisplayText;
	public String ContactImageId;
	public Boolean IsOwnedByUser;
	public int AccountTypeId;
	public Boolean HasSameSsn;
}
