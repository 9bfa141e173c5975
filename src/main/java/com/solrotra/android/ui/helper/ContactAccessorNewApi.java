/*
 * Reads contact data through the ContactsContract provider. Each lookup queries one data table
 * filtered by contact id, walks the returned cursor and collects the column it needs.
 * getPhoneNumbers also takes the caller's cursor on the picked contact, to check whether any phone
 * exists before it queries.
 */
package com.solrotra.android.ui.helper;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.solrotra.android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * All Android Platform API Callers must extend top this object to prevent high
 * API level features from being stuck into the DVM at load time
 * Uses New API Calls
 */
@SuppressLint("NewApi")
public class ContactAccessorNewApi extends ContactAccessor {

    private static final String TAG = "ContactAccessorNewApi";

    @Override
    public Intent getContactPickerIntent() {
        return new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    }

    @Override
    public List<String> getPhoneNumbers(String contactId, Cursor cursor, ContentResolver contentResolver) {
        List<String> phoneList = new ArrayList<String>();

        String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

        boolean hasPhoneNumber = new Boolean(false);

        // The flag comes back as a string. Only "1", in any letter case, counts as having numbers;
        // "0" or any other text gives an empty list.
        if (hasPhone.equalsIgnoreCase("1")) {
            hasPhoneNumber = true;
        } else {
            hasPhoneNumber = false;
        }

        if (hasPhoneNumber) {
            // The contact id is bound as a selection argument rather than joined into the query
            // text.
            Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)}, null);
            while (phones.moveToNext()) {
                phoneList.add(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                Log.v(TAG, "Phone No: " + phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            }
            phones.close();
        }
        return phoneList;
    }

    @Override
    public List<String> getEmailAddress(String contactId, ContentResolver contentResolver) {
        List<String> emailList = new ArrayList<String>();

        // Every email row of the contact is returned in provider order, duplicates included.
        Cursor emails = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID +
                " = ?", new String[]{String.valueOf(contactId)}, null);
        if (emails.getCount() > 0) {
            while (emails.moveToNext()) {
                emailList.add(emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
                Log.v(TAG, "Email: " + emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
            }
            emails.close();
        }

        return emailList;
    }

    @Override
    public String getCity(String contactId, ContentResolver contentResolver) {

        String cityName = null;

        // All postal rows of the contact are visited and each one overwrites cityName, so the last
        // row's city is returned. With no rows the result stays null.
        Cursor city = contentResolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID +
                    " = ?", new String[]{String.valueOf(contactId)}, null);

            if (city.getCount() > 0) {
                while (city.moveToNext()) {
                     cityName = city.getString(city.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
                    Log.v(TAG, "City : " + cityName);
                }
                city.close();
            }

        return cityName;
    }


    @Override
    public String getState(String contactId, ContentResolver contentResolver) {

        String stateName = null;

        Cursor state = contentResolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID +
                " = ?", new String[]{String.valueOf(contactId)}, null);

        if (state.getCount() > 0) {
            while (state.moveToNext()) {
                // Works like getCity: the last postal row's region wins, and null is returned when
                // the contact has no postal rows.
                stateName = state.getString(state.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
                Log.v(TAG, "State: " + stateName);
            }
            state.close();
        }

        return stateName;
    }

    @Override
    public List<String> getAllEmailAddresses(ContentResolver contentResolver) {

        ArrayList<String> results = new ArrayList<String>();

        // Only the address column is projected, across all contacts, so getString(0) reads it. The
        // selection excludes rows whose address is null.
        Cursor emailAddresses = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
            new String[] { ContactsContract.CommonDataKinds.Email.DATA1 }, ContactsContract.CommonDataKinds.Email.DATA1 + " IS NOT NULL", null, null);

        // When the query returns null, the empty list is returned instead of failing.
        if (emailAddresses != null) {
            while (emailAddresses.moveToNext()) {
                results.add(emailAddresses.getString(0));
            }
            emailAddresses.close();
        }

        return results;
    }

}
