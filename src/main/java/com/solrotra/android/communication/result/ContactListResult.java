/*
 * Typed ArrayList of Contact, either copied from a given list or started empty by the no-argument
 * constructor.
 */
package com.solrotra.android.communication.result;

import com.solrotra.android.entity.Contact;

import java.util.List;

public class ContactListResult extends WorkResultListWrapper<Contact> {
	public ContactListResult(List<Contact> contacts) {
		super(contacts);
	}

	public ContactListResult() {
		super();
	}
}
