/*
 * Request body for the create and update contact calls, copying only the contact's card id and
 * nickname.
 */
package com.solrotra.android.communication.request;

import com.solrotra.android.entity.Contact;

public class ContactUpdateRequest {
	
	public long CardId;
	public String Nickname;
	
	public ContactUpdateRequest(Contact contact) {
		CardId = contact.CardId;
		Nickname = contact.Nickname;
	}

}
