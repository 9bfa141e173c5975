/*
 * Reads contact data through the older Contacts provider on devices where ContactAccessor chooses
 * it. Only the picker intent, phone numbers and per-contact emails query the provider. City and
 * state return null, and getAllEmailAddresses returns null rather than a list, so callers must
 * handle null from those three.
 */
package com.solrotra.android.ui.helper;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Contacts;

import com.solrotra.android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * All Android Platform API Callers must extend the object to prevent high API
 * Level features from stuck in the DVM (Dalvik virtual machine) at load time.
 */
@SuppressWarnings("deprecation")
public class ContactAccessorOldApi extends ContactAccessor {

    private static final String TAG = "ContactAccessorNewApi";

    @Override
    public Intent getContactPickerIntent() {
        return new Intent (Intent.ACTION_PICK, Contacts.People.CONTENT_URI);
    }

    @Override
    public List<String> getPhoneNumbers(String contactId, Cursor cursor, ContentResolver contentResolver) {
        List<String> phoneList = new ArrayList<String>();

        // The primary phone id is read from the caller's cursor on the picked person. A null
        // value, or one of 0 or less, means no numbers are queried, and a non-numeric value throws
        // NumberFormatException.
        String phone = cursor.getString(cursor.getColumnIndex(Contacts.People.PRIMARY_PHONE_ID));

        if (phone != null  && Integer.parseInt(phone) > 0) {
            // Collects every phone row of the person, not only the primary one.
            Cursor phones = contentResolver.query(Contacts.Phones.CONTENT_URI, null, Contacts.Phones.PERSON_ID + " = ?", new String[]{contactId}, null);
            while (phones.moveToNext()) {
                phoneList.add(phones.getString(phones.getColumnIndex(Contacts.Phones.NUMBER)));
                Log.v(TAG, "Phone No: " + phones.getString(phones.getColumnIndex(Contacts.Phones.NUMBER)));
            }
            phones.close();
        }

        return phoneList;
    }

    @Override
    public List<String> getEmailAddress(String contactId, ContentResolver contentResolver) {
        List<String> emailList = new ArrayList<String>();
        // Selects the person's email contact methods and collects each row's DATA column in
        // provider order.
        Cursor emails = contentResolver.query(Contacts.ContactMethods.CONTENT_EMAIL_URI, null, Contacts.ContactMethods.PERSON_ID + " = ?", new String[]{contactId}, null);

        if (emails.getCount() > 0) {
            while (emails.moveToNext()) {
                emailList.add(emails.getString(emails.getColumnIndex(Contacts.ContactMethods.DATA)));
                Log.v(TAG, "Email: " + emails.getString(emails.getColumnIndex(Contacts.ContactMethods.DATA)));
            }
            emails.close();
        }

        return emailList;
    }

    @Override
    public String getCity(String contactId, ContentResolver contentResolver) {
        return null;
    }

    @Override
    public String getState(String contactId, ContentResolver contentResolver) {
        return null;
    }

    @Override
    public List<String> getAllEmailAddresses(ContentResolver contentResolver) {
        return null;
    }

}
